package com.cyroza.ecloud.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.cyroza.ecloud.CommonActivity;
import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.ContactInfo;
import com.cyroza.ecloud.model.EmoticonUtil;
import com.cyroza.ecloud.ec.activity.PlatformChatActivity;
import com.cyroza.ecloud.ec.activity.ServiceCodeActivity;
import com.cyroza.ecloud.ec.message.AppAccount;
import com.cyroza.ecloud.im.activity.BroadcastListActivity;
import com.cyroza.ecloud.im.activity.ChatActivity;
import com.cyroza.ecloud.im.activity.ContactActivity;
import com.cyroza.ecloud.im.activity.ContactViewActivity;
import com.cyroza.ecloud.im.activity.FileHelperActivity;
import com.cyroza.ecloud.im.activity.FlyActivity;
import com.cyroza.ecloud.im.activity.OrganizationActivity;
import com.cyroza.ecloud.im.data.ChatContract;
import com.cyroza.ecloud.service.CommunicationService;
import com.cyroza.ecloud.service.aidl.ICommunicationService;
import com.cyroza.ecloud.service.aidl.EditUserCallback;
import com.cyroza.ecloud.service.aidl.GroupChatCallback;
import com.cyroza.ecloud.service.aidl.LoginCallback;
import com.cyroza.ecloud.store.ChatStore;
import com.cyroza.ecloud.store.OrganizationDao;
import com.cyroza.ecloud.store.PlatformDao;
import com.cyroza.ecloud.utils.AlbumUploader;
import com.cyroza.ecloud.utils.CtxStorageUtils;
import com.cyroza.ecloud.utils.FileLogger;
import com.cyroza.ecloud.utils.HexChecksum;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * 即时通讯外接配置管理类
 *
 */
@SuppressLint("HandlerLeak")
public class IMManager implements ImageCache {
	/**
	 * 动作:登录
	 */
	public static final String LOGIN_ACTION = "com.wanda.ecloud.im.login";
	/**
	 * 动作:获取头像
	 */
	public static final String GET_PORTRAIT_ACTION = "com.wanda.ecloud.im.getportrait";
	/**
	 * 动作: 未读信息
	 */
	public static final String UNREAD_ACTION = "com.wanda.ecloud.im.unread";
	/**
	 * 动作: 设置头像
	 */
	public static final String SET_PORTRAIT_ACTION = "com.wanda.ecloud.im.setportrait";
	/**
	 * 动作: 用户踢人
	 */
	public static final String KICK_ACTION = "com.wanda.ecloud.im.kick";

	public static final String FRAGMENT_NAME = "Fragment";
	public static final String CONVERSATION_FRAGMENT_NAME = "ConversationFragment";
	public static final String IS_FROM_OA = "isFromOA";
	private static final String LOG_TAG = "IMManager";
	/**
	 * These codes travel in both what and arg1. ResponseWaitThread sends what = MSG_INIT_DONE, or
	 * the queued type, with arg1 = MSG_ARG_DONE. The observer sends what = 0 with arg1 =
	 * MSG_CHANGED. IMInitTask sends what 0/1 with arg1 = 1.
	 */
	private static final int MSG_INIT_DONE = 1;
	private static final int MSG_SYNC = 2;
	private static final int MSG_CHANGED = 3;
	private static final int MSG_ARG_DONE = 4;
	private static IMManager instance;
	ProgressDialog progressDialog;
	private GroupChatHandler groupHandler;
	ChatCreateThread chatCreateThread;
	/**
	 * One group creation is tracked at a time. A new indexOfName call replaces groupId,
	 * groupHandler and chatCreateThread.
	 */
	String groupId, userName, password;
	SharedPreferences preferences;
	ICommunicationService communicationService;

	private Class<? extends Activity> mainActivityClass = null;
	private Class<? extends Activity> loginActivityClass = null;
	private boolean initialized = false;
	Context context = null;
	private MessageChangeObserver contentObserver = null;

	ECloudApp app = ECloudApp.getInstance();
	ResponseWaitThread responseThread = null;

	Activity currentActivity = null;

	boolean refreshInProgress = false;
	int updateTimeStamp = 0;

	private ServiceConnection serviceConnection = new IMServiceConnection(this);

	LoginCallback.Stub loginListener = new com.cyroza.ecloud.image.LoginCallback(this);

