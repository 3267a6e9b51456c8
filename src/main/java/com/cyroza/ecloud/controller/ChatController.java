/*
 * Drives one open chat screen by connecting a view, a local message store and a bound
 * communication service. connect records the chat id, target and type and binds the service. When
 * the binding arrives, the connection registers the callback listener and asks for contact sync.
 * loadMessages sets the title and starts a ChatHistoryLoader. Each method that saves a new
 * outgoing message submits its key to that loader as a type-3 request, and onLoaded later pushes
 * the loaded text and recall messages to the service. Message ids come from nextMessageId, whose
 * counters are static and shared by every instance; disconnect unregisters, unbinds and stops the
 * worker threads.
 */
package com.cyroza.ecloud.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.callback.SettingsView;
import com.cyroza.ecloud.im.activity.ChatInfoActivity;
import com.cyroza.ecloud.model.Account;
import com.cyroza.ecloud.model.DeviceProfile;
import com.cyroza.ecloud.model.ChatSummary;
import com.cyroza.ecloud.model.RobotReply;
import com.cyroza.ecloud.model.TaskInfo;
import com.cyroza.ecloud.service.ChatHistoryLoader;
import com.cyroza.ecloud.service.ChatHistoryLoader.LoadListener;
import com.cyroza.ecloud.service.ChatHistoryLoader.LoadRequest;
import com.cyroza.ecloud.service.CommunicationService;
import com.cyroza.ecloud.service.MessageQueueThread;
import com.cyroza.ecloud.service.aidl.ChatMessageCallback;
import com.cyroza.ecloud.service.aidl.ICommunicationService;
import com.cyroza.ecloud.store.ChatStore;
import com.cyroza.ecloud.store.ChatReaderStore;
import com.cyroza.ecloud.store.OrganizationDao;
import com.cyroza.ecloud.utils.CtxStorageUtils;
import com.cyroza.ecloud.utils.FileLogger;
import com.cyroza.ecloud.utils.MessageUtils;
import com.cyroza.ecloud.utils.PushSupport;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatController implements LoadListener {
	/**
	 * Receives the asynchronous bind result. The service field stays null until onServiceConnected
	 * runs, so anything that calls the service earlier depends on that callback having fired.
	 */
	private final class ChatServiceConnection implements ServiceConnection {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			try {
				// The remote call can fail once the process behind the binder is gone, so any
				// exception is only printed.
				service.removeContactListener(serviceListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceConnected(ComponentName className, IBinder binder) {
			try {
				// Every other method that talks to the service goes through this proxy field.
				service = ICommunicationService.Stub.asInterface(binder);
				// Tells the service which target and chat type are open; disconnect later clears
				// the target with an empty string.
				service.setOption(targetId, chatType);
				service.addContactListener(serviceListener);
				chatView.hideContent();
				chatView.refreshData();
				// A single chat syncs only its one target, parsed from targetId as an integer; a
				// non-numeric id throws and lands in the catch below.
				if (chatType == 0) {
					int[] ids = { Integer.valueOf(targetId) };
					if(app.getCommunicationService() != null) app.getCommunicationService().startSync(3, ids);
				} else {
					ArrayList<Account> accounts = new ArrayList<Account>();
					// Type 2 fills the empty list in place, while the other group types replace
					// the list with whatever getMembers returns.
					if (chatType == 2) {
						messageStore.loadFgroupMembers(targetId, accounts);
					} else {
						accounts = messageStore.getMembers(targetId);
						int count = messageStore.countChatMembers(targetId);
						// The room is joined only when the store counts fewer than three members
						// for this target.
						if (count < 3)
							service.joinRoom(targetId);
					}
					int num = accounts.size();
					if (num > 0) {
						int[] accountIds = new int[num];
						for (int i = 0; i < num; i++)
							accountIds[i] = accounts.get(i).getLevel();
						if(app.getCommunicationService() != null)app.getCommunicationService().startSync(3, accountIds);
					}
				}
			} catch (Exception e) {
				// Any exception stops the remaining steps and is only printed, so the listener may
				// already be registered while the sync was skipped.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows the reply count in the view's signature: a positive message.what is formatted into the
	 * text, zero clears it, and negative values change nothing. For example, what = 5 shows "(5) "
	 * once a controller has been constructed.
	 */
	static class ProgressHandler extends Handler {
		private SettingsView view;

		public ProgressHandler(SettingsView view) {
			this.view = view;
		}

		@Override
		public void handleMessage(Message message) {
			if (message.what > 0) {
				// replyCountFormat is static, so the text depends on the latest value written by
				// any controller.
				view.setSignature(String.format(replyCountFormat, message.what));
			} else if (message.what == 0) {
				view.setSignature("");
			}
		}
	}

	/**
	 * Static and shared by every instance; the constructor overwrites it, and loadMessages reads
	 * the same format.
	 */
	private static String replyCountFormat = "返回(%d) ";

	ProgressHandler handler;
	ECloudApp app;
	ChatStore messageStore;
	ChatReaderStore mediaStore;
	Context context;
	SettingsView chatView;

	/**
	 * Static counter shared by every controller; nextMessageId uses only its value modulo 10.
	 */
	private static int messageSeq = 0;
	/** The low half of the last id given, so that no id repeats. */
	private static long lastLowId = 0;
	private final int version = 1;
	/**
	 * Only its low two bits reach the id, and the only shown write masks it with 3, so it stays 1.
	 */
	private int sequence = 1;
	/**
	 * Created by loadMessages. Every send path, requestHistory, pauseSender and disconnect
	 * dereference it, so loadMessages must run first.
	 */
	ChatHistoryLoader sender;
	/**
	 * Overwritten by each submit, so it only ever refers to the most recent request.
	 */
	LoadRequest pendingRequest;
	private ChatMessageCallback.Stub serviceListener;
	private ChatServiceConnection connection;
	private MessageQueueThread receiptSender;
	ICommunicationService service;
	/**
	 * Member ids of a group chat; setTitle reloads it and shows its size in the title.
	 */
	private ArrayList<Integer> selectedIds = new ArrayList<Integer>();
	/**
	 * Set by the robot send methods and read by wrapRobotQuestion. Before they are set, string
	 * concatenation writes "null" into the XML.
	 */
	private String robotKey;
	private String robotValue;
	/**
	 * False only for chat type 100, and it gates openChatInfo.
	 */
	boolean isSingleChat;
	/**
	 * Phone numbers offered by the quick-dial dialog, rebuilt from the user's locale and
	 * serial-number fields for type 0 chats.
	 */
	ArrayList<String> quickDialNumbers = new ArrayList<String>();

	/**
	 * Copied into the description of every outgoing TaskInfo.
	 */
	private String senderId;
	/** 会话ID */
	int chatId;
	/** 会话名称 */
	String chatName;
	/** 会话类型 */
	int chatType;
	/** 目标或目标群组ID */
	String targetId;

	/**
	 * Grabs the store and app singletons and ties the progress handler to the view. Rewriting the
	 * static format here changes the text for every ProgressHandler, including those owned by
	 * other controllers.
	 */
	public ChatController(final Context context, SettingsView chatView) {
		serviceListener = new ImServiceCallback(this);
		this.chatView = chatView;
		this.context = context;
		messageStore = ChatStore.getInstance();
		mediaStore = ChatReaderStore.getInstance();
		app = ECloudApp.getInstance();
		handler = new ProgressHandler(chatView);
		replyCountFormat = "(%d) ";
	}

	/**
	 * Must run before loadMessages, because both the title logic and the loader use the chat id,
	 * target and type stored here.
	 */
	public void connect(final int chatId, final String targetId,
			final int chatType) {
		this.chatId = chatId;
		this.chatType = chatType;
		this.targetId = targetId;
		if (this.chatType == 100)
			this.isSingleChat = false;
		else
			this.isSingleChat = true;

		// The view selection and the group member ids are prepared before binding, since the bind
		// callback can arrive at any later point on the main thread.
		resetSelection();
		if (chatType == 1)
			messageStore.loadChatMemberIds(targetId, selectedIds);
		final Intent intent = new Intent(context, CommunicationService.class);
		connection = new ChatServiceConnection();
		// BIND_AUTO_CREATE starts the service if needed; the result arrives later in
		// ChatServiceConnection.onServiceConnected.
		context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Types 0 and 7 treat filePath as the text itself and send it through sendTextMessage; all
	 * other types treat it as a file to send.
	 */
	public void sendFileWithConfirm(int dialogType, final int messageType,
			String filePath, int fileSize) {
		if (messageType == 0 || messageType == 7) {
			sendTextMessage(filePath, 0, 0);
		} else {
			File orginalFile = null;
			orginalFile = new File(filePath);

			// When only the "tmp" variant exists on disk, it is first decrypted into filePath so
			// the rest of the method can read the plain file.
			if (!orginalFile.exists()) {
				File file = new File(filePath + "tmp");
				if (file.exists()) {
					// 解密
					CtxStorageUtils.processFileCipher(
							2,
							filePath + "tmp", filePath,
							"<file-cipher-password>");
					orginalFile = new File(filePath);
				}
			}
			final File file = orginalFile;
			int fileLength = 0;
			// A fileSize of 0 means the caller does not know the size, so the file is measured on
			// disk.
			if (fileSize == 0)
				fileLength = (int) file.length();
			else
				fileLength = fileSize;
			// Type 3 asks the user to confirm and shows the size; the confirm button's listener
			// does the actual send.
			if (messageType == 3) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(
						context, 3);
				// 改变单位
				DecimalFormat df = new DecimalFormat("#.00");
				// The size is converted to KB first. For example, 512 bytes is 0.5 KB, which
				// "#.00" formats as ".50", so "0" is prepended to give "0.50KB". 2,621,440 bytes
				// is 2560 KB, which is above 1024, so it becomes "2.50MB".
				float length = Float.valueOf(file.length()) / 1024.0f;
				String text = "";
				if (length > 1024.0f) {
					text = df.format(length / 1024.0f) + "MB";
				} else if (length < 1.0f) {
					text = "0" + df.format(length) + "KB";
				} else {
					text = df.format(length) + "KB";
				}

				// The resource string contains an "xx" placeholder that is replaced with the
				// formatted size.
				builder.setMessage(context.getResources().getString(
						R.string.video_message_notice).replace("xx", text)); // 视频发送提示
				builder.setTitle(context.getResources().getString(R.string.hint)); // 提示
				builder.setPositiveButton(
						context.getResources().getString(R.string.ok),
						new ResendClickListener(this, filePath, file));
				builder.setNegativeButton(
						context.getResources().getString(R.string.cancel),
						new DismissClickListener(this));
				builder.create().show();
			} else {
				// Arguments go in by position: fileLength lands in sendMediaMessage's second
				// parameter, which is stored with setVersion, and messageType lands in its
				// fileType, which picks the summary text and is stored with setErrorCode.
				sendMediaMessage(filePath, fileLength, file.getName(),
						messageType, 0, 0, null);
			}
		}
	}

	/**
	 * The same positional mapping applies here: fileSize is stored as the version, messageType as
	 * the error code, and thumbPath as the thumbnail.
	 */
	public void sendFileMessage(int dialogType, int messageType,
			String filePath, int fileSize, String title, String thumbPath) {
		sendMediaMessage(filePath, fileSize, title, messageType, 0, 0, thumbPath);
	}

	/**
	 * The listener is removed and the option cleared while still bound, and only then is the
	 * service unbound; all three steps are skipped if the bind never completed.
	 */
	public void disconnect() {
		try {
			if (service != null) {
				service.removeContactListener(serviceListener);
				service.setOption("", chatType);
				context.unbindService(connection);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		connection = null;
		// sender is not null-checked here, so disconnect assumes loadMessages has already run.
		sender.shutdown();
		if (receiptSender != null)
			receiptSender.shutdown();
	}

	/**
	 * The title source depends on the chat type: the organisation directory for type 0, the group
	 * name for type 2, and the chat subject (through setTitle) for every other type.
	 */
	public void loadMessages() {
		if (chatType == 0) {
			final OrganizationDao dao = OrganizationDao.getInstance();
			chatName = dao.getUserDisplayName(Integer.valueOf(targetId));
			chatView.setNickname(chatName);
			final DeviceProfile user = dao.getUser(Integer.valueOf(targetId));
			// A number is kept only when its field is non-null and not blank, and the view's
			// visibility follows whether any number was kept. refreshQuickDialNumbers repeats this
			// same logic.
			quickDialNumbers.clear();
			String locale = user.getLocale();
			if (locale != null && locale.trim().length() > 0)
				quickDialNumbers.add(locale);
			String serialNumber = user.getSerialNumber();
			if (serialNumber != null && serialNumber.trim().length() > 0)
				quickDialNumbers.add(serialNumber);
			if (quickDialNumbers.size() > 0) {
				chatView.setVisible(true);
			} else {
				chatView.setVisible(false);
			}
		} else if (chatType == 2) {
			chatName = messageStore.getGroupName(targetId);
			chatView.setNickname(chatName);
		} else {
			chatName = messageStore.getChatSubject(targetId);
			if (TextUtils.isEmpty(chatName))
				chatName = messageStore.getChatSubject(targetId);
			setTitle(chatName);
		}
		// Counts unread messages for this target outside the current chat id. For example, 3 shows
		// "(3) " using the format set by the constructor; a count of zero leaves the signature
		// untouched.
		int count = messageStore.getUnreadCountExcluding(targetId,
				String.valueOf(chatId));
		if (count > 0) {
			String text = String.format(replyCountFormat, count);
			chatView.setSignature(text);
		}
		// Any previous loader is shut down before the replacement starts, so only one loader
		// thread runs for this controller.
		if (sender != null) {
			sender.shutdown();
			sender = null;
		}
		sender = new ChatHistoryLoader(targetId, chatId, this);
		sender.start();
	}

	/**
	 * Rebuilds only the quick-dial list and its visibility for type 0 chats, without touching the
	 * title; for other types it does nothing.
	 */
	public void refreshQuickDialNumbers() {
		if (chatType == 0) {
			final OrganizationDao dao = OrganizationDao.getInstance();
			final DeviceProfile user = dao.getUser(Integer.valueOf(targetId));
			quickDialNumbers.clear();
			String locale = user.getLocale();
			if (locale != null && locale.trim().length() > 0)
				quickDialNumbers.add(locale);
			String serialNumber = user.getSerialNumber();
			if (serialNumber != null && serialNumber.trim().length() > 0)
				quickDialNumbers.add(serialNumber);
			if (quickDialNumbers.size() > 0) {
				chatView.setVisible(true);
			} else {
				chatView.setVisible(false);
			}
		}
	}

	public int countMessages() {
		return messageStore.countMessages(targetId, chatId, "");
	}

	/**
	 * A positive i becomes a type-0 request carrying i; zero or a negative value becomes a type-1
	 * request carrying the view's current mode.
	 */
	public void requestHistory(int i) {
		pendingRequest = sender.new LoadRequest();
		if (i > 0) {
			pendingRequest.type = 0;
			pendingRequest.value = i;
			sender.submit(pendingRequest);
		} else {
			pendingRequest.type = 1;
			pendingRequest.value = chatView.getMode();
			sender.submit(pendingRequest);
		}
	}

	public void deleteMessageFile(TaskInfo message) {
		// The row is removed by its getProgress key. A file is then deleted only for error codes
		// other than 0 and 3, and the "tmp" variant is tried only when the plain file is missing.
		messageStore.deleteMessage(targetId, message.getProgress());
		if (message.getErrorCode() != 0 && message.getErrorCode() != 3) {
			File file = new File(message.getFileName());
			if (file.exists())
				file.delete();
			else {
				File tmpFile = new File(message.getFileName() + "tmp");
				if (tmpFile.exists())
					tmpFile.delete();
			}
		}
	}

	public int getSentCount() {
		return messageStore.getChatNewCount(targetId, chatId);
	}

	/**
	 * Text longer than 780 bytes in the default charset goes out as a document through
	 * sendLongText, unless it is a robot reply, which always stays inline.
	 */
	public void sendTextMessage(String message, int pos, int fixed) {
		updateSessionSummary(message);
		if (message.getBytes().length > 780 && !message.contains("robotResponse")) {
			sendLongText(message, pos, fixed); //发送超长的普通文本
		} else {
			TaskInfo messageInfo = new TaskInfo();
			TaskInfo replyInfo = new TaskInfo();
			// Estimates the current time in milliseconds: the last known timestamp in seconds,
			// plus the time elapsed since it was recorded. For example, a stored value of 100 with
			// 2,500 ms elapsed gives 102,500 ms, or 102 once divided by 1000 below. Every send
			// path repeats this calculation.
			long time = app.getLastState() * 1000L + (SystemClock.elapsedRealtime() - app.getLastTime());
			HashMap<String, String> params = new HashMap<String, String>();
			// extractFiles returns the text with file parts removed and fills params. When params
			// is non-empty the headers are attached and the error code and label are not set here.
			String msg = MessageUtils.extractFiles(message, params);
			if (params.size() != 0) {
				messageInfo.setHeaders(params);
			}
			if (message.contains("robotResponse")) {
				// A robot reply replaces the whole object with the parsed reply, so headers
				// attached above are dropped; the common fields are then written over the parsed
				// ones.
				messageInfo = parseRichMessage(message);
			} else {
				if (params.size() == 0) {
					messageInfo.setErrorCode(0);
					messageInfo.setLabel(message);
				}
			}
			messageInfo.setLocalPath(targetId);
			messageInfo.setType(chatId);
			messageInfo.setSortIndex(1);
			messageInfo.setDescription(senderId);
			messageInfo.setCount((int) (time / 1000L));
			messageInfo.setChunkSize(chatId);
			messageInfo.setOrder(1);
			messageInfo.setDuration(2);
			messageInfo.setPosition(pos);
			messageInfo.setWidth(fixed);
			// The id is derived from the same time in seconds that is stored as the count.
			messageInfo.setCreatedTime(nextMessageId((int) (time / 1000L)));
			if(!message.contains("robotResponse")){
				// Ordinary text ends up labelled with the extracted text, not the raw input, while
				// a robot reply keeps the label set by parseRichMessage.
				messageInfo.setLabel(msg);
			}
			// Each positive key returned by the save is handed to the loader as a type-3 request,
			// and the positive getProgress value is submitted as well. onLoaded then does the
			// actual send.
			int[] keys = messageStore.saveMessages(chatType, messageInfo, false);
			if (keys != null) {
				for (int i = 0; i < keys.length; i++) {
					if (keys[i] > 0) {
						pendingRequest = sender.new LoadRequest();
						pendingRequest.type = 3;
						pendingRequest.value = keys[i];
						sender.submit(pendingRequest);
					}
				}
			}
			if (messageInfo.getProgress() > 0) {
				pendingRequest = sender.new LoadRequest();
				pendingRequest.type = 3;
				pendingRequest.value = messageInfo.getProgress();
				sender.submit(pendingRequest);
			}
		}
	}

	public void sendMediaMessage(String mediaPath, int messageType,
			String title, int fileType, int duration, int length, String url) {
		// Picks the chat summary text by file type: 1 picture, 3 video, 2 voice, 4 file, 9 card.
		// The test for 1 stands apart from the else-if chain, which handles the rest.
		if (fileType == 1)
			updateSessionSummary(context.getResources().getString(
					R.string.picture_mark));
		if (fileType == 3)
			updateSessionSummary(context.getResources().getString(
					R.string.video_mark));
		else if (fileType == 2)
			updateSessionSummary(context.getResources().getString(
					R.string.voice_mark));
		else if (fileType == 4)
			updateSessionSummary(context.getResources().getString(
					R.string.file_mark));
		else if (fileType == 9)
			updateSessionSummary(context.getResources()
					.getString(R.string.card_mark));
		TaskInfo messageInfo = new TaskInfo();
		long time = app.getLastState() * 1000L
				+ (SystemClock.elapsedRealtime() - app.getLastTime());
		messageInfo.setLocalPath(targetId);
		messageInfo.setType(chatId);
		// Stored fields: fileType as the error code, messageType as the version, duration as the
		// position, length as the width and url as the thumbnail.
		messageInfo.setErrorCode(fileType);
		messageInfo.setSortIndex(1);
		messageInfo.setDescription(senderId);
		messageInfo.setCount((int) (time / 1000L));
		messageInfo.setChunkSize(chatId);
		messageInfo.setOrder(1);
		messageInfo.setCreatedTime(nextMessageId((int) (time / 1000L)));
		messageInfo.setLabel("");
		messageInfo.setWidth(length);
		messageInfo.setFileName(mediaPath);
		messageInfo.setTag(title);
		messageInfo.setThumbnail(url);
		messageInfo.setVersion(messageType);
		messageInfo.setDuration(2);
		messageInfo.setPosition(duration);
		messageStore.saveMessages(chatType, messageInfo, false);
		// Only the getProgress key is submitted to the loader here; the keys returned by
		// saveMessages are not used.
		if (messageInfo.getProgress() > 0) {
			pendingRequest = sender.new LoadRequest();
			pendingRequest.type = 3;
			pendingRequest.value = messageInfo.getProgress();
			sender.submit(pendingRequest);
		}
	}

	/** 把超长文本写入文件后作为文档消息发送 */
	private void sendLongText(String message, int pos, int fixed) {
		// The file is named after the current milliseconds and written under the context storage
		// root.
		String textFileName = System.currentTimeMillis() + ".txt";
		String rootPath = CtxStorageUtils.ctxRootPath + textFileName;
		FileWriter fw = null;
		BufferedWriter bw = null;
		File file = new File(rootPath);
		try {
			fw = new FileWriter(file);
			bw = new BufferedWriter(fw);
			bw.write(message.toString());
			bw.flush();
			TaskInfo messageInfo = new TaskInfo();
			long time = app.getLastState() * 1000L + (SystemClock.elapsedRealtime() - app.getLastTime());
			messageInfo.setLocalPath(targetId);
			messageInfo.setType(chatId);
			messageInfo.setErrorCode(7);// 文档聊天类型
			messageInfo.setSortIndex(1);
			messageInfo.setDescription(senderId);
			messageInfo.setCount((int) (time / 1000L));
			messageInfo.setChunkSize(chatId);
			messageInfo.setOrder(1);
			messageInfo.setCreatedTime(nextMessageId((int) (time / 1000L)));
			// The full text stays in the label as well as in the file.
			messageInfo.setLabel(message);
			messageInfo.setFileName(rootPath);// 文档路径
			messageInfo.setTag(textFileName);// 文档名
			messageInfo.setVersion((int) file.length());// 文档大小
			messageInfo.setDuration(2);
			messageInfo.setPosition(pos);
			messageInfo.setWidth(fixed);
			messageStore.saveMessages(chatType, messageInfo, false);
			if (messageInfo.getProgress() > 0) {
				pendingRequest = sender.new LoadRequest();
				pendingRequest.type = 3;
				pendingRequest.value = messageInfo.getProgress();
				sender.submit(pendingRequest);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fw != null)
					fw.close();
				if (bw != null)
					bw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds the same record as sendMediaMessage but sets no summary, and the mapping is reversed:
	 * messageType becomes the error code and fileType becomes the version.
	 */
	public void sendMediaWithParams(String mediaPath, int fileType,
			String title, int messageType, String url, int duration, int length) {
		TaskInfo messageInfo = new TaskInfo();
		long time = app.getLastState() * 1000L
				+ (SystemClock.elapsedRealtime() - app.getLastTime());
		messageInfo.setLocalPath(targetId);
		messageInfo.setType(chatId);
		messageInfo.setErrorCode(messageType);
		messageInfo.setSortIndex(1);
		messageInfo.setDescription(senderId);
		messageInfo.setCount((int) (time / 1000L));
		messageInfo.setChunkSize(chatId);
		messageInfo.setOrder(1);
		messageInfo.setCreatedTime(nextMessageId((int) (time / 1000L)));
		messageInfo.setLabel("");
		messageInfo.setThumbnail(url);
		messageInfo.setFileName(mediaPath);
		messageInfo.setTag(title);
		messageInfo.setVersion(fileType);
		messageInfo.setDuration(2);
		messageInfo.setPosition(duration);
		messageInfo.setWidth(length);
		messageStore.saveMessages(chatType, messageInfo, false);
		if (messageInfo.getProgress() > 0) {
			pendingRequest = sender.new LoadRequest();
			pendingRequest.type = 3;
			pendingRequest.value = messageInfo.getProgress();
			sender.submit(pendingRequest);
		}
	}

	/**
	 * Refreshes the stored time and marks the message with order 1. Only text (type 0) is sent
	 * again, with "&lt;" and "&gt;" turned back into angle brackets; other types only get the time
	 * update.
	 */
	public void resendMessage(TaskInfo chat) {
		int messageType = chat.getErrorCode();
		long time = app.getLastState() * 1000L
				+ (SystemClock.elapsedRealtime() - app.getLastTime());
		int duration = (int) (time / 1000L);
		messageStore.updateChatTime(chat.getProgress(), duration);
		chat.setOrder(1);
		chatView.showContent();
		if (messageType == 0) {
			String message = chat.getLabel();
			try {
				service.sendRichMessage(chat.getProgress(), targetId,
						chat.getCreatedTime(), 0,
						message.replace("&lt;", "<").replace("&gt;", ">"),
						duration, chatType, chat.getPosition(), chat.getWidth(),
						0, chat.getRelatedId());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} 
	}

	/**
	 * Runs only for a type 1 chat that has no name yet, passing the first 16 characters of the
	 * message to the service. For example, a 20-character message is cut to its first 16. Only
	 * RemoteException is caught.
	 */
	private void updateSessionSummary(String message) {
		if (chatType == 1 && TextUtils.isEmpty(chatName)) {
			try {
				if (message.length() > 16)
					message = message.substring(0, 16);
				service.unbindAccount(targetId, message);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A count of 0 means no send time was recorded, so one is computed and saved before sending.
	 */
	public void sendFullMessage(TaskInfo message) {
		int duration = message.getCount();
		if (duration == 0) {
			long time = app.getLastState() * 1000L + (SystemClock.elapsedRealtime() - app.getLastTime());
			duration = (int) (time / 1000L);
			messageStore.updateChatTime(message.getProgress(), duration);
			message.setCount(duration);
		}
		String title = "";
		String thumb = message.getTag();
		String thumbUrl = message.getThumbnail();
		int messageType = message.getVersion();
		if (message.getErrorCode() == 7) {
			// For documents (error code 7), the title is the first 15 characters of the label;
			// every other type sends an empty title.
			title = message.getLabel().substring(0, 15);
		} else {
			title = "";
		}
		try {
			// The tag is passed as the thumb argument, the thumbnail as its URL and the version as
			// the message type.
			service.sendFullMessage(message.getProgress(), targetId,
					message.getCreatedTime(), message.getErrorCode(), title,
					duration, chatType, thumb, thumbUrl, messageType,
					message.getPosition(), message.getWidth(), 0);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the receipt state to 2 both on the object and in the store, then reports the read time
	 * to the service using the chat id kept in chunkSize.
	 */
	public void markRead(TaskInfo chat) {
		long time = app.getLastState() * 1000L + (SystemClock.elapsedRealtime() - app.getLastTime());
		chat.setWidth(2);
		messageStore.updateReceipt(String.valueOf(chat.getProgress()), 2);
		chatView.showContent();
		try {
			service.updateTimestamp(chat.getChunkSize(), chat.getCreatedTime(),
					(int) (time / 1000L), chat.getPosition());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void resendFailed(List<TaskInfo> chats) {
		for (TaskInfo message : chats) {
			// Resends only messages whose position and sort index are both 1, whose error code is
			// 0, 1 or 7, and whose channel is 0.
			if (message.getPosition() == 1
					&& message.getSortIndexValue() == 1
					&& (message.getErrorCode() == 0 || message.getErrorCode() == 1 || message.getErrorCode() == 7)
					&& message.getChannel() == 0)
				sendMessageSafe(message);
		}
	}

	private void sendMessageSafe(TaskInfo message) {
		long time = app.getLastState() * 1000L
				+ (SystemClock.elapsedRealtime() - app.getLastTime());
		int count = 0;
		try {
			// Polls for the service binding at most 10 times, 50 ms apart, so it blocks the
			// calling thread for up to 500 ms. If the service is still null, the call below throws
			// and the catch only prints it.
			while (service == null && count != 10) {
				System.out.println("iCommunicationService == null,count ="
						+ count);
				Thread.sleep(50);
				count++;
			}
			service.updateTimestamp(message.getChunkSize(),
					message.getCreatedTime(), (int) (time / 1000L),
					message.getPosition());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendAndRefresh(TaskInfo message) {
		sendMessageSafe(message);
		chatView.showContent();
	}

	public int countBySessionKey(String chatKey) {
		return messageStore.countChatMembers(chatKey);
	}

	/**
	 * For type 1, an empty title falls back to the stored chat's tag. The full title is kept in
	 * chatName, while the view shows at most 4 characters plus ".." and the member count. For
	 * example, "ProjectTeam" with 5 members shows "Proj..(5)". Type 100 shows the title without
	 * storing it, and other types do nothing.
	 */
	public void setTitle(String title) {
		if (chatType == 1) {
			if (TextUtils.isEmpty(title)) {
				ChatSummary sessionTitle = messageStore.findChat(
						ECloudApp.getInstance().getDataManager().getUserId(),
						targetId);
				if (sessionTitle != null) {
					title = sessionTitle.getTag();
				} else {
					title = "";
				}
			}
			chatName = title;
			selectedIds.clear();
			messageStore.loadChatMemberIds(targetId, selectedIds);
			if (title.length() > 6) {
				title = title.substring(0, 4);
				title += "..";
			}
			title += "(" + selectedIds.size() + ")";
			chatView.setNickname(title);
		} else if (chatType == 2) {
			chatName = title;
			chatView.setNickname(chatName);
		} else if (chatType == 100) {
			chatView.setNickname(title);
		}
	}

	public void openChatInfo() {
		// The result is requested through chatView cast to Activity, so this only works when the
		// view is an Activity; request code 1 identifies the result.
		if (isSingleChat) {
			Intent intent = new Intent(context, ChatInfoActivity.class);
			intent.putExtra("chatid", targetId);
			intent.putExtra("chattype", chatType);
			intent.putExtra("subject", chatName);
			((Activity) chatView).startActivityForResult(intent, 1);
		}
	}

	/**
	 * Builds a 64-bit id whose high word is sequence's two bits above the low 30 bits of chatId,
	 * and whose low word is lastLowId. For example, with sequence 1, chatId 5, count 1375100003
	 * and messageSeq 0, the high word is 0x40000005 and the low word is 1 + 30 = 31, or lastLowId
	 * + 1 if that is larger.
	 */
	private long nextMessageId(int count) {
		sequence &= 3;
		long nodeId = (sequence << 30) | (chatId & 0x3FFFFFFF);
		nodeId <<= 32;
		// % binds before +, so only the counter is reduced mod 10. messageSeq is static and shared
		// by every controller; an eleventh id within one second takes the next free low half.
		lastLowId = Math.max(++messageSeq % 10 + (count - 1375100000) * 10L, lastLowId + 1);
		nodeId |= lastLowId;
		return nodeId;
	}

	/**
	 * Marks the chat read in the store, then refreshes the app badge so the unread total drops.
	 */
	public void clearHistory() {
		messageStore.markChatRead(targetId, chatId);
		PushSupport.updateBadge();
	}

	@Override
	public void onLoaded(int type, ArrayList<TaskInfo> messages) {
		chatView.showGroupMembers(type, messages);
		if (type == 3) {
			int num = messages.size();
			for (int i = 0; i < num; i++) {
				TaskInfo message = messages.get(i);
				int messageType = message.getErrorCode();
				String group = message.getGroup();
				if (group == null)
					group = "";
				// Plain text and robot-reply records are sent here; type 50 is handled below, and
				// every other type is only shown in the view.
				if (messageType == 0 ||
						group.contains("robotResponse")) {
					int duration = message.getCount();
					if (duration == 0) {
						long time = app.getLastState() * 1000L + (SystemClock.elapsedRealtime() - app.getLastTime());
						duration = (int) (time / 1000L);
						messageStore.updateChatTime(message.getProgress(), duration);
						message.setCount(duration);
					}
					try {
						// A retries value of 1 marks a question from sendRobotMessage, so the
						// label is wrapped in request XML first.
						if (message.getRetries() == 1) {
							String xmlContent = wrapRobotQuestion(message.getLabel());
							service.sendRichMessage(message.getProgress(),
									targetId, message.getCreatedTime(),
									0, xmlContent, duration,
									chatType, message.getPosition(), message.getWidth(),
									0, message.getRelatedId());
						} else {
							//先判断是机器人回复还是普通文本
							if (group.contains("robotResponse")) {
								// A robot reply forwards its raw XML from the group field instead
								// of the label.
								service.sendRichMessage(message.getProgress(),
										targetId, message.getCreatedTime(),
										0, message.getGroup(),
										duration, chatType,
										message.getPosition(),
										message.getWidth(),
										0,
										message.getRelatedId());
							} else {
								service.sendRichMessage(message.getProgress(),
										targetId, message.getCreatedTime(),
										0, message.getLabel(),
										duration, chatType,
										message.getPosition(),
										message.getWidth(),
										0,
										message.getRelatedId());
							}
						}
					} catch (RemoteException e) {
						FileLogger.writeLog("IMChatController sendMessage exception:"
										+ e.getMessage());
						e.printStackTrace();
					}
				} else if (messageType == 50) { // 撤回消息
					// Unlike the text branch, a recall computes a missing time without saving it
					// to the store.
					int duration = message.getCount();
					if (duration == 0) {
						long time = app.getLastState() * 1000L + (SystemClock.elapsedRealtime() - app.getLastTime());
						duration = (int) (time / 1000L);
						message.setCount(duration);
					}
					try {
						service.sendRichMessage(message.getProgress(),
								targetId, message.getCreatedTime(),
								50, message.getLabel(), duration,
								chatType, message.getPosition(), message.getWidth(),
								0, message.getRelatedId());
					} catch (RemoteException e) {
						FileLogger.writeLog("IMChatController sendMessage exception:" + e.getMessage());
						e.printStackTrace();
					}
				}
			}
		}
	}

	private void resetSelection() {
		chatView.setSelection(0);
	}

	/**
	 * The receipt thread is created and started on first use only; disconnect shuts it down.
	 */
	public void startReceipt(int messageKey) {
		if (receiptSender == null) {
			receiptSender = new MessageQueueThread(chatView);
			receiptSender.start();
		}
		receiptSender.enqueue(messageKey);
	}

	public void updateStatus(int messageKey) {
		mediaStore.updateMsgType(targetId, chatId, messageKey);
	}

	public String getProgressText(String extra) {
		// Returns the getUnreadCount(extra, 1) value over the reader total. For example, 2 and 5
		// give "2/5".
		int total = mediaStore.getReaderCount(extra);
		int read = mediaStore.getUnreadCount(extra, 1);
		return read + "/" + total;
	}

	public void markSessionRead(String messageKey) {
		messageStore.updateReadTag(messageKey, 1);
	}

	/** 显示快捷拨号对话框 */
	@SuppressLint("NewApi")
	public void showQuickDialDialog() {
		// Without any numbers, no dialog is built.
		if (quickDialNumbers == null || quickDialNumbers.size() == 0)
			return;
		View dialogView = View.inflate(this.context,
				R.layout.im_dialog_list, null);
		// dialog必须设置style，在style中定义dialog的Window，通过Window来控制dialog的窗口大小。
		Dialog dialog = new Dialog(this.context, R.style.white_dialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		// 对话框居中显示
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);

		dialog.addContentView(dialogView, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));

		// The dialog is shown before its title and list are filled; the views are looked up from
		// the inflated dialogView.
		dialog.show();

		TextView dialogTitleTextView = (TextView) dialogView
				.findViewById(R.id.dialog_title);
		dialogTitleTextView.setText(
				this.context.getResources().getString(R.string.fast_dialup));

		ListView listView = (ListView) dialogView
				.findViewById(R.id.dialog_content_listview);
		ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(
				this.context, R.layout.im_dialog_list_item,
				R.id.dialog_list_item_tv);
		// ArrayAdapter.addAll needs API level 11, which is why lint's NewApi check is suppressed
		// on this method.
		listAdapter.addAll(quickDialNumbers);
		// Cancel is always the last item, after all quickDialNumbers entries.
		listAdapter.add(this.context.getResources().getString(R.string.cancel)); // 取消
		listView.setAdapter(listAdapter);
		// The listener gets the controller and the dialog so that a choice can dial or close it.
		listView.setOnItemClickListener(new DialogItemClickListener(this, dialog));
	}

	public void callPhone(String phoneNumber) {
		Uri uri = Uri.parse("tel:" + phoneNumber);
		// ACTION_CALL places the call without the dialer's confirmation and needs the CALL_PHONE
		// permission.
		Intent action = new Intent(Intent.ACTION_CALL, uri);
		context.startActivity(action);
	}
	
	/**
	 * Only the field changes; isSingleChat and the bound service option are not updated.
	 */
	public void setChatType(int chatType) {
		this.chatType = chatType;
	}
	
	/**
	 * Clears what the loader has already loaded; the loader is not shut down.
	 */
	public void pauseSender() {
		sender.clearLoaded();
	}

	public String wrapRobotQuestion(String content) {
		String questionContent = "";
		// String.replace removes every occurrence of the prefix, not just a leading one.
		if(content.contains("您问小虫：")){
			questionContent = content.replace("您问小虫：", "");
		}else{
			questionContent = content;
		}
		// The theme and value come from the last robot send, and the question is inserted as-is
		// between the tags.
		String xmlContent = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
				"<robotRequest>\n" +
				 "<key>\n" +
						"<theme>" + robotKey + "</theme>\n" + 
						"<value>" + robotValue + "</value>\n" + 
				 "</key>\n" + 
				"<question>" + questionContent + "</question>\n" + 
				 "</robotRequest>";
		Log.i("", "xmlContent====>>>" + xmlContent);
		return xmlContent;
	}

	/**
	 * Keeps the key and value for wrapRobotQuestion, which runs later in onLoaded. Text over 780
	 * bytes goes out as a document instead, without the robot marking.
	 */
	public void sendRobotMessage(String question, int pos, int fixed,
			String key, String value) {
		this.robotKey = key;
		this.robotValue = value;
		updateSessionSummary(question);
		if (question.getBytes().length > 780) {
			sendLongText(question, pos, fixed); //发送超长的文本
		} else {
			TaskInfo messageInfo = new TaskInfo();
			long time = app.getLastState() * 1000L + (SystemClock.elapsedRealtime() - app.getLastTime());
			messageInfo.setLocalPath(targetId);
			messageInfo.setType(chatId);
			messageInfo.setErrorCode(0);
			messageInfo.setSortIndex(1);
			messageInfo.setDescription(senderId);
			messageInfo.setCount((int) (time / 1000L));
			messageInfo.setChunkSize(chatId);
			messageInfo.setOrder(1);
			messageInfo.setDuration(2);
			messageInfo.setLabel(question);
			messageInfo.setPosition(pos);
			messageInfo.setWidth(fixed);
			// retries = 1 is the mark that makes onLoaded wrap this label as a robot request.
			messageInfo.setRetries(1);
			messageInfo.setCreatedTime(nextMessageId((int) (time / 1000L)));
			messageStore.saveMessages(chatType, messageInfo, false);
			if (messageInfo.getProgress() > 0) {
				pendingRequest = sender.new LoadRequest();
				pendingRequest.type = 3;
				pendingRequest.value = messageInfo.getProgress();
				sender.submit(pendingRequest);
			}
		}
	}

	/**
	 * Like resendMessage, but the text is wrapped as robot XML and sent under a fresh id instead
	 * of the stored one; a null service is only reported.
	 */
	public void sendRobotReply(TaskInfo reply, String key, String value) {
		this.robotKey = key;
		this.robotValue = value;
		int messageType = reply.getErrorCode();
		long time = app.getLastState() * 1000L + (SystemClock.elapsedRealtime() - app.getLastTime());
		int duration = (int) (time / 1000L);
		messageStore.updateChatTime(reply.getProgress(), duration);
		reply.setOrder(1);
		chatView.showContent();
		if (messageType == 0) {
			try {
				String xmlContent = wrapRobotQuestion(reply.getLabel());
				if (service != null) {
					service.sendRichMessage(reply.getProgress(), targetId,
							nextMessageId((int) (time / 1000L)),
							0, xmlContent, duration, chatType,
							reply.getPosition(), reply.getWidth(),
							0, reply.getRelatedId());
				} else {
					System.out.println("iCommunicationService is null");
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} 
	}

	/**
	 * Stored with RobotReply.linkMsgType as the error code and a priority of 1; the summary is set
	 * only for file types 1, 2 and 4.
	 */
	public void sendImageMessage(String mediaPath, int messageType,
			String title, int fileType, int duration, int length, String url) {
		if (fileType == 1)
			updateSessionSummary(context.getResources().getString(R.string.picture_mark));
		else if (fileType == 2)
			updateSessionSummary(context.getResources().getString(R.string.voice_mark));
		else if (fileType == 4)
			updateSessionSummary(context.getResources().getString(R.string.file_mark));
		TaskInfo messageInfo = new TaskInfo();
		long time = app.getLastState() * 1000L + (SystemClock.elapsedRealtime() - app.getLastTime());
		messageInfo.setLocalPath(targetId);
		messageInfo.setType(chatId);
		messageInfo.setErrorCode(RobotReply.linkMsgType);
		messageInfo.setSortIndex(1);
		messageInfo.setDescription(senderId);
		messageInfo.setCount((int) (time / 1000L));
		messageInfo.setChunkSize(chatId);
		messageInfo.setOrder(1);
		messageInfo.setCreatedTime(nextMessageId((int) (time / 1000L)));
		messageInfo.setLabel("");
		messageInfo.setWidth(length);
		messageInfo.setThumbnail(url);
		messageInfo.setFileName(mediaPath);
		messageInfo.setTag(title);
		messageInfo.setVersion(messageType);
		messageInfo.setDuration(2);
		messageInfo.setPosition(duration);
		messageInfo.setPriority(1);
		messageStore.saveMessages(chatType, messageInfo, false);
		if (messageInfo.getProgress() > 0) {
			pendingRequest = sender.new LoadRequest();
			pendingRequest.type = 3;
			pendingRequest.value = messageInfo.getProgress();
			sender.submit(pendingRequest);
		}
	}

	/** 撤销消息 */
	public void recallMessage(TaskInfo chat) {
		// The original id goes out as the last argument, so the recall (type 50, position 3)
		// points at the message it replaces, while the recall itself gets a new id.
		long id = chat.getCreatedTime();
		long time = app.getLastState() * 1000L + (SystemClock.elapsedRealtime() - app.getLastTime());
		int duration = (int) (time / 1000L);
		long createdTime = nextMessageId((int) (time / 1000L));
		chatView.showContent();
		try {
			service.sendRichMessage(chat.getProgress(),
					chat.getLocalPath(), createdTime,
					50, "@\"recall msg\"",
					duration, chatType, 3, chat.getWidth(),
					0, id);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// The local record is rewritten as recalled even when the remote send throws, since that
		// exception is caught above.
		messageStore.revokeMessage(String.valueOf(chat.getCreatedTime()),
				50, "您撤回一条信息", "", 0);
	}

	public boolean markDeleted(long timestamp, int messageId) {
		// Returns whether the store has the message collected for this timestamp and id.
		return messageStore.isCollected(timestamp, messageId);
	}

	public void updateMessageState(TaskInfo message, int state) {
		messageStore.addCollections(chatType, message, state, false);
	}

	public void forwardMessage(TaskInfo chat) {
		String label = "";
		int messageType = 0;
		// A robot reply is forwarded as its raw XML with type 0; any other message keeps its label
		// and error code.
		if (chat.getGroup().contains("robotResponse")) {
			label = chat.getGroup();
		} else {
			label = chat.getLabel();
			messageType = chat.getErrorCode();
		}
		try {
			service.syncRecords(
					label,
					messageType,
					1,
					chat.getProgress(),
					chat.getChunkSize(),
					chat.getLocalPath(),
					chat.getCreatedTime(),
					chat.getCount(),
					chat.getVersion(),
					chat.getTag(),
					chat.getThumbnail(),
					0, 
					null);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first substring test that matches decides the branch, so the order matters. For example,
	 * a message containing both "<relatedQuestions>" and "[link]" is handled as related questions.
	 */
	private TaskInfo parseRichMessage(String message) {
		// 解析机器人回复
		TaskInfo replyInfo = new TaskInfo();
		if (message.contains("<name>imgmsg</name>")) {
			// The args are read by index, so a parsed result with fewer than six entries throws
			// out of this method.
			List<String> argList = RobotReply.parseImageMsg(message).getArgs();
			String pictrueUrl = argList.get(0);
			String bigPictrueUrl = argList.get(1);
			String pictrueName = argList.get(2);
			String remark = argList.get(3);
			String other = argList.get(4);
			String isOutLink = argList.get(5);
			
			replyInfo.setFileName("");
			replyInfo.setTag(pictrueName);//图片名称
			replyInfo.setVersion(2);
			replyInfo.setLabel("");//文本内容
			// A non-numeric flag throws NumberFormatException, which this branch does not catch.
			replyInfo.setErrorCode(Integer.valueOf(isOutLink));//是否外链
			replyInfo.setThumbnail(pictrueUrl);
			replyInfo.setDuration(1);
			replyInfo.setCreatedTime(4611707541226275523L);
			replyInfo.setDescription("小虫");
			replyInfo.setChunkSize(5011);
			replyInfo.setProgress(17);
			replyInfo.setPriority(1);

		} else if (message.contains("<name>musicmsg</name>")) {
			List<String> argList = RobotReply.parseMusicMsg(message).getArgs();
			String musicTitle = argList.get(0);
			String copyright = argList.get(1);
			String performance = argList.get(2);
			String musicUrl = argList.get(3);
			String musicPath = argList.get(4);
			String size = argList.get(5);
			String outLink = argList.get(6);
			try {
				// Sizes are rounded to whole units and then scaled. For example, "3.6 MB" rounds
				// to 4 and gives 4,194,304, and "512KB" gives 524,288. If parsing fails, the
				// version is left unset.
				if(size.contains("MB")){
					Double musicSize = Double.valueOf(size.replace("MB", "").trim());
					replyInfo.setVersion(Integer.parseInt(new DecimalFormat("0").format(musicSize)) * 1024 * 1024);
				}else{
					Double musicSize = Double.valueOf(size.replace("KB", "").trim());
					replyInfo.setVersion(Integer.parseInt(new DecimalFormat("0").format(musicSize)) * 1024);
				}
			} catch (Exception e) {
			}
			replyInfo.setLabel("");
			replyInfo.setErrorCode(Integer.valueOf(outLink));//是否外链
			replyInfo.setThumbnail(musicUrl);
			replyInfo.setTag(musicTitle);
			replyInfo.setLabel("");
			replyInfo.setDescription("小虫");
			replyInfo.setPriority(1);
			
		 } 
		 else if (message.contains("<name>imgtxtmsg</name>")) {
			// Only the URL and the link flag reach the record; the title and images are read but
			// not stored.
			List<String> argList = RobotReply.parseImageTextMsg(message).getArgs();
			String title = argList.get(0);
			String image = argList.get(1);
			String bigImage = argList.get(2);
			String url = argList.get(3);
			String isOutUrl = argList.get(4);
			
			replyInfo.setErrorCode(Integer.valueOf(isOutUrl));//是否外链
			replyInfo.setLabel(url);
			replyInfo.setDuration(1);
			replyInfo.setDescription("小虫");
			replyInfo.setChunkSize(5011);
			replyInfo.setProgress(17);
			replyInfo.setPriority(1);
		} else if (message.contains("<name>wiki</name>")) {
			// This is the only branch that falls back on a parse failure, replacing the reply with
			// a canned label instead of throwing.
			try {
				List<String> argList = RobotReply.parseTextMsg(message).getArgs();
				String title = argList.get(0);
				String image = argList.get(1);
				String url = argList.get(2);
				String content = argList.get(3);

				replyInfo.setErrorCode(Integer.valueOf(argList.get(4)));
				replyInfo.setLabel(title);
				replyInfo.setTag(content);
				replyInfo.setThumbnail(image);  
				replyInfo.setFileName(url);  // url
				replyInfo.setDuration(1);  
				replyInfo.setDescription("小虫");
				replyInfo.setChunkSize(5011);
				replyInfo.setProgress(17);
				replyInfo.setPriority(1);
				
			} catch (Exception e) {
				replyInfo.setLabel("不大明白，要不您换个问法再试试");
				replyInfo.setDuration(1);
				replyInfo.setDescription("小虫");
				replyInfo.setChunkSize(5011);
				replyInfo.setProgress(17);
				replyInfo.setPriority(1);
				e.printStackTrace();
			}
		} else if (message.contains("<name>videomsg</name>")) {
			List<String> argList = RobotReply.parseVideoMsg(message).getArgs();
			String videoTitle = argList.get(0);
			String videoUrl = argList.get(1);
			String videoLen = argList.get(2);
			String videoPath = argList.get(3);
			String videoThumb = argList.get(4);
			String videoSize = argList.get(5);
			
			// The version is set to 0 before parsing, so an unparseable size leaves 0. Note that
			// the thumbnail receives the video title.
			replyInfo.setErrorCode(4);
			replyInfo.setTag(videoPath);
			replyInfo.setVersion(0);
			
			try {
				if(videoSize.contains("MB")){
					Double sizeValue = Double.valueOf(videoSize.replace("MB", "").trim());
					replyInfo.setVersion(Integer.parseInt(new DecimalFormat("0").format(sizeValue)) * 1024 * 1024);
				}else{
					Double sizeValue = Double.valueOf(videoSize.replace("KB", "").trim());
					replyInfo.setVersion(Integer.parseInt(new DecimalFormat("0").format(sizeValue)) * 1024);
				}
			} catch (Exception e) {
			}
			
			replyInfo.setThumbnail(videoTitle);
			replyInfo.setLabel("");         //内容
			replyInfo.setDuration(1);
			replyInfo.setCreatedTime(4611707541226275523L);
			replyInfo.setDescription("小虫");
			replyInfo.setChunkSize(5011);
			replyInfo.setProgress(17);
			replyInfo.setPriority(1);
			
		} else if (message.contains("<relatedQuestions>")) {
			RobotReply wrapper = RobotReply.parseRelatedQuestions(message);
			List<String> questions = wrapper.getArgs();
			String content = wrapper.getContent();
			// The questions are appended straight after the content with no separator. For
			// example, content "A" with questions "B" and "C" gives "ABC".
			for (int i = 0; i < questions.size(); i++) {
				content+=questions.get(i);
			}
			replyInfo.setLabel(content);
			replyInfo.setPriority(1);
		} else if (message.contains("link submit")) {
			// Agent links also set retries to 1, the mark that onLoaded otherwise uses for robot
			// questions.
			if (message.contains("[AGENT]")) {
				RobotReply wrapper = RobotReply.parseParagraphContent(message);
				List<String> links = wrapper.getArgs();
				replyInfo.setLabel(wrapper.getContent());
				replyInfo.setPriority(1);
				replyInfo.setRetries(1);
			} else {
				RobotReply wrapper = RobotReply.parseLinkContent(message);
				List<String> links = wrapper.getArgs();
				replyInfo.setLabel(wrapper.getContent());
				replyInfo.setPriority(1);
			}
		} else if (message.contains("[link]")) {
			RobotReply wrapper = RobotReply.parseLinkText(message);
			replyInfo.setLabel(wrapper.getContent());
			replyInfo.setPriority(1);
		} else {
			// Anything that matches no marker is parsed as agent content.
			RobotReply wrapper = RobotReply.parseAgentContent(message);
			replyInfo.setLabel(wrapper.getContent());
			replyInfo.setPriority(1);
		}

		// The raw XML is always kept in the group field, which onLoaded and forwardMessage check
		// for "robotResponse".
		replyInfo.setGroup(message);

		return replyInfo;
	}
	
}
