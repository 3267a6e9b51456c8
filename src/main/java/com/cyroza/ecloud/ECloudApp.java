/*
 * Process-wide application object that other code reaches through the static getInstance. It holds
 * login, connection and sync flags, per-id status maps, and the shared data, settings and cache
 * objects. The constructor creates those objects and publishes the instance. onCreate then seeds
 * login defaults, installs the crash handler, moves the old storage folder, picks and applies the
 * language, loads the stored login when allowed, reads version data and binds
 * CommunicationService. putStatus stamps the time map, while getStart and getEnd mask entries
 * whose idIdMap value passes isBit1.
 */
package com.cyroza.ecloud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Environment;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.cyroza.ecloud.model.AppModel;
import com.cyroza.ecloud.model.ChatSetting;
import com.cyroza.ecloud.model.DeviceProfile;
import com.cyroza.ecloud.model.ExamItem;
import com.cyroza.ecloud.model.NetworkConfig;
import com.cyroza.ecloud.model.PathNode;
import com.cyroza.ecloud.model.RangeModel;
import com.cyroza.ecloud.model.SyncConfig;
import com.cyroza.ecloud.service.CommunicationService;
import com.cyroza.ecloud.service.SyncTimerThread;
import com.cyroza.ecloud.service.UriObserverRegistry;
import com.cyroza.ecloud.service.aidl.ICommunicationService;
import com.cyroza.ecloud.store.ChatStore;
import com.cyroza.ecloud.store.OrganizationDao;
import com.cyroza.ecloud.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 创建全局的单例模式, 所有模块都通过静态函数getInstance()获取指定模块的对象
 * 
 * 
 */
@SuppressLint("UseSparseArrays")
public class ECloudApp extends Application {

    /**
     * Static, so it is shared by every caller. notifyRemoteState and unbindRemoteService both
     * check it for null before using it.
     */
    static ICommunicationService remoteService;

    // 堆栈管理
    public static LinkedList<Activity> activityStack = new LinkedList<Activity>();
    public static HashSet<String> activityNames = new HashSet<String>();
    // 全局变量
    public static Context appContext;
    private static ECloudApp instance = null;
    private SyncTimerThread communicationService = null;
    private ExamItem dataManager = null;
    private SyncConfig settingsData = null;
    private NetworkConfig cacheData = null;
    // 版本信息
    private String version = "";
    // 升级信息
    private String upgradeUrl = "";
    private UriObserverRegistry platformService;
    private long lastTime;
    private int lastState;
    private boolean flagO;
    private boolean flagP;
    private boolean flagR;
    private boolean flagF = false;
    private boolean flagG = false;
    private boolean flagH = false;
    private boolean flagI = false;
    private boolean flagJ = false;
    private boolean flagK = false;
    /**
     * Keyed by an int id, this map only holds entries whose end value is neither 0 nor 3 (see
     * putStatus).
     */
    private HashMap<Integer, RangeModel> statusMap;
    /**
     * Milliseconds since the epoch, stored by putTime per key. putStatus calls putTime on every
     * update.
     */
    private HashMap<Integer, Long> timeMap;
    private HashMap<Integer, PathNode> detailMap;
    public Map<String, String> paramMap = new HashMap<String, String>();
    private String lastKey = "";
    private boolean flagQ = false;
    private HashMap<String, Integer> nameIdMap;
    /**
     * Per-key flag values that are read through the isBit helpers. getStart, getEnd and
     * isDeptHidden interpret them.
     */
    private HashMap<Integer, Integer> idIdMap;
    private int selectedIndexT = 0;
    private boolean flagU = false;
    private boolean flagX = false;
    // 设备
    private String deviceId = "";
    public ArrayList<AppModel> chatList;
    
    public Activity currentActivity = null;
    
    public boolean pending = false;
    
    public Map<String, Integer> indexMap = new HashMap<String, Integer>();
    
    public int selectedIndex = -1;

    public boolean ready = false;
    public boolean busy = false;
    
    public List<String> langList = new ArrayList<String>();
    
    public Map<String, Integer> langMapA = new HashMap<String, Integer>();
    
    public Map<String, Integer> langMapB = new HashMap<String, Integer>();
    
    public boolean paused = false;//默认false
    
    public ArrayList<ChatSetting> messageList = new ArrayList<ChatSetting>();  
    
    public ArrayList<Integer> idList = new ArrayList<Integer>();
    
    public SharedPreferences loginPrefs;
    
