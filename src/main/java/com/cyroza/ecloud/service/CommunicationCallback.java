/*
 * Turns each server event delivered through the DataAccess interface into local effects: rows in
 * the chat, organization, broadcast, schedule and platform stores, SharedPreferences entries,
 * fields on the owning CommunicationService, system notifications, Android broadcasts, and calls
 * to the service's callback lists, each opened with beginBroadcast and closed with
 * finishBroadcast. All state is shared through the single service reference, chiefly userId,
 * accountId, messenger, messageStore, contactStore, the sentMessages and pendingMessages maps and
 * the pendingTasks queue. The login handler has to run first on a connection, because it fills in
 * userId, the stores and loggedIn, and it sends the sync requests whose replies arrive in the
 * other handlers. The organization download runs as a chain: step handlers take the next packet
 * from pendingTasks, start the matching step task and send it, and the hidden-department handler
 * finishes the sequence.
 */
package com.cyroza.ecloud.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.LoginDialogActivity;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.ec.activity.PlatformChatActivity;
import com.cyroza.ecloud.ec.provider.PlatformContract;
import com.cyroza.ecloud.ec.message.AppAccount;
import com.cyroza.ecloud.ec.message.MusicInfo;
import com.cyroza.ecloud.ec.message.BaseMessage;
import com.cyroza.ecloud.im.activity.NoticeListActivity;
import com.cyroza.ecloud.im.activity.YhwyChatActivity;
import com.cyroza.ecloud.im.data.BroadcastChatContract;
import com.cyroza.ecloud.im.data.BroadcastContract;
import com.cyroza.ecloud.im.data.ChatContract;
import com.cyroza.ecloud.im.fragment.MainFragmentActivity;
import com.cyroza.ecloud.im.message.ChatMessage;
import com.cyroza.ecloud.model.AccountDetail;
import com.cyroza.ecloud.model.CategoryNode;
import com.cyroza.ecloud.model.ChatSetting;
import com.cyroza.ecloud.model.CounterInfo;
import com.cyroza.ecloud.model.DeviceProfile;
import com.cyroza.ecloud.model.RangeModel;
import com.cyroza.ecloud.model.ChatSummary;
import com.cyroza.ecloud.model.OptionItem;
import com.cyroza.ecloud.model.SessionInfo;
import com.cyroza.ecloud.model.SizeModel;
import com.cyroza.ecloud.model.SpecialMemberModel;
import com.cyroza.ecloud.model.Stats;
import com.cyroza.ecloud.model.TaskInfo;
import com.cyroza.ecloud.model.UserDetail;
import com.cyroza.ecloud.model.VersionInfo;
import com.cyroza.ecloud.model.ViewStyle;
import com.cyroza.ecloud.model.VirtualGroupInfo;
import com.cyroza.ecloud.model.WhiteMemberModel;
import com.cyroza.ecloud.model.TagItem;
import com.cyroza.ecloud.b.callback.DataAccess;
import com.cyroza.ecloud.b.protocol.OutgoingMessage;
import com.cyroza.ecloud.protocol.packet.DeviceInfoPacket;
import com.cyroza.ecloud.protocol.packet.DevicePacket;
import com.cyroza.ecloud.protocol.packet.FileTransferPacket;
import com.cyroza.ecloud.protocol.packet.FlagIntPacket;
import com.cyroza.ecloud.protocol.packet.GroupAssignRequest;
import com.cyroza.ecloud.protocol.packet.GroupMembersRequest;
import com.cyroza.ecloud.protocol.packet.GroupQueryPacket;
import com.cyroza.ecloud.protocol.packet.HeartbeatPacket;
import com.cyroza.ecloud.protocol.packet.MessagePacket;
import com.cyroza.ecloud.protocol.packet.PositionPacket;
import com.cyroza.ecloud.protocol.packet.QuadIntPacket;
import com.cyroza.ecloud.protocol.packet.SendChatMessageRequest;
import com.cyroza.ecloud.protocol.packet.SessionPacket;
import com.cyroza.ecloud.protocol.packet.TimePacket;
import com.cyroza.ecloud.protocol.packet.TimestampPacket;
import com.cyroza.ecloud.protocol.packet.UserIdPacket;
import com.cyroza.ecloud.protocol.packet.UserStatusPacket;
import com.cyroza.ecloud.b.error.MessengerException;
import com.cyroza.ecloud.schedule.activity.ScheduleListActivity;
import com.cyroza.ecloud.store.AppDataStore;
import com.cyroza.ecloud.store.BroadcastDao;
import com.cyroza.ecloud.store.BroadcastStore;
import com.cyroza.ecloud.store.ChatStore;
import com.cyroza.ecloud.store.ChatReaderStore;
import com.cyroza.ecloud.store.ImDatabaseHelper;
import com.cyroza.ecloud.store.OrganizationDao;
import com.cyroza.ecloud.store.PlatformDao;
import com.cyroza.ecloud.store.ScheduleStore;
import com.cyroza.ecloud.utils.AvatarDownloadManager;
import com.cyroza.ecloud.utils.DatabaseDownloader;
import com.cyroza.ecloud.utils.FileLogger;
import com.cyroza.ecloud.utils.MessageUtils;
import com.cyroza.ecloud.utils.PushSupport;
import com.cyroza.ecloud.utils.SyncHelper;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no state of its own besides the service reference. Each handler reads service fields that
 * the login handler set up earlier, so calling a handler before any successful login can leave it
 * working with a null store or a zero userId.
 */
@NBSInstrumented
class CommunicationCallback implements DataAccess {

	/**
	 * Owning service, fixed by the constructor. Every handler reaches the stores, the messenger,
	 * the preference file and the callback lists through this field.
	 */
	final CommunicationService service;

	CommunicationCallback(CommunicationService service) {
		this.service = service;
	}

