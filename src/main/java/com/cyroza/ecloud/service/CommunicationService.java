/*
 * Keeps one server connection alive for the app and connects bound clients to it. onCreate builds
 * the MessengerFacade and the binder stub. connect or reconnect then starts the messenger and
 * sends a LoginPacket. startKeepAlive arranges periodic keepAlive calls through a repeating alarm
 * or, on some device models, a HeartbeatThread. After login, sendInitialCommands either queues
 * organisation sync requests and starts the matching sync thread, or requests offline messages and
 * starts avatar downloads. The remaining public methods wrap their arguments in protocol packets
 * for the shared messenger, and the RemoteCallbackList fields pass results such as conversation
 * updates and chat events back to clients.
 */
package com.cyroza.ecloud.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.b.callback.DataAccess;
import com.cyroza.ecloud.b.protocol.OutgoingMessage;
import com.cyroza.ecloud.protocol.packet.ContactListPacket;
import com.cyroza.ecloud.protocol.packet.ContactSyncPacket;
import com.cyroza.ecloud.protocol.packet.CreateGroupRequest;
import com.cyroza.ecloud.protocol.packet.DeliverAckRequest;
import com.cyroza.ecloud.protocol.packet.DeviceInfoPacket;
import com.cyroza.ecloud.protocol.packet.FileTransferPacket;
import com.cyroza.ecloud.protocol.packet.FlagIntPacket;
import com.cyroza.ecloud.protocol.packet.FlagPacket;
import com.cyroza.ecloud.protocol.packet.GroupPacket;
import com.cyroza.ecloud.protocol.packet.GroupSettingsRequest;
import com.cyroza.ecloud.protocol.packet.HeartbeatPacket;
import com.cyroza.ecloud.protocol.packet.IntArrayPacket;
import com.cyroza.ecloud.protocol.packet.IntListPacket;
import com.cyroza.ecloud.protocol.packet.LoginPacket;
import com.cyroza.ecloud.protocol.packet.GroupRenameRequest;
import com.cyroza.ecloud.protocol.packet.MessagePacket;
import com.cyroza.ecloud.protocol.packet.MessageSendPacket;
import com.cyroza.ecloud.protocol.packet.NicknamePacket;
import com.cyroza.ecloud.protocol.packet.PositionPacket;
import com.cyroza.ecloud.protocol.packet.SendChatMessageRequest;
import com.cyroza.ecloud.protocol.packet.SendMessageRequest;
import com.cyroza.ecloud.protocol.packet.SessionPacket;
import com.cyroza.ecloud.protocol.packet.StatusPacket;
import com.cyroza.ecloud.protocol.packet.OfflineMessageRequest;
import com.cyroza.ecloud.protocol.packet.SyncPacket;
import com.cyroza.ecloud.protocol.packet.TextPacket;
import com.cyroza.ecloud.protocol.packet.ServerTimeRequest;
import com.cyroza.ecloud.protocol.packet.UpdateInfoRequest;
import com.cyroza.ecloud.protocol.packet.UserIdPacket;
import com.cyroza.ecloud.b.session.MessengerFacade;
import com.cyroza.ecloud.b.session.SocketClient;
import com.cyroza.ecloud.im.message.ChatMessage;
import com.cyroza.ecloud.model.DeviceProfile;
import com.cyroza.ecloud.model.ViewStyle;
import com.cyroza.ecloud.service.aidl.BroadcastMessageCallback;
import com.cyroza.ecloud.service.aidl.ChatMessageCallback;
import com.cyroza.ecloud.service.aidl.ChatYhbyMessageCallback;
import com.cyroza.ecloud.service.aidl.ContactUpdateCallback;
import com.cyroza.ecloud.service.aidl.ContactViewCallback;
import com.cyroza.ecloud.service.aidl.ConversationCallback;
import com.cyroza.ecloud.service.aidl.EditUserCallback;
import com.cyroza.ecloud.service.aidl.GroupChatCallback;
import com.cyroza.ecloud.service.aidl.LoginCallback;
import com.cyroza.ecloud.service.aidl.PlatformMessageCallback;
import com.cyroza.ecloud.service.aidl.PublicScheduleCallback;
import com.cyroza.ecloud.service.aidl.QuitGroupCallback;
import com.cyroza.ecloud.service.aidl.RoamDataEditCallback;
import com.cyroza.ecloud.service.aidl.ScheduleDeleteCallback;
import com.cyroza.ecloud.service.aidl.ScheduleNoticeCallback;
import com.cyroza.ecloud.service.aidl.UpdateChatCallback;
import com.cyroza.ecloud.service.aidl.UserStatusCallback;
import com.cyroza.ecloud.service.aidl.YhwyChatMessageCallback;
import com.cyroza.ecloud.store.BroadcastDao;
import com.cyroza.ecloud.store.ChatStore;
import com.cyroza.ecloud.store.OrganizationDao;
import com.cyroza.ecloud.store.VirtualGroupStore;
import com.cyroza.ecloud.utils.AvatarDownloadManager;
import com.cyroza.ecloud.utils.DatabaseDownloader;
import com.cyroza.ecloud.utils.EmojiParser;
import com.cyroza.ecloud.utils.TaggedFileDownloader;
import com.cyroza.ecloud.utils.FileLogger;
import com.cyroza.ecloud.utils.Logger;
import com.cyroza.ecloud.utils.NotificationHelper;
import com.cyroza.ecloud.utils.ResourceDownloader;
import com.cyroza.ecloud.utils.RsaUtils;
import com.cyroza.ecloud.utils.SyncHelper;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
@NBSInstrumented
public class CommunicationService extends Service {
    /**
     * 12 * 5 * 1000 = 60000 ms. startKeepAlive uses it as both the first alarm delay and the
     * repeat interval, and keepAlive allows three of these (180000 ms) without a stamp update
     * before it asks for a reconnect.
     */
    public static final long ONE_MINUTE_MILLIS = 12 * 5 * 1000;
    public static final long THREE_MINUTES_MILLIS = 36 * 5 * 1000;
    public static final String HIDE_DEPT_UPDATE_TIME = "hideDeptUpdateTime";
    private static final String TAG = "CommunicationService";

    public static final String ONLINE_ACTION = "com.cyroza.ecloud.im.online";
    public static final String DISCONNECT_ACTION = "com.cyroza.ecloud.im.disconnect";
    public static final String CONNECT_ACTION = "com.cyroza.ecloud.im.connect";
    public static final String RECONNECT_ACTION = "com.cyroza.ecloud.im.reconnect";
    /**
     * Action of the intent that onCreate addresses to this service; each delivery of it makes
     * onStartCommand call keepAlive.
     */
    public static final String KEEP_ALIVE_ACTION = "com.cyroza.ecloud.communication.KEEP_ALIVE";
    /**
     * onStartCommand answers this action by logging out and then calling stopSelf, which leads to
     * onDestroy and the end of the process.
     */
    public static final String STOP_ACTION = "com.cyroza.ecloud.communication.STOP";
    public static final String FOREGROUND_ACTION = "com.cyroza.ecloud.communication.FOREGROUND";
    public static final String BACKGROUND_ACTION = "com.cyroza.ecloud.communication.BACKGROUND";
    public static final String UPGRADER_ACTION = "com.cyroza.ecloud.im.upgrader";
    public static final String DOWNLOAD_APP_ACTION = "com.cyroza.ecloud.im.downloadapp";
    /**
     * Broadcast by sendInitialCommands with an int extra named step, holding 1, 2 or 4. The same
     * number is stored through app.setDownloadStep.
     */
    public static final String DOWNLOAD_STEP_ACTION = "com.cyroza.ecloud.im.download.step";
    /**
     * onCreate registers databaseCopyReceiver for this action, and onDestroy unregisters it.
     */
    public static final String DATABASE_COPIED_ACTION = "com.cyroza.ecloud.im.database.copyed";
    public static final String ENTIRE_UPDATE_NOTICE_ACTION = "com.cyroza.ecloud.im.entireupdate.notice";
    public static final String CONFERENCE_UPLOAD_SUCCESS_ACTION = "com.wanda.ecloud.im.action_conference_uploadsuccess";
    public static final String SYS_CONFERENCE_BASEINFO_ACTION = "com.wanda.ecloud.im.action_sys_conference_baseinfo";
    public static final String SYS_CONFERENCE_MEMBERINFO_ACTION = "com.wanda.ecloud.im.action_sys_conference_memberinfo";
    public static final String CONFERENCE_NOTICE_READ_ACTION = "com.wanda.ecloud.im.action_conference_noticisread";