    private int langIndex = 0;
    private CrashHandler crashHandler;

    // 登录与连接状态
    public boolean loggedIn = false;
    public boolean loggedOut = false;
    private boolean exiting = false;
    private boolean forbidden = false;
    private boolean repeatLogin = false;
    private boolean invalidUser = false;
    private boolean overloaded = false;
    private boolean upgradeRequired = false;
    private boolean reconnecting = false;
    private boolean reconnectFailed = false;
    private boolean syncing = false;
    private boolean downloading = false;
    private int downloadStep = 0;
    // 数据库拷贝与同步状态
    public boolean databaseCopying = false;
    public int copyState = 0;
    public boolean waitingForDatabase = false;
    public boolean superFixPending = false;
    public boolean refreshingGroups = false;
    public boolean muteIncoming = false;
    // While set, the stores hand out null and the screens skip binding them.
    public boolean disabled = false;
    public boolean locked = false;
    // 缓存的状态, cleared on every login
    public HashMap<Integer, Integer> onlineStatusMap = new HashMap<Integer, Integer>();
    public HashMap<Integer, Integer> deptStatusMap = new HashMap<Integer, Integer>();
    public HashMap<Integer, Integer> groupStatusMap = new HashMap<Integer, Integer>();
    public HashMap<Integer, Integer> deviceStatusMap = new HashMap<Integer, Integer>();
    
    /**
     * Created during field initialisation with this instance. onCreate binds with it, and
     * unbindRemoteService releases it.
     */
    private ServiceConnection serviceConnection = new ECloudServiceConnection(this);
    
    /**
     * Publishes this object as the singleton as soon as it is built, so getInstance returns null
     * until the application object exists. The maps and the data, settings and cache objects are
     * created here, so they already exist when onCreate and any later callbacks run.
     */
    public ECloudApp() {
        instance = this;
        this.statusMap = new HashMap<Integer, RangeModel>();
        this.timeMap = new HashMap<Integer, Long>();
        this.detailMap = new HashMap<Integer, PathNode>();
        this.nameIdMap = new HashMap<String, Integer>();
        this.idIdMap = new HashMap<Integer, Integer>();
        this.dataManager = new ExamItem();
        this.settingsData = new SyncConfig();
        this.cacheData = new NetworkConfig();
        this.platformService = UriObserverRegistry.getInstance();
    }
    
    public static ECloudApp getInstance() {
        return instance;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this.getApplicationContext();
        loginPrefs = getSharedPreferences("login_info", MODE_PRIVATE);
        SharedPreferences.Editor editor = loginPrefs.edit();
        // Defaults are written only for absent keys, so values from earlier runs are kept. The
        // single commit afterwards writes all of them together.
        if ( !loginPrefs.contains("home") ) {
            editor.putInt("home", 1);
        }
        if( !loginPrefs.contains("push_service_switch")){
            editor.putBoolean("push_service_switch",true);
        }
        if( !loginPrefs.contains("isLogin")){
            editor.putBoolean("isLogin",false);
        }
        editor.commit();

        // The crash handler receives the application context before it is installed as the default
        // handler for uncaught exceptions on all threads.
        crashHandler = CrashHandler.getInstance();
        crashHandler.setContext(getApplicationContext());
		// 绑定handler
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        

        // 旧目录存在而新目录不存在时，将旧目录重命名为新目录
        File oldFile = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/legacy_app/");
        File newFile = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/" + "CTX" + "/");
        // The rename only runs when the old folder exists and the new one does not, so an existing
        // new folder is never replaced. The boolean returned by renameTo is not checked.
        if (oldFile.exists() && !newFile.exists())
            oldFile.renameTo(newFile);

        SharedPreferences prefs = getSharedPreferences(getResources().getString(R.string.packagename), MODE_PRIVATE);
        // -1 means no stored choice. The index is then taken from the system locale (0 when the
        // language code ends in "zh", otherwise 1) and saved, so later starts keep it even if the
        // system locale changes.
        langIndex = prefs.getInt("lang_select_index", -1);
        if (-1 == langIndex) {
            if (isChineseLocale()) {
                langIndex = 0; // 中文
            } else {
                langIndex = 1;
            }
            prefs.edit().putInt("lang_select_index", langIndex).commit();
        }
        // The date format style and the resource locale are both set from the same index on every
        // start.
        ChatStore.setDateFormatStyle(langIndex);
        applyLocale(langIndex);

        int databasecopyed = prefs.getInt("databasecopyed", 0);
        int logintimes = prefs.getInt("logintimes", 0);
        // The stored login is only loaded into the data manager after the database has been
        // copied or a login has happened at least once.
        if (databasecopyed > 0 || logintimes > 0) {
            OrganizationDao.getInstance().loadLoginByUserId(this.dataManager);
        }
        this.loadVersionInfo();
        // BIND_AUTO_CREATE creates the service if it is not already running. serviceConnection
        // receives the connect callbacks.
        bindService(new Intent(this, CommunicationService.class), this.serviceConnection, Context.BIND_AUTO_CREATE);
    }
    