	/**
	 * 登录响应回调接口
	 */
	@Override
	public void updateWithDeviceProfileAndViewStyle(int result, DeviceProfile pd, ViewStyle task) {
		// A result of 0 means success and runs one of two setup paths. Any other code skips setup
		// and goes directly to the listener fan-out and the failure handling at the end of the
		// method, where codes 3 and 4 mean an invalid user and 12 means a forbidden account.
		Log.i("CommunicationService", "Login Result:" + result);
		if (result == 0) {
			FileLogger.log("CommunicationService onLogin()成功");
			// The login info is saved before the branch, so both the database-copy path and the
			// normal path have it.
			AppDataStore.getInstance().saveLoginInfo(ECloudApp.getInstance(), pd, task);

			// 本地数据文件继续搬迁
			if (service.prefs.getInt("databasecopyed", 0) == 0) {
				// First-run branch, taken while the "databasecopyed" preference is still 0. The
				// login result and both response objects are kept on the service while the local
				// database copy runs.
				service.syncStep = result;
				service.photoSync = pd;
				service.taskRecord = task;
				// The copying flag is raised before the start broadcast and before the downloader
				// starts. saveCategoryNodesWithRange clears it again when the last page of
				// hidden-department data arrives.
				service.app.databaseCopying = true;
				Intent databaseCopyedIntent = new Intent();
				// Extra 0 announces the start of the copy. The matching completion broadcast uses
				// the same action with the extra "databasecopyedBroadcast" set to 10.
				databaseCopyedIntent.setAction("com.cyroza.ecloud.im.database.copyed");
				databaseCopyedIntent.putExtra("databasecopyed", 0);
				service.sendBroadcast(databaseCopyedIntent);

				// 异步拷贝个人数据文件
				service.app.copyState = 0;
				// copyState is reset to 0 before the downloader thread starts, and the service's
				// databaseListener is handed to the downloader.
				new DatabaseDownloader(service.app, service.databaseListener).start();

				service.app.getCacheData().update(task.getOrgData());
				if (!service.app.databaseCopying) {
					service.contactStore.saveCompany();
				}

				service.app.getSettingsData().setUuid(task.uuid);

				// 发送在线状态
				RangeModel myStatusVal = new RangeModel();
				// Own status is recorded as type 1 with status 1. Other users' statuses arrive
				// later through saveRangeModels and saveRangeModelsWithInt.
				myStatusVal.setType(1);
				myStatusVal.setStatus(1);
				service.app.putStatus(pd.getUserId(), myStatusVal);
				ECloudApp.getInstance().ready = true;

				// The keep-alive stamp is set just before the heartbeat starts.
				// updateByIdAndStatus refreshes it each time the server answers a time check.
				service.lastKeepAliveTime = System.currentTimeMillis();
				// 启动心跳探测线程
				service.keepAliveThread.startHeartbeat();
				service.app.getCacheData().update(task.getOrgData());

				// 记录用户以及用户的账户ID,并保存token
				service.loggedIn = true;
				// userId and accountId are set here and are read by nearly every other handler.
				// loggedIn, set just before, is what lets clearAll react to a disconnect.
				service.userId = pd.getUserId();
				service.accountId = pd.getAccountId();
				service.keepAliveMessage = new UserIdPacket(pd.getUserId());
				// The initial commands are sent again from updateWithAccountDetail once the
				// contacts acknowledgement has stored the server counts.
				service.sendInitialCommands();
				// The token is stored only on this copy path. The sync value goes under a key
				// built from the user id, so user 1024 writes "1024syncvalue".
				SharedPreferences.Editor editor = service.prefs.edit();
				editor.putBoolean("started", true);
				editor.putBoolean("repeatlogin", false);
				editor.putInt("userid", pd.getUserId());
				editor.putString("token", pd.getToken());
				editor.putInt(String.valueOf(String.valueOf(pd.getUserId()))
						+ "syncvalue", task.getSyncValue());
				editor.commit();
				service.app.setForbidden(false);
				service.app.setLoggedIn(true);
				service.app.setRepeatLogin(false);
				// lastState (server seconds) and lastTime (elapsedRealtime in milliseconds) form
				// the clock base. Later code computes server now as (lastState*1000 +
				// (elapsedRealtime - lastTime)) / 1000. For example, lastState 1000000 with 5000
				// ms elapsed gives 1000005.
				service.app.setLastState(task.getServerTime());
				service.app.setLastTime(SystemClock.elapsedRealtime());

				service.app.getDataManager().setUserId(service.userId);
				service.app.getDataManager().setUserName(pd.getUserName());
				service.app.getDataManager().setNickname(pd.getNickname());
				service.app.getDataManager().setGender(pd.getGender());
				service.app.getDataManager().setMobile(pd.getMobile());
				service.app.getDataManager().setSignature(pd.getSignature());
				service.app.getDataManager().setAccountId(service.accountId);
				service.app.getDataManager().setLoginMode(task.getLoginMode());
				service.app.getDataManager().setLoginTime(task.getLoginTime());

				// 发送广播
				Intent statusIntent = new Intent("com.cyroza.ecloud.im.connect");
				service.sendBroadcast(statusIntent);

				// Online listeners get onLogin here, and the method then returns. This skips the
				// fan-out at the end of the method, so listeners are not called twice, and
				// firstRun is left unchanged on this path.
				int n = service.onlineCallbacks.beginBroadcast();
				for (int i = 0; i < n; i++) {
					try {
						service.onlineCallbacks.getBroadcastItem(i).onLogin(result);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				service.onlineCallbacks.finishBroadcast();
				return;
			}
			// Normal path, taken once the database copy has been recorded. Clearing the flag here
			// means the databaseCopying checks below all pass, so the company and the full login
			// data load.
			service.app.databaseCopying = false;

			// 以下为普通登录后业务
			service.messageStore = ChatStore.getInstance();
			service.contactStore = OrganizationDao.getInstance();
			service.app.getCacheData().update(task.getOrgData());
			if (!service.app.databaseCopying) {
				service.contactStore.saveCompany();
			}
			service.app.getDataManager().setUserId(pd.getUserId());
			if (!service.app.databaseCopying) {
				service.contactStore.loadFullLogin(service.app.getDataManager());
			}
			service.lastActiveTime = System.currentTimeMillis();
			service.app.getSettingsData().setUuid(task.uuid);
			// 发送在线状态
			RangeModel myStatusVal = new RangeModel();
			myStatusVal.setType(1);
			myStatusVal.setStatus(1);
			service.app.putStatus(pd.getUserId(), myStatusVal);
			// 清空缓存的状态
			service.app.onlineStatusMap.clear();
			// The cached department, group and device status maps are emptied together with the
			// online map, so no status from an earlier connection stays visible. Fresh values come
			// in through the status handlers.
			service.app.deptStatusMap.clear();
			service.app.groupStatusMap.clear();
			service.app.deviceStatusMap.clear();
			ECloudApp.getInstance().ready = true;

			// These local stamps come from the cache, the preferences and the data manager. The
			// super-group, department, user-type, rank and concern stamps are compared further
			// down with the server stamps in the task to decide which syncs to request.
			service.fileThreshold = service.app.getCacheData().getDeptTimestamp();
			service.textThreshold = service.app.getCacheData().getDeviceInfoTimestamp();
			service.imageThreshold = service.app.getCacheData().getUserTimestamp();
			service.rankTimestamp = service.prefs.getInt("ranktimestamp", 0);
			service.workTimestamp = service.prefs.getInt("worktimestamp", 0);
			service.regionTimestamp = service.prefs.getInt("regiontimestamp", 0);

			service.superGroupTimestamp = service.app.getDataManager().getSuperGroupTime();
			service.deptSyncTimestamp = service.app.getDataManager().getDeptSyncTime();
			service.userTypeSyncTimestamp = service.app.getDataManager().getUserTypeSyncTime();
			service.rankSyncTimestamp = service.app.getDataManager().getRankSyncTime();
			service.concernTimestamp = service.prefs.getInt("concernusertimestamp", 0);

			service.lastKeepAliveTime = System.currentTimeMillis();
			// 启动心跳探测线程
			service.keepAliveThread.startHeartbeat();
			// 设置版本信息
			service.app.getSettingsData().setVersionCode(task.versionCode);
			// Update details from the login response are copied into the settings, together with
			// the version code set on the line above.
			service.app.getSettingsData().setVersionUrl(task.versionUrl);
			service.app.getSettingsData().setVersionDesc(task.versionDesc);
			service.app.getSettingsData().setVersionSize(task.versionSize);
			service.app.getSettingsData().setForceUpdate(task.forceUpdate);
			service.app.getSettingsData().setVersionFlag(task.versionFlag);
			service.app.getSettingsData().setVersionNote(task.versionNote);
			service.app.getCacheData().update(task.getOrgData());

			// 记录用户以及用户的账户ID
			service.loggedIn = true;
			service.userId = pd.getUserId();
			service.accountId = pd.getAccountId();

			// Server-side times are kept on the service for the reply handlers. The rank, work and
			// region list times are written to the preferences by removeWithVersionInfos,
			// countWithTagItems and queryWithOptionItems when they succeed, and
			// superGroupServerTime is stored by the fixed-group handlers.
			service.orgVersion = task.getOrgVersion();
			service.loginConfig = task.getLoginConfig();
			service.loginPolicy = task.getLoginPolicy();
			service.loginType = task.loginType;
			service.rankListTime = task.getRankListTime();
			service.workListTime = task.getWorkListTime();
			service.regionListTime = task.getRegionListTime();
			service.superGroupServerTime = task.getSuperGroupTime();
			service.profileVersion = task.getProfileVersion();
			service.serverTimestamp = task.avatarTime;

			service.app.getCacheData().orgVersion = service.orgVersion;
			// Keep-alive packet carrying the current user id; it is rebuilt on every successful
			// login.
			service.keepAliveMessage = new UserIdPacket(pd.getUserId());
			// 发送一些初始指令，例如离线消息同步等
			service.sendInitialCommands();

			// Without a messenger the method returns here. That also skips the preference writes,
			// the connect broadcast and the listener fan-out at the end.
			if (service.messenger == null) {
				return;
			}

			service.contactStore.loadConfig(service.app.getDataManager().getUserId(), service.app.getSettingsData());

			// 重新发送队列中未发送成功的消息
			Iterator iterator = service.sentMessages.values().iterator();
			// Entries stay in sentMessages until updateByIdAndTime removes them on
			// acknowledgement, so every message still unacknowledged at login is sent again. File
			// transfers in pendingMessages are cleared by countByIdAndTime in the same way.
			while (iterator.hasNext()) {
				service.messenger.send((OutgoingMessage) iterator.next());
			}
			Iterator<FileTransferPacket> pendingIterator = service.pendingMessages.values().iterator();
			while (pendingIterator.hasNext()) {
				service.messenger.send(pendingIterator.next());
			}

			// 同步平台消息
			String sync_timestamp = service.prefs.getString(PlatformDao.updatePlatTimestampKey,
					String.valueOf(System.currentTimeMillis() / 1000L));
			// The sync request uses the last stored platform timestamp. If none has been stored,
			// it falls back to the current epoch time in seconds (milliseconds divided by 1000).
			SendChatMessageRequest packet = new SendChatMessageRequest(
					sync_timestamp, service.app.getDataManager().getUserId() + "", 0, "", "sync", "");
			service.messenger.send(packet);
			System.out.println("timestamp============>>>>>>>>>>>>>>>"
					+ sync_timestamp);

			// 向服务器发送心跳时间间隔
			HeartbeatPacket hbp = new HeartbeatPacket(service.app.getDataManager().getUserId(), 1);
			// Heartbeat interval packet, built with the current user id and a value of 1.
			service.messenger.send(hbp);

			// Timestamp request built from accountId and userId. It is sent before the group
			// query.
			TimestampPacket synchelp = new TimestampPacket(service.accountId, service.userId);
			service.messenger.send(synchelp);

			// A new SyncHelper holding the fixed key replaces any earlier one before the group
			// query goes out.
			initSyncKey(Integer.valueOf("494751"));
			GroupQueryPacket query = new GroupQueryPacket(service.accountId, service.userId, 0);
			service.messenger.send(query);

			// 获取固定组
			if (!service.prefs.getBoolean("isUper", false)) {
				// The isUper flag picks the upgrade sync exactly once. It is removed right after,
				// so the next login takes syncAfterLogin.
				service.syncAfterLogin();
			} else {
				service.syncAfterUpgrade();
				service.prefs.edit().remove("isUper").commit();
			}
			// The first request is a full one with stamp 0; after that "SuperFixUpdated" stays
			// true and requests are incremental. For example, local 500 and server 600 send
			// SessionPacket(userId, 500) and set superFixPending, while local 600 and server 600
			// send nothing and clear superFixPending.
			boolean needSF = service.prefs.getBoolean("SuperFixUpdated", false);
			Log.i("CommunicationService", "服务器固定组时间戳=" + task.getSuperGroupTime());
			if (needSF && service.superGroupTimestamp >= task.getSuperGroupTime()) {
				service.app.superFixPending = false;
			} else {
				SessionPacket sfps = !needSF ? new SessionPacket(service.userId, 0)
						: new SessionPacket(service.userId, service.superGroupTimestamp);
				service.messenger.send(sfps);
				service.app.superFixPending = true;
				FileLogger.log("onLogin() 发送更新固定群组请求");
				service.prefs.edit().putBoolean("SuperFixUpdated", true).commit();
			}

			// 根据时间戳拉取组织架构数据
			if (service.deptSyncTimestamp < task.deptSyncTime
					|| service.userTypeSyncTimestamp < task.userTypeSyncTime) {
				// If either the department stamp or the user-type stamp lags behind the server,
				// both are cleared and fetched in full, with types 1 and 6 from offset 0. The
				// target stamps are kept in newDeptSyncTime and newUserTypeSyncTime, and
				// updateWithIntSet stores them once the data arrives.
				service.contactStore.clearFavoriteUsers(service.userId);
				QuadIntPacket deptInfoSyncPacket = new QuadIntPacket(service.userId,
						service.accountId, 1, 0);
				service.newDeptSyncTime = task.deptSyncTime;
				service.messenger.send(deptInfoSyncPacket);
				service.contactStore.clearRootFavorites();
				QuadIntPacket userTypeSyncPacket = new QuadIntPacket(service.userId,
						service.accountId, 6, 0);
				service.newUserTypeSyncTime = task.userTypeSyncTime;
				service.messenger.send(userTypeSyncPacket);
			}

			// Ranks are cleared first and then fetched in full. Concerns are not cleared and are
			// fetched incrementally from their local stamp.
			if (service.rankSyncTimestamp < task.rankSyncTime) {
				service.contactStore.clearFavoriteDepts(service.userId);
				QuadIntPacket rankInfoSyncPacket = new QuadIntPacket(service.userId,
						service.accountId, 2, 0);
				// updateWithIntSet stores this target stamp when a non-empty method-2 reply
				// arrives.
				service.newRankSyncTime = task.rankSyncTime;
				service.messenger.send(rankInfoSyncPacket);
			}

			// The concern request passes the local stamp as its offset. For example, local 40 and
			// server 55 request type 3 from 40.
			if (service.concernTimestamp < task.concernSyncTime) {
				QuadIntPacket concernInfoSyncPacket = new QuadIntPacket(service.userId,
						service.accountId, 3, service.concernTimestamp);
				service.newConcernSyncTime = task.concernSyncTime;
				service.messenger.send(concernInfoSyncPacket);
			}

			// Same preference block as the copy path, except that the token is not written here.
			SharedPreferences.Editor editor = service.prefs.edit();
			editor.putBoolean("started", true);
			editor.putBoolean("repeatlogin", false);
			editor.putInt("userid", pd.getUserId());
			editor.putInt(String.valueOf(String.valueOf(pd.getUserId()))
					+ "syncvalue", task.getSyncValue());
			editor.commit();
			service.app.setForbidden(false);
			service.app.setLoggedIn(true);
			service.app.setRepeatLogin(false);
			service.app.setLastState(task.getServerTime());
			service.app.setLastTime(SystemClock.elapsedRealtime());

			service.app.getDataManager().setUserId(service.userId);
			service.app.getDataManager().setUserName(pd.getUserName());
			service.app.getDataManager().setNickname(pd.getNickname());
			service.app.getDataManager().setGender(pd.getGender());
			service.app.getDataManager().setMobile(pd.getMobile());
			service.app.getDataManager().setSignature(pd.getSignature());
			service.app.getDataManager().setAccountId(service.accountId);
			service.app.getDataManager().setLoginMode(task.getLoginMode());
			service.app.getDataManager().setLoginTime(task.getLoginTime());

			// The user record is replaced with the fresh profile before the device packet is sent.
			service.contactStore.replaceUser(pd);
			service.messenger.send(new DevicePacket());

			// 发送广播
			Log.e("TEST", "send out0220");
			Intent statusIntent = new Intent("com.cyroza.ecloud.im.connect");
			service.sendBroadcast(statusIntent);

			Log.i("CommunicationService", "登录响应--个人头像服务时间戳:"
					+ pd.getAvatarTime());
			// The avatar worker is created once per service and reused. updateWithDeviceProfile
			// also queues work on it, but only after this line has created it.
			if (service.syncWorker == null) {
				service.syncWorker = new AvatarDownloadManager(service.app, service.userId);
			}

			// 判断是否需要拉取自己的头像
			if (service.app.getDataManager().getAvatarTime() < task.avatarTime) {
				// Own avatar is fetched only when the local avatar time is older than the
				// server's. For example, local 10 and server 12 queue a profile carrying
				// avatarTime 12.
				DeviceProfile p = new DeviceProfile();
				p.setUserId(pd.getUserId());
				p.setAvatarTime(task.avatarTime);
				service.syncWorker.enqueue(p);
			}
		}

		// Reached for every result that did not return earlier. n is the number of registered
		// online listeners, and it also gates the failure handling below.
		int n = service.onlineCallbacks.beginBroadcast();

		// firstRun is set true right after this block, so from the second pass on, listeners get
		// onLogin. While it is false, the stored online status is reported instead.
		if (service.firstRun) {
			for (int i = 0; i < n; i++) {
				try {
					service.onlineCallbacks.getBroadcastItem(i).onLogin(result);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		} else {
			service.reportInitialStatus(
					service.app.getDataManager().getUserId(),
					service.app.getDataManager().getOnlineStatus(),
					service.app.getDataManager().getDeviceType(),
					service.app.getDataManager().getStatusMessage(),
					service.app.getDataManager().getStatusTime(),
					service.app.getDataManager().getAutoReply() == 1);
		}
		service.onlineCallbacks.finishBroadcast();
		service.firstRun = true;
		// If the app is already exiting when a login succeeds, the current activity is replaced by
		// the main screen.
		if (result == 0 && service.app.isExiting()) {
			FileLogger.log("退出后服务未及时退出,强制跳转");
			Intent i = new Intent(service.app.currentActivity, MainFragmentActivity.class);
			service.app.currentActivity.startActivity(i);
			service.app.currentActivity.finish();
		}
		// The invalid-user flag is reset on every pass. It is set again only by the invalid-user
		// case just below.
		service.app.setInvalidUser(false);
		// 当没有注册的回调时处理登录失败
		if (n <= 0) {
			// Codes 3 and 4 are handled here only when no listener is registered. The handling
			// marks the user invalid in the preferences and in the app, clears "started", finishes
			// every activity on the stack, logs out and stops the service.
			if (result == 4 || result == 3) {
				service.prefs.edit().putBoolean("invaliduser", true).commit();
				FileLogger.log("无效用户，客户端退出");
				service.app.setInvalidUser(true);
				service.prefs.edit().putBoolean("started", false).commit();
				for (Activity activity : ECloudApp.activityStack) {
					if (activity != null) {
						activity.finish();
					}
				}
				service.logout();
				service.stopSelf();
				return;
			}
			// Code 12 runs the same teardown as removeById with 12 and queryCountById.
			// receiverUnregistered records that the connectivity receiver has already been
			// removed.
			if (result == 12) {
				FileLogger.log("onLogin() 账户已被禁用");
				service.app.setForbidden(true);
				ECloudApp.getInstance().setConnected(false);
				ECloudApp.getInstance().clearStatusMap();
				service.closeConnection();
				service.unregisterReceiver(service.connectivityReceiver);
				service.keepAliveThread.stopHeartbeat();
				service.keepAliveThread.stopReconnect();
				service.receiverUnregistered = true;
				Intent disconnIntent = new Intent("com.cyroza.ecloud.im.disconnect");
				service.sendBroadcast(disconnIntent);
			}
		}
	}

	/**
	 * Replaces the service's SyncHelper on each call, so only the key from the latest login is
	 * kept.
	 */
	private void initSyncKey(int syncKey) {
		service.accountHolder = new SyncHelper();
		service.accountHolder.setKey(syncKey);
	}

	/**
	 * 组织架构变化回调接口
	 */
	@Override
	public void updateWithIntSet(int method, HashSet<Integer> affectedAccounts) {
		// An empty set changes nothing and leaves the stamp unadvanced, so the next login asks
		// again. Methods 1, 2 and 6 match the request types sent at login and store the
		// department, rank or user-type stamp. Any other method is ignored.
		if (affectedAccounts.size() > 0) {
			if (method == 1) {
				service.contactStore.addFavoriteUsers(service.userId, affectedAccounts);
				service.app.getDataManager().setDeptSyncTime(service.newDeptSyncTime);
				service.contactStore.saveLoginTimes(service.app.getDataManager());
			} else if (method == 2) {
				service.contactStore.addFavoriteDepts(service.userId, affectedAccounts);
				service.app.getDataManager().setRankSyncTime(service.newRankSyncTime);
				service.contactStore.saveLoginTimes(service.app.getDataManager());
			} else if (method == 6) {
				service.contactStore.addFavoriteUsersGlobal(affectedAccounts);
				service.app.getDataManager().setUserTypeSyncTime(service.newUserTypeSyncTime);
				service.contactStore.saveLoginTimes(service.app.getDataManager());
			}
		}
	}

	/**
	 * 心跳维持接口
	 */
	@Override
	public void removeById(int pingId) {
		// pingId 2 triggers up to two reconnects; the next one marks a repeat login and resets the
		// counter. The counter goes 0 to reconnect and 1, then 1 to reconnect and 2, then 2 to
		// repeat login and 0. Only this branch changes seqCounter.
		if (pingId == 2) {
			if (service.seqCounter < 2) {
				Log.i("CommunicationService", "重连触发来自onAlive()");
				FileLogger.log("CommunicationService：重连触发来自onAlive()");
				service.keepAliveThread.reconnect();
				service.seqCounter += 1;
			} else {
				// 重复登录
				service.app.setRepeatLogin(true);
				service.prefs.edit().putBoolean("repeatlogin", true).commit();
				service.seqCounter = 0;
			}
		} else if (pingId == 12) {
			// 账号被禁用
			FileLogger.log("onAlive() 账户已被禁用");
			// Forbidden teardown: marks the app disconnected, clears statuses, closes the socket,
			// stops the heartbeat and reconnect timers and broadcasts the disconnect.
			ECloudApp.getInstance().setConnected(false);
			ECloudApp.getInstance().clearStatusMap();
			service.closeConnection();
			service.unregisterReceiver(service.connectivityReceiver);
			service.keepAliveThread.stopHeartbeat();
			service.keepAliveThread.stopReconnect();
			service.receiverUnregistered = true;
			Intent disconnIntent = new Intent("com.cyroza.ecloud.im.disconnect");
			service.sendBroadcast(disconnIntent);
		}
	}

	/**
	 * 服务器时间回调接口
	 */
	@Override
	public void updateByIdAndStatus(int servTimeStart, int servTimeEnd) {
		// The end time becomes the new server clock base used for message timestamps. The
		// keep-alive stamp is refreshed here as well.
		service.app.setLastState(servTimeEnd);
		service.app.setLastTime(SystemClock.elapsedRealtime());
		service.lastKeepAliveTime = System.currentTimeMillis();
		FileLogger.log("CommunicationService onServTime():收到时间校验应答");
	}

	/**
	 * 断开回调接口
	 */
	@Override
	public void clearAll() {
		// 已经登录时才处理
		if (service.loggedIn) {
			// Disconnects are ignored until a login has set loggedIn. removeByIdAndType clears it
			// again.
			FileLogger.log("onDisconnected:----------------执行disconnect方法------------------------");
			service.closeConnection();
			// A reconnect is scheduled unless the account is forbidden, logged out or kicked out.
			// Those three cases end with the disconnect broadcast instead.
			if (!service.app.isForbidden() && !service.app.isLogout() && !service.app.isKickedOut()) {
				Log.i("CommunicationService", "onDisconnected:通知执行定时重连计划");
				FileLogger.log("onDisconnected:通知执行定时重连计划");
				service.keepAliveThread.reconnect();
			} else {
				ECloudApp.getInstance().setConnected(false);
				ECloudApp.getInstance().clearStatusMap();
				Intent disconnIntent = new Intent("com.cyroza.ecloud.im.disconnect");
				service.sendBroadcast(disconnIntent);
			}
		}
	}

	/**
	 * 离线消息总数
	 */
	@Override
	public void deleteByUserId(int total) {
		Log.i("CommunicationService", "离线消息应答总数：" + total);
		// Both branches log the total, but only a total of zero or less starts downloadAll.
		if (total > 0) {
			FileLogger.log("离线消息应答总数：" + total);
		} else {
			FileLogger.log("离线消息应答总数：" + total);
			service.syncManager.downloadAll();
		}
	}

	/**
	 * 状态消息回调接口
	 */
	@Override
	public void saveStats(Stats statusUpdate) {
		// A status with onlineFlag other than 1, for a user whose getEnd value is 0, records that
		// user as type 3 with status 1 and broadcasts a refresh.
		if (statusUpdate.getOnlineFlag() != 1 && service.app.getEnd(statusUpdate.getUserId()) == 0) {
			RangeModel accountStatus = new RangeModel();
			accountStatus.setType(3);
			accountStatus.setStatus(1);
			service.app.putStatus(statusUpdate.getUserId(), accountStatus);
			Intent statusIntent = new Intent("com.cyroza.ecloud.im.online");
			service.sendBroadcast(statusIntent);
		}
		if (statusUpdate.getOnlineFlag() != 1) {
			if (statusUpdate.getUserId() == service.userId) {
				// Device type 1 is folded into 4, so both pass the check. The status time is
				// stored under the device key only the first time that key is seen.
				int deviceType = statusUpdate.getDeviceType();
				// 手机端上线 && 状态提醒或免打扰
				if ((deviceType == 1 ? 4 : deviceType) == 4
						&& (statusUpdate.getRemindFlag() == 1 || statusUpdate.getNoDisturbFlag() == 1)
						&& !service.prefs.contains("" + statusUpdate.getDeviceKey())) {
					service.prefs.edit()
							.putString("" + statusUpdate.getDeviceKey(), "" + statusUpdate.getTime())
							.commit();
				}
			}
			// Both branches queue the status, so the flag only decides the extra bookkeeping done
			// above.
			service.syncManager.enqueueMessage(statusUpdate);
		} else {
			service.syncManager.enqueueMessage(statusUpdate);
		}
	}

	@Override
	public void saveCounterInfos(ArrayList<CounterInfo> messageCounts) {
		service.syncManager.updateCounters(messageCounts);
	}

	@Override
	public void updateByIdAndTime(int key, long cId) {
		// Acknowledgement for a sent chat message, looked up by client id. Removing the entry
		// stops it from being resent at the next login, and an unknown id does nothing at all.
		MessagePacket msg = service.sentMessages.remove(Long.valueOf(cId));

		if (msg != null) {
			String targetId = msg.getTargetId();
			// The local message id is the state key in the store and is cast to int for the
			// callbacks.
			long type = msg.getMessageId();

			// Key 0 sets state 0. For chat types 1 and 2 with the remind or no-disturb flag, it
			// also records read tracking for the target.
			if (key == 0) {
				// 服务器收到消息
				service.messageStore.updateMessageState(String.valueOf(type), 0);
				if ((msg.getChatType() == 1 || msg.getChatType() == 2)
						&& (msg.getRemindFlag() == 1 || msg.getNoDisturbFlag() == 1)) {
					ChatReaderStore.getInstance().addChatReaders(targetId, service.userId,
							String.valueOf(msg.getMessageId()));
				}
			} else if (key == 9) {
				// Key 9 stores state 9 and marks the target chat failed.
				service.messageStore.updateMessageState(String.valueOf(type), 9);
				service.messageStore.markFailed(targetId);
			} else if (key == 68) {
				// 平台无人工坐席
				String content = service.getResources().getString(R.string.no_agent);
				// Server now in seconds, derived from the clock base kept at login and on each
				// time check. A system tip under the platform id then records that no agent is
				// available.
				int timestamp = (int) ((service.app.getLastState() * 1000L
						+ (SystemClock.elapsedRealtime() - service.app.getLastTime())) / 1000L);
				service.messageStore.insertSystemTip(String.valueOf(msg.getPlatformId()), content,
						msg.getPlatformUser(), timestamp);
				service.sendChatEvent(4, targetId, -1, -1, -1L, -1, "", -1, -1);
			} else {
				if (key == 6) {
					// 不是群成员
					service.messageStore.removeMember(targetId, service.userId);
					// Key 6 removes the user from the group and adds a tip timed with the same
					// clock formula. If any other key falls through here, it only gets state 2.
					long timeS = ECloudApp.getInstance().getLastState() * 1000L
							+ (SystemClock.elapsedRealtime() - ECloudApp.getInstance().getLastTime());
					int messageId = service.messageStore.insertTipMessage(targetId,
							"您不是该群组的成员,无法发送信息.",
							service.userId, (int) (timeS / 1000L));
					// Event 3 carries the new tip id. It is sent only while that group's chat is
					// open.
					if (!TextUtils.isEmpty(service.targetId) && service.targetId.equals(targetId)) {
						service.sendChatEvent(3, targetId, 0, 0, 0L, 0, "", 0, messageId);
					}
				}
				service.messageStore.updateMessageState(String.valueOf(type), 2);
			}
			// 更新消息状态
			service.sendChatEvent(2, targetId, 0, 0, 0L, 0, "", key, (int) type);
			// Every acknowledgement path ends here, with event 2 and onMessageRead carrying the
			// server key as status.
			int n = service.chatCallbacks.beginBroadcast();
			for (int i = 0; i < n; i++) {
				try {
					service.chatCallbacks.getBroadcastItem(i).onMessageRead(key, (int) type);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			service.chatCallbacks.finishBroadcast();
		}
	}

	@Override
	public void updateByTimestamp(int key, int status, long groupId, int flag, int id) {
		// Only flags 0 and 1 are handled; any other flag does nothing. The group id is passed as a
		// string key to the reader and send-state updates.
		if (flag == 1 || flag == 0) {
			ChatReaderStore.getInstance().updateReadFlag(String.valueOf(groupId), key, id);
			service.messageStore.updateSendState(String.valueOf(groupId), 1);
			ChatReaderStore.getInstance().updateReadTime(String.valueOf(groupId), status, id);
			service.sendChatEvent(7, "", key, status, groupId, 0, "", 0, 0);

			// Department listeners receive the same key, status and group id as event 7.
			int n = service.deptCallbacks.beginBroadcast();
			for (int i = 0; i < n; i++) {
				try {
					service.deptCallbacks.getBroadcastItem(i).onGroupStatus(key, status, groupId);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			service.deptCallbacks.finishBroadcast();
		}
	}

	/**
	 * 消息回调接口
	 */
	@Override
	public void insertMessageRecord(int senderId, int messageType, int sequenceNo,
			String messageBody, String metainfo, long identifier,
			int messageFlag, int targetType, long chatId, int taskId,
			String contactName, String groupName) {

		// 一呼万应
		if (targetType == 1) {
			// targetType 1 builds a task record. messageType becomes the owner and chatId doubles
			// as the identifier.
			TaskInfo ti = new TaskInfo();
			ti.setExtra("");
			ti.setContactName(contactName);
			ti.setTaskId(taskId);
			ti.setGroupName(groupName);
			ti.setChatId(String.valueOf(chatId));
			ti.setSequence(sequenceNo);
			ti.setContentType(messageFlag);
			ti.setFinished(false);
			ti.setResponseType(1);
			ti.setTime(identifier);
			ti.setTaskType(2);
			ti.setReadState(0);
			ti.setOwnerId(messageType);
			ti.setSenderId(senderId);
			ti.setIdentifier(chatId);

			// Text content is kept only for flags 0 and 7. Other content types store an empty
			// string.
			if (messageFlag != 0 && messageFlag != 7) {
				ti.setContent("");
			} else {
				ti.setContent(metainfo);
			}

			service.messageStore.saveTask(ti);

			// The conversation list is told about the new task before the notification is built.
			int n = service.stepCallbacks.beginBroadcast();
			for (int i = 0; i < n; i++) {
				try {
					service.stepCallbacks.getBroadcastItem(i).onConversationUpdated(
							String.valueOf(chatId), ti.getContactName(), sequenceNo,
							messageFlag, 0);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			service.stepCallbacks.finishBroadcast();

			// 通知栏提醒
			StringBuilder sb = new StringBuilder();
			// The notification description is always "<sender>:[一呼万应]". The counts below choose
			// the title and the body.
			String senderName = service.contactStore.getUserDisplayName(senderId);
			StringBuilder description = sb.append(senderName).append(":").append("[一呼万应]");
			int newMessageCount = service.messageStore.getChatNewCount(
					String.valueOf(chatId), service.userId);
			int unreadMessageTotal = service.messageStore.getUnreadCount(String.valueOf(service.userId));
			int recordCount = service.messageStore.getUnreadSessionCount(service.userId);
			String notificationContent;
			String notificationTitle;

			// 多于1个会话有未读消息时，通知栏标题显示应用名称
			if (recordCount > 1 && unreadMessageTotal > 1) {
				// With more than one unread session and more than one unread message, a summary
				// goes under the app name. For example, 3 sessions and 5 messages build have + 3 +
				// contact_send_you + 5 + new_message.
				notificationContent = service.app.getResources().getString(R.string.have)
						+ recordCount
						+ service.app.getResources().getString(R.string.contact_send_you)
						+ unreadMessageTotal
						+ service.app.getResources().getString(R.string.new_message);
				notificationTitle = service.getApplication().getString(R.string.app_name);
			} else if (newMessageCount > 1) {
				notificationContent = "[一呼万应]";
				notificationTitle = senderName + "(" + newMessageCount
						+ service.app.getResources().getString(R.string.new_message) + ")";
			} else {
				notificationContent = "[一呼万应]";
				notificationTitle = senderName;
			}

			Intent intent = new Intent();
			Class cls;
			// The chat screen opens directly only when some activity is alive and exactly one
			// session is unread. Otherwise the main screen opens with CLEAR_TOP.
			if (ECloudApp.activityStack.size() > 0 && recordCount == 1) {
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("subject", senderName);
				intent.putExtra("chatid", String.valueOf(chatId));
				intent.putExtra("chattype", 7);
				intent.putExtra("yhwyReceiveId", senderId);
				cls = YhwyChatActivity.class;
			} else {
				cls = MainFragmentActivity.class;
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			intent.setClass(service.getApplicationContext(), cls);

			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per target
			// activity, so a newer notification replaces the extras of the previous one.
			PendingIntent contentIntent = PendingIntent.getActivity(
					service.getApplicationContext(), 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			// 发送通知
			service.showNotification(contentIntent, description.toString(), notificationTitle,
					notificationContent);
		}
		// 公告消息入库
		else if (targetType == 3) {
			// Announcements need MsgTitle, MsgContent and SendTime in the JSON. A missing key or
			// bad JSON is caught and logged, and nothing is stored.
			try {
				JSONObject jsonObject = NBSJSONObjectInstrumentation.init(metainfo);
				String title = jsonObject.getString("MsgTitle");
				String context = jsonObject.getString("MsgContent");
				int sendTime = jsonObject.getInt("SendTime");

				BroadcastStore.getInstance().saveBroadcast(senderId, sendTime,
						title, context, metainfo, -1);
				NoticeListActivity.showNotification(service.getApplicationContext(), messageBody, context, senderId);
				BroadcastStore.getInstance().addChatNotice(service.userId, title);

				// Announcement observers are notified only after the save, the notification and
				// the chat notice have succeeded.
				service.getContentResolver().notifyChange(BroadcastContract.contentUri, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Runs for every targetType, including types that store nothing in this method.
		service.getContentResolver().notifyChange(ChatContract.contentUri, null);
		// 震动、提示音等操作
		PushSupport.updateBadge();
	}

	/**
	 * 广播回调接口
	 */
	@Override
	@SuppressLint("NewApi")
	public void removeStats(Stats bc) {
		// Replies to a broadcast that is not stored locally are ignored completely.
		BroadcastDao bs = BroadcastDao.getInstance();
		if (bs.hasBroadcast(bc.getBroadcastId())) {
			// 广播回执
			service.messageStore.saveBroadcastReceipt(bc.getBroadcastId(), bc.getUserId(), service.userId);
			// A receipt and a reply row are written before the reply content is parsed.
			bs.upsertReply(bc.getBroadcastId(), bc.getUserId(), bc.getMessageId());

			int type = bc.getContentType();

			// 广播新消息入库
			TaskInfo ti = new TaskInfo();
			HashMap<String, String> content = new HashMap<>();
			String dispatchContent;

			if (type == 0) {
				// For text replies, extractFiles moves attachments into the map and returns the
				// remaining text.
				dispatchContent = MessageUtils.extractFiles(bc.getContent(), content);
				// If no text is left, the first attachment is removed from the map and becomes the
				// file reply, and the type switches to 1. For example, a reply made of two files
				// becomes a file reply plus one attachment.
				if ("".equals(dispatchContent) && content.size() != 0) {
					Iterator<String> it = content.keySet().iterator();
					if (it.hasNext()) {
						String job = content.remove(it.next());
						bc.setFileName(job.substring(0, 6));
						bc.setFileKey(job);
						dispatchContent = "";
						type = 1;
					} else {
						type = 1;
					}
				}
				// Attachments still in the map are attached to the task; the map is empty only
				// when the reply had no files.
				if (content.size() != 0) {
					ti.setAttachments(content);
				}
			} else if (type == 7) {
				dispatchContent = bc.getContent();
			} else {
				dispatchContent = "";
			}

			// The reply is stored as read, and the sender's user id is used as the chat id.
			ti.setOwnerId(service.userId);
			ti.setSenderId(bc.getUserId());
			ti.setContent(dispatchContent);
			ti.setContentType(type);
			ti.setSequence(bc.getMessageId());
			ti.setExtra("");
			ti.setContactName(bc.getSenderName());
			ti.setGroupName(bc.getGroupName());
			ti.setTaskId(bc.getTaskId());
			ti.setTime(bc.getTime());
			ti.setNoDisturb(bc.getNoDisturbFlag());
			ti.setTaskType(bc.getRemindFlag());
			ti.setResponseType(1);
			ti.setChatId(String.valueOf(bc.getUserId()));
			ti.setIdentifier(bc.getBroadcastId());
			ti.setReadState(1);

			// The acknowledgement packet is inside the try block, so a failed save also suppresses
			// it.
			try {
				service.messageStore.saveBroadcast(ti);
				service.getContentResolver().notifyChange(
						Uri.withAppendedPath(BroadcastChatContract.contentUri,
								String.valueOf(bc.getBroadcastId())), null);
				// Before Jelly Bean, the change is also pushed through the platform service.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					service.app.getPlatformService().notifyChange(
							Uri.withAppendedPath(BroadcastChatContract.contentUri,
									String.valueOf(bc.getBroadcastId())));
				}

				// 返回广播消息回执
				TimePacket timePacket = new TimePacket(bc.getSenderId(), bc.getTime(), bc.getSequence());
				service.messenger.send(timePacket);
			} catch (Exception e) {
				e.printStackTrace();
				FileLogger.log("在线消息入库失败:" + e.getMessage());
			}
		}
	}

	/**
	 * 发送广播回调接口
	 */
	@Override
	public void countByIdAndTime(int key, long messageId) {
		// Acknowledgement for a broadcast send. The pending file packet is dropped for any key, so
		// it is not resent at the next login.
		FileTransferPacket sent = service.pendingMessages.remove(Long.valueOf(messageId));
		BroadcastDao bs = BroadcastDao.getInstance();

		if (key == 0) {
			long oldId;
			// The broadcast id comes from the packet when it is still pending, and otherwise from
			// the queue row.
			if (sent != null) {
				oldId = sent.getBroadcastId();
			} else {
				oldId = bs.queryNoticeIdByQueueId(messageId);
			}
			bs.deleteSendQueue(messageId, oldId);

			// Listeners hear about success only when the last queued send for that broadcast has
			// been acknowledged. For example, three recipients need three acknowledgements before
			// the flag is set to 0.
			if (bs.countSendQueue(oldId, service.userId) == 0) {
				bs.updateSendFlag(0, oldId, service.userId);
				int n = service.broadcastCallbacks.beginBroadcast();
				for (int i = 0; i < n; i++) {
					try {
						service.broadcastCallbacks.getBroadcastItem(i).onBroadcastReceived(key, oldId);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				service.broadcastCallbacks.finishBroadcast();
			}
		}
	}

	/**
	 * 处理步骤1的回调接口
	 */
	@Override
	public void saveCategoryNodes(ArrayList<CategoryNode> categories, boolean isAllDataReceived) {
		// When step 1 reports its last page, the next packet is taken from the front of
		// pendingTasks.
		if (isAllDataReceived && service.pendingTasks.size() > 0) {
			OutgoingMessage pending = service.pendingTasks.remove(0);
			// A position packet moves the UI to step 2 and starts the step-two task. A device-info
			// packet, reached if step 2 was skipped, starts step three directly. In both cases the
			// task starts before the packet is sent.
			if (pending instanceof PositionPacket) {
				service.app.setDownloadStep(2);
				Intent i = new Intent();
				i.setAction("com.cyroza.ecloud.im.download.step");
				i.putExtra("step", 2);
				service.sendBroadcast(i);
				service.stepTwoTask.start();
			} else if (pending instanceof DeviceInfoPacket) {
				service.stepThreeTask.start();
			}
			// 启动待处理任务
			service.messenger.send(pending);
		}
		// The step-one task receives every page, including the last one, after the next step has
		// been sent.
		service.stepOneTask.onData(categories, isAllDataReceived);
	}

	/**
	 * 处理步骤2的回调接口
	 */
	@Override
	public void removeUserDetails(ArrayList<UserDetail> users, boolean isAllDataReceived) {
		// When step 2 reports its last page, a device-info packet announces step 4 and starts the
		// step-three task. Any other pending packet is sent without starting a task.
		if (isAllDataReceived && service.pendingTasks.size() > 0) {
			OutgoingMessage pending = service.pendingTasks.remove(0);
			if (pending instanceof DeviceInfoPacket) {
				service.app.setDownloadStep(4);
				Intent i = new Intent();
				i.setAction("com.cyroza.ecloud.im.download.step");
				i.putExtra("step", 4);
				service.sendBroadcast(i);
				service.stepThreeTask.start();
			}
			service.messenger.send(pending);
		}
		// The step-two task gets every page, including the last.
		service.stepTwoTask.onData(users, isAllDataReceived);
	}

	/**
	 * 处理步骤3的回调接口
	 */
	@Override
	public void updateWithSizeModels(int userId, ArrayList<SizeModel> items, boolean isAllDataReceived) {
		// Step three is the end of the chain here, so nothing further is taken from pendingTasks.
		service.stepThreeTask.onData(items, isAllDataReceived);
	}

	/**
	 * 个人信息编辑回调函数
	 */
	@Override
	public void updateByIdAndText(int status, int triggerMethod, String triggerData) {
		// These trigger methods push the profile change to every group the user belongs to. The
		// status is not checked before sending.
		if (triggerMethod == 15 || triggerMethod == 8 || triggerMethod == 0
				|| triggerMethod == 5 || triggerMethod == 4 || triggerMethod == 13) {
			Log.i("CommunicationService", "个人资料编辑 编辑成功======" + triggerData);

			// Groups of type 1 go into the list of string ids. Type 0 ids must parse as integers.
			// Any other type is skipped.
			ArrayList<ChatSummary> items = service.messageStore.getGroups(service.userId);
			if (items.size() > 0) {
				ArrayList<Integer> groupRange = new ArrayList<>();
				ArrayList<String> familyRange = new ArrayList<>();
				for (ChatSummary item : items) {
					if (item.getGroupType() == 1) {
						familyRange.add(item.getGroupId());
						continue;
					}
					if (item.getGroupType() == 0) {
						groupRange.add(Integer.valueOf(item.getGroupId()));
					}
				}
				// The request goes out only when the user has at least one group.
				GroupMembersRequest rvp = new GroupMembersRequest(
						service.userId, triggerMethod, triggerData,
						groupRange, familyRange);
				service.messenger.send(rvp);
			}
		}
		// 将结果返回给个人资料相关界面
		int n = service.editUserCallbacks.beginBroadcast();
		// Profile screens get the raw result for every trigger method.
		for (int i = 0; i < n; i++) {
			try {
				service.editUserCallbacks.getBroadcastItem(i).onEditUser(status,
						triggerMethod, triggerData);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		service.editUserCallbacks.finishBroadcast();
	}

	/**
	 * 创建群组回调接口
	 */
	@Override
	public void updateByIdTwoNamesAndArray(int result, String groupId, String groupName,
			int time, int[] members) {
		int i = 0;
		// A successful creation stores the group with an empty name, with the current user as both
		// owner and creator, in category 3.
		if (result == 0) {
			ChatSummary group = new ChatSummary();
			group.setGroupId(groupId);
			group.setCreateTime(time);
			group.setState(1);
			group.setGroupName("");
			group.setLastMessage("");
			group.setOwnerId(service.userId);
			group.setCreatorId(service.userId);
			group.setType(0);
			group.setCategory(3);
			group.setUpdateTime(time);
			service.messageStore.saveGroup(group);
			StringBuilder memberList = new StringBuilder();
			memberList.append(service.app.getResources().getString(R.string.you_invite));
			int cusCount = 0;
			// Every member is stored, but only other users go into the tip. For example, members
			// me, 7 and 9 give "<you_invite>Ann,Bob加入了群聊".
			for (int j = 0; j < members.length; j++) {
				int accId = members[j];
				String nickname = service.contactStore.getUserDisplayName(accId);
				service.messageStore.addMember(groupId, accId, nickname);
				if (accId != service.userId) {
					if (cusCount != 0) {
						memberList.append(",");
					}
					memberList.append(nickname);
					cusCount++;
				}
			}
			memberList.append("加入了群聊");
			// 入群提示消息
			service.messageStore.insertTipMessage(groupId, memberList.toString(), service.userId, time);
			// 更新最新一条消息记录
			service.messageStore.updateLastMessageTime(groupId, time);
			// The conversation list gets the tip text as the latest message.
			int c = service.stepCallbacks.beginBroadcast();
			for (int j = 0; j < c; j++) {
				try {
					service.stepCallbacks.getBroadcastItem(j).onConversationUpdated(
							groupId, memberList.toString(), time, 0, 0);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			service.stepCallbacks.finishBroadcast();
		} else if (result == 10) {
			// Result 10 stores the group with its name and members. It adds no tip and does not
			// notify the conversation list.
			ChatSummary group = new ChatSummary();
			group.setGroupId(groupId);
			group.setCreateTime(time);
			group.setState(1);
			group.setGroupName(groupName);
			group.setLastMessage("");
			group.setOwnerId(service.userId);
			group.setCreatorId(service.userId);
			group.setType(0);
			group.setCategory(3);
			group.setUpdateTime(time);
			service.messageStore.saveGroup(group);

			for (int j = 0; j < members.length; j++) {
				int accId = members[j];
				String nickname = service.contactStore.getUserDisplayName(accId);
				service.messageStore.addMember(groupId, accId, nickname);
			}

			service.messageStore.updateLastMessageTime(groupId, time);
		}
		// Notice listeners get the result for every outcome, including failures.
		int n = service.noticeCallbacks.beginBroadcast();
		for (; i < n; i++) {
			try {
				service.noticeCallbacks.getBroadcastItem(i).onGroupChatMessage(result, groupId);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		service.noticeCallbacks.finishBroadcast();
	}

	/**
	 * 被邀请入群回调接口
	 */
	@Override
	public void removeByTwoNamesAndArray(int inviterId, String groupId, String groupName,
			int joinLogId, int[] members) {

		// An existing chat is refreshed in place. A new one is stored with the inviter as creator
		// and joinLogId as both its create and update times.
		if (service.messageStore.existsChat(groupId, service.userId)) {
			service.messageStore.updateGroup(inviterId, service.userId, joinLogId,
					groupId, groupName, members);
		} else {
			// 添加入群的信息
			ChatSummary group = new ChatSummary();
			group.setGroupId(groupId);
			group.setCreateTime(joinLogId);
			group.setState(1);
			group.setGroupName(groupName);
			group.setLastMessage("");
			group.setOwnerId(service.userId);
			group.setCreatorId(inviterId);
			group.setType(0);
			group.setCategory(3);
			group.setUpdateTime(joinLogId);
			service.messageStore.saveGroup(group);
		}

		// The tip starts with the inviter's name followed by the invite text. Other members are
		// appended with commas and the current user is left out.
		StringBuilder sb = new StringBuilder();
		sb.append(service.contactStore.getUserDisplayName(inviterId));
		sb.append(service.app.getResources().getString(R.string.group_chat_invite));

		// The member loop runs inside one transaction on the writable database, which is committed
		// right after the loop.
		SQLiteDatabase db = ImDatabaseHelper.getInstance(ECloudApp.getInstance()).getWritableDb("gome_ecloud");
		db.beginTransaction();
		int cusCount = 0;
		// 更新组员入库
		for (int j = 0; j < members.length; j++) {
			int accId = members[j];
			// 联系人类型均设置为普通联系人
			service.updateTargetState(accId, 0);

			// Each member is first set to contact state 0, then stored under its display name.
			String nickname = service.contactStore.getUserDisplayName(accId);
			service.messageStore.addMember(groupId, accId, nickname);
			if (service.userId != accId) {
				if (cusCount != 0) {
					sb.append(",");
				}
				sb.append(nickname);
				cusCount++;
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		// 入群提示消息
		int msgId = service.messageStore.insertTipMessage(groupId, sb.toString(),
				service.userId, joinLogId);
		// 更新最新一条消息记录
		service.messageStore.updateLastMessageTime(groupId, joinLogId);

		// 当前会话界面需要显示插入信息
		if (!TextUtils.isEmpty(service.targetId) && service.targetId.equals(groupId)) {
			// If the group's chat is open, event 6 refreshes the chat and event 3 then adds the
			// new tip.
			service.sendChatEvent(6, groupId, 0, 0, 0L, 0, "", 0, 0);
			service.sendChatEvent(3, groupId, 0, 0, 0L, 0, "", 0, msgId);
		}
		// The conversation list receives the tip text and the join time.
		int n = service.stepCallbacks.beginBroadcast();
		for (int i = 0; i < n; i++) {
			try {
				service.stepCallbacks.getBroadcastItem(i).onConversationUpdated(groupId,
						sb.toString(), joinLogId, 0, 0);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		service.stepCallbacks.finishBroadcast();
	}

	/**
	 * 修改群名称应答回调接口
	 */
	@Override
	public void updateByIdTwoNamesAndInt(int result, String targetId, String groupName,
			int time) {
		// Only a successful rename changes the stores and adds a tip. The group listeners further
		// down receive any result.
		if (result == 0) {
			service.messageStore.renameGroup(groupName, time, targetId, service.userId);
			service.contactStore.updateGroupName(service.userId, targetId, groupName);
			// 更新最新一条消息记录
			service.messageStore.updateLastMessageTime(targetId, time);

			StringBuilder sb = new StringBuilder();
			sb.append(service.app.getResources().getString(R.string.you_change_group_name));
			sb.append(groupName);

			int msgId = service.messageStore.insertTipMessage(targetId, sb.toString(),
					service.userId, time);

			// 当前会话界面更新名称并显示插入信息
			if (!TextUtils.isEmpty(service.targetId) && service.targetId.equals(targetId)) {
				// Event 3 shows the tip and event 5 passes the new name. This happens only while
				// that chat is open.
				service.sendChatEvent(3, targetId, 0, 0, 0L, 0, "", 0, msgId);
				service.sendChatEvent(5, targetId, 0, 0, 0L, 0, groupName, 0, 0);
			}

			int n = service.stepCallbacks.beginBroadcast();
			for (int i = 0; i < n; i++) {
				try {
					service.stepCallbacks.getBroadcastItem(i).onConversationMoved(targetId,
							groupName, sb.toString(), time, 0);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			service.stepCallbacks.finishBroadcast();
		}

		// 修改群组名称广播
		int n = service.groupCallbacks.beginBroadcast();
		// Rename listeners receive the result even when the rename failed.
		for (int i = 0; i < n; i++) {
			try {
				service.groupCallbacks.getBroadcastItem(i).onChatUpdated(result,
						targetId, groupName);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		service.groupCallbacks.finishBroadcast();
	}

	/**
	 * 群名称被修改回调接口
	 */
	@Override
	public void updateByTwoTextsAndInts(String targetId, String groupName, int memberId,
			int time) {

		// A rename notice for a group that is not stored locally is ignored.
		if (service.messageStore.existsChat(targetId, service.userId)) {
			StringBuilder sb = new StringBuilder();
			// The current user's own rename is shown as "您"; other users are shown by display
			// name.
			if (memberId == service.userId) {
				sb.append("您");
			} else {
				sb.append(service.contactStore.getUserDisplayName(memberId));
			}
			sb.append(service.app.getResources().getString(R.string.change_group_name));
			sb.append(groupName);
			// The tip is inserted before the group is renamed in the two stores.
			int msgId = service.messageStore.insertTipMessage(targetId, sb.toString(),
					service.userId, time);

			service.messageStore.renameGroup(groupName, time, targetId, service.userId);
			service.contactStore.updateGroupName(service.userId, targetId, groupName);
			// 更新最新一条消息记录
			service.messageStore.updateLastMessageTime(targetId, time);

			if (!TextUtils.isEmpty(service.targetId)) {
				if (!service.targetId.equals(targetId)) {
					// When a different chat is open, the method returns here. Conversation
					// listeners are therefore called only when no chat is open or this group's
					// chat is.
					return;
				}
				service.sendChatEvent(3, targetId, 0, 0, 0L, 0, "", 0, msgId);
				service.sendChatEvent(5, targetId, 0, 0, 0L, 0, groupName, 0, 0);
			}

			int n = service.stepCallbacks.beginBroadcast();
			for (int i = 0; i < n; i++) {
				try {
					service.stepCallbacks.getBroadcastItem(i).onConversationMoved(targetId,
							groupName, sb.toString(), time, 0);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			service.stepCallbacks.finishBroadcast();
		}
	}

	/**
	 * 获取群组和用户信息回调接口函数
	 */
	@Override
	public void updateByIdAndArray(int result, int groupType, String targetId,
			String groupName, int time, int[] groupMembers) {

		// Only a successful reply updates the group and its reader list; a failure is only logged.
		if (result == 0) {
			FileLogger.log("CommunicationService onGroupInfoGet() success, groupname:"
					+ groupName + ", users number:" + groupMembers.length);
			service.messageStore.updateGroup(groupType, service.userId, time, targetId,
					groupName, groupMembers);
			// The reader list is seeded from the preference value stored under the group id, with
			// an empty string as the default.
			ChatReaderStore.getInstance().addChatReaders(targetId, groupType,
					service.prefs.getString("" + targetId, ""));
			// 更新最新一条消息记录
			service.messageStore.updateLastMessageTime(targetId, time);
			int n = service.stepCallbacks.beginBroadcast();
			for (int i = 0; i < n; i++) {
				try {
					service.stepCallbacks.getBroadcastItem(i).onConversationMoved(targetId,
							groupName, "", 0, 0);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			service.stepCallbacks.finishBroadcast();
			return;
		}
		FileLogger.log("CommunicationService onGroupInfoGet() not success, groupname:"
				+ groupName);
	}

	/**
	 * 邀请或移出群成员应答回调
	 */
	@Override
	public void updateByIdNameAndArray(int result, String groupId, int operation, int time,
			int[] users) {
		// Names are joined with commas, and each user is added for operation 0 or removed for any
		// other operation.
		if (result == 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < users.length; i++) {
				int accId = users[i];
				String nickname = service.contactStore.getUserDisplayName(accId);
				sb.append(nickname);
				if (i < users.length - 1) {
					sb.append(",");
				}
				if (operation == 0) {
					service.messageStore.addMember(groupId, accId, nickname);
				} else {
					service.messageStore.removeMember(groupId, accId);
				}
			}
			// The same name list is wrapped either as an invitation or as a removal tip.
			if (operation == 0) {
				sb.insert(0, service.app.getResources().getString(R.string.you_invite));
				sb.append(service.app.getResources().getString(R.string.join_group_chat));
			} else {
				sb.insert(0, service.app.getResources().getString(R.string.nin_jiang));
				sb.append(service.app.getResources().getString(R.string.yi_chu_qun_liao));
			}

			int msgId = service.messageStore.insertTipMessage(groupId, sb.toString(),
					service.userId, time);
			// Event 3 also passes the operation in its sixth argument.
			if (!TextUtils.isEmpty(service.targetId) && service.targetId.equals(groupId)) {
				service.sendChatEvent(3, groupId, 0, 0, 0L, operation, "", 0, msgId);
			}
			service.messageStore.updateLastMessageTime(groupId, time);
			service.messageStore.updateGroupTime(time, groupId, service.userId);
		}

		// Operation 0 notifies the notice listeners and operation 1 notifies the conference
		// listeners. Both receive the result even on failure, and other operations notify nobody.
		if (operation == 0) {
			int n = service.noticeCallbacks.beginBroadcast();
			for (int i = 0; i < n; i++) {
				try {
					service.noticeCallbacks.getBroadcastItem(i).onGroupChatNotice(result, groupId);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			service.noticeCallbacks.finishBroadcast();
			return;
		}
		if (operation == 1) {
			int n = service.conferenceCallbacks.beginBroadcast();
			for (int i = 0; i < n; i++) {
				try {
					service.conferenceCallbacks.getBroadcastItem(i).onQuitGroupFailed(result, groupId);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			service.conferenceCallbacks.finishBroadcast();
		}
	}

	/**
	 * 群成员变化通知回调接口
	 */
	@Override
	public void removeByNameAndArray(int operatorId, String targetId, int operation, int time,
			int[] users) {
		// Member changes for groups not stored locally are ignored.
		if (service.messageStore.existsChat(targetId, service.userId)) {
			// 更新最新一条消息记录
			service.messageStore.updateLastMessageTime(targetId, time);
			service.messageStore.updateGroupTime(time, targetId, service.userId);

			StringBuilder sb = new StringBuilder();
			String leaderName;
			// The operator is "您" when it is the current user; listed users who are the current
			// user appear as the ni string.
			if (operatorId == service.userId) {
				leaderName = "您";
			} else {
				leaderName = service.contactStore.getUserDisplayName(operatorId);
			}

			// For example, operator 7 removing me and user 9 gives
			// "<name7><jiang><ni>,<name9><yi_chu_qun_liao>".
			for (int user = 0; user < users.length; user++) {
				String friendName = service.contactStore.getUserDisplayName(users[user]);
				if (users[user] == service.app.getDataManager().getUserId()) {
					sb.append(service.app.getResources().getString(R.string.ni));
				} else {
					sb.append(friendName);
				}
				if (user < users.length - 1) {
					sb.append(",");
				}
				if (operation == 0) {
					service.messageStore.addMember(targetId, users[user], friendName);
				} else {
					service.messageStore.removeMember(targetId, users[user]);
					if (users[user] == service.userId) {
						// 自己被移出群聊
						service.messageStore.setGroupState(service.userId, targetId, 100);
						// When the current user is removed, the group is marked with state 100 in
						// both stores. If its chat is open, it gets event 6 with flag 1.
						service.contactStore.setContactGroupDeleted(targetId, service.userId, 100);
						if (!TextUtils.isEmpty(service.targetId) && service.targetId.equals(targetId)) {
							service.sendChatEvent(6, targetId, 0, 0, 0L, 1, "", 0, 0);
						}
					}
				}
			}

			// The invite and removal texts wrap the comma-joined names built above.
			if (operation == 0) {
				sb.insert(0, leaderName + "邀请");
				sb.append("加入了群聊");
			} else {
				sb.insert(0, leaderName + service.app.getResources().getString(R.string.jiang));
				sb.append(service.app.getResources().getString(R.string.yi_chu_qun_liao));
			}
			int msgId = service.messageStore.insertTipMessage(targetId, sb.toString(),
					service.userId, time);

			// 当前会话界面需要显示插入信息
			if (!TextUtils.isEmpty(service.targetId) && service.targetId.equals(targetId)) {
				service.sendChatEvent(3, targetId, 0, 0, 0L, 0, "", 0, msgId);
			}

			int n = service.stepCallbacks.beginBroadcast();
			for (int i = 0; i < n; i++) {
				try {
					service.stepCallbacks.getBroadcastItem(i).onConversationUpdated(targetId,
							sb.toString(), time, 0, 0);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			service.stepCallbacks.finishBroadcast();
		}
	}

	/**
	 * 退出群组应答回调接口
	 */
	@Override
	public void removeByName(int result, String targetId) {
		int i = 0;
		// A successful quit deletes the chat and its contact group entry, then removes the
		// conversation from the list.
		if (result == 0) {
			service.messageStore.deleteChat(targetId, service.userId);
			service.contactStore.removeContactGroupEntry(targetId, service.userId);
			int n = service.stepCallbacks.beginBroadcast();
			for (int j = 0; j < n; j++) {
				try {
					service.stepCallbacks.getBroadcastItem(j).onConversationRemoved(targetId);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			service.stepCallbacks.finishBroadcast();
		}
		// The conference listeners hear the result only when the group's chat is open, even if the
		// quit failed.
		if (!TextUtils.isEmpty(service.targetId) && service.targetId.equals(targetId)) {
			int n = service.conferenceCallbacks.beginBroadcast();
			for (; i < n; i++) {
				try {
					service.conferenceCallbacks.getBroadcastItem(i).onQuitGroup(result, targetId);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			service.conferenceCallbacks.finishBroadcast();
		}
	}

	/**
	 * 成员离开群聊回调接口
	 */
	@Override
	public void removeByIdAndText(int memberId, int time, String targetId) {
		int i = 0;
		// Leave notices for groups not stored locally are ignored.
		if (service.messageStore.existsChat(targetId, service.userId)) {
			// When the current user left, the chat is deleted. Listeners get a sync call, the open
			// chat gets event 6, and the conversation is then removed, in two separate broadcast
			// rounds.
			if (memberId == service.userId) {
				// 自己离开群聊
				service.messageStore.deleteChat(targetId, service.userId);
				service.contactStore.removeContactGroupEntry(targetId, service.userId);

				int n = service.stepCallbacks.beginBroadcast();
				for (int j = 0; j < n; j++) {
					try {
						service.stepCallbacks.getBroadcastItem(j).onConversationSynced();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				service.stepCallbacks.finishBroadcast();

				if (!TextUtils.isEmpty(service.targetId) && service.targetId.equals(targetId)) {
					service.sendChatEvent(6, targetId, 0, 0, 0L, 1, "", 0, 0);
				}

				int m = service.stepCallbacks.beginBroadcast();
				for (; i < m; i++) {
					try {
						service.stepCallbacks.getBroadcastItem(i).onConversationRemoved(targetId);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				service.stepCallbacks.finishBroadcast();
				return;
			}
			// For another member, the tip is inserted before the member row is removed, and the
			// open chat gets event 3.
			String memberName = service.contactStore.getUserDisplayName(memberId);
			String detail = service.app.getResources().getString(R.string.already_exit_group);
			int msgId = service.messageStore.insertTipMessage(targetId, memberName + detail,
					service.userId, time);
			service.messageStore.removeMember(targetId, memberId);
			if (!TextUtils.isEmpty(service.targetId) && service.targetId.equals(targetId)) {
				service.sendChatEvent(3, targetId, 0, 0, 0L, 0, "", 0, msgId);
			}
			// 最新一条消息记录时间戳
			service.messageStore.updateLastMessageTime(targetId, time);
		}
	}

	@Override
	public void updateByIdAndName(int bcType, String targetId) {
	}

	/**
	 * 获取通讯录回调接口
	 */
	@Override
	public void updateByTwoTextsAndArray(String version, String timeStamp, int totalSize,
			int[] pictures) {
		// The contact group is saved with the server version, the timestamp and the id array.
		service.contactStore.saveContactGroup(service.userId, version, timeStamp, pictures);

		// The total is stored under the plain user id key, which updateWithEntry also writes.
		SharedPreferences.Editor editor = service.prefs.edit();
		editor.putInt(String.valueOf(service.userId), totalSize);
		editor.commit();
	}

	/**
	 * 用户详情回调接口
	 */
	@Override
	public void updateWithDeviceProfile(int commandError, int sqid, DeviceProfile userProfile) {
		// Only successful replies are stored, and each saved profile is marked as detailed.
		if (commandError == 0) {
			int zTime = userProfile.getAvatarTime();
			Log.i("CommunicationService", "获取用户详细信息--用户"
					+ userProfile.getUserName() + "id=" + userProfile.getUserId() + "时间戳为:"
					+ zTime);
			// The local album time is read before the profile is saved, then compared with the
			// profile's avatar time below.
			int localTime = service.contactStore.getLocalAlbumTime(userProfile.getUserId());
			userProfile.setDetailFlag(1);
			service.contactStore.saveUser(userProfile);
			// The current user's own profile also refreshes the nickname, the signature and the
			// profile version kept in the data manager.
			if (userProfile.getUserId() == service.app.getDataManager().getUserId()) {
				service.app.getDataManager().setNickname(userProfile.getNickname());
				service.app.getDataManager().setSignature(userProfile.getSignature());
				service.app.getDataManager().setProfileVersion(service.profileVersion);
				service.contactStore.saveLoginTimes(service.app.getDataManager());
			}

			// The avatar is queued only when it is newer than the local one and the worker exists,
			// and the worker is created during login.
			if (zTime > localTime && service.syncWorker != null) {
				service.syncWorker.enqueue(userProfile);
			}

			// Contact-view listeners are told only when the service is currently tracking this
			// user id in groupId.
			if (service.groupId == userProfile.getUserId()) {
				int n = service.fileCallbacks.beginBroadcast();
				for (int i = 0; i < n; i++) {
					try {
						service.fileCallbacks.getBroadcastItem(i).onContactViewed(1);
					} catch (RemoteException e) {
					}
				}
				service.fileCallbacks.finishBroadcast();
			}
		}
	}

	/**
	 * 获取签名照片和详情回调接口
	 */
	@Override
	public void countByIdAndText(int targetId, int operation, String info) {
		// Operation 15 carries an album time as text. It must parse as an integer; it is saved and
		// then downloaded on a new thread. Empty text does nothing.
		if (operation == 15) {
			if (!TextUtils.isEmpty(info)) {
				service.contactStore.saveServerAlbumTime(targetId, Integer.parseInt(info));
				new Thread(new AlbumDownloadTask(this, targetId, info)).start();
			}
		} else {
			// Every other operation updates a single user field in the contact store.
			service.contactStore.updateUserField(operation, info, targetId);
		}
	}

	@Override
	public void saveRangeModels(HashMap<Integer, RangeModel> statusMap) {
		Boolean hasOrgShow = false;
		// Users that appear in messageList are skipped. Every other user's status is stored in the
		// app.
		for (Integer key : statusMap.keySet()) {
			Boolean found = false;
			for (ChatSetting cs : ECloudApp.getInstance().messageList) {
				if (key.intValue() == cs.getUserId()) {
					found = true;
					break;
				}
			}
			if (!found) {
				RangeModel t = statusMap.get(key);
				service.app.putStatus(key.intValue(), t);
				// Users in a hidden department keep the stored status but are not added to or
				// removed from department online sets.
				if (service.app.getIdIdMap().containsKey(key)) {
					int deptId = service.app.getIdIdMap().get(key);
					if (service.app.isDeptHidden(deptId)) {
						continue;
					}
				}
				// Status 1 or 2 adds the user to each of its department online sets, and any other
				// status removes them. For example, user 42 with status 2 in departments 3 and 5,
				// where only 3 has details, is added to 3.
				for (int b : service.contactStore.getDeptIdsOfUser(key.intValue())) {
					if (t.getStatus() != 1 && t.getStatus() != 2) {
						if (service.app.getDetailMap().containsKey(b)) {
							service.app.getDetailMap().get(b).getOnlineUsers().remove(key);
						}
					} else if (service.app.getDetailMap().containsKey(b)) {
						service.app.getDetailMap().get(b).getOnlineUsers().add(key);
					}
				}
			}
		}
		// All three listener groups receive the full map, including the entries skipped above.
		int n = service.stepCallbacks.beginBroadcast();
		for (int i = 0; i < n; i++) {
			try {
				service.stepCallbacks.getBroadcastItem(i).onConversationsFetched(statusMap);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		service.stepCallbacks.finishBroadcast();
		int m = service.serviceCallbacks.beginBroadcast();
		for (int i = 0; i < m; i++) {
			try {
				service.serviceCallbacks.getBroadcastItem(i).onUserStatusChanged(statusMap);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		service.serviceCallbacks.finishBroadcast();
		// The finally block keeps begin and finish paired even if a listener throws something
		// other than RemoteException.
		try {
			int mTmp = service.agentCallbacks.beginBroadcast();
			for (int i = 0; i < mTmp; i++) {
				try {
					service.agentCallbacks.getBroadcastItem(i).onStatusChanged(statusMap);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			service.agentCallbacks.finishBroadcast();
		}
	}

	@Override
	public void saveRangeModelsWithInt(HashMap<Integer, RangeModel> statusMap, int type) {
		Boolean hasOrgShow = false;
		// Applies the same filtering and department bookkeeping as saveRangeModels.
		for (Integer key : statusMap.keySet()) {
			Boolean found = false;
			for (ChatSetting cs : ECloudApp.getInstance().messageList) {
				if (key.intValue() == cs.getUserId()) {
					found = true;
					break;
				}
			}
			if (!found) {
				RangeModel t = statusMap.get(key);
				service.app.putStatus(key.intValue(), t);
				if (service.app.getIdIdMap().containsKey(key)) {
					int deptId = service.app.getIdIdMap().get(key);
					if (service.app.isDeptHidden(deptId)) {
						continue;
					}
				}
				for (int b : service.contactStore.getDeptIdsOfUser(key.intValue())) {
					if (t.getStatus() != 1 && t.getStatus() != 2) {
						if (service.app.getDetailMap().containsKey(b)) {
							service.app.getDetailMap().get(b).getOnlineUsers().remove(key);
						}
					} else if (service.app.getDetailMap().containsKey(b)) {
						service.app.getDetailMap().get(b).getOnlineUsers().add(key);
					}
				}
			}
		}

		// Only type 0 broadcasts the refresh and checks the list versions.
		if (type == 0) {
			Intent statusIntent = new Intent("com.cyroza.ecloud.im.online");
			service.sendBroadcast(statusIntent);

			int accountVersion = service.app.getDataManager().getAccountVersion();
			int specialVersion = service.prefs.getInt("special_time_stamp", 0);
			int whiteVersion = service.prefs.getInt("white_time_stamp", 0);
			// A mismatch with either stored version sends the assignment request. For example,
			// account version 5 with special 5 and white 4 sends it.
			if (accountVersion != specialVersion || accountVersion != whiteVersion) {
				int myId = service.app.getDataManager().getUserId();
				int[] groupIds = OrganizationDao.getInstance().getVisibleDeptIdsOfUser(myId);
				GroupAssignRequest groupAssignPacket = new GroupAssignRequest(
						myId, 1, groupIds, specialVersion, whiteVersion, 1);
				service.messenger.send(groupAssignPacket);
			}
		}
	}

	@Override
	public void updateWithCallbackObject(int code, MessengerException failure) {
		// Only code 61 is handled. Its packet is read as a chat message, marked with state 2 and
		// followed by event 4.
		if (code == 61) {
			MessagePacket msg = (MessagePacket) failure.getPacket();
			service.messageStore.updateMessageState(String.valueOf(msg.getMessageId()), 2);
			service.sendChatEvent(4, "", 0, 0, 0L, 0, "", 0, 0);
		}
	}

	@Override
	public void updateByIdNameAndInt(int result, String groupId, int status) {
		// Forwards the result, group id and status unchanged to the query listeners.
		int n = service.queryCallbacks.beginBroadcast();
		for (int i = 0; i < n; i++) {
			try {
				service.queryCallbacks.getBroadcastItem(i).onPublicScheduleChanged(result, groupId, status);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		service.queryCallbacks.finishBroadcast();
	}

	/**
	 * 日程新建或修改回调
	 */
	@Override
	public void saveSessionInfo(SessionInfo schedule) {
		int i = 0;
		// The creator's display name is filled in. The schedule is marked as owned when the
		// creator is the current user.
		String creatorName = service.contactStore.getUserDisplayName(schedule.getCreatorId());
		schedule.setCreatorName(creatorName);
		schedule.setOwnerId(service.userId);
		if (schedule.getCreatorId() == service.userId) {
			schedule.setOwnFlag(1);
		} else {
			schedule.setOwnFlag(0);
		}
		// The value returned by the save becomes the PendingIntent request code.
		int requestCode = ScheduleStore.getInstance().saveSchedule(schedule);
		// Each participant is saved with its display name.
		for (int j = 0; j < schedule.getParticipants().length; j++) {
			int participant = schedule.getParticipants()[j];
			String participantName = service.contactStore.getUserDisplayName(participant);
			ScheduleStore.getInstance().saveScheduleMember(schedule.getScheduleId(), participant, participantName);
		}
		// When the schedule screen is flagged as open, the intent has no class set; otherwise it
		// targets the list. A timestamp action is also set in that case, so each schedule gets a
		// distinct intent.
		boolean inScheduleScreen = service.prefs.getBoolean("in_schedule_screen", false);
		String title = schedule.getAction() == 1
				? creatorName + "创建了新日程"
				: creatorName + "修改了日程";
		String text = "标题:" + schedule.getContent();
		Notification notification = new Notification(R.drawable.ic_notificatioin, "日程助手",
				System.currentTimeMillis());
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent();
		if (!inScheduleScreen) {
			intent.setClass(ECloudApp.getInstance(), ScheduleListActivity.class);
			intent.setAction(Long.toString(System.currentTimeMillis()));
		}
		// The start time is in seconds and is multiplied by 1000. MONTH is zero-based, so a March
		// start sends 2.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(schedule.getStartTime() * 1000L);
		intent.putExtra("year", calendar.get(Calendar.YEAR));
		intent.putExtra("month", calendar.get(Calendar.MONTH));
		intent.putExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
		PendingIntent activity = PendingIntent.getActivity(ECloudApp.getInstance(), requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(ECloudApp.getInstance(), title, text, activity);
		// Fixed notification id 100 is cancelled first, so the newest schedule notice replaces the
		// old one.
		service.notificationManager.cancel(100);
		service.notificationManager.notify(100, notification);
		int n = service.scheduleCallbacks.beginBroadcast();
		for (; i < n; i++) {
			try {
				service.scheduleCallbacks.getBroadcastItem(i).notifySchedule(schedule.getScheduleId());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		service.scheduleCallbacks.finishBroadcast();
	}

	@Override
	public void updateByText(String message) {
		System.out.println(" 收到日程消息 ： " + message);
	}

	@Override
	public void countByName(int result, String scheduleId) {
		// Only success deletes the schedule and its members, using the trimmed id. Listeners hear
		// any result.
		if (result == 0) {
			ScheduleStore.getInstance().deleteSchedule(scheduleId.trim(), service.userId);
			ScheduleStore.getInstance().deleteScheduleMember(scheduleId.trim(), service.userId);
		}
		int n = service.scheduleDeleteCallbacks.beginBroadcast();
		for (int i = 0; i < n; i++) {
			try {
				service.scheduleDeleteCallbacks.getBroadcastItem(i).onScheduleDeleted(result, scheduleId);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		service.scheduleDeleteCallbacks.finishBroadcast();
	}

	@Override
	public void updateByIdAndTwoNames(int operatorId, String scheduleId, String extra) {
		// The schedule is read before deletion, because its title is needed for the notification.
		SessionInfo schedule = ScheduleStore.getInstance().getSchedule(scheduleId, service.userId);
		ScheduleStore.getInstance().deleteSchedule(scheduleId, service.userId);
		ScheduleStore.getInstance().deleteScheduleMember(scheduleId, service.userId);
		String operatorName = service.contactStore.getUserDisplayName(operatorId);
		String title = operatorName + "删除了日程";
		String text = "标题:" + schedule.getTitle();
		Notification notification = new Notification(R.drawable.ic_notificatioin, "日程助手",
				System.currentTimeMillis());
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent();
		// The intent carries no target, so this notice opens nothing when tapped.
		PendingIntent activity = PendingIntent.getActivity(ECloudApp.getInstance(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(ECloudApp.getInstance(), title, text, activity);
		// Deletion notices use their own fixed id, 110, and replace each other.
		service.notificationManager.cancel(110);
		service.notificationManager.notify(110, notification);
		int n = service.scheduleCallbacks.beginBroadcast();
		for (int i = 0; i < n; i++) {
			try {
				service.scheduleCallbacks.getBroadcastItem(i).notifyScheduleUpdate(scheduleId);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		service.scheduleCallbacks.finishBroadcast();
	}

	/**
	 * 平台消息回调
	 */
	@Override
	public void saveBaseMessage(BaseMessage message) {
		// The row id returned by the save is passed to the platform listeners.
		PlatformDao platformDao = PlatformDao.getInstance();
		long rowId = platformDao.saveMessage(message, service.userId);
		int n = service.platformCallbacks.beginBroadcast();
		for (int i = 0; i < n; i++) {
			try {
				service.platformCallbacks.getBroadcastItem(i).onPlatformMessage(message.getPlatformId(), rowId);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		service.platformCallbacks.finishBroadcast();
		// The platform record is looked up by the message's platform id and supplies the name used
		// in the session and the notification.
		AppAccount platform = platformDao.getPlatform(Integer.valueOf(message.getPlatformId()).intValue());
		String sessionId = "0000000000000000000";
		String content = message.getContent();
		String sessionName = platform.getName();
		// One platform gets its own session under its id and plain content. Every other platform
		// shares one fixed session named "服务号", with content prefixed by the platform name.
		if (platform.getPid() == Integer.valueOf("1467102720").intValue()) {
			sessionId = "1467102720";
		} else {
			content = platform.getName() + ":" + message.getContent();
			sessionName = "服务号";
		}
		service.messageStore.savePlatformSession(sessionId, sessionName, message.getTime(), content,
				service.userId);
		int m = service.stepCallbacks.beginBroadcast();
		for (int i = 0; i < m; i++) {
			try {
				service.stepCallbacks.getBroadcastItem(i).onConversationUpdated(sessionId, content,
						message.getTime(), 0, 0);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		service.stepCallbacks.finishBroadcast();
		service.getContentResolver().notifyChange(PlatformContract.CONTENT_URI, null);
		StringBuilder description = new StringBuilder().append(platform.getName()).append(":")
				.append(message.getContent());
		// Counts are taken after the session was saved, so they include this message.
		int newMessageCount = service.messageStore.getChatNewCount(sessionId, service.userId);
		int unreadMessageTotal = service.messageStore.getUnreadCount(String.valueOf(service.userId));
		int recordCount = service.messageStore.getUnreadSessionCount(service.userId);
		String notificationContent;
		String notificationTitle;
		// The notification text uses the same three cases as the one-to-many path: a summary, a
		// count for one session, or the plain message.
		if (recordCount > 1 && unreadMessageTotal > 1) {
			notificationContent = service.app.getResources().getString(R.string.have) + recordCount
					+ service.app.getResources().getString(R.string.contact_send_you) + unreadMessageTotal
					+ service.app.getResources().getString(R.string.new_message);
			notificationTitle = service.getApplication().getString(R.string.app_name);
		} else if (newMessageCount > 1) {
			notificationContent = newMessageCount
					+ ECloudApp.getInstance().getResources().getString(R.string.new_message);
			notificationTitle = platform.getName();
		} else {
			notificationContent = message.getContent();
			notificationTitle = platform.getName();
		}
		Intent intent = new Intent();
		Class cls;
		// The platform chat opens directly only when an activity is alive and exactly one session
		// is unread.
		if (ECloudApp.activityStack.size() > 0 && recordCount == 1) {
			cls = PlatformChatActivity.class;
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("pid", platform.getPid());
			intent.putExtra("subject", platform.getName());
			intent.putExtra("desc", platform.getDescription());
			intent.putExtra("imagePath", platform.getImagePath());
		} else {
			cls = MainFragmentActivity.class;
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		intent.setClass(service.getApplicationContext(), cls);
		PendingIntent contentIntent = PendingIntent.getActivity(service.getApplicationContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		service.showNotification(contentIntent, description.toString(), notificationTitle, notificationContent);
		// The acknowledgement returns the message id and sequence after the notification.
		TimePacket timePacket = new TimePacket(service.userId, message.getMsgId(), message.getSequence());
		service.messenger.send(timePacket);
	}

	@Override
	public void queryById(int state) {
		int n = service.platformCallbacks.beginBroadcast();
		for (int i = 0; i < n; i++) {
			try {
				service.platformCallbacks.getBroadcastItem(i).onPlatformMessageCode(state);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		service.platformCallbacks.finishBroadcast();
	}

	/**
	 * 平台列表回调，分页接收完成后请求菜单更新
	 */
	@Override
	public void updateWithAppAccounts(int version, ArrayList<AppAccount> platforms) {
		// Pages are counted in a static counter and every page is saved. The version is stored
		// under "<userId>_p".
		CommunicationService.platformPageCount = CommunicationService.platformPageCount + 1;
		PlatformDao.getInstance().savePlatforms(service.userId, platforms);
		service.prefs.edit().putInt(service.userId + "_p", version).commit();
		// When the count reaches the total carried by the first platform of the page, the menu
		// update is requested. For example, total 3 triggers after the third non-empty page.
		if (platforms != null && platforms.size() > 0
				&& CommunicationService.platformPageCount == platforms.get(0).getTotal()) {
			// Each stored platform is listed with its id and an empty update time. A JSON error is
			// swallowed, so the list sent may be partial.
			JSONObject object = new JSONObject();
			JSONArray array = new JSONArray();
			try {
				ArrayList<MusicInfo> menus = PlatformDao.getInstance().getAllPlatforms();
				for (int i = 0; i < menus.size(); i++) {
					JSONObject item = new JSONObject();
					item.put("platformid", menus.get(i).getPid());
					item.put("updatetime", "");
					array.put(item);
				}
				object.put("text", array);
			} catch (Exception e) {
			}
			SendChatMessageRequest packet = new SendChatMessageRequest("0",
					service.app.getDataManager().getUserId() + "", 0,
					NBSJSONObjectInstrumentation.toString(object), "updateMenu", "");
			service.messenger.send(packet);
			// The counter is reset only here, after the menu request.
			CommunicationService.platformPageCount = 0;
		}
	}

	@Override
	public void queryByName(int platformId, String menu) {
		PlatformDao.getInstance().savePlatformMenus(platformId, menu);
	}

	/**
	 * 平台群聊创建回调
	 */
	@Override
	public void countByTwoNamesAndArray(int result, String groupId, String groupName, int time, int[] members) {
		PlatformDao platformDao = PlatformDao.getInstance();
		// The group id must have at least 11 characters: the parent session is the first 11 and
		// the platform id is characters 2 to 11. A platform id must fit in an int to parse.
		String parentId = groupId.substring(0, 11);
		String platformId = groupId.substring(1, 11);
		String platformName = platformDao.getPlatformName(Integer.valueOf(platformId).intValue());
		// The group is refreshed if it already exists, otherwise stored in category 4 with the
		// platform as creator.
		if (service.messageStore.existsChat(groupId, service.userId)) {
			service.messageStore.updateGroup(Integer.valueOf(platformId).intValue(), service.userId, time,
					groupId, groupName, members);
		} else {
			ChatSummary group = new ChatSummary();
			group.setGroupId(groupId);
			group.setCreateTime(time);
			group.setState(1);
			group.setGroupName(groupName);
			group.setLastMessage("");
			group.setCategory(4);
			group.setOwnerId(service.userId);
			group.setCreatorId(Integer.valueOf(platformId).intValue());
			group.setType(0);
			service.messageStore.saveGroup(group);
		}
		StringBuilder sb = new StringBuilder();
		// Every member is stored. Names are joined with commas and followed by the joined text and
		// the platform name.
		for (int i = 0; i < members.length; i++) {
			String nickname = service.contactStore.getUserDisplayName(members[i]);
			service.messageStore.addMember(groupId, members[i], nickname);
			sb.append(nickname);
			if (i != members.length - 1) {
				sb.append(",");
			}
		}
		sb.append(service.app.getResources().getString(R.string.jia_ru_le)).append(platformName)
				.append(service.app.getResources().getString(R.string.group_chat));
		service.messageStore.insertTipMessage(groupId, sb.toString(), service.userId, time);
		// The join time is stored as an int under the group id key.
		service.prefs.edit().putInt(groupId, time).commit();
		// The parent platform session, category 1, gets the tip as its latest message; it is
		// created if missing.
		if (service.messageStore.existsChat(parentId, service.userId)) {
			service.messageStore.upsertChat(sb.toString(), time, parentId, 0, service.userId);
		} else {
			ChatSummary group = new ChatSummary();
			group.setGroupId(parentId);
			group.setCreateTime(time);
			group.setState(1);
			group.setGroupName(platformName);
			group.setLastMessage(sb.toString());
			group.setCategory(1);
			group.setOwnerId(service.userId);
			group.setCreatorId(service.userId);
			group.setType(0);
			service.messageStore.saveGroup(group);
		}
		int n = service.stepCallbacks.beginBroadcast();
		for (int i = 0; i < n; i++) {
			try {
				service.stepCallbacks.getBroadcastItem(i).onConversationSynced();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		service.stepCallbacks.finishBroadcast();
	}

	@Override
	public void updateByFiveInts(int result, int userId, int type, int value, int time) {
	}

	@Override
	public void removeWithVersionInfos(int result, ArrayList<VersionInfo> ranks) {
		// Ranks are saved whatever the result. The stamp is persisted only on success, so a
		// failure is retried at the next login.
		service.contactStore.saveRanks(ranks, service.accountId);
		if (result == 0) {
			service.prefs.edit().putInt("ranktimestamp", service.rankListTime).commit();
		}
	}

	@Override
	public void countWithTagItems(int result, ArrayList<TagItem> works) {
		// Works follow the same rule as ranks: they are always saved, and the stamp moves only on
		// success.
		service.contactStore.saveWorks(works, service.accountId);
		if (result == 0) {
			service.prefs.edit().putInt("worktimestamp", service.workListTime).commit();
		}
	}

	@Override
	public void queryWithOptionItems(int result, ArrayList<OptionItem> regions) {
		// Regions follow the same rule: always saved, with the stamp stored only on success.
		service.contactStore.saveRegions(regions, service.accountId);
		if (result == 0) {
			service.prefs.edit().putInt("regiontimestamp", service.regionListTime).commit();
		}
	}

	@Override
	public void removeByIdAndTime(int result, long messageId) {
		// Send state 1 is stored, and event 2 reports the result for the message id.
		service.messageStore.updateSendState("" + messageId, 1);
		service.sendChatEvent(2, "", 0, 0, 0L, 0, "", result, (int) messageId);
	}

	@Override
	public void updateLists(int specialVersion, int whiteVersion, List<SpecialMemberModel> specialList,
			List<WhiteMemberModel> whiteList) {
	}

	/**
	 * 特殊用户和白名单变更回调
	 */
	@Override
	public void updateListsWithTime(int specialVersion, int whiteVersion, List<SpecialMemberModel> specialList,
			List<WhiteMemberModel> whiteList, long ackId) {
		// The acknowledgement and the new versions are sent and stored first.
		// saveRangeModelsWithInt compares them with the account version.
		UserStatusPacket ack = new UserStatusPacket(ackId, service.userId, 0);
		service.messenger.send(ack);
		SharedPreferences.Editor editor = service.prefs.edit();
		editor.putInt("special_time_stamp", specialVersion);
		editor.putInt("white_time_stamp", whiteVersion);
		editor.commit();
		OrganizationDao dao = OrganizationDao.getInstance();
		// 自己未被移出白名单
		boolean selfKept = true;
		// selfKept turns false when the whitelist changes include removing the current user.
		if (whiteList.size() > 0) {
			for (WhiteMemberModel member : whiteList) {
				if (member.getUserId() == service.userId && member.getAction() == 3) {
					selfKept = false;
					break;
				}
			}
		}
		// For a removal (action 3), the chat's hide type is read before the white entry is deleted
		// and passed on. Any other action saves the entry and passes 0.
		for (WhiteMemberModel member : whiteList) {
			int value = 0;
			if (member.getAction() == 3) {
				value = dao.getSpecialHideType(member.getChatId());
				dao.deleteSpecialWhite(member.getChatId(), member.getUserId());
			} else {
				dao.saveSpecialWhiteList(member.getChatId(), member.getUserId());
			}
			service.refreshChatPermission(member.getType(), member.getChatId(), value);
			Log.i("CommunicationService", "白名单变更: " + member.toString());
		}
		// A special removal deletes the hide type and passes 0. Otherwise 0 is passed while the
		// user stays whitelisted for that chat, and the member's value is passed when not. The
		// stored value is always the member's.
		for (SpecialMemberModel member : specialList) {
			int value = 0;
			if (member.getAction() == 3) {
				dao.deleteSpecialHideType(member.getChatId());
			} else {
				// For example, value 2 for chat 50, with the user whitelisted and kept, refreshes
				// with 0 but stores 2.
				value = (dao.isSpecialWhite(member.getChatId(), service.userId) && selfKept) ? 0 : member.getValue();
				dao.saveSpecialHideType(member.getChatId(), member.getValue(), member.getType());
			}
			service.refreshChatPermission(member.getType(), member.getChatId(), value);
			// Removing a user-type entry resets the user's hide type to the visibility of their
			// first visible department. This needs at least one such department.
			if (member.getAction() == 3 && member.getType() == 0) {
				int defaultValue = dao.getDeptVisibility(dao.getVisibleDeptIdsOfUser(member.getChatId())[0]);
				dao.setUserHideType(member.getChatId(), defaultValue);
			}
		}
		// Department counts and hidden users are rebuilt after all changes, before listeners sync.
		service.contactStore.countUsersPerDept(service.app.getDetailMap());
		service.contactStore.loadHiddenUsers(service.app.getIdIdMap());
		int n = service.stepCallbacks.beginBroadcast();
		for (int i = 0; i < n; i++) {
			try {
				service.stepCallbacks.getBroadcastItem(i).onConversationSynced();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		service.stepCallbacks.finishBroadcast();
	}

	@Override
	public void updateWithManyStrings(int groupType, String groupId, String groupName, String remark, int time,
			int total, ArrayList<HashMap<String, Integer>> members) {
		// A whole fixed group marks the super-group stamp as current with the server time.
		service.contactStore.saveFixedGroup(groupType, groupId, groupName, remark, time, total, members);
		service.app.getDataManager().setSuperGroupTime(service.superGroupServerTime);
		service.contactStore.saveLoginTimes(service.app.getDataManager());
	}

	@Override
	public void updateWithManyStringsAndInts(int groupType, String groupId, String groupName, String remark, int time,
			int total, ArrayList<HashMap<String, Integer>> members, int page, int pageCount) {
		service.contactStore.saveSuperFixedGroup(groupType, groupId, groupName, remark, time, total, members,
				page, pageCount);
		// Paged groups advance the stamp only once the stored members reach the total. For
		// example, total 120 with 80 stored keeps the local stamp, so the next login asks again.
		int trueNum = service.contactStore.countFixedGroupMembers(groupId);
		if (trueNum >= total) {
			service.app.getDataManager().setSuperGroupTime(service.superGroupServerTime);
			service.contactStore.saveLoginTimes(service.app.getDataManager());
			FileLogger.log("onSuperFixedGroupCreated() 更新时间戳 for sum:" + total
					+ ",trueNum:" + trueNum);
		} else {
			service.app.getDataManager().setSuperGroupTime(service.superGroupTimestamp);
			service.contactStore.saveLoginTimes(service.app.getDataManager());
		}
	}

	@Override
	public void updateWithStringAndMaps(int groupType, int operation, int time, String groupId, int total,
			ArrayList<HashMap<String, Integer>> members) {
		service.contactStore.changeFixedGroupMembers(groupType, operation, time, groupId, total, members);
	}

	@Override
	public void queryByIdTypeAndText(int groupType, int operation, String groupId) {
		service.contactStore.deleteFixedGroup(groupType, operation, groupId);
	}

	@Override
	public void updateByIdAndTwoTexts(int groupType, int operation, String groupId, String groupName) {
		// Each of the two info updates passes null in the slot of the field it does not change.
		service.contactStore.updateFixedGroupInfo(groupType, operation, groupId, groupName, null);
	}

	@Override
	public void removeByIdAndTwoTexts(int groupType, int operation, String groupId, String remark) {
		service.contactStore.updateFixedGroupInfo(groupType, operation, groupId, null, remark);
	}

	/**
	 * 重登录响应回调
	 */
	@Override
	public void removeByIdAndType(int userId, int loginType) {
		Log.i("CommunicationService",
				"接收到重登录响应userid=" + userId + "=======loginType=" + loginType);
		// Clearing loggedIn makes clearAll ignore later disconnects until the next login succeeds.
		service.loggedIn = false;
		service.prefs.edit().putBoolean("userRelogin", false).commit();
		// NEW_TASK is needed because the dialog is started from outside an activity.
		Intent intent = new Intent(service.getBaseContext(), LoginDialogActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		service.getApplication().startActivity(intent);
	}

	@Override
	public void updateWithIntMap(int result, HashMap<Integer, Integer> changes, boolean isLast) {
		for (Map.Entry<Integer, Integer> entry : changes.entrySet()) {
			Integer key = entry.getKey();
			Integer value = entry.getValue();
			Log.i("CommunicationService", "头像更新===userid:" + key + "-----changeType:" + value);
		}
		// Each page goes to the timestamp task, and isLast marks the final one.
		service.timestampTask.addPage(changes, isLast);
	}

	@Override
	public void countById(int result) {
		int n = service.contactsCallbacks.beginBroadcast();
		for (int i = 0; i < n; i++) {
			try {
				service.contactsCallbacks.getBroadcastItem(i).onRoamDataEdited(result);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		service.contactsCallbacks.finishBroadcast();
	}

	/**
	 * 通讯录应答后按需下载组织架构数据
	 */
	@Override
	public void updateWithAccountDetail(int result, AccountDetail info) {
		// The ack carries the server's department, department-user and user stamps. sendInitialCommands
		// starts at most one download, in the order department, then user, then device; the rest
		// are chained through pendingTasks in onDeptData and onUserData.
		if (result != 0) {
			FileLogger.log("onContactsAck() failed");
		} else {
			// The three counts are stored on the service before the initial commands are sent
			// again.
			service.maxSeq = info.num1;
			service.imageCount = info.num2;
			service.fileCount = info.num3;
			service.sendInitialCommands();
		}
	}

	@Override
	public void queryCountById(int userId) {
		// Only a forbidden notice for the current user acts.
		if (userId == ECloudApp.getInstance().getDataManager().getUserId()) {
			FileLogger.log("onForbidden() 账户已被禁用");
			ECloudApp.getInstance().setConnected(false);
			ECloudApp.getInstance().clearStatusMap();
			FileLogger.log("onForbidden() 账户已被禁用 ECloudApp.i().getForbidden() = "
					+ ECloudApp.getInstance().isForbidden());
			// This teardown also opens the main screen with isForbidden, using NEW_TASK because
			// the service starts it.
			service.unregisterReceiver(service.connectivityReceiver);
			service.keepAliveThread.stopHeartbeat();
			service.keepAliveThread.stopReconnect();
			service.receiverUnregistered = true;
			service.closeConnection();
			Intent disconnIntent = new Intent("com.cyroza.ecloud.im.disconnect");
			service.sendBroadcast(disconnIntent);
			Intent mainIntent = new Intent(service, MainFragmentActivity.class);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mainIntent.putExtra("isForbidden", true);
			service.startActivity(mainIntent);
		}
	}

	@Override
	public void updateByIdTypeAndStatus(int timeStamp, int type, int flag) {
		// Only the timestamp is forwarded; the type and flag are dropped.
		Intent intent = new Intent();
		intent.setAction("com.cyroza.ecloud.im.entireupdate.notice");
		intent.putExtra("timeStamp", timeStamp);
		service.sendBroadcast(intent);
	}

	@Override
	public void removeByFiveInts(int result, int terminalType, int companyId, int userId, int groupNum) {
		// The reply is only printed.
		System.out.println("1virtual====>>>dwResult===>>" + result);
		System.out.println("1virtual====>>>cTerminalType===>>" + terminalType);
		System.out.println("1virtual====>>>dwCompID===>>" + companyId);
		System.out.println("1virtual====>>>dwUserID===>>" + userId);
		System.out.println("1virtual====>>>wVirGroupNum===>>" + groupNum);
	}

	@Override
	public void updateWithEntry(int terminalType, int companyId, int userId, int totalNum, int curNum,
			VirtualGroupInfo groupInfo) {
		System.out.println("2virtual====>>>cTerminalType===>>" + terminalType);
		System.out.println("2virtual====>>>dwCompID===>>" + companyId);
		System.out.println("2virtual====>>>dwUserID===>>" + userId);
		System.out.println("2virtual====>>>wTotalNum===>>" + totalNum);
		System.out.println("2virtual====>>>wCurNum===>>" + curNum);
		System.out.println("2virtual====>>>virtualGroupInfo===>>" + groupInfo.getGroup().getDescription());
		System.out.println("2virtual====>>>virtualGroupInfo getMemberList size===>>" + groupInfo.getMembers().size());
		// The group's own number is saved as a member of its id, and each member under the number.
		// Ids must be numeric strings.
		service.groupStore.saveVirtualMember(Integer.valueOf(groupInfo.getGroup().getGroupId()).intValue(),
				Integer.valueOf(groupInfo.getGroup().getGroupNo()).intValue(), 0,
				groupInfo.getGroup().getType(), groupInfo.getGroup().getTimestamp());
		for (int i = 0; i < groupInfo.getMembers().size(); i++) {
			service.groupStore.saveVirtualMember(Integer.valueOf(groupInfo.getGroup().getGroupNo()).intValue(),
					groupInfo.getMembers().get(i).intValue(), 0, groupInfo.getGroup().getType(),
					groupInfo.getGroup().getTimestamp());
		}
		// The group timestamp shares the plain user id key with the contacts total.
		SharedPreferences.Editor editor = service.prefs.edit();
		editor.putInt(String.valueOf(service.userId), groupInfo.getGroup().getTimestamp());
		editor.commit();
	}

	@Override
	public void removeByThreeInts(int groupId, int userId, int time) {
	}

	@Override
	public void countByThreeInts(int groupId, int userId, int time) {
	}

	/**
	 * 收藏通知回调
	 */
	@Override
	public void updateWithIdsArray(ChatMessage notice, int count, long[] ids) {
		Log.i("IncomingMessage", String.format("收藏通知被调用!"));
		// Priorities 1 and 2 go to the sync manager. Priority 3 deletes the first count ids, so
		// count must not exceed the array length.
		switch (notice.getPriority()) {
			case 1:
			case 2:
				service.syncManager.handleFavorite(notice);
				break;
			case 3:
				for (int i = 0; i < count; i++) {
					service.messageStore.deleteFavorite(ids[i]);
				}
				break;
			default:
				Log.i("IncomingMessage",
						String.format("未能识别的收藏通知 type = %s",
								Integer.valueOf(notice.getPriority())));
				break;
		}
		// The agent listeners are told in every case. An exception from one of them ends the loop
		// for the rest, and finally still closes the broadcast.
		try {
			int n = service.agentCallbacks.beginBroadcast();
			for (int i = 0; i < n; i++) {
				service.agentCallbacks.getBroadcastItem(i).onFavoriteChanged(0, "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			service.agentCallbacks.finishBroadcast();
		}
	}

	/**
	 * 隐藏部门回调
	 */
	@Override
	public void saveCategoryNodesWithRange(ArrayList<CategoryNode> depts, boolean isAllDataReceived, int userId, int updateTime) {
		OrganizationDao dao = OrganizationDao.getInstance();
		// The first time, every department hide type is set once for the user, and the flag then
		// stays at 1.
		if (service.prefs.getInt("updateHideType", 0) == 0) {
			dao.setAllDeptHideType(userId);
			SharedPreferences.Editor editor = service.prefs.edit();
			editor.putInt("updateHideType", 1);
			editor.commit();
		}
		// The update time is stored on every page, even an empty one.
		SharedPreferences.Editor editor = service.prefs.edit();
		editor.putInt("hideDeptUpdateTime", updateTime);
		editor.commit();
		if (depts != null && depts.size() > 0) {
			dao.updateDeptHideTypes(depts);
		}
		// The last page ends the login database copy, which clears the flags and sends the
		// copy-done and step-0 broadcasts.
		if (isAllDataReceived) {
			service.app.databaseCopying = false;
			ECloudApp.getInstance().setFlagG(false);
			Intent copyedIntent = new Intent();
			copyedIntent.setAction("com.cyroza.ecloud.im.database.copyed");
			copyedIntent.putExtra("databasecopyedBroadcast", 10);
			service.sendBroadcast(copyedIntent);
			service.app.setDownloadStep(0);
			Intent stepIntent = new Intent();
			stepIntent.setAction("com.cyroza.ecloud.im.download.step");
			stepIntent.putExtra("step", 0);
			service.sendBroadcast(stepIntent);
		}
	}
}