    static int sState = 0;
    /**
     * Restored from the Background preference in onCreate and changed by the FOREGROUND and
     * BACKGROUND actions; showNotification reads it through isBackground.
     */
    private static boolean sBackground = false;
    /**
     * Set to true on every onStartCommand and back to false in onDestroy, so other code can tell
     * whether the service has been started.
     */
    public static boolean sRunning = false;

    /**
     * Every packet in this class goes out through this messenger. It is created in onCreate and
     * rebuilt with the same listener by onStartCommand or connect if they find it null.
     */
    public MessengerFacade messenger;
    public SharedPreferences prefs;
    public int userId;
    public String targetId;
    /**
     * FileTransferPacket objects built by both loadCachedMessages methods, keyed by the msgid read
     * from each queued JSON entry; a repeated msgid replaces the earlier entry.
     */
    public LinkedHashMap<Long, FileTransferPacket> pendingMessages;
    public CommunicationService self;
    /**
     * Built once in onCreate, so every client that binds gets the same stub.
     */
    private CommunicationServiceStub binder;
    ConnectivityManager connectivityManager;
    NotificationManager notificationManager;
    int syncVersion;
    int groupId;
    /**
     * Rebuilt as a new set on each syncAfterLogin call and filled from both stores.
     */
    private HashSet<Integer> memberIds;
    /**
     * Sync requests waiting their turn; sendInitialCommands sends the first and leaves the rest here.
     */
    Vector<OutgoingMessage> pendingTasks;
    /**
     * Every chat packet built by the send*Message methods, keyed by msgId and stored before it is
     * sent. A second send with the same msgId replaces the first entry.
     */
    LinkedHashMap<Long, MessagePacket> sentMessages;
    /**
     * Organisation sync threads created by sendInitialCommands, one for each sync step that is
     * due. Only the thread that belongs to the first queued request is started there.
     */
    DeptUserSyncThread stepTwoTask;
    DepartmentSyncThread stepOneTask;
    UserStatusSyncThread stepThreeTask;
    AlbumChangeSyncThread timestampTask;
    MessageSyncManager syncManager;
    /**
     * Started in onCreate and shut down in onDestroy. keepAlive and handleCommand ask it to
     * reconnect when lastKeepAliveTime is stale.
     */
    ReconnectScheduler keepAliveThread;
    ChatStore messageStore;
    OrganizationDao contactStore;
    ECloudApp app;
    /**
     * Set by each onStartCommand and cleared by logout, so the body of logout runs at most once
     * per start.
     */
    private boolean started;
    /**
     * 心跳时附带发送的请求
     */
    UserIdPacket keepAliveMessage;
    /**
     * The packet most recently built by a send*Message method; each call overwrites it.
     */
    private MessagePacket currentMessage;
    /**
     * Heartbeat thread used in place of the alarm on models that pass the prefix test in
     * startKeepAlive; null when no thread is running.
     */
    private HeartbeatThread miuiKeepAlive;
    private SocketClient serviceFactory;
    /**
     * Decoded the first time a background notification is shown, then reused.
     */
    private Bitmap notifyIcon;
    int unreadCount;
    int accountId;
    /**
     * maxSeq is compared with fileThreshold (step one), imageCount with imageThreshold (step two)
     * and fileCount with textThreshold (step three) in sendInitialCommands.
     */
    int maxSeq;
    int fileCount;
    int imageCount;
    /**
     * Server avatar stamp checked in checkAvatarTimestamp. updateTargetState also copies it into
     * the DeviceProfile it queues.
     */
    int serverTimestamp;
    /**
     * Local organisation stamps loaded at login, compared with the login reply's server stamps.
     */
    int rankTimestamp;
    int workTimestamp;
    int regionTimestamp;
    int superGroupTimestamp;
    int deptSyncTimestamp;
    int userTypeSyncTimestamp;
    int rankSyncTimestamp;
    int concernTimestamp;
    /**
     * Server values of the last login reply; the new*SyncTime stamps are adopted once the
     * requested organisation changes arrive.
     */
    int orgVersion;
    int loginConfig;
    int loginPolicy;
    int loginType;
    int rankListTime;
    int workListTime;
    int regionListTime;
    int superGroupServerTime;
    int profileVersion;
    int newDeptSyncTime;
    int newUserTypeSyncTime;
    int newRankSyncTime;
    int newConcernSyncTime;
    /**
     * Platform list pages received since the last menu update request.
     */
    static int platformPageCount = 0;
    int readCursor;
    int writeCursor;
    int syncCount;
    int lastSyncId;
    int deleteCount;
    int seqCounter;
    VirtualGroupStore groupStore;
    /**
     * Local thresholds for the three sync steps. resetCounters sets all three to zero before it
     * calls sendInitialCommands again.
     */
    int fileThreshold;
    int textThreshold;
    int imageThreshold;
    int batchIndex;
    int batchSize;
    int writeCount;
    int readCount;
    int retryCount;
    int retryLimit;
    int sessionCount;
    int sessionCounter;
    int imageCounter;
    int fileCounter;
    int sessionThreshold;
    long lastActiveTime;
    /**
     * Avatar download worker created or restarted by sendInitialCommands. logout stops it and sets
     * the field to null.
     */
    AvatarDownloadManager syncWorker;
    int syncStep;
    DeviceProfile photoSync;
    ViewStyle taskRecord;
    GroupSettingsRequest sessionHolder;
    SyncHelper accountHolder;
    private TaggedFileDownloader settingsHolder;

    /**
     * Client callback lists. RemoteCallbackList drops a client whose process dies, and every
     * broadcast must be framed by beginBroadcast and finishBroadcast.
     */
    public RemoteCallbackList<LoginCallback> onlineCallbacks = new RemoteCallbackList<LoginCallback>();
    public RemoteCallbackList<ContactUpdateCallback> agentCallbacks = new RemoteCallbackList<ContactUpdateCallback>();
    public RemoteCallbackList<EditUserCallback> editUserCallbacks = new RemoteCallbackList<EditUserCallback>();
    /**
     * Notified by each send*Message method with the target, a preview text and the send time.
     */
    public RemoteCallbackList<ConversationCallback> stepCallbacks = new RemoteCallbackList<ConversationCallback>();
    public RemoteCallbackList<ContactViewCallback> fileCallbacks = new RemoteCallbackList<ContactViewCallback>();
    /**
     * The callbacks that sendChatEvent sends each chat event to.
     */
    public RemoteCallbackList<ChatMessageCallback> messageCallbacks = new RemoteCallbackList<ChatMessageCallback>();
    public RemoteCallbackList<UserStatusCallback> serviceCallbacks = new RemoteCallbackList<UserStatusCallback>();
    public RemoteCallbackList<GroupChatCallback> noticeCallbacks = new RemoteCallbackList<GroupChatCallback>();
    public RemoteCallbackList<QuitGroupCallback> conferenceCallbacks = new RemoteCallbackList<QuitGroupCallback>();
    public RemoteCallbackList<UpdateChatCallback> groupCallbacks = new RemoteCallbackList<UpdateChatCallback>();
    public RemoteCallbackList<PublicScheduleCallback> queryCallbacks = new RemoteCallbackList<PublicScheduleCallback>();
    public RemoteCallbackList<PlatformMessageCallback> platformCallbacks = new RemoteCallbackList<PlatformMessageCallback>();
    public RemoteCallbackList<ScheduleNoticeCallback> scheduleCallbacks = new RemoteCallbackList<ScheduleNoticeCallback>();
    public RemoteCallbackList<ScheduleDeleteCallback> scheduleDeleteCallbacks = new RemoteCallbackList<ScheduleDeleteCallback>();
    public RemoteCallbackList<ChatYhbyMessageCallback> deptCallbacks = new RemoteCallbackList<ChatYhbyMessageCallback>();
    public RemoteCallbackList<BroadcastMessageCallback> broadcastCallbacks = new RemoteCallbackList<BroadcastMessageCallback>();
    public RemoteCallbackList<YhwyChatMessageCallback> chatCallbacks = new RemoteCallbackList<YhwyChatMessageCallback>();
    public RemoteCallbackList<RoamDataEditCallback> contactsCallbacks = new RemoteCallbackList<RoamDataEditCallback>();