    public ExamItem getDataManager() {
        return dataManager;
    }
    
    public void resetDataManager() {
        this.dataManager = new ExamItem();
    }
    
    public SyncConfig getSettingsData() {
        return settingsData;
    }
    
    public NetworkConfig getCacheData() {
        return cacheData;
    }
    
    /**
     * Reads versionName from the package manager. On any exception it prints the trace and returns
     * the empty string.
     */
    public String getVersionName() {
        String versionName = "";
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
    
    /**
     * Every call stamps the key's time, even when the entry is removed. An end value of 0 or 3
     * drops the key, after which getStart and getEnd return 0. For example, an end of 2 stores v,
     * and a later end of 3 removes it again.
     */
    public void putStatus(int k, RangeModel v) {
        this.putTime(k, System.currentTimeMillis());
        if (v.getEnd() == 0 || v.getEnd() == 3) {
            statusMap.remove(k);
        } else {
            statusMap.put(k, v);
        }
    }
    
    /**
     * Returns 0 when the key has no entry. It also returns 0 when idIdMap holds a value for the
     * key whose isBit1 is set: with an idIdMap value of 4 (padded "0100") the stored start is
     * hidden.
     */
    public int getStart(int k) {
        int result = 0;
        if (statusMap.containsKey(k)) {
            if (idIdMap.containsKey(k) && this.isBit1(idIdMap.get(k))) {
                result = 0;
            } else {
                result = statusMap.get(k).getStart();
            }
        }
        return result;
    }
    
    /**
     * Same masking as getStart, applied to the end value.
     */
    public int getEnd(int k) {
        int result = 0;
        if (statusMap.containsKey(k)) {
            if (idIdMap.containsKey(k) && this.isBit1(idIdMap.get(k))) {
                result = 0;
            } else {
                result = statusMap.get(k).getEnd();
            }
        }
        return result;
    }
    
    public void clearStatusMap() {
        statusMap.clear();
    }
    
    public boolean isFlagF() {
        return flagF;
    }
    
    public void setFlagF(boolean flagF) {
        this.flagF = flagF;
    }
    
    public boolean isFlagG() {
        return flagG;
    }
    
    public void setFlagG(boolean flagG) {
        this.flagG = flagG;
    }
    
    public boolean isFlagH() {
        return flagH;
    }
    
    public void setFlagH(boolean flagH) {
        this.flagH = flagH;
    }
    
    public long getLastTime() {
        return lastTime;
    }
    
    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }
    
    public int getLastState() {
        return lastState;
    }
    
    public void setLastState(int lastState) {
        this.lastState = lastState;
    }
    
    public boolean isFlagK() {
        return flagK;
    }
    
    public void setFlagK(boolean flagK) {
        this.flagK = flagK;
    }
    
    public boolean isFlagR() {
        return flagR;
    }
    
    public void setFlagR(boolean flagR) {
        this.flagR = flagR;
    }
    
    public HashMap<String, Integer> getNameIdMap() {
        return nameIdMap;
    }
    
    public void setNameIdMap(HashMap<String, Integer> nameIdMap) {
        this.nameIdMap = nameIdMap;
    }
    
    public String getLastKey() {
        return lastKey;
    }
    
    public void setLastKey(String lastKey) {
        this.lastKey = lastKey;
    }
    
    public boolean isFlagP() {
        return flagP;
    }
    
    public void setFlagP(boolean flagP) {
        this.flagP = flagP;
    }
    
    public boolean isFlagO() {
        return flagO;
    }
    
    public void setFlagO(boolean flagO) {
        this.flagO = flagO;
    }
    
    public boolean isFlagQ() {
        return flagQ;
    }
    
    public void setFlagQ(boolean flagQ) {
        this.flagQ = flagQ;
    }
    
    public UriObserverRegistry getPlatformService() {
        return platformService;
    }


