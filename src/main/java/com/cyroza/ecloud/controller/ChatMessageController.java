package com.cyroza.ecloud.controller;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.callback.CounterView;
import com.cyroza.ecloud.model.TaskInfo;
import com.cyroza.ecloud.service.CommunicationService;
import com.cyroza.ecloud.service.aidl.ICommunicationService;
import com.cyroza.ecloud.service.aidl.YhwyChatMessageCallback;
import com.cyroza.ecloud.store.ChatStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * The 一呼万应 conversation (YhwyChatActivity, chat type 7): messages are stored, put in the shared
 * list and sent through the bound service; the service's answers come back as updateCounts(result,
 * row id).
 */
public class ChatMessageController {
	private static final int CHAT_TYPE = 7;
	private static int messageSeq = 0;
	/** The low half of the last id given, so that no id repeats. */
	private static long lastLowId = 0;

	private final Context context;
	private final CounterView view;
	private final ArrayList<TaskInfo> messages;
	private final ChatStore store;
	private final ECloudApp app;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ICommunicationService service;
	private String chatId;
	private int userId;
	private boolean bound;

	private final YhwyChatMessageCallback.Stub callback = new YhwyChatMessageCallback.Stub() {
		@Override
		public void onChatEnded() {
		}

		@Override
		public void onChatStarted() {
		}

		@Override
		public void onMessageRead(int result, int rowId) {
			view.updateCounts(result, rowId);
		}

		@Override
		public void onMessageReceived(int what, String message) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					reload();
				}
			});
		}
	};

	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			service = ICommunicationService.Stub.asInterface(binder);
			try {
				service.setOption(chatId, CHAT_TYPE);
				service.addErrorListener(callback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			service = null;
		}
	};

	public ChatMessageController(Context context, CounterView view, ArrayList<TaskInfo> messages) {
		this.context = context;
		this.view = view;
		this.messages = messages;
		this.store = ChatStore.getInstance();
		this.app = ECloudApp.getInstance();
	}

	/** Shows the latest messages of the chat and binds the service. */
	public void loadHistory(int userId, String chatId) {
		this.userId = userId;
		this.chatId = chatId;
		reload();
		context.bindService(new Intent(context, CommunicationService.class), connection, Context.BIND_AUTO_CREATE);
		bound = true;
	}

	private void reload() {
		messages.clear();
		store.loadLatestMessages(chatId, userId, messages, 20, new HashSet<Integer>());
		store.markChatRead(chatId, userId);
		view.showEmptyState();
	}

	public void sendTextMessage(String text) {
		TaskInfo message = newMessage(0);
		message.setLabel(text);
		store.saveMessages(CHAT_TYPE, message, false);
		messages.add(message);
		view.showEmptyState();
		resendMessage(message);
	}

	/** Type 1 picture, 2 voice (size = seconds); the list uploads the file, then it is sent. */
	public void sendFileMessage(String path, int size, String name, int type) {
		TaskInfo message = newMessage(type);
		message.setLabel("");
		message.setFileName(path);
		message.setTag(name);
		message.setVersion(size);
		store.saveMessages(CHAT_TYPE, message, false);
		messages.add(message);
		view.showEmptyState();
	}

	/** Sends a stored message: text as it is, a file with its server token. */
	public void resendMessage(TaskInfo message) {
		if (service == null) {
			return;
		}
		int time = now();
		try {
			if (message.getErrorCode() == 0) {
				service.sendRichMessage(message.getProgress(), chatId, message.getCreatedTime(), 0,
						message.getLabel(), time, CHAT_TYPE, 0, 0, 0, 0);
			} else {
				service.sendFullMessage(message.getProgress(), chatId, message.getCreatedTime(),
						message.getErrorCode(), "", time, CHAT_TYPE, message.getTag(), message.getThumbnail(),
						message.getVersion(), 0, 0, 0);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/** Resend from the menu: the message waits again; a file not uploaded yet is uploaded again. */
	public void sendPendingMessage(TaskInfo message) {
		message.setOrder(1);
		store.updateMessageState(String.valueOf(message.getProgress()), 1);
		if (message.getErrorCode() == 0 || message.getThumbnail() != null && message.getThumbnail().length() > 0)
			resendMessage(message);
		view.showEmptyState();
	}

	public void deleteMessage(TaskInfo message) {
		store.deleteMessage(chatId, message.getProgress());
		if (message.getErrorCode() != 0 && message.getFileName() != null) {
			File file = new File(message.getFileName());
			if (file.exists())
				file.delete();
		}
	}

	public void release() {
		try {
			if (service != null) {
				service.removeErrorListener(callback);
				service.setOption("", CHAT_TYPE);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} finally {
			if (bound) {
				context.unbindService(connection);
				bound = false;
			}
		}
		service = null;
	}

	private TaskInfo newMessage(int type) {
		int time = now();
		TaskInfo message = new TaskInfo();
		message.setLocalPath(chatId);
		message.setType(userId);
		message.setChunkSize(userId);
		message.setErrorCode(type);
		message.setSortIndex(1);
		message.setCount(time);
		message.setOrder(1);
		message.setDuration(2);
		message.setMimeType("");
		message.setCreatedTime(nextMessageId(time));
		return message;
	}

	private int now() {
		return (int) ((app.getLastState() * 1000L + (SystemClock.elapsedRealtime() - app.getLastTime())) / 1000L);
	}

	/** Same layout as ChatController's ids: user id in the high half, seconds and a digit below. */
	private long nextMessageId(int time) {
		long id = (long) ((1 << 30) | (userId & 0x3FFFFFFF)) << 32;
		lastLowId = Math.max(++messageSeq % 10 + (time - 1375100000) * 10L, lastLowId + 1);
		return id | lastLowId;
	}
}
