package com.cyroza.ecloud.controller;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.callback.ProgressView;
import com.cyroza.ecloud.im.activity.ChatContentRecordActivity;
import com.cyroza.ecloud.im.data.ChatContract;
import com.cyroza.ecloud.model.TaskInfo;
import com.cyroza.ecloud.store.ChatStore;
import com.cyroza.ecloud.store.ImDatabaseHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * One conversation's history, newest first, in pages of 20 filtered by a keyword. Pages are read
 * off the UI thread and handed to ProgressView.showProgress(page count, page number, records).
 */
public class ChatContentRecordController {
	private static final int PAGE_SIZE = 20;

	private final ProgressView view;
	private final String chatId;
	private final ChatStore store;
	private final int userId;
	private Context context;
	private Handler handler;
	private int page;
	private int pageCount;
	private String keyword = "";

	public ChatContentRecordController(ChatContentRecordActivity activity, ProgressView view, String chatId) {
		this.context = activity;
		this.view = view;
		this.chatId = chatId;
		this.store = ChatStore.getInstance();
		this.userId = ECloudApp.getInstance().getDataManager().getUserId();
	}

	public void init(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	/**
	 * Mode 0, or a keyword other than the last one, starts again at the first page; any other
	 * mode reads the next page.
	 */
	public void loadRecords(final String keyword, int mode) {
		if (mode == 0 || !this.keyword.equals(keyword == null ? "" : keyword)) {
			this.keyword = keyword == null ? "" : keyword;
			int total = store.countMessages(chatId, userId, this.keyword);
			pageCount = Math.max(1, (total + PAGE_SIZE - 1) / PAGE_SIZE);
			page = 0;
		} else if (page + 1 < pageCount) {
			page++;
		} else {
			return;
		}
		final int current = page;
		final String query = this.keyword;
		final int pages = pageCount;
		new Thread() {
			@Override
			public void run() {
				ArrayList<TaskInfo> records = new ArrayList<TaskInfo>();
				store.searchMessages(chatId, PAGE_SIZE, current, query, records, userId, 0);
				view.showProgress(pages, current + 1, records);
			}
		}.start();
	}

	/** Deletes one record with its file. */
	public void deleteRecord(TaskInfo record) {
		store.deleteMessage(chatId, record.getProgress());
		if (record.getErrorCode() != 0 && record.getFileName() != null) {
			File file = new File(record.getFileName());
			if (file.exists())
				file.delete();
		}
		context.getContentResolver().notifyChange(ChatContract.contentUri, null);
	}

	/** Deletes every record of the conversation. */
	public void clearAllRecords() {
		ImDatabaseHelper.getInstance(context).getWritableDb("gome_ecloud").delete("im_chat_content",
				"chatid=? and ownerid=?", new String[] { chatId, String.valueOf(userId) });
		ContentValues values = new ContentValues();
		values.put("content", "");
		ImDatabaseHelper.getInstance(context).getWritableDb("gome_ecloud").update("im_chat", values,
				"chatid=? and userid=?", new String[] { chatId, String.valueOf(userId) });
		page = 0;
		pageCount = 1;
		context.getContentResolver().notifyChange(ChatContract.contentUri, null);
	}

	public void release() {
		handler = null;
	}
}