    public boolean isFlagJ() {
        return flagJ;
    }
    
    public void setFlagJ(boolean flagJ) {
        this.flagJ = flagJ;
    }
    
    public boolean isFlagI() {
        return flagI;
    }
    
    public void setFlagI(boolean flagI) {
        this.flagI = flagI;
    }
    
    /**
     * Left-pads the binary form to at least four digits so the isBit helpers can index characters
     * 0 to 3. For example, 5 gives "101", which becomes "0101". Values of 16 or more are not cut
     * down, so characters 0 to 3 are then the highest digits: 16 gives "10000". Negative values
     * give 32 digits.
     */
    private String getBinaryFlags(int flags) {
        String result = Integer.toBinaryString(flags);
        int length = result.length();
        int zeros = length < 4 ? 4 - length : 0;
        
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < zeros; i++) {
            builder.append("0");
        }
        result = builder.toString() + result;
        return result;
    }
    
    /**
     * Reads character 3 of the padded string. For values below 16 this is the bit worth 1, so 5
     * ("0101") gives true.
     */
    public boolean isBit3(int k) {
        return "1".equals(String.valueOf(this.getBinaryFlags(k).charAt(3)));
    }
    
    /**
     * Reads character 2. For values below 16 this is the bit worth 2.
     */
    public boolean isBit2(int k) {
        return "1".equals(String.valueOf(this.getBinaryFlags(k).charAt(2)));
    }
    
    /**
     * Reads character 1. For values below 16 this is the bit worth 4, so both 4 and 5 give true.
     */
    public boolean isBit1(int k) {
        return "1".equals(String.valueOf(this.getBinaryFlags(k).charAt(1)));
    }
    
    /**
     * Reads character 0. For values below 16 this is the bit worth 8.
     */
    public boolean isBit0(int k) {
        return "1".equals(String.valueOf(this.getBinaryFlags(k).charAt(0)));
    }
    
    public HashMap<Integer, PathNode> getDetailMap() {
        return detailMap;
    }


    public HashMap<Integer, Integer> getIdIdMap() {
        return idIdMap;
    }
    
    public void setVersion(String version) {
        this.version = version;
    }
    
    public String getVersion() {
        return version;
    }
    
    public void setUpgradeUrl(String upgradeUrl) {
        this.upgradeUrl = upgradeUrl;
    }
    
    public String getUpgradeUrl() {
        return upgradeUrl;
    }
    
    /**
     * Missing keys give empty strings. saveVersionInfo writes the same two keys back from the
     * current fields.
     */
    public void loadVersionInfo() {
        SharedPreferences prefs = getSharedPreferences(getResources().getString(R.string.packagename), MODE_PRIVATE);
        version = prefs.getString("version", "");
        upgradeUrl = prefs.getString("upgradeurl", "");
    }
    
    public void saveVersionInfo() {
        SharedPreferences prefs = getSharedPreferences(getResources().getString(R.string.packagename), MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("version", version);
        editor.putString("upgradeurl", upgradeUrl);
        editor.commit();
    }

    public void putTime(int k, long v) {
        this.timeMap.put(k, v);
    }
    
    /**
     * Returns 0 when the key was never stamped or maps to null, so a null Long is never unboxed.
     */
    public long getTime(int k) {
        long result = 0;
        if (timeMap.containsKey(k) && timeMap.get(k) != null) {
            result = timeMap.get(k);
        }
        return result;
    }

    public void setCommunicationService(SyncTimerThread communicationService) {
        this.communicationService = communicationService;
    }
 
    public SyncTimerThread getCommunicationService() {
        return communicationService;
    }
    
    public void setSelectedIndexT(int selectedIndexT) {
        this.selectedIndexT = selectedIndexT;
    }
    
    public int getSelectedIndexT() {
        return selectedIndexT;
    }
    
    public void setFlagU(boolean flagU) {
        this.flagU = flagU;
    }
    
    public boolean isFlagU() {
        return flagU;
    }

    public int getLangIndex() {
        return langIndex;
    }

    /**
     * Updates only the in-memory index and the date format style. It neither stores
     * lang_select_index nor calls applyLocale, so callers must do those themselves.
     */
    public void setLangIndex(int langIndex) {
        this.langIndex = langIndex;
        ChatStore.setDateFormatStyle(langIndex);
    }
    
    public boolean isFlagX() {
        return flagX;
    }
    
    public void setFlagX(boolean flagX) {
        this.flagX = flagX;
    }

    /**
     * Notify remote service a user's state is changed.
     */
    public void notifyRemoteState(int userid, int newState) {
        OrganizationDao dm = OrganizationDao.getInstance();
        DeviceProfile dbManagerUser = dm.getUser(userid);
        if (dbManagerUser.getDensity() == 0
                || dbManagerUser.getDensity() == 2) 
        {
            try {
                if(remoteService!=null){
                    remoteService.notifyStateChanged(userid, newState);
                }else{
                    Logger.error("ECLOUD APP", "SERVICE BIND ERROR");
                }

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Skips the unbind while remoteService is null.
     */
    public void unbindRemoteService() {
        if (remoteService != null) {
            unbindService(this.serviceConnection);
        }
    }

    /**
     * Index 0 selects Locale.CHINA, and every other index selects Locale.ENGLISH. The
     * configuration object from the resources is changed in place and then pushed with
     * updateConfiguration, so later resource lookups use the new locale.
     */
    public void applyLocale(int langIndex) {
        Configuration config = getResources().getConfiguration();
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        if (langIndex == 0) {
            config.locale = Locale.CHINA;
        } else {
            config.locale = Locale.ENGLISH;
        }
        resources.updateConfiguration(config, dm);
    }

    private boolean isChineseLocale() {
        Locale loc = getResources().getConfiguration().locale;
        String lang = loc.getLanguage();
        // endsWith is applied to the language code, so "zh" matches and "en" does not.
        if (lang.endsWith("zh")) {
            return true;
        } else
            return false;
    }

    public String getDeviceIdCache() {
        return deviceId;
    }
    
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
    
    /**
     * Queries the telephony service on every call. getDeviceIdCache does not use this method; it
     * returns only the value last passed to setDeviceId.
     */
    public String readDeviceId() {
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isLogout() {
        return loggedOut;
    }

    public void setLoggedOut(boolean loggedOut) {
        this.loggedOut = loggedOut;
    }

    /**
     * The connected state lives in the public ready field, so direct writes to ready, setConnected
     * and setOffline all change what this returns.
     */
    public boolean isConnected() {
        return ready;
    }

    public void setConnected(boolean connected) {
        this.ready = connected;
    }

    /**
     * Offline is the inverse of connected.
     */
    public void setOffline(boolean offline) {
        this.ready = !offline;
    }

    public boolean isExiting() {
        return exiting;
    }

    public void setExiting(boolean exiting) {
        this.exiting = exiting;
    }

    public boolean isForbidden() {
        return forbidden;
    }

    public void setForbidden(boolean forbidden) {
        this.forbidden = forbidden;
    }

    /**
     * A repeat login of the same account elsewhere kicks this client out.
     */
    public boolean isKickedOut() {
        return repeatLogin;
    }

    public void setRepeatLogin(boolean repeatLogin) {
        this.repeatLogin = repeatLogin;
    }

    public boolean isAccountInvalid() {
        return invalidUser;
    }

    public void setInvalidUser(boolean invalidUser) {
        this.invalidUser = invalidUser;
    }

    /**
     * Set while the entry server answers a login with status 14.
     */
    public boolean isOverloaded() {
        return overloaded;
    }

    public void setOverloaded(boolean overloaded) {
        this.overloaded = overloaded;
    }

    public boolean needsUpgrade() {
        return upgradeRequired;
    }

    public void setUpgradeRequired(boolean upgradeRequired) {
        this.upgradeRequired = upgradeRequired;
    }

    public void setReconnecting(boolean reconnecting) {
        this.reconnecting = reconnecting;
    }

    public boolean isReconnectFailed() {
        return reconnectFailed;
    }

    public void setReconnectFailed(boolean reconnectFailed) {
        this.reconnectFailed = reconnectFailed;
    }

    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    /**
     * The organisation download step last broadcast (1, 2, 3 or 4; 0 when done).
     */
    public void setDownloadStep(int downloadStep) {
        this.downloadStep = downloadStep;
    }

    public int getDownloadStep() {
        return downloadStep;
    }

    /**
     * k is a hide-type value from getIdIdMap(): isBit3 or isBit1 set hides the user from the
     * department lists.
     */
    public boolean isDeptHidden(int k) {
        // For values below 16 this tests the bits worth 1 and 4. So 1 ("0001") or 4 ("0100") hide
        // the user, while 2 or 8 alone do not.
        return this.isBit3(k) || this.isBit1(k);
    }
}