	EditUserCallback.Stub transferListener = new PortraitCallback(
			this);

	Handler handler = new MessageHandler(this);

	private FileFilter pictureFilter = new ImageOrDirFilter(this);

	private FileFilter voiceFilter = new NonImageFilter(this);

	private FileFilter fileFilter = new NotAlbumFilter(this);

	/**
	 * 通知更新广播接收器
	 */
	private BroadcastReceiver entireUpdateReceiver = new EntireUpdateReceiver(
			this);

	/**
	 * 下载状态通知广播接收器
	 */
	private BroadcastReceiver downloadStepReceiver = new DownloadStepReceiver(
			this);

	private GroupChatCallback.Stub communicationCallback = new CommunicationCallback(
			this);

	private IMManager() {
	}

	/**
	 * 获取即时通讯配置管理类实例
	 * 
	 * @return
	 */
	public static IMManager getInstance() {
		if (instance == null) {
			instance = new IMManager();
		}
		return instance;
	}

	/**
	 * 即时通讯启动配置方法
	 * 
	 * @param context
	 *            应用上下文对象
	 * @param mainActivityClass
	 *            主界面Activity的class
	 * @param loginActivityClass
	 *            登录Activity的class
	 */
	public void initIMManager2(Context context,
			Class<? extends Activity> mainActivityClass,
			Class<? extends Activity> loginActivityClass) {
		FileLogger.writeLog("IMManager initIMManager(): enter");

		// Only the first call takes effect. Later calls with another context or other activity
		// classes are ignored.
		if (!initialized) {

			initialized = true;

			this.mainActivityClass = mainActivityClass;
			this.loginActivityClass = loginActivityClass;

			this.context = context;

			// The same preferences file name is read by isDatabaseReady and compareArrays, so keys
			// such as "started" are shared.
			preferences = context
					.getSharedPreferences(context.getResources().getString(
							R.string.packagename), Context.MODE_PRIVATE);

			Intent intent = new Intent(this.context, CommunicationService.class);

			// Binding is asynchronous. communicationService is set only in
			// IMServiceConnection.onServiceConnected, so callers of that field depend on the
			// connection having completed.
			this.context.bindService(intent, serviceConnection,
					Context.BIND_AUTO_CREATE);

			// 注册entireUpdateReceiver
			IntentFilter filter = new IntentFilter(
					"com.cyroza.ecloud.im.entireupdate.notice");
			context.registerReceiver(entireUpdateReceiver, filter);

			// 注册downloadStepReceiver
			IntentFilter stepFilter = new IntentFilter(
					"com.cyroza.ecloud.im.download.step");
			context.registerReceiver(downloadStepReceiver, stepFilter);

		}
	}

	/**
	 * 获取登录Actiivty的class
	 * 
	 * @return
	 */
	public Class<? extends Activity> getLoginActivityClass() {
		return this.loginActivityClass;
	}

	/**
	 * 获取主界面所在的Activity的class
	 * 
	 * @return
	 */
	public Class<? extends Activity> getMainActivityClass() {
		return this.mainActivityClass;
	}

	/**
	 * 获取上下文对象
	 * 
	 * @return
	 */
	public Context getContext() {
		return this.context;
	}

