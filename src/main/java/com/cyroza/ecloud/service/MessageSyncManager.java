/*
 * Turns incoming chat events into stored chat records, keeps the UI and remote listeners in step,
 * and acknowledges every event to the server. saveMessage maps a Stats event onto a TaskInfo
 * (robot replies go through parseRobotReply), saves it through ChatStore, broadcasts to
 * stepCallbacks, raises notifications through showNotification, then sends a TimePacket. Offline
 * messages go through enqueueMessage: after startSaveThread, an inner worker thread queues them
 * and saves the whole batch in one SQLite transaction; otherwise each event is saved at once.
 * handleFavorite stores a ChatMessage as a collection item, with robot replies parsed by
 * parseMessageContent. The fields content, sessionId, parsedFields and currentMessage are shared
 * working state that each save overwrites, and parseRobotReply fills the currentMessage that
 * saveMessage has just created.
 */
package com.cyroza.ecloud.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.im.fragment.MainFragmentActivity;
import com.cyroza.ecloud.im.data.ChatContract;
import com.cyroza.ecloud.im.message.ChatMessage;
import com.cyroza.ecloud.model.CounterInfo;
import com.cyroza.ecloud.model.RobotReply;
import com.cyroza.ecloud.model.Stats;
import com.cyroza.ecloud.model.TaskInfo;
import com.cyroza.ecloud.protocol.packet.TimePacket;
import com.cyroza.ecloud.store.ChatStore;
import com.cyroza.ecloud.store.ImDatabaseHelper;
import com.cyroza.ecloud.store.OrganizationDao;
import com.cyroza.ecloud.utils.FileLogger;
import com.cyroza.ecloud.utils.Logger;
import com.cyroza.ecloud.utils.MessageUtils;
import com.cyroza.ecloud.utils.PushSupport;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class MessageSyncManager {
	private CommunicationService service;
	/**
	 * Ids returned by the last saveMessages call; each one is sent to the open chat as its own
	 * event 3.
	 */
	private int[] insertedIds;
	private String content="";
	private String sessionId="";
	private ChatStore messageStore;
	private OrganizationDao contactStore;
	private NotificationManager notificationManager; // 状态栏通知管理服务
	/**
	 * Filled by MessageUtils.extractFiles with the files found in a message text; a new map is
	 * made on each handleFavorite or saveMessage call.
	 */
	private HashMap<String, String> parsedFields;
	/**
	 * Built fresh by each saveMessage; parseRobotReply writes into this same object rather than
	 * making a new one.
	 */
	private TaskInfo currentMessage;
	/**
	 * Stays null until startSaveThread runs; enqueueMessage then saves directly.
	 */
	private OfflineMessageSaver saveThread;

	public MessageSyncManager(CommunicationService service) {
		this.service = service;
		messageStore = ChatStore.getInstance();
		contactStore = OrganizationDao.getInstance();
		notificationManager = (NotificationManager) service
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Marks every listed session as read for the logged-in user. If a chat is open (targetId set)
	 * and any session label differs from it, a single event 1 is sent once the loop ends; for
	 * example targetId "12" with sessions "12" and "34" triggers it.
	 */
	public void updateCounters(ArrayList<CounterInfo> mSessionList) {
		boolean targetAlert = false;
		for (CounterInfo session : mSessionList) {
			messageStore.markReadUntil(session.getLabel(), ECloudApp
					.getInstance().getDataManager().getUserId(), session.getType());
			if (!TextUtils.isEmpty(service.targetId))
				if (!service.targetId.equals(session.getLabel()))
					targetAlert = true;
		}

		if (targetAlert)
			service.sendChatEvent(1, "", 0, 0, 0, 0, "", 0, 0);
	}

	/**
	 * 处理消息
	 */
	public ChatMessage handleFavorite(ChatMessage message) {
		// Progress doubles as the message type here; type 0 means the text sits in localPath.
		// content is cleared first, so for any other type the robot check below cannot match.
		int type = message.getProgress();
		ChatMessage robotMessage = new ChatMessage();
		parsedFields = new HashMap<String, String>();
		content = "";
		if (type == 0) {
			content = message.getLocalPath();
			content = MessageUtils.extractFiles(content, parsedFields);
			// A message made only of files becomes type 1, and the file comes from whichever key
			// the HashMap iterator yields first. fileUrl is that value without its last extension
			// and text is the full value, so "a/b.jpg" gives "a/b" and "a/b.jpg".
			if ("".equals(content) && parsedFields.size() != 0) {
				message.setProgress(1);
				Iterator<String> it = parsedFields.keySet().iterator();
				if (it.hasNext()) {
					String key = it.next();
					String value = parsedFields.remove(key);
					content = "";
					message.setFileUrl(value.substring(0, value.lastIndexOf(".")));
					message.setText(value);
				}
			}

		}
		// handle robot message
		if (content.contains("robotResponse")) {
			robotMessage = parseMessageContent(content);
			message.setNickname(robotMessage.getNickname());
			message.setLocalPath(robotMessage.getLocalPath());
			message.setProgress(robotMessage.getProgress());
			message.setTitle(robotMessage.getTitle());
			message.setText(robotMessage.getText());
			message.setFileUrl(robotMessage.getFileUrl());
			message.setFileName(robotMessage.getFileName());
			if(message.getFileName()==null){
				message.setFileName("0");
			}
		}

		// The item is stored for the logged-in user, and then every registered message callback
		// gets onNotify(0, ""). finishBroadcast sits in finally because each beginBroadcast on a
		// RemoteCallbackList must be closed before the next one.
		messageStore.addCollectionItem(message, ECloudApp.getInstance()
				.getDataManager().getUserId());

		try {
			int i = service.messageCallbacks.beginBroadcast();
			for (int j = 0; j < i; j++) {
				service.messageCallbacks.getBroadcastItem(j).onNotify(0, "");
			}
		} catch (Exception re) {
			re.printStackTrace();
		} finally {
			service.messageCallbacks.finishBroadcast();
		}
		return message;
	}
	/**
	 * 保存消息
	 */
	public TaskInfo saveMessage(Stats event) {
		// doneCount carries the message type and retryCount the chat module. When the sender is
		// the logged-in user, module 0 is remapped to 3 and 1 to 4, so 3 and 4 mark messages the
		// user sent.
		int eventType = event.getDoneCount();
		int moduleType = event.getRetryCount();
		currentMessage = new TaskInfo();
		parsedFields = new HashMap<String, String>();
		//来消息或发消息
		if (event.getStartCount() == service.userId) {
			if (moduleType == 0)
				moduleType = 3;
			else if (moduleType == 1)
				moduleType = 4;
			else if (moduleType == 2)
				moduleType = 2;
		}
		//判消息类型
		if (eventType == 0) {
			content = event.getCurrentName();
			content = MessageUtils.extractFiles(content, parsedFields);
			//解析到文本内容，有图片
			if ("".equals(content) && parsedFields.size() != 0) {
				Iterator<String> it = parsedFields.keySet().iterator();
				if (it.hasNext()) {
					String key = it.next();
					String value = parsedFields.remove(key);
					content = "";
					event.setLastMessage(value.substring(0, value.lastIndexOf(".")));
					event.setCurrentPath(value);
				}
				eventType = 1;
			}
			//有文件上传下载
			if (parsedFields.size() != 0)
				currentMessage.setHeaders(parsedFields);
		} else if (eventType == 7) {
			content = event.getCurrentName();
			//撤销消息
		} else if (eventType == 50) {
			content = event.getCurrentName();
		} else {
			content = "";
		}

		// A robot reply is parsed into currentMessage in place, so headers set above are kept.
		// Text containing msgtype only gets its label set, so errorCode, thumbnail and tag keep
		// their defaults.
		if (content.contains("robotResponse")) {
			currentMessage = parseRobotReply(content);
		} else if (content.contains("msgtype")) {
			try {
				currentMessage.setLabel(content);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			currentMessage.setLabel(content);
			currentMessage.setErrorCode(eventType);
			currentMessage.setThumbnail(event.getLastMessage());
			currentMessage.setTag(event.getCurrentPath());
			currentMessage.setFileName("");
			currentMessage.setVersion(event.getTotalBytes());
		}
		// Type holds the logged-in user id; the duplicate check below compares it with the sender.
		currentMessage.setType(service.userId);
		//发送(接受）者
		currentMessage.setChunkSize(event.getStartCount());
		currentMessage.setCount(event.getPendingCount());
		currentMessage.setCreatedTime(event.getStartTime());
		currentMessage.setWidth(event.getMinSpeed());
		currentMessage.setPosition(event.getAvgSpeed());
		currentMessage.setStatus(event.getSkipCount());
		currentMessage.setUpdatedTime(event.getEndTime());
		// Duration is 2 for messages the user sent and 1 otherwise. The check further down can
		// still raise it to 2 once startCount may have changed.
		if (moduleType == 3
				|| moduleType == 4)
			currentMessage.setDuration(2);
		else
			currentMessage.setDuration(1);
		// For module 0 the session is the sender. For module 3 the session id is read from
		// startCount before startCount is replaced by successCount, which then becomes chunkSize.
		// Every other module takes the session id from lastError.
		if (moduleType == 0)
			sessionId = String.valueOf(event.getStartCount());
		else {
			if (moduleType == 3) {
				sessionId = String.valueOf(event.getStartCount());

				event.setStartCount(event.getSuccessCount());
				currentMessage.setChunkSize(event.getStartCount());
			} else
				sessionId = event.getLastError();
		}
		//session id
		currentMessage.setLocalPath(sessionId);

		if (event.getStartCount() == service.userId)
			currentMessage.setDuration(2);
		// sortIndex 1 is given to the user's own messages, events with peakCount 2 and revokes
		// (type 50). Only sortIndex 0 allows a notification here and sets updateSession in the
		// batch save.
		if (event.getStartCount() == service.userId)
			currentMessage
					.setSortIndex(1);
		else if (event.getPeakCount() == 2)
			currentMessage
					.setSortIndex(1);
		else
			currentMessage.setSortIndex(0);
		//撤销消息
		if (eventType == 50)
			currentMessage.setSortIndex(1);
		// The message is saved if no record exists for this startTime and sender, or if the sender
		// is not the logged-in user. A duplicate is therefore skipped only when the user sent it.
		if (!messageStore.isMessageExists(event.getStartTime(),
				event.getStartCount())
				|| currentMessage.getType() != event.getStartCount()) {
			try {
				insertedIds = messageStore.saveMessages(moduleType,
						currentMessage, true);
				//撤销消息
				if (eventType == 50) {
					long id = event.getEndTime();
					String content = messageStore.getUsername(currentMessage
							.getChunkSize());
					int loginId = ECloudApp.getInstance().getDataManager()
							.getUserId();
					if (currentMessage.getChunkSize() == loginId) {
						content = "您";
					}
					messageStore.resetContentType(
							currentMessage.getUpdatedTime(),
							currentMessage.getProgress());
					messageStore.updateContent(
							currentMessage.getCreatedTime() + "", content
									+ "撤回一条信息");
					messageStore.revokeMessage(id + "", 50, content
							+ "撤回一条信息", sessionId, 1);
				}
				// Type 4 records are also saved as file details.
				if (currentMessage.getErrorCode() == 4)
					messageStore.saveFile(currentMessage.toDetail());
				// The live UI update runs only when maxSpeed is 0. Direct saves force it to 0;
				// events in the worker's batch keep their own value.
				int r = event.getMaxSpeed();
				if (r == 0) {
					try {
						// An exception from one callback is caught per item, so the remaining
						// callbacks are still called.
						int l = service.stepCallbacks.beginBroadcast();
						for (int i = 0; i < l; i++) {
							try {
								service.stepCallbacks.getBroadcastItem(i)
										.onConversationUpdated(sessionId, currentMessage.getUrl(),
												currentMessage.getCount(),
												currentMessage.getErrorCode(),
												currentMessage.getStatus());
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
						service.stepCallbacks.finishBroadcast();
					} catch (Exception re) {
						re.printStackTrace();
					}
					// Messages with progress 0 are saved without any UI update. The status bar
					// alert also needs a sender other than the user, a session with hide status 0
					// and sortIndex 0.
					if (currentMessage.getProgress() > 0) {
						if (event.getStartCount() != service.userId
								&& messageStore.getHideStatus(sessionId) == 0
								&& currentMessage.getSortIndex() == 0) {
							showNotification(currentMessage.getErrorCode(),
									content, event.getStartCount(), moduleType,
									sessionId);
						}

						// When the open chat is this session, it gets event 3 with the progress
						// and then one event 3 per inserted id. Otherwise an open chat gets event
						// 1, and observers of the chat content URI are told to reload.
						if (!TextUtils.isEmpty(service.targetId)
								&& service.targetId.equals(sessionId)) {
							service.sendChatEvent(
									3,
									sessionId, 0, 0, 0, 0, "",
									0, currentMessage.getProgress());
							if (insertedIds != null) {
								for (int i = 0; i < insertedIds.length; i++)
									service.sendChatEvent(
											3,
											sessionId, 0, 0, 0, 0, "",
											0, insertedIds[i]);
							}
						} else {
							if (!TextUtils.isEmpty(service.targetId))
								service.sendChatEvent(
										1,
										"", 0, 0, 0, 0, "", 0,
										0);
							service.getApplicationContext()
									.getContentResolver()
									.notifyChange(ChatContract.contentUri, null);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The badge update and the TimePacket acknowledgement run for every event, including
		// skipped duplicates and failed saves. The packet carries successCount, startTime and
		// failCount.
		PushSupport.updateBadge();
		TimePacket packet = new TimePacket(event.getSuccessCount(),
				event.getStartTime(), event.getFailCount());
		service.messenger.send(packet);
		return currentMessage;
	}
	/**
	 * isRunning is read without the lock, but enqueue checks running again under the queue lock
	 * and saves directly if the worker has already stopped.
	 */
	public void enqueueMessage(Stats event){
		if (saveThread != null && saveThread.isRunning())
			saveThread.enqueue(event);
		else {
			event.setMaxSpeed(0);
			saveMessage(event);
		}
	}
	/**
	 * count is the number of offline messages expected. Any earlier saveThread reference is
	 * replaced by the new worker.
	 */
	public void startSaveThread(int count) {
		saveThread = new OfflineMessageSaver(count);
		saveThread.start();
	}

	/**
	 * Expects startSaveThread to have run. It stops the worker from waiting on an empty queue, so
	 * collection ends once the queued events are drained.
	 */
	public void downloadAll() {
		saveThread.wakeUp();
	}
	//离线消息保存线程
	private class OfflineMessageSaver extends Thread {
		/**
		 * Overwritten by each event's waitCount; collecting stops as soon as savedCount reaches
		 * it.
		 */
		private int totalCount;
		private int savedCount;
		private boolean running;
		/**
		 * 0 would mean an unbounded wait. The first wait lasts 40000 ms and each later one 10000
		 * ms.
		 */
		private int waitTimeout = 0;
		/** Set by wakeUp; a wake-up that comes before the thread waits is not lost. */
		private boolean woken;
		/**
		 * The queue is also the monitor that guards running and woken and that the worker waits
		 * on.
		 */
		private Vector<Stats> queue = new Vector<Stats>();

		public OfflineMessageSaver(int count) {
			totalCount = count;
			waitTimeout = 40000;
		}

		/**
		 * Runs in phases: collect events until the count is reached, a wait times out or the
		 * thread is woken with an empty queue; save the batch in one transaction; drain late
		 * arrivals; then notify listeners.
		 */
		public void run() {
			ArrayList<Stats> events = new ArrayList<Stats>();
			running = true;
			Stats event = null;
			while (running) {
				synchronized (queue) {
					//收取消息等待功能
					if (queue.isEmpty() && !woken) {
						try {
							if (waitTimeout == 0)
								queue.wait();
							else
								queue.wait(waitTimeout);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (queue.isEmpty())
						break;
					event = queue.remove(0);
					// With waitCount 5, taking the fifth event ends collection. savedCount is
					// never reset, so it counts every event this thread has taken.
					totalCount = event.getWaitCount();
					waitTimeout = 10000;//收到消息后，等待时间改为10秒
				}
				events.add(event);
				savedCount++;
				if (savedCount == totalCount) {
					Log.w("ChatMessageSaveThread", "离线消息已经收取完");
					FileLogger.writeLog("离线消息已经收取完");
					break;
				}
			}
			// All saveMessage calls of the batch share one transaction. An exception escaping
			// saveMessage ends it without setTransactionSuccessful, so the whole batch is rolled
			// back.
			SQLiteDatabase db = ImDatabaseHelper.getInstance(
					ECloudApp.getInstance()).getWritableDb("gome_ecloud");
			db.beginTransaction();
			TaskInfo info = null;
			boolean updateSession = false;
			// info ends up as the record of the last event. updateSession is set if any record in
			// the batch has sortIndex 0.
			int eventNum = events.size();
			try {
				for (int i = 0; i < eventNum; i++) {
					info = saveMessage(events.get(i));
					if (info.getSortIndex() == 0)
						updateSession = true;
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			// running turns false only after the batch is saved; until then enqueueMessage hands
			// events to the queue.
			// Events queued meanwhile are saved here, under the queue lock, so a caller of enqueue
			// waits and saves its own event only after them.
			synchronized (queue) {
				running = false;
				for (Stats late : queue) {
					late.setMaxSpeed(0);
					saveMessage(late);
				}
				queue.clear();
			}
			service.onIdleTick();
			// -1 marks a failed beginBroadcast, which RemoteCallbackList throws while another
			// broadcast is active. In that case no callback is called and finishBroadcast is
			// skipped.
			int i = -1;

			try {
				i = service.stepCallbacks.beginBroadcast();
			} catch (IllegalStateException re) {
			}
			for (int j = 0; j < i; j++) {
				try {
					service.stepCallbacks.getBroadcastItem(j)
							.onConversationSynced();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			if (i >= 0)
				service.stepCallbacks.finishBroadcast();
			// A single notification covers the whole batch, using the last event. It passes the
			// raw retryCount as chat type and a startCount that saveMessage may have replaced for
			// module 3. A null info means an empty batch, where event may also be null.
			if (info != null && updateSession)
				showNotification(info.getErrorCode(), info.getLabel(),
						event.getStartCount(), event.getRetryCount(),
						info.getLocalPath());

			if (!TextUtils.isEmpty(service.targetId))
				service.sendChatEvent(
						1,
						"", 0, 0, 0, 0, "",
						0, 0);
			service.getApplicationContext().getContentResolver()
					.notifyChange(ChatContract.contentUri, null);
		}

		/**
		 * Under the lock the event is queued only while running. Otherwise it is saved directly
		 * outside the lock with maxSpeed 0.
		 */
		public void enqueue(Stats event) {
			synchronized (queue) {
				if (running) {
					queue.add(event);
					queue.notify();
					return;
				}
			}
			event.setMaxSpeed(0);
			saveMessage(event);
		}

		public boolean isRunning() {
			return running;
		}

		/**
		 * Number of events taken from the queue so far by this thread.
		 */
		public int getSavedCount() {
			return savedCount;
		}

		/**
		 * Setting woken under the lock means a call made before the thread waits is still seen.
		 */
		public void wakeUp() {
			synchronized (queue) {
				woken = true;
				queue.notify();
			}
		}

	}
	/**
	 * 通知栏
	 */
	@SuppressWarnings("deprecation")
	private void showNotification(int eventType, String content, int charCount,
			int ngrams, String flag) {
		// In the background a status bar notification is built; in the foreground the open chat
		// only vibrates, and any other chat gets showNotification with null and empty
		// values.
		if (CommunicationService.isBackground()) {

			// u is the sender's display name and v the user's own, used to detect an @ mention in
			// the text.
			String u = contactStore.getUserDisplayName(charCount);
			String v = contactStore.getUserDisplayName(service.userId);

			// The preview is the text for types 0 and 7 and a fixed label for other types. The
			// ticker is name, colon and preview, cut to 20 characters plus "..." when longer; a
			// 25-character text keeps its first 20.
			String arr = null;
			if (eventType == 0)
				arr = content;
			else if (eventType == 7)
				arr = content;
			else if (eventType == 1)
				arr = "[图片信息]";
			else if (eventType == 2)
				arr = "[语音信息]";
			else if (eventType == 3)
				arr = "[视频信息]";
			else
				arr = "[附件信息]";

			StringBuilder sb = new StringBuilder();
			sb.append(u);
			if (arr.length() > 20)
				sb.append(":").append(arr.subSequence(0, 20)).append("...");
			else
				sb.append(":").append(arr);

			// With more than one unread session, the title is the app name and the body a summary
			// of chat and message counts. In chat type 1 an @ mention replaces the summary; zero
			// unread messages leaves the body empty.
			int unreadChats = messageStore.getUnreadSessionCount(service.userId);

			String m;
			if (unreadChats > 1) {
				m = service.getApplication().getString(R.string.app_name);
				if (ngrams == 1) {
					if (content.contains("@" + v))
						arr = u
								+ ECloudApp
										.getInstance()
										.getResources()
										.getString(
												R.string.group_chat_at_you);
					else {
						int unreadCount = messageStore
								.getUnreadCount(String
										.valueOf(service.userId));
						if (unreadCount > 0)
							arr = ECloudApp
									.getInstance()
									.getResources()
									.getString(R.string.have)
									+ unreadChats
									+ ECloudApp.getInstance()
											.getResources()
											.getString(
													R.string.contact_send_you)
									+ unreadCount
									+ ECloudApp.getInstance()
											.getResources()
											.getString(
													R.string.new_message);
						else
							arr = "";
					}
				} else {
					int unreadCount = messageStore.getUnreadCount(String
							.valueOf(service.userId));
					if (unreadCount > 0)
						arr = ECloudApp
								.getInstance()
								.getResources()
								.getString(R.string.have)
								+ unreadChats
								+ ECloudApp.getInstance()
										.getResources()
										.getString(
												R.string.contact_send_you)
								+ unreadCount
								+ ECloudApp.getInstance().getResources()
										.getString(R.string.new_message);
					else
						arr = "";
				}
			} else {
				// With a single unread session the counts come from this session. In chat type 1
				// an @ mention wins, then one new message shows "name:preview" and more show
				// "count new messages", under the chat subject as title. Type 0 with a count of 3
				// shows the count text under the sender's name.
				int count = messageStore.getChatNewCount(flag, service.userId);
				if (ngrams == 1) {
					if (content.contains("@" + v))
						arr = u
								+ ECloudApp
										.getInstance()
										.getResources()
										.getString(
												R.string.group_chat_at_you);
					else if (count == 1)
						arr = u + ":" + arr;
					else if (count > 1)
						arr = count
								+ ECloudApp.getInstance().getResources()
										.getString(R.string.new_message);
					else
						arr = "";
					m = messageStore.getChatSubject(flag);
				} else if (ngrams == 0) {
					if (count > 1)
						arr = count
								+ ECloudApp.getInstance().getResources()
										.getString(R.string.new_message);
					m = u;
				} else {
					m = u;
				}
			}
			Intent intents = new Intent();
			boolean isChat = false;
			String chatId = null;
			// Only with a live activity stack and exactly one unread session does the intent carry
			// the chat id and type. CLEAR_TOP is used when the user opened a different chat from
			// the list, SINGLE_TOP otherwise; in every other case it is CLEAR_TOP with no extras.
			if (ECloudApp.activityStack.size() > 0 && unreadChats == 1) {
				isChat = service.prefs.getBoolean("ischat", false);// 是否从列表进入
				chatId = service.prefs.getString("chatid", "");// chatid
				if (isChat && !chatId.equals(flag))
					intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				else
					intents.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intents.putExtra("chatid", flag);
				intents.putExtra("chattype", ngrams);
			} else
				intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intents.setClass(ECloudApp.getInstance(), MainFragmentActivity.class);
			// A time-based action makes the Intent differ under filterEquals, so request code 0
			// does not return an older PendingIntent.
			intents.setAction(Long.toString(System.currentTimeMillis()));
			PendingIntent intent = PendingIntent.getActivity(
					ECloudApp.getInstance(), 0, intents,
					PendingIntent.FLAG_UPDATE_CURRENT);
			service.showNotification(intent, sb.toString(), m, arr);
		} else {
			if (!TextUtils.isEmpty(service.targetId)
					&& service.targetId.equals(flag)) {
				// In the foreground, the open chat only gets a vibration, on by default. It is
				// posted as an otherwise empty notification under the app name resource id.
				boolean isAlert = service.prefs.getBoolean("playbyshake", true);
				if (isAlert) {
					Notification mNotification = new Notification();
					long[] vibrate = { 0, 100, 200, 100 };// 停止 开启 停止 开启
					mNotification.vibrate = vibrate;
					notificationManager.notify(R.string.app_name, mNotification);
				}
			} else
				service.showNotification(null, "", "", "");
		}
	}

	/**
	 * Branches are tried in a fixed order and the first marker found wins. Each parser returns its
	 * arguments in fixed positions, and the count argument becomes progress. A count that is not a
	 * number throws out of this method, except in the wiki branch.
	 */
	private ChatMessage parseMessageContent(String responseText) {
		ChatMessage message = new ChatMessage();

		if (responseText.contains("<name>imgmsg</name>")) {
			RobotReply reply = RobotReply.parseImageMsg(responseText);
			ArrayList<String> args = reply.getArgs();
			String imgLink = args.get(0);
			String createTime = args.get(1);
			String title = args.get(2);
			String summary = args.get(3);
			String iconUrl = args.get(4);
			String count = args.get(5);
			message.setTitle("");
			message.setText(title);
			message.setFileName("2");
			message.setLocalPath("");
			message.setProgress(Integer.valueOf(count).intValue());
			message.setFileUrl(imgLink);
			message.setType(1);
			message.setTimestamp(4611707541226275523L);
			message.setSummary("小虫");
			message.setChatType(5011);
			message.setLocalId(17);
		} else if (responseText.contains("<name>musicmsg</name>")) {
			RobotReply robotReply = RobotReply.parseMusicMsg(responseText);
			ArrayList<String> args = robotReply.getArgs();
			String musicUrl = args.get(0);
			String title = args.get(1);
			String subtitle = args.get(2);
			String iconUrl = args.get(3);
			String musicType = args.get(4);
			String musicSize = args.get(5);
			String count = args.get(6);
			message.setLocalPath("");
			message.setProgress(Integer.valueOf(count).intValue());
			message.setFileUrl(iconUrl);
			message.setText(musicUrl);
			message.setFileName("1");
			message.setLocalPath("");
			message.setSummary("小虫");
		} else if (responseText.contains("<name>imgtxtmsg</name>")) {
			RobotReply robotReply = RobotReply.parseImageTextMsg(responseText);
			ArrayList<String> args = robotReply.getArgs();
			String title = args.get(0);
			String subtitle = args.get(1);
			String source = args.get(2);
			String iconUrl = args.get(3);
			String count = args.get(4);
			message.setProgress(Integer.valueOf(count).intValue());
			message.setLocalPath(iconUrl);
			message.setSummary("小虫");
			message.setChatType(5011);
			message.setLocalId(17);
		} else if (responseText.contains("<name>wiki</name>")) {
			try {
				RobotReply robotReply = RobotReply.parseTextMsg(responseText);
				ArrayList<String> args = robotReply.getArgs();
				String langType = args.get(0);
				String imgLink = args.get(1);
				String createTime = args.get(2);
				String title = args.get(3);
				String count = args.get(4);
				message.setProgress(Integer.valueOf(count).intValue());
				message.setLocalPath(langType);
				message.setText(title);
				message.setFileUrl(imgLink);
				message.setTitle(createTime);
				message.setSummary("小虫");
				message.setChatType(5011);
				message.setLocalId(17);
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (responseText.contains("<name>videomsg</name>")) {
			RobotReply reply = RobotReply.parseVideoMsg(responseText);
			ArrayList<String> args = reply.getArgs();
			String videoPlayUrl = args.get(0);
			String videoTitle = args.get(1);
			String watchCount = args.get(2);
			String summary = args.get(3);
			String iconUrl = args.get(4);
			String filesize = args.get(5);
			// Video replies get progress 4, and fileName holds the size in bytes. DecimalFormat
			// "0" rounds half to even, so "2.6 MB" gives 3 × 1024 × 1024 = 3145728 and "512 KB"
			// gives 524288. Any other unit fails to parse and leaves "0".
			message.setProgress(4);
			message.setText(summary);
			message.setFileName("0");
			try {
				if (filesize.contains("MB")) {
					Double value = Double.valueOf(filesize.replace("MB", "")
							.trim());
					DecimalFormat df = new DecimalFormat("0");
					int size = Integer.parseInt(df.format(value));
					size = size * 1024 * 1024;
					message.setFileName(size + "");
				} else {
					Double value = Double.valueOf(filesize.replace("KB", "")
							.trim());
					DecimalFormat df = new DecimalFormat("0");
					int result = Integer.parseInt(df.format(value));
					message.setFileName(result * 1024 + "");
				}
			} catch (Exception e) {

			}

			message.setFileUrl(videoPlayUrl);
			message.setLocalPath("");
			message.setTimestamp(4611707541226275523L);
			message.setSummary("小虫");
			message.setChatType(5011);
			message.setLocalId(17);
		} else if (responseText.contains("<relatedQuestions>")) {
			RobotReply robotReply = RobotReply.parseRelatedQuestions(responseText);
			ArrayList<String> args = robotReply.getArgs();
			String relatedQuestions = robotReply.getContent();
			// Related questions are the reply content followed by every argument, joined with no
			// separator.
			for (int i = 0; i < args.size(); i++) {
				relatedQuestions = relatedQuestions + args.get(i);
			}
			message.setLocalPath(relatedQuestions);

		} else if (responseText.contains("link submit")) {
			// Link replies marked [AGENT] are parsed as paragraphs, the others as plain links.
			if (responseText.contains("[AGENT]")) {
				RobotReply reply = RobotReply.parseParagraphContent(responseText);
				ArrayList<String> args = reply.getArgs();
				String fulllink = reply.getContent();
				message.setLocalPath(fulllink);
			} else {
				RobotReply reply = RobotReply.parseLinkContent(responseText);
				ArrayList<String> args = reply.getArgs();
				String fulllink = reply.getContent();
				message.setLocalPath(fulllink);
			}

		} else if (responseText.contains("[link]")) {
			RobotReply robotReply = RobotReply.parseLinkText(responseText);
			String content = robotReply.getContent();
			message.setLocalPath(content);

		} else {
			RobotReply robotReply = RobotReply.parseAgentContent(responseText);
			String content = robotReply.getContent();
			message.setLocalPath(content);

		}
		// The raw reply is kept as nickname, which handleFavorite copies onto the message.
		message.setNickname(responseText);
		return message;
	}

	/**
	 * Mirrors parseMessageContent but fills the shared currentMessage, with the count going to
	 * errorCode and the text to label. saveMessage sets chunkSize, createdTime and duration again
	 * right after this returns, so only the other fields set here last.
	 */
	private TaskInfo parseRobotReply(String msg) {
		Logger.debug("ROBOT", "message received ==> " + msg);
		if (msg.contains("<name>imgmsg</name>")) {
			RobotReply reply = RobotReply.parseImageMsg(msg);
			ArrayList<String> args = reply.getArgs();
			String imgLink = args.get(0);
			String createTime = args.get(1);
			String title = args.get(2);
			String summary = args.get(3);
			String iconUrl = args.get(4);
			String count = args.get(5);
			currentMessage.setFileName("");
			currentMessage.setTag(title);
			currentMessage.setVersion(2);
			currentMessage.setLabel("");
			currentMessage.setErrorCode(Integer.valueOf(count).intValue());
			currentMessage.setThumbnail(imgLink);
			currentMessage.setDuration(1);
			currentMessage.setCreatedTime(4611707541226275523L);
			currentMessage.setDescription("小虫");
			currentMessage.setChunkSize(5011);
			currentMessage.setProgress(17);
			currentMessage.setPriority(1);
		} else if (msg.contains("<name>musicmsg</name>")) {
			RobotReply robotReply = RobotReply.parseMusicMsg(msg);
			ArrayList<String> args = robotReply.getArgs();
			String musicUrl = args.get(0);
			String title = args.get(1);
			String subtitle = args.get(2);
			String iconUrl = args.get(3);
			String musicType = args.get(4);
			String musicSize = args.get(5);
			String count = args.get(6);
			// The music size goes into version in bytes, using the same rounding as for videos: "4
			// MB" gives 4194304. A parse failure leaves version unset.
			try {
				if (musicSize.contains("MB")) {
					Double value = Double.valueOf(musicSize.replace("MB", "").trim());
					DecimalFormat df = new DecimalFormat("0");
					int size = Integer.parseInt(df.format(value));
					size = size * 1024 * 1024;
					currentMessage.setVersion(size);
				} else {
					Double value = Double.valueOf(musicSize.replace("KB", "").trim());
					DecimalFormat df = new DecimalFormat("0");
					int size = Integer.parseInt(df.format(value));
					currentMessage.setVersion(size * 1024);
				}
			} catch (Exception e) {
			}
			currentMessage.setLabel("");
			currentMessage.setErrorCode(Integer.valueOf(count).intValue());
			currentMessage.setThumbnail(iconUrl);
			currentMessage.setTag(musicUrl);
			currentMessage.setLabel("");
			currentMessage.setDescription("小虫");
			currentMessage.setPriority(1);
		} else if (msg.contains("<name>imgtxtmsg</name>")) {
			RobotReply robotReply = RobotReply.parseImageTextMsg(msg);
			ArrayList<String> args = robotReply.getArgs();
			String title = args.get(0);
			String subtitle = args.get(1);
			String source = args.get(2);
			String iconUrl = args.get(3);
			String count = args.get(4);
			currentMessage.setErrorCode(Integer.valueOf(count).intValue());
			currentMessage.setLabel(iconUrl);
			currentMessage.setDuration(1);
			currentMessage.setDescription("小虫");
			currentMessage.setChunkSize(5011);
			currentMessage.setProgress(17);
			currentMessage.setPriority(1);
		} else if (msg.contains("<name>wiki</name>")) {
			try {
				RobotReply robotReply = RobotReply.parseTextMsg(msg);
				ArrayList<String> args = robotReply.getArgs();
				String langType = args.get(0);
				String imgLink = args.get(1);
				String createTime = args.get(2);
				String title = args.get(3);
				String count = args.get(4);
				currentMessage.setErrorCode(Integer.valueOf(count).intValue());
				currentMessage.setLabel(langType);
				currentMessage.setTag(title);
				currentMessage.setThumbnail(imgLink);
				currentMessage.setFileName(createTime);
				currentMessage.setDuration(1);
				currentMessage.setDescription("小虫");
				currentMessage.setChunkSize(5011);
				currentMessage.setProgress(17);
				currentMessage.setPriority(1);
			} catch (Exception e) {
				currentMessage.setLabel("不大明白，要不您换个问法再试试");
				currentMessage.setDuration(1);
				currentMessage.setDescription("小虫");
				currentMessage.setChunkSize(5011);
				currentMessage.setProgress(17);
				currentMessage.setPriority(1);
				e.printStackTrace();
			}

		} else if (msg.contains("<name>videomsg</name>")) {
			RobotReply reply = RobotReply.parseVideoMsg(msg);
			ArrayList<String> args = reply.getArgs();
			String videoPlayUrl = args.get(0);
			String videoTitle = args.get(1);
			String watchCount = args.get(2);
			String summary = args.get(3);
			String iconUrl = args.get(4);
			String filesize = args.get(5);
			// Videos are stored as type 4, so saveMessage also writes them as file details.
			// version starts at 0 and stays 0 if the size cannot be parsed.
			currentMessage.setErrorCode(4);
			currentMessage.setTag(summary);
			currentMessage.setVersion(0);
			try {
				if (filesize.contains("MB")) {
					Double value = Double.valueOf(filesize.replace("MB", "").trim());
					DecimalFormat df = new DecimalFormat("0");
					int size = Integer.parseInt(df.format(value));
					size = size * 1024 * 1024;
					currentMessage.setVersion(size);
				} else {
					Double value = Double.valueOf(filesize.replace("KB", "").trim());
					DecimalFormat df = new DecimalFormat("0");
					int size = Integer.parseInt(df.format(value));
					currentMessage.setVersion(size * 1024);
				}
			} catch (Exception e) {

			}
			currentMessage.setThumbnail(videoPlayUrl);
			currentMessage.setLabel("");
			currentMessage.setDuration(1);
			currentMessage.setCreatedTime(4611707541226275523L);
			currentMessage.setDescription("小虫");
			currentMessage.setChunkSize(5011);
			currentMessage.setProgress(17);
			currentMessage.setPriority(1);
		} else if (msg.contains("<relatedQuestions>")) {
			RobotReply robotReply = RobotReply.parseRelatedQuestions(msg);
			ArrayList<String> args = robotReply.getArgs();
			String relatedQuestions = robotReply.getContent();
			for (int i = 0; i < args.size(); i++) {
				relatedQuestions = relatedQuestions + args.get(i);
			}
			currentMessage.setLabel(relatedQuestions);
			currentMessage.setPriority(1);
		} else if (msg.contains("link submit")) {
			// retries is set to 1 for agent replies here and in the last branch, and to 0 for
			// other plain replies.
			if (msg.contains("[AGENT]")) {
				RobotReply reply = RobotReply.parseParagraphContent(msg);
				ArrayList<String> args = reply.getArgs();
				String fulllink = reply.getContent();
				currentMessage.setLabel(fulllink);
				currentMessage.setPriority(1);
				currentMessage.setRetries(1);
			} else {
				RobotReply reply = RobotReply.parseLinkContent(msg);
				ArrayList<String> args = reply.getArgs();
				String fulllink = reply.getContent();
				currentMessage.setLabel(fulllink);
				currentMessage.setPriority(1);
			}

		} else if (msg.contains("[link]")) {
			RobotReply robotReply = RobotReply.parseLinkText(msg);
			String content = robotReply.getContent();
			currentMessage.setLabel(content);
			currentMessage.setPriority(1);

		} else {
			RobotReply robotReply = RobotReply.parseAgentContent(msg);
			String content = robotReply.getContent();
			if (msg.contains("AGENT")) {
				currentMessage.setRetries(1);
			} else {
				currentMessage.setRetries(0);
			}
			currentMessage.setLabel(content);
			currentMessage.setPriority(1);
		}

		// The raw reply is kept in group alongside the parsed fields.
		currentMessage.setGroup(msg);
		return currentMessage;
	}

}