    /**
     * Filled in onCreate. startKeepAlive and stopKeepAlive both build their PendingIntent from
     * this object, so the cancel matches the alarm that was set.
     */
    private Intent keepAliveIntent = new Intent();
    /**
     * Restored from the started preference in onCreate and set to false by onDestroy. keepAlive
     * and reconnect do their work only while it is true.
     */
    boolean loggedIn = false;
    /**
     * 最后一次心跳时间
     */
    long lastKeepAliveTime = 0;
    /**
     * Time of the last sound or vibration. showNotification allows a new one only after more than
     * 2000 ms have passed.
     */
    private long lastAlertTime = 0;
    /**
     * Build.MODEL, read in onCreate, decides between the heartbeat thread and the alarm. It is
     * empty until then, so the first stopKeepAlive call in onCreate takes the alarm branch.
     */
    private String deviceModel = "";
    /**
     * When true, onDestroy skips unregistering connectivityReceiver; unregistering a receiver that
     * is not registered throws IllegalArgumentException.
     */
    boolean receiverUnregistered = false;
    boolean firstRun = true;
    private int retryState = 0;
    BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
    private BroadcastReceiver databaseCopyReceiver = new DatabaseCopyReceiver(this);
    DatabaseDownloader.DatabaseDownloadListener databaseListener = new DatabaseDownloadListener(this);
    Handler uiHandler = new DatabaseCopyHandler(this);
    final DataAccess messengerCallback = new CommunicationCallback(this);
    private SyncCallback ackCallback = new SyncStartCallback(this);
    public ResourceDownloader.ResourceDownloadListener resourceListener = new DataListCallback(this);

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "CommunicationService onBind");
        // Returns the stub created in onCreate, shared by every bound client.
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "CommunicationService onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The explicit component makes the PendingIntent built from this intent deliver
        // KEEP_ALIVE_ACTION back to this service's onStartCommand.
        keepAliveIntent.setClass(this, com.cyroza.ecloud.service.CommunicationService.class);
        keepAliveIntent.setAction(KEEP_ALIVE_ACTION);

        app = ECloudApp.getInstance();
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // The preference file is named by the packagename string resource; reconnect writes server
        // details to a file of that same name.
        prefs = getSharedPreferences(app.getResources().getString(R.string.packagename), Context.MODE_PRIVATE);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // deviceModel is still empty here, so this call cancels any repeating keep-alive alarm
        // that matches the intent.
        stopKeepAlive();

        RsaUtils rsaUtils = new RsaUtils(this);
        rsaUtils.loadKeysFromAssets();
        messenger = new MessengerFacade();
        // The listener is set before any start or send, because connect and reconnect send a login
        // packet as soon as the messenger starts.
        messenger.setListener(messengerCallback);

        binder = new CommunicationServiceStub(this);

        // These persisted flags bring back the login state, background mode and repeat-login
        // setting after the process restarts.
        loggedIn = this.prefs.getBoolean("started", false);
        sBackground = this.prefs.getBoolean("Background", false);
        this.app.setRepeatLogin(this.prefs.getBoolean("repeatlogin", false));
        messageStore = ChatStore.getInstance();
        groupStore = VirtualGroupStore.getInstance();
        contactStore = OrganizationDao.getInstance();
        deviceModel = Build.MODEL;
        self = this;
        // The reconnect scheduler thread runs for the whole life of the service and is shut down
        // in onDestroy.
        keepAliveThread = new ReconnectScheduler(this);
        keepAliveThread.start();
        syncManager = new MessageSyncManager(this);
        sentMessages = new LinkedHashMap<Long, MessagePacket>();
        pendingMessages = new LinkedHashMap<Long, FileTransferPacket>();
        if (loggedIn) {
            stopKeepAlive();
        }
        // Both receivers are unregistered in onDestroy; for connectivityReceiver that step depends
        // on receiverUnregistered.
        this.registerReceiver(this.connectivityReceiver,
                new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        this.registerReceiver(this.databaseCopyReceiver, new IntentFilter(DATABASE_COPIED_ACTION));

        Log.i(TAG, "CommunicationService onCreate");
        FileLogger.writeLog("CommunicationService onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Each start marks the service as running and sets started again, so a later logout can
        // run.
        sRunning = true;
        started = true;
        if (messenger == null) {
            messenger = new MessengerFacade();
            messenger.setListener(messengerCallback);
        }
        // The system restarts a sticky service with a null intent. In that case only the flags and
        // the messenger above are set up.
        if (intent == null) {
            return START_STICKY;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return START_STICKY;
        }// 如果这个地方是NULL的话解下面的方法肯定会报空指针异常的
        if (action.equals(KEEP_ALIVE_ACTION)) {
            keepAlive();
        } else if (action.equals(STOP_ACTION)) {
            FileLogger.writeLog("onStartCommand:执行logout方法");
            logout();
            // stopSelf leads to onDestroy, which ends the whole process.
            stopSelf();
        } else if (action.equals(FOREGROUND_ACTION)) {
            // FOREGROUND_ACTION sets sBackground to true and BACKGROUND_ACTION sets it to false.
            // showNotification posts a full status-bar notification only while it is true.
            // The value is persisted so onCreate can restore it.
            sBackground = true;
            this.prefs.edit().putBoolean("Background", true).commit();
            this.prefs.edit().putBoolean("FormerBackground", true).commit();
            this.prefs.getBoolean("showIcon", true);
        } else if (action.equals(BACKGROUND_ACTION)) {
            sBackground = false;
            prefs.edit().putBoolean("Background", false).commit();
            // Removes the message notification that showNotification posts under the app_name id.
            notificationManager.cancel(R.string.app_name);
            boolean isShowSysIcon = prefs.getBoolean("showIcon", true);
            if (isShowSysIcon)
                stopForeground(true);
            // Converts the time since lastActiveTime to seconds. While logged in, more than 600
            // seconds renews the stamp; for example, 700000 ms gives 700, which is above 600.
            if ((this.loggedIn) && ((int) ((System.currentTimeMillis() - this.lastActiveTime) / 1000L) > 600)) {
                this.lastActiveTime = System.currentTimeMillis();
            }
        } else if (action.equals(DOWNLOAD_APP_ACTION)) {
            // The URL is the server name that reconnect saved as upgradeurl, or an empty string if
            // nothing has been saved.
            String upgradeUrl = prefs.getString("upgradeurl", "");
            NotificationHelper.showDownloadNotification(app, upgradeUrl);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sRunning = false;
        Log.i(TAG, "CommunicationService onDestroy");
        Log.i(TAG, "服务已停止");
        FileLogger.writeLog("服务已经停止");
        // Every notification of the app is removed before the process ends.
        notificationManager.cancelAll();
        stopKeepAlive();
        if (!this.receiverUnregistered)
            unregisterReceiver(this.connectivityReceiver);
        unregisterReceiver(this.databaseCopyReceiver);
        // Clears repeat-login so the next onCreate does not restore it.
        this.prefs.edit().putBoolean("repeatlogin", false).commit();
        loggedIn = false;
        this.userId = 0;
        if (keepAliveThread != null) {
            keepAliveThread.shutdown();
        }
        // The process is killed here, so no static or instance state survives; the next start runs
        // onCreate again from scratch.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Returns true only if the LoginPacket was sent, not if the server accepted it. Does nothing
     * while loggedIn is false. The server address and port come from SocketClient.login and are
     * saved so that connect can use them later.
     */
    public boolean reconnect() {
        boolean isFlag = false;
        if (this.loggedIn) {

            // Stops the heartbeat and the old messenger first, so no tick goes out on a connection
            // that is being replaced.
            closeConnection();
            Log.i(TAG, "Connecting...");

            serviceFactory = SocketClient.getInstance();
            if (serviceFactory.login(this)) {
                String serverAddr = serviceFactory.getServerAddr();
                int serverPort = serviceFactory.getServerPortNum();
                // Writes the address and port that connect reads back as serviceip and
                // serviceport, plus the version and upgrade URL.
                SharedPreferences.Editor editor = this.app.getSharedPreferences(this.app.getResources().getString(R.string.packagename), Context.MODE_PRIVATE).edit();
                editor.putString("serviceip", serviceFactory.getServerAddr());
                editor.putInt("serviceport", serviceFactory.getServerPortNum());
                editor.putString("version", serviceFactory.getServerHost());
                editor.putString("upgradeurl", serviceFactory.getServerName());
                editor.commit();
                if (this.messenger.start(serverAddr, serverPort)) {
                    // Logs in again with the account and password that connect stored through the
                    // data manager.
                    LoginPacket loginPacket = new LoginPacket(this.app.getDataManager().getAccount(), this.app.getDataManager().getPassword(), this.app.getVersionName());
                    this.messenger.send(loginPacket);
                    FileLogger.writeLog("reconnectIfNecessary() 已发送重新登录请求");
                    isFlag = true;
                } else {
                    FileLogger.writeLog("reconnectIfNecessary() messenger.start()失败");
                }
            } else {
                FileLogger.writeLog("reconnectIfNecessary() messengerFactory.initService()失败");
            }
        }
        return isFlag;
    }

    public static boolean isBackground() {
        return sBackground;
    }

    /**
     * 断开MessengerFacade
     */
    final synchronized void closeConnection() {
        // The heartbeat is stopped first, so no keep-alive tick reaches a messenger that is
        // stopping.
        stopKeepAlive();
        if (messenger != null) {
            messenger.stop();
        }
        Log.i(TAG, "service disconnect..");
    }

    /**
     * Runs on every keep-alive tick. It is synchronized with closeConnection and
     * stopKeepAlive, so it does not interleave with them. Nothing is sent unless loggedIn is true.
     */
    public synchronized void keepAlive() {
        FileLogger.writeLog("enter keepAlive() 进入心跳发送");
        if (this.messenger == null) {
            FileLogger.writeLog("enter keepAlive(), messenger == null");
        } else if (this.loggedIn) {
            // The keep-alive packet is sent only once it has been set; until then each tick sends
            // just the time request.
            if (this.keepAliveMessage != null) {
                this.messenger.send(this.keepAliveMessage);
            } else {
                FileLogger.writeLog("enter keepAlive(), out0027 == null");
            }
            // A server-time request goes out on every tick.
            ServerTimeRequest timePacket = new ServerTimeRequest();
            messenger.send(timePacket);
            // Example: if the stamp is 200000 ms old, 200000 > 180000, so a reconnect is
            // requested.
            if (System.currentTimeMillis() - lastKeepAliveTime > 3 * ONE_MINUTE_MILLIS) {
                Log.i(TAG, "重连触发来自keepAlive()");
                FileLogger.writeLog("CommunicationService：重连触发来自keepAlive()");
                this.keepAliveThread.reconnect();
            }
        } else {
            FileLogger.writeLog("enter keepAlive(), mStarted == false");
        }
    }

    // 小米机型用线程发心跳，其他机型用AlarmManager定时触发
    final void startKeepAlive() {
        // Models whose Build.MODEL starts with "MI" get a HeartbeatThread instead of an alarm. The
        // same test in stopKeepAlive must stay identical, or one mechanism would be stopped while
        // the other keeps running. A keep-alive still running from an earlier login is stopped
        // first, so a second login does not start a second heartbeat.
        stopKeepAlive();
        if (deviceModel.startsWith("MI")) {
            miuiKeepAlive = new HeartbeatThread(this);
            miuiKeepAlive.start();
            FileLogger.writeLog("MI, started KeepAlive");
        } else {
            // Request code 0, flags 0 and the same intent must match stopKeepAlive, or its cancel
            // would not find this alarm.
            PendingIntent sender = PendingIntent.getService(this, 0, keepAliveIntent, 0);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // The first alarm fires 60000 ms from now and then every 60000 ms, waking the device.
            // Each one reaches onStartCommand as KEEP_ALIVE_ACTION and runs keepAlive.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + ONE_MINUTE_MILLIS,
                    ONE_MINUTE_MILLIS, sender);
            FileLogger.writeLog("not MI, started KeepAlive");
        }
    }

    /**
     * Stops the mechanism that startKeepAlive chose, using the same model test. The thread is
     * stopped and set to null, or the alarm is cancelled. Calling it again when nothing runs has
     * no effect.
     */
    synchronized void stopKeepAlive() {
        if (deviceModel.startsWith("MI")) {
            if (miuiKeepAlive != null) {
                miuiKeepAlive.stopHeartbeat();
                miuiKeepAlive = null;
            }
        } else {
            PendingIntent sender = PendingIntent.getService(this, 0, keepAliveIntent, 0);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.cancel(sender);
        }
    }

    /**
     * Uses the current userId to delete one fixed chat from messageStore, then removes the
     * schedule_help and schedule_opened preferences.
     */
    void syncAfterUpgrade() {
        messageStore.deleteChat("000000000000000001", userId);
        this.prefs.edit().remove("schedule_help").commit();
        this.prefs.edit().remove("schedule_opened").commit();
    }

    void onIdleTick() {
    }

    /**
     * Builds one set from the contactStore ids and the initialized users in messageStore, then
     * sends a HeartbeatPacket with flag 1 for each id. Because it is a set, an id found in both
     * sources is requested only once.
     */
    void syncAfterLogin() {
        memberIds = new HashSet<>();
        contactStore.loadFavoriteUserIdsWithAlbum(userId, memberIds);
        messageStore.collectInitializedUsers(userId, memberIds);
        for (Integer memberId : memberIds) {
            int intValue = memberId;
            HeartbeatPacket content = new HeartbeatPacket(intValue, 1);
            messenger.send(content);
        }
    }

    /**
     * Uses the address saved by reconnect(); before any save, it falls back to "" and port 0.
     * Returns whether the messenger started, not whether the login succeeded. The account (which
     * is also the user code) and the password are kept for reconnect(), which logs in with them again.
     */
    public boolean connect(String name, String password) {
        this.app.getDataManager().setLoginUser(name);
        this.app.getDataManager().setUsercode(name);
        this.app.getDataManager().setPassword(password);
        String xmppServerHost = this.prefs.getString("serviceip", "");
        int xmppServerPort = this.prefs.getInt("serviceport", 0);
        System.out.println("messenger=" + (this.messenger == null));
        if (this.messenger == null) {
            this.messenger = new MessengerFacade();
            this.messenger.setListener(this.messengerCallback);
        }
        // This local started hides the field of the same name; the logout guard field is not
        // changed here.
        boolean started = this.messenger.start(xmppServerHost, xmppServerPort);
        if (started) {
            LoginPacket loginPacket = new LoginPacket(name, password, this.app.getVersionName());
            this.messenger.send(loginPacket);
        }
        return started;
    }

    /**
     * 退出整个系统
     */
    public void exitApp() {
        FileLogger.writeLog("exitApp:执行logout方法");
        logout();
    }

    /**
     * The started flag lets this run once per onStartCommand; a second call only clears
     * app.ready. The logout itself runs on a new thread, so callers return before it finishes.
     * Always returns true.
     */
    final synchronized boolean logout() {
        this.app.ready = false;
        if (this.started) {
            this.started = false;
            // Dropping the worker makes sendInitialCommands create a new one at the next login.
            if (this.syncWorker != null) {
                this.syncWorker.stopDownload();
                this.syncWorker = null;
            }
            FileLogger.writeLog("CommunicationService logout()退出");
            new Thread(new LogoutTask(this, this)).start();
        }
        return true;
    }

    /**
     * Finds which sync steps are due. Step one is due when maxSeq > fileThreshold, step two when
     * imageCount > imageThreshold, and step three when fileCount > textThreshold and textThreshold
     * > 0. Each due step queues its request and creates its thread. Only the first queued request
     * is sent. ackCallback goes to the thread of the last due step. If nothing is queued, the
     * offline-message phase runs instead.
     */
    final void sendInitialCommands() {
        if (maxSeq > fileThreshold) {
            if (this.pendingTasks == null) {
                this.pendingTasks = new Vector<OutgoingMessage>();
            }
            FlagIntPacket tmpMessage = new FlagIntPacket(userId, accountId, fileThreshold);
            this.pendingTasks.add(tmpMessage);
            this.stepOneTask = new DepartmentSyncThread(accountId, maxSeq, prefs);
        }

        // task records which thread gets ackCallback; each later due step overwrites it. Example:
        // with steps one and two due, task is 2, so stepTwoTask gets the callback while
        // stepOneTask is started.
        int task;// 线程类型
        if (imageCount > imageThreshold) {// 取部门信息
            if (this.pendingTasks == null) {
                this.pendingTasks = new Vector<OutgoingMessage>();
            }
            PositionPacket tmpMessage = new PositionPacket(userId, accountId, imageThreshold);
            this.pendingTasks.add(tmpMessage);
            this.stepTwoTask = new DeptUserSyncThread(userId, accountId, imageCount, prefs);
            task = 2;
        } else {
            task = 1;
        }

        // Step three needs a positive textThreshold. Otherwise fileCount is stored as the cached
        // file count and the company data is saved at once.
        if (fileCount > textThreshold && textThreshold > 0) {
            if (this.pendingTasks == null) {
                this.pendingTasks = new Vector<OutgoingMessage>();
            }
            DeviceInfoPacket tmpMessage = new DeviceInfoPacket(userId, accountId, textThreshold);
            this.pendingTasks.add(tmpMessage);
            this.stepThreeTask = new UserStatusSyncThread(fileCount, prefs);
            task = 3;
        } else {
            ECloudApp.getInstance().getCacheData().setFileCount(fileCount);
            contactStore.saveCompany();
        }

        if (pendingTasks != null && pendingTasks.size() > 0) {
            OutgoingMessage nextTask = this.pendingTasks.remove(0);
            // The type of the dequeued request decides which thread starts and which step number
            // (1, 2 or 4) is stored and broadcast.
            if (nextTask instanceof FlagIntPacket) {
                this.stepOneTask.start();
                this.app.setDownloadStep(1);
                Intent intent = new Intent();
                intent.setAction(DOWNLOAD_STEP_ACTION);
                intent.putExtra("step", 1);
                this.sendBroadcast(intent);
            } else if (nextTask instanceof PositionPacket) {
                this.stepTwoTask.start();
                this.app.setDownloadStep(2);
                Intent intent = new Intent();
                intent.setAction(DOWNLOAD_STEP_ACTION);
                intent.putExtra("step", 2);
                this.sendBroadcast(intent);
            } else if (nextTask instanceof DeviceInfoPacket) {
                this.stepThreeTask.start();
                this.app.setDownloadStep(4);
                Intent intent = new Intent();
                intent.setAction(DOWNLOAD_STEP_ACTION);
                intent.putExtra("step", 4);
                this.sendBroadcast(intent);
            }

            if (task == 1) {
                this.stepOneTask.setCallback(ackCallback);
            } else if (task == 2) {
                this.stepTwoTask.setListener(ackCallback);
            } else if (task == 3) {
                this.stepThreeTask.setCallback(ackCallback);
            }

            messenger.send(nextTask);
        } else {
            // No sync is due, so message saving starts, offline messages for the user are
            // requested and the avatar stamp is checked.
            Logger.info("CommunicationService", "servicenum============>>>85");
            this.syncManager.startSaveThread(0);
            OfflineMessageRequest outgoingPacket = new OfflineMessageRequest(userId);
            messenger.send(outgoingPacket);
            checkAvatarTimestamp();
            // A stopped AvatarDownloadManager is started again through start(); a new one is
            // created only when the field is null, which logout causes.
            if (syncWorker == null) {
                syncWorker = new AvatarDownloadManager(app, userId);
                syncWorker.start();
            } else {
                if (!syncWorker.isRunning()) {
                    syncWorker.start();
                }
            }
        }
    }

    /**
     * A local stamp of 0 means there is no avatar data yet, so the server stamp is adopted and
     * saved without a sync. Otherwise a newer server stamp starts an AlbumChangeSyncThread and
     * requests changes since the local stamp. Example: local 100 and server 150 send a
     * ContactSyncPacket from 100; a server stamp of 100 or lower sends nothing.
     */
    public void checkAvatarTimestamp() {
        Log.i(TAG, "头像更新服务器时间戳:" + this.serverTimestamp + "-----本地更新时候戳:" + this.app.getCacheData().getAvatarTimestamp());
        if (app.getCacheData().getAvatarTimestamp() == 0) {
            this.app.getCacheData().setAvatarTimestamp(serverTimestamp);
            contactStore.saveCompany();
        } else {
            int lastUpdateTimestamp = app.getCacheData().getAvatarTimestamp();
            if (serverTimestamp > lastUpdateTimestamp) {
                this.timestampTask = new AlbumChangeSyncThread(serverTimestamp);
                this.timestampTask.start();
                ContactSyncPacket syncPacket = new ContactSyncPacket(userId, accountId, lastUpdateTimestamp);
                messenger.send(syncPacket);
            }
        }
    }

    public void sendTextMessage(int type, String content) {
        TextPacket textPacket = new TextPacket(userId, type, content);
        messenger.send(textPacket);
    }

    /**
     * properties 0 stores id as groupId and sends a HeartbeatPacket with flag 0. properties 1
     * queues a DeviceProfile holding id and serverTimestamp on the avatar worker, and nothing
     * happens if the worker is null. Any other value does nothing.
     */
    public void updateTargetState(int id, int properties) {
        if (properties == 0) {
            groupId = id;
            HeartbeatPacket heartbeat = new HeartbeatPacket(id, 0);
            if (messenger != null) {
                messenger.send(heartbeat);
            }
        } else if (properties == 1) {
            DeviceProfile profile = new DeviceProfile();
            profile.setScreenWidth(id);
            profile.setVolume(serverTimestamp);
            if (syncWorker != null) {
                syncWorker.enqueue(profile);
            }
        }
    }

    /**
     * cmd 100 asks for the server time. cmd 101 requests a reconnect if more than 15000 ms have
     * passed since lastKeepAliveTime. Any other cmd sends ids in an IntArrayPacket and stops early
     * for an empty array. ids is not read for 100 or 101, so it may be null there; for other
     * commands a null ids throws.
     */
    public void handleCommand(int cmd, final int[] ids) {
        if (cmd == 100) {
            checkTime();
        } else if (cmd == 101) {
            if (System.currentTimeMillis() - lastKeepAliveTime > 15 * 1000) {
                Log.i(TAG, "重连触发来自时间校验");
                FileLogger.writeLog("CommunicationService：重连触发来自时间校验");
                // 避免出现空指针异常
                if (this.keepAliveThread != null) {
                    this.keepAliveThread.reconnect();
                } else {
                    FileLogger.writeLog("CommunicationService：重连线程未启动");
                }
            } else {
                FileLogger.writeLog("开屏时间校验成功");
            }
        } else {
            if (ids.length == 0) {
                Log.i(TAG, "状态拉取请求ID为空");
                return;
            }
            IntArrayPacket packet = new IntArrayPacket(this.accountId, this.userId, cmd, ids);
            if (this.messenger != null) {
                this.messenger.send(packet);
            }
        }
    }

    public void sendReadReceipt(String text) {
        NicknamePacket packet = new NicknamePacket(this.userId, text);
        // Needs a non-null messenger; there is no null check before the send.
        this.messenger.send(packet);
    }

    /**
     * targetId is set even when id is empty. type 0 treats id as a single user id and sends a
     * flag-1 HeartbeatPacket if that user is initialized. Any other type treats id as a chat and
     * sends a flag-0 HeartbeatPacket for each initialized member. A non-numeric id with type 0
     * throws NumberFormatException.
     */
    public void requestMemberInfo(String id, int type) {
        targetId = id;
        if (!TextUtils.isEmpty(id)) {
            if (type == 0) {
                if (contactStore.isInitialized(Integer.valueOf(id))) {
                    HeartbeatPacket heartbeat = new HeartbeatPacket(Integer.valueOf(id), 1);
                    messenger.send(heartbeat);
                }
            } else {
                HashSet<Integer> memberSet = new HashSet<>();
                messageStore.loadChatMemberIds(id, memberSet);
                for (Integer memberId : memberSet) {
                    int intValue = memberId;
                    if (contactStore.isInitialized(intValue)) {
                        HeartbeatPacket heartbeat = new HeartbeatPacket(intValue, 0);
                        messenger.send(heartbeat);
                    }
                }
            }
        }
    }

    /**
     * chatType 7 parses target as a long, uses receiverId and sends with chat type 0. chatType 0
     * parses target as the receiver user id. Any other type treats target as a group id and builds
     * the preview as the user name, a colon, then the content. Without a messenger the packet is
     * stored but not sent and no client is told.
     */
    public void sendMessage(int flag, String target, long msgId, int msgType, String content, int sendTime,
            int chatType, int option, int receiverId) {
        String displayContent;
        if (chatType == 7) {
            currentMessage = new MessagePacket(userId, msgId, msgType, content, sendTime, 0, flag, option,
                    Long.valueOf(target).longValue());
            currentMessage.setReceiverId(receiverId);
            displayContent = content;
        } else {
            currentMessage = new MessagePacket(userId, msgId, msgType, content, sendTime, chatType, flag, option, 0L);
            targetId = target;
            if (chatType == 0) {
                currentMessage.setReceiverId(Integer.parseInt(targetId));
                displayContent = content;
            } else {
                currentMessage.setGroupId(targetId);
                displayContent = String.valueOf(app.getDataManager().getUserName()) + ":" + content;
            }
        }
        sentMessages.put(msgId, currentMessage);
        if (messenger != null) {
            messenger.send(currentMessage);
            int count = stepCallbacks.beginBroadcast();
            for (int index = 0; index < count; index++) {
                try {
                    // A client that fails with RemoteException is skipped and the loop moves on to
                    // the next one.
                    stepCallbacks.getBroadcastItem(index).onConversationUpdated(target, displayContent, sendTime, msgType, 0);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            stepCallbacks.finishBroadcast();
        }
    }

    /**
     * Same branches as sendMessage, plus extraFlag. Outside chatType 7, msgType 50 passes refMsgId
     * as the trailing long and every other type passes 0. One try covers the whole broadcast, so
     * the first failing client ends it. count stays -1 until beginBroadcast returns, so
     * finishBroadcast runs only for a broadcast that began, including after the early return.
     */
    public void sendMessageEx(int flag, String target, long msgId, int msgType, String content, int sendTime,
            int chatType, int option, int extraFlag, int receiverId, long refMsgId) {
        String displayContent;
        if (chatType == 7) {
            currentMessage = new MessagePacket(userId, msgId, msgType, content, sendTime, 0, flag, option, extraFlag,
                    Long.valueOf(target).longValue());
            currentMessage.setReceiverId(receiverId);
            displayContent = content;
        } else if (chatType != 7 && msgType == 50) {
            currentMessage = new MessagePacket(userId, msgId, msgType, content, sendTime, chatType, flag, option, extraFlag,
                    refMsgId);
            targetId = target;
            if (chatType == 0) {
                currentMessage.setReceiverId(Integer.parseInt(targetId));
                displayContent = content;
            } else {
                currentMessage.setGroupId(targetId);
                displayContent = String.valueOf(app.getDataManager().getUserName()) + ":" + content;
            }
        } else {
            currentMessage = new MessagePacket(userId, msgId, msgType, content, sendTime, chatType, flag, option, extraFlag,
                    0L);
            targetId = target;
            if (chatType == 0) {
                currentMessage.setReceiverId(Integer.parseInt(targetId));
                displayContent = content;
            } else {
                currentMessage.setGroupId(targetId);
                displayContent = String.valueOf(app.getDataManager().getUserName()) + ":" + content;
            }
        }
        sentMessages.put(msgId, currentMessage);
        if (messenger != null) {
            messenger.send(currentMessage);
            int count = -1;
            try {
                count = stepCallbacks.beginBroadcast();
                for (int index = 0; index < count; index++) {
                    stepCallbacks.getBroadcastItem(index).onConversationUpdated(target, displayContent, sendTime, msgType, 0);
                }
                return;
            } catch (Exception e) {
                FileLogger.writeLog("CommunicationService beginBroadcast exception");
                e.printStackTrace();
            } finally {
                if (count >= 0)
                    stepCallbacks.finishBroadcast();
            }
        }
    }

    /**
     * Builds the packet the same way sendMessage does, then adds the attachment name, URL and size
     * before the packet is stored and sent.
     */
    public void sendFileMessage(int flag, String target, long msgId, int msgType, String content, int sendTime,
            int chatType, String attachmentName, String attachmentUrl, int attachmentSize, int option, int receiverId) {
        String displayContent;
        if (chatType == 7) {
            currentMessage = new MessagePacket(userId, msgId, msgType, content, sendTime, 0, flag, option,
                    Long.valueOf(target).longValue());
            currentMessage.setReceiverId(receiverId);
            displayContent = content;
        } else {
            targetId = target;
            currentMessage = new MessagePacket(userId, msgId, msgType, content, sendTime, chatType, flag, option, 0L);
            if (chatType == 0) {
                currentMessage.setReceiverId(Integer.parseInt(targetId));
                displayContent = content;
            } else {
                currentMessage.setGroupId(targetId);
                displayContent = String.valueOf(app.getDataManager().getUserName()) + ":" + content;
            }
        }
        currentMessage.setAttachmentName(attachmentName);
        currentMessage.setAttachmentUrl(attachmentUrl);
        currentMessage.setAttachmentSize(attachmentSize);
        sentMessages.put(msgId, currentMessage);
        if (messenger != null) {
            messenger.send(currentMessage);
            int count = stepCallbacks.beginBroadcast();
            for (int index = 0; index < count; index++) {
                try {
                    stepCallbacks.getBroadcastItem(index).onConversationUpdated(target, displayContent, sendTime, msgType, 0);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            stepCallbacks.finishBroadcast();
        }
    }

    /**
     * extraFlag variant of sendFileMessage. The trailing long is the parsed target for chatType 7
     * and 0 for every other type.
     */
    public void sendFileMessageEx(int flag, String target, long msgId, int msgType, String content, int sendTime,
            int chatType, String attachmentName, String attachmentUrl, int attachmentSize, int option, int extraFlag,
            int receiverId) {
        String displayContent;
        if (chatType == 7) {
            currentMessage = new MessagePacket(userId, msgId, msgType, content, sendTime, 0, flag, option, extraFlag,
                    Long.valueOf(target).longValue());
            currentMessage.setReceiverId(receiverId);
            displayContent = content;
        } else {
            targetId = target;
            currentMessage = new MessagePacket(userId, msgId, msgType, content, sendTime, chatType, flag, option, extraFlag,
                    0L);
            if (chatType == 0) {
                currentMessage.setReceiverId(Integer.parseInt(targetId));
                displayContent = content;
            } else {
                currentMessage.setGroupId(targetId);
                displayContent = String.valueOf(app.getDataManager().getUserName()) + ":" + content;
            }
        }
        currentMessage.setAttachmentName(attachmentName);
        currentMessage.setAttachmentUrl(attachmentUrl);
        currentMessage.setAttachmentSize(attachmentSize);
        sentMessages.put(msgId, currentMessage);
        if (messenger != null) {
            messenger.send(currentMessage);
            int count = stepCallbacks.beginBroadcast();
            for (int index = 0; index < count; index++) {
                try {
                    stepCallbacks.getBroadcastItem(index).onConversationUpdated(target, displayContent, sendTime, msgType, 0);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            stepCallbacks.finishBroadcast();
        }
    }

    public void sendCodecRequest(int replyToken, long msgId, int operating, int platform) {
        SyncPacket packet = new SyncPacket(this.userId, replyToken, msgId, operating, platform);
        if (this.messenger != null) {
            this.messenger.send(packet);
        }
    }

    /**
     * Estimates the current server time in seconds. The last server stamp is turned into
     * milliseconds, the elapsed-realtime milliseconds since it was taken are added, and the sum is
     * divided by 1000. Example: stamp 1000, now 9000, taken at 4000 gives 1005000 ms, which is
     * 1005 seconds. elapsedRealtime is not changed by wall-clock changes.
     */
    public void sendProcessRequest(String text1, String text2,
                                   int[] ids) throws RemoteException {
        long lastStateMs = ECloudApp.getInstance().getLastState() * 1000L;
        long nowMs = SystemClock.elapsedRealtime()
                - ECloudApp.getInstance().getLastTime() + lastStateMs;
        ContactListPacket packet = new ContactListPacket(
                this.userId, text1, text2,
                (int) (nowMs / 1000L), ids);
        this.messenger.send(packet);
    }

    /**
     * Same server-time estimate as sendProcessRequest, with the terms added in a different order.
     */
    public void sendNotice(String groupId, String groupName) {
        long nowMs = ECloudApp.getInstance().getLastState() * 1000L
                + (SystemClock.elapsedRealtime() - ECloudApp.getInstance().getLastTime());
        GroupRenameRequest packet = new GroupRenameRequest(this.userId,
                groupId, groupName, (int) (nowMs / 1000L));
        this.messenger.send(packet);
    }

    /**
     * Same server-time estimate, sent in a GroupPacket together with text, value and ids.
     */
    public void sendTrackRequest(String text, int value, int[] ids)
            throws RemoteException {
        long lastStateMs = ECloudApp.getInstance().getLastState() * 1000L;
        long nowMs = SystemClock.elapsedRealtime() - ECloudApp.getInstance().getLastTime() + lastStateMs;
        GroupPacket packet = new GroupPacket(this.userId, text, value, (int) (nowMs / 1000L), ids);
        this.messenger.send(packet);
    }

    /**
     * Leaves the room id: a chat of the user is a group, quit with 87 (answered by 88); any other
     * id is a schedule, deleted with 89 as sendDeleteNotice does.
     */
    public void leaveRoom(String id) {
        if (messageStore.existsChat(id, userId)) {
            messenger.send(new SendMessageRequest(userId, id));
        } else {
            sendDeleteNotice(id);
        }
    }

    public void sendDeleteNotice(String text) {
        // Also used by leaveRoom for ids that are not chats of the user.
        DeliverAckRequest request = new DeliverAckRequest(
                this.userId, text);
        this.messenger.send(request);
    }

    /**
     * Copies every argument into a CreateGroupRequest; unlike most senders here, no user id from
     * this service is added.
     */
    public void sendGroupRequest(int groupType, String text1,
                                 String text2, String text3, String text4,
                                 int value1, int value2, int value3, int value4,
                                 int[] ids) {
        CreateGroupRequest request = new CreateGroupRequest(
                groupType, text1, text2, text3,
                text4, value1, value2, value3, value4,
                ids);
        this.messenger.send(request);
    }

    public void sendNamedRequest(int type, String text1, String
            text2) {
        UpdateInfoRequest request = new UpdateInfoRequest(
                type, text1, text2);
        this.messenger.send(request);
    }

    /**
     * A text typed to a platform account (id is the text, flag the platform id), sent like a menu
     * event as a SendChatMessageRequest of type "text".
     */
    public void onCheck(String id, int flag) {
        SendChatMessageRequest request = new SendChatMessageRequest("0", app.getDataManager().getUserName(), 0, id, "text", String.valueOf(flag));
        messenger.send(request);
    }

    public void sendMenuMessage(String chatId, int chatType, String content) {
        // Same request shape as onCheck, but it carries the chat id and type and uses the kind
        // menuMessage.
        SendChatMessageRequest request = new SendChatMessageRequest("0", app.getDataManager().getUserName(), chatType, chatId, "menuMessage", content);
        messenger.send(request);
    }

    /**
     * Each queued string for this group and broadcast type must be JSON with a long msgid and an
     * array named arr. One FileTransferPacket per entry is stored under msgid and sent. A
     * malformed entry is logged and skipped, and the loop goes on with the next entry.
     */
    public void loadCachedMessages(int broadcastType, int type, int msgType, int contentVersion, long groupId, String msgId) {
        for (String content : BroadcastDao.getInstance().getQueuedContents(groupId, broadcastType)) {
            try {
                JSONObject json = NBSJSONObjectInstrumentation.init(content);
                long msg = json.getLong("msgid");
                JSONArray array = (JSONArray) json.get("arr");
                int length = array.length();
                FileTransferPacket packet = new FileTransferPacket(broadcastType, array, length, msg, type, msgType, contentVersion, groupId, msgId);
                pendingMessages.put(msg, packet);
                messenger.send(packet);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as loadCachedMessages, but it reads the queue keyed by chanelVersion and passes
     * deliverySuccess, finishVersion and transId to each packet through setSender.
     */
    public void loadCachedMessagesWithTag(int broadcastType, int type, int msgType, int messageVersion, long chanelVersion, String finishReply, String finishVersion, String transId, int deliverySuccess) {
        for (String content : BroadcastDao.getInstance().getQueuedContents(chanelVersion, broadcastType)) {
            try {
                JSONObject object = NBSJSONObjectInstrumentation.init(content);
                long msg = object.getLong("msgid");
                JSONArray array = (JSONArray) object.get("arr");
                int length = array.length();
                FileTransferPacket packet = new FileTransferPacket(broadcastType, array, length, msg, type, msgType, messageVersion, chanelVersion, finishReply);
                packet.setSender(deliverySuccess, finishVersion, transId);
                pendingMessages.put(msg, packet);
                messenger.send(packet);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * type 0 stores value as the user's hide type. value 0 removes id from the app id map; other
     * values replace an existing entry but never add one. If app.isBit3 or app.isBit1 accepts
     * value, remove(id) is called on the id collection of each cached visible department and the
     * method returns. Otherwise id is added to those collections when getEnd gives 1 or 2. type 1
     * only stores department visibility.
     */
    void refreshChatPermission(int type, int id, int value) {
        OrganizationDao dao = OrganizationDao.getInstance();
        if (type == 0) {
            dao.setUserHideType(id, value);
            int deptIds[] = this.contactStore.getVisibleDeptIdsOfUser(id);
            if (value == 0) {
                if (app.getIdIdMap().containsKey(id)) {
                    app.getIdIdMap().remove(Integer.valueOf(id));
                }
            } else {
                if (app.getIdIdMap().containsKey(id)) {
                    app.getIdIdMap().put(id, value);
                }
            }
            if (app.isBit3(value) || app.isBit1(value)) {
                for (int deptId : deptIds) {
                    if (app.getDetailMap().containsKey(deptId)) {
                        app.getDetailMap().get(deptId).getIds().remove(id);
                    }
                }
                return;
            }
            int status = app.getEnd(id);
            for (int deptId : deptIds) {
                if ((status == 1 || status == 2) && app.getDetailMap().containsKey(deptId)) {
                    app.getDetailMap().get(deptId).getIds().add(id);
                }
            }
        } else if (type == 1) {
            dao.setDeptVisibility(id, value);
        }
    }

    public void refreshState() {
    }

    /**
     * Reports the user's own presence to the server after the login that follows the database
     * copy; the server takes the status and the user id.
     */
    void reportInitialStatus(int userId, int status, int deviceType, String statusText, int statusTime,
            boolean autoReply) {
        if (messenger != null) {
            messenger.send(new StatusPacket(status, userId));
        }
    }

    /**
     * Sound and vibration need a ringer that is not silent, app.getStart(userId) other than 3,
     * their preference switch, and more than 2000 ms since the last alert; sound also needs normal
     * ringer mode. In background mode a full notification replaces the previous one. Otherwise an
     * empty notification carries only the alerts, and it is skipped when both switches are off.
     */
    public void showNotification(final PendingIntent pendingIntent, String target, String title, String content) {
        int position = app.getStart(userId);
        // The ticker replaces the recall marker with its display text and emoji tags with text.
        String tickerText = EmojiParser.replaceEmojiTagsWithText(target.replace("@\"recall msg\"", "[撤回一条消息]"));
        // Text that does not contain robotResponse is HTML-escaped and each line-break form
        // becomes <br>; the &nbsp; round trip leaves spaces unchanged. Robot replies only lose the
        // "[/wx]，" marker.
        String contentText = !content.contains("robotResponse")
                ? EmojiParser.replaceEmojiTagsWithText(content.replace("&", "&amp;").replace(" ", "&nbsp;")
                        .replace("&nbsp;", " ").replace("@\"recall msg\"", "[撤回一条消息]")
                        .replace("<", "&lt;").replace(">", "&gt;")
                        .replace("\r\n", "<br>").replace("\r", "<br>").replace("\n", "<br>"))
                : EmojiParser.replaceEmojiTagsWithText(content.contains("[/wx]，") ? content.replace("[/wx]，", "") : content);
        // Example: an alert 1500 ms after the previous one gives false, so only the default lights
        // are set.
        boolean flag = (System.currentTimeMillis() - this.lastAlertTime) > 2000L;
        boolean playSound = prefs.getBoolean("playbytang", true);
        boolean vibrate = prefs.getBoolean("playbyshake", true);
        int mode = ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
        if (isBackground()) {
            if (this.notifyIcon == null) {
                this.notifyIcon = NBSBitmapFactoryInstrumentation.decodeResource(this.getResources(), R.drawable.ic_notificatioin);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this.getApplicationContext())
                    .setContentIntent(pendingIntent).setTicker(tickerText)
                    .setSmallIcon(R.drawable.notify_newmessage).setContentTitle(title)
                    .setContentText(contentText).setLargeIcon(this.notifyIcon)
                    .setWhen(System.currentTimeMillis());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                builder.setPriority(Notification.PRIORITY_HIGH);
            }
            int defaults = Notification.DEFAULT_LIGHTS;
            if (mode != AudioManager.RINGER_MODE_SILENT && position != 3) {
                if (playSound && mode == AudioManager.RINGER_MODE_NORMAL && flag) {
                    defaults |= Notification.DEFAULT_SOUND;
                    lastAlertTime = System.currentTimeMillis();
                }
                if (vibrate && flag) {
                    // Android vibration pattern: wait 0 ms, vibrate 100 ms, pause 200 ms, vibrate
                    // 100 ms.
                    long[] pattern = new long[4];
                    pattern[1] = 100L;
                    pattern[2] = 200L;
                    pattern[3] = 100L;
                    builder.setVibrate(pattern);
                    lastAlertTime = System.currentTimeMillis();
                }
            }
            builder.setDefaults(defaults);
            // The previous message notification is removed before the new one is posted under the
            // same id.
            this.notificationManager.cancel(R.string.app_name);
            FileLogger.writeLog("====isShowSysIcon2======" + this.prefs.getBoolean("showIcon", true));
            builder.setAutoCancel(false);
            // On devices from the manufacturer named here, the notification can be swiped away;
            // elsewhere it is ongoing and stays until it is cancelled.
            if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                builder.setOngoing(false);
            } else {
                builder.setOngoing(true);
            }
            Notification note = builder.build();
            if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                // 小米桌面图标角标数
                try {
                    // Reflection sets a badge count outside the standard API to the user's unread
                    // total. Any failure is logged and the notification is still posted.
                    Field f = note.getClass().getDeclaredField("extraNotification");
                    Object o = f.get(note);
                    Method m = o.getClass().getDeclaredMethod(
                            "setMessageCount", int.class);
                    m.invoke(o, messageStore.getUnreadCount(String.valueOf(app.getDataManager().getUserId())));
                } catch (Exception e) {
                    Logger.error("ShortCut",
                            "xiaomi support error : SDK = "
                                    + Build.VERSION.SDK_INT);
                }
            }
            notificationManager.notify(R.string.app_name, note);
        } else if (mode != AudioManager.RINGER_MODE_SILENT && position != 3 && (playSound || vibrate)) {
            // With no visible notification, an empty Notification is posted only for its lights,
            // sound and vibration. Errors from notify are ignored.
            Notification notification = new Notification();

            int defaults = Notification.DEFAULT_LIGHTS;
            if (playSound && mode == AudioManager.RINGER_MODE_NORMAL && flag) {
                defaults |= Notification.DEFAULT_SOUND;
                lastAlertTime = System.currentTimeMillis();
            }
            if (vibrate && flag) {
                long[] pattern = new long[4];
                pattern[1] = 100L;
                pattern[2] = 200L;
                pattern[3] = 100L;
                notification.vibrate = pattern;
                lastAlertTime = System.currentTimeMillis();
            }
            try {
                notification.defaults = defaults;

                notificationManager.notify(R.string.app_name,
                        notification);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Sends one event to every ChatMessageCallback: 1 refresh, 2 sent with local and server ids, 3
     * status with serverId and msgId, 4 send failed, 5 content changed, 6 progress, 7 read counts;
     * other values call nothing. The return inside the loop still passes through finally. An
     * exception from one client stops delivery to the rest.
     */
    public void sendChatEvent(int event, String msgId, int readCount, int totalCount, long time, int progress, String content, int localId, int serverId) {
        try {
            int size = this.messageCallbacks.beginBroadcast();
            int i = 0;
            for (; ; ) {
                if (i >= size) {
                    return;
                }
                if (event == 1) {
                    this.messageCallbacks.getBroadcastItem(i).onRefresh();
                } else if (event == 2) {
                    Log.i(TAG, "chatMessageCallback onMessageSent()开始");
                    this.messageCallbacks.getBroadcastItem(i).onMessageSent(localId, serverId);
                    Log.i(TAG, "chatMessageCallback onMessageSent()结束");
                } else if (event == 3) {
                    this.messageCallbacks.getBroadcastItem(i).onMessageStatus(serverId, msgId);
                } else if (event == 4) {
                    this.messageCallbacks.getBroadcastItem(i).onSendFailed();
                    FileLogger.writeLog("CommunicationService: callChatMessageCallback 发送失败");
                } else if (event == 5) {
                    this.messageCallbacks.getBroadcastItem(i).onMessageChanged(msgId, content);
                } else if (event == 6) {
                    this.messageCallbacks.getBroadcastItem(i).onProgress(progress);
                } else if (event == 7) {
                    this.messageCallbacks.getBroadcastItem(i).onReadStatus(readCount, totalCount, time);
                }
                i += 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            this.messageCallbacks.finishBroadcast();
        }
    }

    public void checkTime() {
        if (this.messenger != null) {
            this.messenger.send(new ServerTimeRequest());
        } else {
            FileLogger.writeLog("CommunicationService checkTime() messenger == null");
        }
    }

    /**
     * Clears the account's departments, zeroes the thresholds and runs sendInitialCommands again.
     * Steps one and two become due whenever their server counts are positive. Step three needs
     * textThreshold above zero, so it is skipped and fileCount is stored directly.
     */
    public void resetCounters() {
        if (OrganizationDao.getInstance() != null) {
            OrganizationDao.getInstance().clearDepts(accountId);
            fileThreshold = 0;
            imageThreshold = 0;
            textThreshold = 0;
            sendInitialCommands();
        }
    }

    public void requestStatus(int type, int ip_port, int[] id) {
        if (this.messenger != null) {
            IntListPacket packet = new IntListPacket(this.userId, this.accountId, type, ip_port, id);
            this.messenger.send(packet);
        }
    }

    /**
     * Sets app.refreshingGroups and empties the three cached lists before it asks for the session
     * list. Nothing changes when there is no messenger.
     */
    public void refreshGroupList() {
        if (this.messenger != null) {
            this.app.refreshingGroups = true;
            this.app.langList.clear();
            this.app.langMapA.clear();
            this.app.langMapB.clear();
            SessionPacket packet = new SessionPacket(ECloudApp.getInstance().getDataManager().getUserId(), 0);
            this.messenger.send(packet);
        }
    }

    public void sendAckRequest(int value1, int value2) {
        FlagPacket packet = new FlagPacket(value1, value2);
        this.messenger.send(packet);
    }

    /**
     * content is stored through setLocalPath and its length in characters through setFileSize, so
     * a null content throws. The current time in seconds goes through setFlag. setPosition gets 1
     * for a non-empty attachment and 0 otherwise. The sender and receiver ids are stored as
     * strings.
     */
    public void sendChatMessage(String content, int messageType, int subType, int groupType, int readFlag,
            String attachment, long messageId, int senderId, int receiverId, String title, String extra,
            int sendType, long[] ids) {
        ChatMessage message = new ChatMessage();
        message.setLocalPath(content);
        message.setProgress(messageType);
        message.setPriority(subType);
        message.setLocalId(groupType);
        message.setFlag((int) (System.currentTimeMillis() / 1000L));
        message.setChannel(readFlag);
        if (attachment != null && !attachment.equals("")) {
            message.setPosition(1);
        } else {
            message.setPosition(0);
        }
        message.setSenderName(attachment);
        message.setTimestamp(messageId);
        message.setFilePath(String.valueOf(senderId));
        message.setFileSize(content.length());
        message.setFileName(String.valueOf(receiverId));
        message.setText(title);
        message.setFileUrl(extra);
        MessageSendPacket request = new MessageSendPacket(accountId, ECloudApp.getInstance().getDataManager().getUserId(),
                sendType, message, ids);
        if (messenger != null) {
            messenger.send(request);
        }
    }
}
