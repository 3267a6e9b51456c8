package com.cyroza.ecloud.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.BaseAdapter;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.im.data.ChatContract;
import com.cyroza.ecloud.model.ChatSummary;
import com.cyroza.ecloud.store.ImDatabaseHelper;

import java.util.List;

/**
 * The user's conversations (one-to-one, discussion and fixed groups), newest first, as
 * ChatSummary (title chat id, score chat type, tag subject, rank chat time): all of them for
 * forwarding, or only those with stored messages for the chat record list, where their history
 * can be deleted.
 */
public class ChatRecordController {
	private final Context context;
	private final List<ChatSummary> records;
	private final BaseAdapter adapter;
	private final boolean withHistory;
	private final int userId;

	public ChatRecordController(Context context, List<ChatSummary> records, BaseAdapter adapter,
			boolean withHistory) {
		this.context = context;
		this.records = records;
		this.adapter = adapter;
		this.withHistory = withHistory;
		this.userId = ECloudApp.getInstance().getDataManager().getUserId();
	}

	private SQLiteDatabase getDb() {
		return ImDatabaseHelper.getInstance(context).getWritableDb("gome_ecloud");
	}

	public void clearResults() {
		records.clear();
		adapter.notifyDataSetChanged();
	}

	/** Adds the conversations whose subject holds the keyword. */
	public void searchRecords(String keyword) {
		String sql = "select chatid,chattype,subject,chattime from im_chat where userid=? and chattype in (0,1,2)"
				+ " and subject like ?"
				+ (withHistory ? " and exists (select 1 from im_chat_content c where c.chatid=im_chat.chatid"
						+ " and c.ownerid=im_chat.userid)" : "")
				+ " order by chattime desc";
		Cursor cursor = getDb().rawQuery(sql, new String[] { String.valueOf(userId),
				"%" + (keyword == null ? "" : keyword) + "%" });
		while (cursor.moveToNext()) {
			ChatSummary item = new ChatSummary();
			item.setTitle(cursor.getString(0));
			item.setScore(cursor.getInt(1));
			item.setTag(cursor.getString(2));
			item.setRank(cursor.getInt(3));
			records.add(item);
		}
		cursor.close();
		adapter.notifyDataSetChanged();
	}

	/** Deletes the stored messages of one conversation; the conversation stays, empty. */
	public void deleteRecord(String chatId) {
		SQLiteDatabase db = getDb();
		db.delete("im_chat_content", "chatid=? and ownerid=?", new String[] { chatId, String.valueOf(userId) });
		ContentValues values = new ContentValues();
		values.put("content", "");
		values.put("newcount", 0);
		db.update("im_chat", values, "chatid=? and userid=?", new String[] { chatId, String.valueOf(userId) });
		context.getContentResolver().notifyChange(ChatContract.contentUri, null);
	}

	/** Deletes the stored messages of every conversation of the user. */
	public void deleteAllRecords() {
		SQLiteDatabase db = getDb();
		db.delete("im_chat_content", "ownerid=?", new String[] { String.valueOf(userId) });
		ContentValues values = new ContentValues();
		values.put("content", "");
		values.put("newcount", 0);
		db.update("im_chat", values, "userid=?", new String[] { String.valueOf(userId) });
		context.getContentResolver().notifyChange(ChatContract.contentUri, null);
	}
}