	/**
	 * 即时通讯登录方法
	 * 
	 * @return 开始初始化时返回100, 否则返回0
	 */
	@Override
	public int indexOfEntry(String username, String uid, boolean issync) {
		int result = 0;
		if (!initialized) {
			try {
				FileLogger.writeLog("IMManager imLogin(): IMManager isn’t initialized");
				// The exception is thrown and caught at once only to log a stack trace. The method
				// does not return here.
				throw new Exception("IMManager isn’t initialized");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.i(LOG_TAG, "imLogin");
		updateTimeStamp = 0;
		this.userName = username;
		this.password = uid;
		FileLogger.writeLog("IMManager imLogin(): enter");
		boolean started = preferences.getBoolean("started", false);
		preferences.edit().putBoolean("sysboot", false).commit();
		preferences.edit().remove("invaliduser").commit();
		System.out.println("开始初始化....");
		// Login starts unless "started" is set and the app reports logged in. IMInitTask runs it
		// off this thread and posts the result to handler.
		if (!started || !ECloudApp.getInstance().isLoggedIn()) {
			System.out.println("初始化服务器...");
			Thread thread = new Thread(new IMInitTask(this));
			thread.start();
			result = 100;
		}
		return result;

	}

	/**
	 * 即时通讯登出方法
	 * 
	 * @return 1
	 */
	@Override
	public int findByKey(String cacheKey, boolean isClose) {
		FileLogger.writeLog("IMManager imlogout");
		ECloudApp.getInstance().setLoggedOut(true);
		// Clearing "started" makes the next indexOfEntry start a fresh login. This method always
		// returns 1.
		preferences.edit().putBoolean("started", false).commit();
		try {
			communicationService.isReady();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Drops the observer registered by getSizeFor. The null check makes a second logout
		// harmless.
		if (contentObserver != null) {
			context.getContentResolver().unregisterContentObserver(
					contentObserver);
			contentObserver = null;
		}
		return 1;
	}

	@Override
	public int searchNames(String[] names, String cacheKey,
			int cacheExpiryTime, boolean allowRequests) {
		return 0;
	}

	@Override
	public int countNames(String[] names) {
		return 0;
	}

	@Override
	public int getCount() {
		return 0;
	}

	/**
	 * 保存图片并上传
	 *
	 */
	@Override
	public int getBitmapSize(Bitmap bitmap) {
		// Returns -1 when the database is not ready or the bitmap is null, and 100 once the upload
		// has started. The upload result arrives later through AlbumUploadCallback.
		int result = -1;
		if (isDatabaseReady()) {
			if (null != bitmap) {
				if (bitmap != null) {
					responseThread = new ResponseWaitThread();
					responseThread.start();
					String path = CtxStorageUtils.saveTempBitmap(app
							.getDataManager().getUserId()
							+ "", bitmap);

					// saveTempBitmap's result is joined onto albumPath to form the full upload
					// path.
					path = CtxStorageUtils.albumPath + path;
					AlbumUploader uploader = new AlbumUploader(
							new AlbumUploadCallback(this), context);
					// Time is in whole seconds. The token is a checksum of the user id followed by
					// that time, e.g. user 42 at time "123" gives "42123" before hashing.
					String time = System.currentTimeMillis() / 1000 + "";
					String token = app.getDataManager().getUserId() + "" + time;
					token = HexChecksum.hexChecksum(token);
					uploader.upload(app.getDataManager().getUserId() + "", time,
							token, path);
				}
				result = 100;
			}
		}

		return result;
	}

	/**
	 * 获取未读消息数并注册消息变化监听
	 * 
	 * @param context
	 *            应用上下文对象
	 * @return 数据库未就绪返回0
	 */
	@Override
	public int getSizeFor(Context context) {
		int result = 0;
		if (!isDatabaseReady()) {
			result = 0;
		} else {
			// Each call registers another observer on ChatContract.contentUri and its descendants
			// and replaces the field.
			contentObserver = new MessageChangeObserver(handler);
			context.getContentResolver().registerContentObserver(
					ChatContract.contentUri, true, contentObserver);
			result = ChatStore.getInstance().getUnreadCount(
					app.getDataManager().getUserId() + "");
		}

		return result;
	}

	@Override
	public float getRatio(int fileType) {
		File ctxPath = new File(CtxStorageUtils.ctxRootPath);

		float total = 0;
		// 1, 2 and 3 select pictureFilter, voiceFilter and fileFilter. Any other value returns 0.
		switch (fileType) {
		case 1:
			total = calculateSize(ctxPath, pictureFilter);
			break;
		case 2:
			total = calculateSize(ctxPath, voiceFilter);
			break;
		case 3:
			total = calculateSize(ctxPath, fileFilter);
			break;
		default:
			break;
		}
		// Bytes to megabytes, rounded to two decimals. For example, 1,000,000 bytes gives 0.9537,
		// which becomes 95.37, rounds to 95 and returns 0.95. 1,572,864 bytes gives 1.5.
		return Math.round(total / 1024f / 1024f * 100) / 100f;
	}

	@Override
	public void setFlags(boolean params, boolean clear) {
		File path = new File(CtxStorageUtils.ctxRootPath);
		// (true, false) uses pictureFilter, (false, true) uses voiceFilter, (true, true) deletes
		// everything, and (false, false) deletes nothing.
		if (params && !clear) {
			deleteFiles(path, pictureFilter);
		} else if (!params && clear) {
			deleteFiles(path, voiceFilter);
		} else if (params && clear) {
			deleteFiles(path, null);
		}
	}

	@Override
	public int compareArrays(int[] previous, int[] current) {
		int result = 0;
		// previous[i] picks the setting: 1 both, 2 "playbytang", 3 "playbyshake". current[i] == 1
		// turns it on and anything else turns it off. current must be at least as long as
		// previous. A later index overrides an earlier one for the same key, and the result is
		// always 0.
		for (int i = 0; i < previous.length; i++) {
			SharedPreferences preferences = context.getSharedPreferences(app
					.getResources().getString(R.string.packagename),
					Context.MODE_PRIVATE);

			if (previous[i] == 1) // all
			{
				if (current[i] == 1) {
					preferences.edit()
							.putBoolean("playbytang", true)
							.commit();
					preferences.edit()
							.putBoolean("playbyshake", true)
							.commit();
				} else {
					preferences.edit()
							.putBoolean("playbytang", false)
							.commit();
					preferences.edit()
							.putBoolean("playbyshake", false)
							.commit();
				}
			} else if (previous[i] == 2) // tang
			{
				if (current[i] == 1) {
					preferences.edit()
							.putBoolean("playbytang", true)
							.commit();
				} else {
					preferences.edit()
							.putBoolean("playbytang", false)
							.commit();
				}
			} else if (previous[i] == 3) // shake
			{
				if (current[i] == 1) {
					preferences.edit()
							.putBoolean("playbyshake", true)
							.commit();
				} else {
					preferences.edit()
							.putBoolean("playbyshake", false)
							.commit();
				}
			}

		}
		return result;
	}

	/**
	 * 设置语言类型
	 * 
	 * @param mode
	 *            语言序号, 从1开始
	 */
	@Override
	public void setMode(int mode) {
		// mode is 1-based and stored 0-based, so mode 1 becomes index 0. Nothing changes until the
		// database is ready.
		if (isDatabaseReady()) {
			preferences.edit()
					.putInt("lang_select_index", mode - 1).commit();
			app.setLangIndex(mode - 1);

		}
	}

	/**
	 * 客户端未启动返回1, 否则返回0
	 */
	@Override
	public int getMode() {
		return preferences.getBoolean("started", false) ? 0 : 1;
	}

	@Override
	public void attachContext(Context context) {
		Intent intent = new Intent(context, CommonActivity.class);
		intent.putExtra("wangxin", 1);
		context.startActivity(intent);
	}

	public void addActivity(Activity activity) {
		ECloudApp.activityStack.addFirst(activity);
	}

	public void addBackgroundTask(String name) {
		ECloudApp.activityNames.add(name);
		if (ECloudApp.activityNames.size() > 0) {
			Intent acceptIntent = new Intent(context,
					CommunicationService.class);
			acceptIntent
					.setAction("com.cyroza.ecloud.communication.BACKGROUND");
			context.startService(acceptIntent);
		}
	}

	/**
	 * FOREGROUND is sent only when the app is not in the background and the last name has been
	 * removed.
	 */
	public void removeBackgroundTask(String name) {
		ECloudApp.activityNames.remove(name);
		if (!ECloudApp.getInstance().paused
				&& ECloudApp.activityNames.size() == 0) {
			Intent acceptIntent = new Intent(context,
					CommunicationService.class);
			acceptIntent
					.setAction("com.cyroza.ecloud.communication.FOREGROUND");
			context.startService(acceptIntent);
		}
	}

	public void removeActivity(Activity activity) {
		ECloudApp.activityStack.remove(activity);
	}

	/**
	 * The filter applies at every level, so a directory is descended only if it passes. An
	 * unlistable directory adds 0, and a plain path adds its own length.
	 */
	private long calculateSize(File path, FileFilter filter) {
		long size = 0;
		if (path.isDirectory()) {
			File[] files = null;
			if (filter == null)
				files = path.listFiles();
			else
				files = path.listFiles(filter);
			if (files != null && files.length > 0) {
				for (File file : files) {
					if (file.isDirectory()) {
						size += calculateSize(file, filter);
					} else {
						size += file.length();
					}
				}
			}
		} else {
			size = path.length();
		}
		return size;
	}

	private void deleteFiles(File path, FileFilter filter) {
		if (path.isDirectory()) {
			// Any directory whose path ends in "album" is skipped along with everything under it.
			if (!path.getAbsolutePath().endsWith("album")) {
				File[] files = null;
				if (filter == null)
					files = path.listFiles();
				else
					files = path.listFiles(filter);
				if (files != null && files.length > 0) {
					for (File file : files) {
						if (file.isDirectory()) {
							deleteFiles(file, filter);
						} else {
							file.delete();
						}
					}

					// The directory is removed only when nothing remains, including entries the
					// filter kept.
					if (path.listFiles().length == 0) {
						path.delete();
					}
				} else {
					if (path.listFiles().length == 0) {
						path.delete();
					}
				}
			}
		} else {
			path.delete();
		}
	}

	private boolean isDatabaseReady() {
		boolean result = false;
		SharedPreferences preferences = ECloudApp.getInstance()
				.getSharedPreferences(
						ECloudApp.getInstance().getResources()
								.getString(R.string.packagename),
						Context.MODE_PRIVATE);
		// Ready means "databaseEncrypted" != 0 and either "logintimes" > 0 or "databasecopyed" !=
		// 0. It reads through ECloudApp, so it works before initIMManager2.
		if (preferences.getInt("databaseEncrypted", 0) != 0) {
			if (preferences.getInt("logintimes", 0) > 0) {
				result = true;
			} else {
				if (preferences.getInt("databasecopyed", 0) != 0) {
					result = true;
				}
			}
		}
		return result;
	}

	@Override
	public void reset() {
		if (ECloudApp.activityStack == null
				|| ECloudApp.activityStack.size() == 0) {
			return;
		}
		// Activities already finishing are left alone, then the stack is emptied.
		for (Activity act : ECloudApp.activityStack) {
			if (act != null && !act.isFinishing()) {
				act.finish();
			}
		}
		ECloudApp.activityStack.clear();
	}

	@Override
	public void flush() {
		Intent intent = new Intent(context.getApplicationContext(),
				FileHelperActivity.class);
		// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void setCurrentActivity(Activity activity) {
		this.currentActivity = activity;
	}

	public Activity getCurrentActivity() {
		return this.currentActivity;
	}

	@Override
	public void setLabel(String usercodes) {
		Intent intent = new Intent(context, ContactViewActivity.class);
		// When the contact is not found nothing opens. A toast appears only when organization data
		// is missing.
		if (OrganizationDao.getInstance() != null) {
			ContactInfo contactInfo = OrganizationDao.getInstance()
					.getUserByCode(usercodes);
			if (contactInfo != null) {
				intent.putExtra("userid", contactInfo.getUserId());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} else {
			Toast.makeText(
					context,
					context.getResources().getString(
							R.string.wait_for_contacts_download),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void open() {
		if (OrganizationDao.getInstance() != null) {
			Intent intent = new Intent(context.getApplicationContext(),
					OrganizationActivity.class);
			intent.putExtra("chattype", -1);
			intent.putExtra("origin", 2);
			intent.putExtra("value", "");
			intent.putExtra(IS_FROM_OA, true);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else {
			Toast.makeText(
					context,
					context.getResources().getString(
							R.string.wait_for_contacts_download),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public int indexOfName(String[] usercodes, String subject) {
		// Returns 0 when a chat is opened or group creation has started. Returns -1 for an empty
		// array or when no code resolves. Returns -2 when the database or contacts are not ready,
		// when a single code is unknown, or when the listener cannot be registered.
		int result = 0;
		if (usercodes.length == 0) {
			result = -1;
		} else if (!isDatabaseReady()) {
			result = -2;
		} else if (OrganizationDao.getInstance() == null) {
			Toast.makeText(
					context,
					context.getResources().getString(
							R.string.wait_for_contacts_download),
					Toast.LENGTH_SHORT).show();
			result = -2;
		} else {
			if (usercodes.length == 1) {
				ContactInfo contactInfo = OrganizationDao.getInstance()
						.getUserByCode(usercodes[0]);
				if (contactInfo != null) {
					Intent intent = new Intent(context.getApplicationContext(),
							ChatActivity.class);
					intent.putExtra("subject", contactInfo.getName());
					intent.putExtra("chatid", contactInfo.getUserId() + "");
					intent.putExtra("chattype", 0);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} else {
					result = -2;
				}
			} else {
				// The map is keyed by user id, so duplicate codes collapse into one entry. Adding
				// the current user below puts them in the group once, even if their own code was
				// passed.
				HashMap<Integer, String> userIds = new HashMap<Integer, String>();
				for (int i = 0; i < usercodes.length; i++) {
					ContactInfo contactInfo = OrganizationDao.getInstance()
							.getUserByCode(usercodes[i]);
					if (contactInfo != null) {
						userIds.put(contactInfo.getUserId(), contactInfo.getName());
					}
				}
				if (userIds.size() == 0) {
					result = -1;
				} else {
					userIds.put(
							ECloudApp.getInstance().getDataManager().getUserId(),
							ECloudApp.getInstance().getDataManager().getName());
					int[] group = new int[userIds.size()];
					int i = 0;
					// HashMap key order is unspecified, so members are passed to
					// findChatIdByMembers in no fixed order.
					Iterator<Integer> iter = userIds.keySet().iterator();
					while (iter.hasNext()) {
						group[i] = iter.next();
						i++;
					}
					String chatId = ChatStore.getInstance()
							.findChatIdByMembers(group);
					// A non-empty id from findChatIdByMembers reopens that chat instead of
					// creating a new group.
					if (!chatId.equals("")) {
						Intent intent = new Intent(
								context.getApplicationContext(),
								ChatActivity.class);
						if (subject != null && subject.length() != 0) {
							intent.putExtra("subject", subject);
						} else {
							intent.putExtra("subject", "");
						}
						intent.putExtra("chatid", chatId);
						intent.putExtra("chattype", 1);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					} else {
						// The listener is registered before groupId is set and the thread starts,
						// so the reply can reach CommunicationCallback. cancelAndNotify removes it
						// again.
						try {
							communicationService
									.addRosterListener(communicationCallback);
						} catch (RemoteException e) {
							e.printStackTrace();
							return -2;
						}
						// groupId has to be set before the thread starts. CommunicationCallback
						// matches replies against it, and GroupChatHandler reads it when the chat
						// opens.
						groupId = EmoticonUtil.createMessageId(
								ECloudApp.getInstance().getDataManager().getUserId())
								.trim();
						// A Handler binds to the Looper of the thread that creates it, so this
						// method must run on a thread that has one.
						groupHandler = new GroupChatHandler(context, subject);
						chatCreateThread = new ChatCreateThread(0, userIds,
								subject);
						chatCreateThread.start();
					}
				}

			}
		}
		return result;
	}

	@Override
	public String getValue(String key) {
		return ChatStore.getInstance().getUserIdByCode(key);
	}

	@Override
	public void close() {
		Intent intent = new Intent(context.getApplicationContext(),
				ContactActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void refresh() {
		Intent intent = new Intent(context.getApplicationContext(),
				FlyActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void sync() {
		Intent intent = new Intent(context.getApplicationContext(),
				BroadcastListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void resume() {
		Intent intent = new Intent(context.getApplicationContext(),
				ServiceCodeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void stop() {
		AppAccount nhrd = PlatformDao.getInstance().getPlatform(
				Integer.parseInt("1467102720"));
		Intent intent = new Intent(context.getApplicationContext(),
				PlatformChatActivity.class);
		// Without a stored platform record, the same fixed pid is used with subject "nhrd". Both
		// literals must stay equal.
		if (nhrd != null) {
			intent.putExtra("pid", nhrd.getPid());
			intent.putExtra("subject", nhrd.getName());
			intent.putExtra("desc", nhrd.getDescription());
			intent.putExtra("imagePath", nhrd.getImagePath());
		} else {
			intent.putExtra("pid", Integer.parseInt("1467102720"));
			intent.putExtra("subject", "nhrd");
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	class ResponseWaitThread extends Thread {
		private Vector<Integer> pendingResponses = new Vector<>();

		@Override
		public void run() {
			// A response queued before the wait began is used at once. Only the first queued type
			// is sent; any later ones are dropped.
			synchronized (pendingResponses) {
				try {
					if (pendingResponses.isEmpty())
						pendingResponses.wait(30000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (pendingResponses.isEmpty()) {
					Message msg = handler.obtainMessage(MSG_INIT_DONE,
							MSG_ARG_DONE, 0);
					handler.sendMessage(msg);
				} else {
					int type = pendingResponses.remove(0);
					Message msg = handler.obtainMessage(type, MSG_ARG_DONE, 0);
					handler.sendMessage(msg);
				}
			}
		}

		public void notifyResult(int type) {
			synchronized (pendingResponses) {
				pendingResponses.add(type);
				pendingResponses.notify();
			}
		}
	}

	class GroupChatHandler extends Handler {
		private Context context;
		private String subject;

		public GroupChatHandler(Context context, String subject) {
			this.context = context;
			this.subject = subject;
		}

		@Override
		public void handleMessage(Message msg) {
			// what carries chatType (0 creates a group, anything else invites) and arg1 carries
			// the status, where 0 opens the chat.
			int chatType = msg.what;
			int type = msg.arg1;
			if (type != 0) {
				if (chatType == 0) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.create_group_chat_fail),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.invate_contact_fail),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Intent intent = new Intent(context.getApplicationContext(),
						ChatActivity.class);
				if (subject != null && subject.length() != 0) {
					intent.putExtra("subject", subject);
				} else {
					intent.putExtra("subject", "");
				}
				intent.putExtra("chatid", groupId);
				intent.putExtra("chattype", 1);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
	}

	class ChatCreateThread extends Thread {
		private Vector<Integer> pendingResponses = new Vector<>();

		private int chatType;
		private HashMap<Integer, String> members;
		private String subject;

		public ChatCreateThread(int chatType, HashMap<Integer, String> members,
				String subject) {
			this.chatType = chatType;
			this.members = members;
			this.subject = subject;
		}

		@Override
		public void run() {
			StringBuffer displayName = new StringBuffer();
			int[] group = new int[members.size()];
			int i = 0;
			Iterator<Integer> iter = members.keySet().iterator();
			while (iter.hasNext()) {
				int memberId = iter.next();
				group[i] = memberId;
				// The length is checked before appending, so the last name added can push the text
				// past 16 characters.
				if (displayName.length() < 16) {
					displayName.append(members.get(memberId));
					displayName.append("、");
				}
				i++;
			}
			// Removes the trailing "、" separator.
			if (displayName.length() > 0) {
				displayName.deleteCharAt(displayName.length() - 1);
			}
			if (displayName.length() > 16) {
				displayName.delete(16, displayName.length() - 1);
			}
			// chatType 0 creates the group with the subject, or with the generated name when the
			// subject is empty. Any other type calls getStatuses.
			if (chatType == 0) {
				try {
					if (subject != null && subject.length() != 0) {
						communicationService.getCounts(groupId, subject, group);
					} else {
						communicationService.getCounts(groupId,
								displayName.toString(), group);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else {
				try {
					communicationService.getStatuses(groupId, 0, group);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			synchronized (pendingResponses) {
				// A status queued by cancelAndNotify before this wait starts is read at once. With an
				// empty queue the result is arg1 = 1, which GroupChatHandler shows as a failure.
				try {
					if (pendingResponses.isEmpty())
						pendingResponses.wait(35000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (pendingResponses.isEmpty()) {
					Message msg = groupHandler.obtainMessage();
					msg.what = chatType;
					msg.arg1 = 1;
					groupHandler.sendMessage(msg);
				} else {
					int type = pendingResponses.remove(0);
					Message msg = groupHandler.obtainMessage();
					msg.what = chatType;
					msg.arg1 = type;
					groupHandler.sendMessage(msg);
				}
			}
		}

		/**
		 * Called from CommunicationCallback. It unregisters the listener, then wakes run() with
		 * the status code.
		 */
		public void cancelAndNotify(int result) {
			try {
				communicationService.removeRosterListener(communicationCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			synchronized (pendingResponses) {
				pendingResponses.add(result);
				pendingResponses.notify();
			}
		}
	}

	/**
	 * Static, so it holds only the handler. Passing the handler to super delivers onChange on that
	 * handler's thread.
	 */
	private static class MessageChangeObserver extends ContentObserver {
		private Handler handler;

		public MessageChangeObserver(Handler handler) {
			super(handler);
			this.handler = handler;
		}

		@Override
		public void onChange(boolean selfChange) {
			System.out.println("----------------消息有变了");
			Message msg = handler.obtainMessage(0, MSG_CHANGED, 0);
			handler.sendMessage(msg);
		}
	}

}
