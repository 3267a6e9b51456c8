/*
 * Stores broadcast messages in a local SQLite database in four tables: per-user broadcast chats
 * (im_broadcast_chat), the notices sent in each chat (im_broadcast_content), a queue of pending
 * sends (im_broadcast_send_queue) and per-recipient reply counters (im_broadcast_reply). Writes
 * use the helper's writable handle and reads use its readable handle, both opened under the name
 * "gome_ecloud". insertContent first upserts the chat row through saveBroadcastChat and then adds
 * the notice row. Reply counters grow through upsertReply and are reset by markChatAsRead or
 * markReplyAsRead, which tell ContentResolver observers under BroadcastChatContract.contentUri
 * that the data changed. deleteByChatId removes a chat's rows from the bottom up, because the
 * queue and reply rows can only be found through the notice rows.
 */
package com.cyroza.ecloud.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.im.data.BroadcastChatContract;
import com.cyroza.ecloud.model.ConfigInfo;
import com.cyroza.ecloud.model.RankedItem;
import com.cyroza.ecloud.model.SortableItem;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;

@NBSInstrumented
public class BroadcastDao {
	
	/**
	 * The application object from ECloudApp. It is used only to reach the ContentResolver for
	 * change notifications.
	 */
	private Context context;
	/**
	 * The source of every database handle used below. Each method fetches a fresh handle by name
	 * instead of keeping one open.
	 */
	private ImDatabaseHelper dbHelper;
	/**
	 * The holder idiom lets the JVM create INSTANCE once, when InstanceHolder is first initialised
	 * on the first call.
	 */
	public static BroadcastDao getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
	private static class InstanceHolder {
		private static final BroadcastDao INSTANCE = new BroadcastDao();
	}
	/**
	 * ECloudApp.getInstance must already return the application, because both fields are derived
	 * from it.
	 */
	public BroadcastDao() {
		context = ECloudApp.getInstance();
		dbHelper = ImDatabaseHelper.getInstance(context);
	}
	
	/**
	 * Finds every notice in the chat, then removes each notice's queue entries and replies before
	 * removing the notices and the chat. The order matters: once the content rows are deleted,
	 * their notice ids can no longer be looked up. Rows are matched on chatid alone, so the rows
	 * of every self_id sharing that chat id are removed.
	 */
	public void deleteByChatId(String chatId) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		String sql = "select noticeid from im_broadcast_content where chatid = ?";
		
		Cursor cursor;
		// The instanceof test sends any SQLiteDatabase handle through the NBSSQLiteInstrumentation
		// wrapper. Every method below repeats the same branch.
		if(!(db instanceof SQLiteDatabase)){
			cursor = db.rawQuery(sql, new String[] {chatId});
		}else{
			cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[] {chatId});
		}
		// Column 0 is noticeid, which is the key in the queue table (noticeid) and in the reply
		// table (broadcast_id).
		while (cursor.moveToNext()) {
			db.execSQL("delete from im_broadcast_send_queue where noticeid=?", new String[] {cursor.getString(0)});
			db.execSQL("delete from im_broadcast_reply where broadcast_id=?", new String[] {cursor.getString(0)});
		}
		cursor.close();
		db.execSQL("delete from im_broadcast_content where chatid=?", new String[] {chatId});
		db.execSQL("delete from im_broadcast_chat where chatid=?", new String[] {chatId});
		// Only the base URI is notified, so observers of the whole broadcast list are told to
		// refresh.
		context.getContentResolver().notifyChange(BroadcastChatContract.contentUri, null);
	}

	/**
	 * Sets new_count to 0 on every reply to the chat's notices, which brings getNewCountByChat to
	 * 0 for this chat. recive_count is left unchanged, so the reply history stays in place.
	 */
	public void markChatAsRead(String chatId) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		String sql = "select noticeid from im_broadcast_content where chatid = ?";
		Cursor cursor;
		if(!(db instanceof SQLiteDatabase)){
			cursor = db.rawQuery(sql, new String[] {chatId});
		}else{
			cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[] {chatId});
		}
		while (cursor.moveToNext()) {
			String sql2 = "update im_broadcast_reply set new_count=0 where broadcast_id=?";
			db.execSQL(sql2, new String[] {cursor.getString(0)});
		}
		cursor.close();
		context.getContentResolver().notifyChange(BroadcastChatContract.contentUri, null);
	}

	/**
	 * Clears the unread counter of a single recipient's replies to one broadcast. Observers are
	 * then notified on the base URI with the broadcast id appended, for example .../42 for
	 * broadcast 42.
	 */
	public void markReplyAsRead(long broadcastId, int receiver) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		String sql = "update im_broadcast_reply set new_count=0 where broadcast_id=? and userid=?";
		db.execSQL(sql, new String[] {String.valueOf(broadcastId), String.valueOf(receiver)});
		context.getContentResolver().notifyChange(Uri.withAppendedPath(BroadcastChatContract.contentUri, String.valueOf(broadcastId)), null);
		// Below Jelly Bean (API 16) the same per-broadcast URI is also passed to the app's
		// platform service, in addition to the ContentResolver notification.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			ECloudApp.getInstance().getPlatformService().notifyChange(Uri.withAppendedPath(BroadcastChatContract.contentUri, String.valueOf(broadcastId)));
		}
	}
	
	/**
	 * Takes one SortableItem as input and writes it twice: first as the summary row of its chat,
	 * then as a notice row. getName is the chat id in both rows. getPhone is the text, getScore is
	 * the send time and getRank is the owner id.
	 */
	public long insertContent(SortableItem data) {
		ConfigInfo broadcastChatInfo = new ConfigInfo();
        broadcastChatInfo.setTitle(data.getName());
        broadcastChatInfo.setIconUrl(data.getPhone());
        broadcastChatInfo.setEndIndex(data.getUnread());
        broadcastChatInfo.setNote(data.getTime());
        // The chat subject states the recipient count, so getTotal 3 gives "3位接收者".
        broadcastChatInfo.setDescription(String.format("%d位接收者", data.getTotal()));
        broadcastChatInfo.setPriority(data.getScore());
        broadcastChatInfo.setStartIndex(data.getRank());
        broadcastChatInfo.setNote(data.getTime());
        // The chat summary is written before the notice, so the chat list reflects the newest
        // notice even if the insert below fails.
        saveBroadcastChat(broadcastChatInfo);
        
		// The notice id arrives through getAvatarUrl and the send state through getLevel;
		// getBroadcasts and getBroadcast map the same columns back to the same setters. title is
		// always stored as 0.
		ContentValues v = new ContentValues();
        v.put("noticeid", data.getAvatarUrl());
        v.put("content", data.getPhone());
        v.put("chatid", data.getName());
        v.put("attachment", data.getLastMessage());
        v.put("attachment_name", data.getIconUrl());
        v.put("attachment_size", data.getFlag());
        v.put("attachment_url", data.getSubtitle());
        v.put("contenttype", data.getUnread());
        v.put("sendtime", data.getScore());
        v.put("sendflag", data.getLevel());
        v.put("reciver_count", data.getTotal());
        v.put("self_id", data.getRank());
        v.put("title", 0);
        
        // The value returned is the new row's _id from SQLiteDatabase.insert, or -1 if the insert
        // failed.
        SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
        long id;
        if(!(db instanceof SQLiteDatabase)){
        	
        	id = db.insert("im_broadcast_content", null, v);
	        }
        else {
			id = NBSSQLiteInstrumentation.insert(db,"im_broadcast_content", null, v);
		}
        return id;
	}
	
	/**
	 * The caller supplies the queue row's _id. deleteSendQueue later needs this same _id together
	 * with noticeId to remove the entry.
	 */
	public void insertSendQueue(long noticeId, long id, int userId, String content) {
		ContentValues v = new ContentValues();
		v.put("_id", id);
		v.put("noticeid", noticeId);
		v.put("content", content);
		v.put("self_id", userId);
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		if(!(db instanceof SQLiteDatabase)){
			db.insert("im_broadcast_send_queue", null, v);
		}else{
			NBSSQLiteInstrumentation.insert(db, "im_broadcast_send_queue", null, v);
		}
		
		
	}
	
	/**
	 * Removes only the entry that matches both the queue _id and the notice id. Other queued
	 * entries of the same notice stay in place.
	 */
	public void deleteSendQueue(long id, long noticeId) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		if(!(db instanceof SQLiteDatabase)){
			db.delete("im_broadcast_send_queue", "_id=? and noticeid=?", new String[] {String.valueOf(id), String.valueOf(noticeId)});		
		}else{
			NBSSQLiteInstrumentation.delete(db, "im_broadcast_send_queue", "_id=? and noticeid=?", new String[] {String.valueOf(id), String.valueOf(noticeId)});
		}
	}
	
	/**
	 * Returns the notice id stored for a queue entry, or 0 when no entry has that _id. If several
	 * rows match, the first row the cursor returns is used.
	 */
	public long queryNoticeIdByQueueId(long id) {
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String selectSql = "select noticeid from im_broadcast_send_queue where _id=?";
		Cursor cursor ;
		long noticeId = 0;
	    if(!(db instanceof SQLiteDatabase)){
	    	cursor = db.rawQuery(selectSql, new String[] {String.valueOf(id)});	
		}else{
			cursor = NBSSQLiteInstrumentation.rawQuery(db, selectSql, new String[] {String.valueOf(id)});
		}
		if (cursor.moveToNext()) {
			noticeId = cursor.getLong(0);
		}
		cursor.close();
		return noticeId;
	}
	
	/**
	 * Counts the queued entries for one notice and owner by fetching every matching row and
	 * reading the cursor's row count. Returns 0 when none match.
	 */
	public int countSendQueue(long broadcastId, int userId) {
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String selectSql = "select * from im_broadcast_send_queue where noticeid=? and self_id=?";
		Cursor cursor;
	    if(!(db instanceof SQLiteDatabase)){
	    	cursor = db.rawQuery(selectSql, new String[] {String.valueOf(broadcastId),String.valueOf(userId)});	
		}else{
			cursor = NBSSQLiteInstrumentation.rawQuery(db, selectSql, new String[] {String.valueOf(broadcastId),String.valueOf(userId)});
		}
		
		int result = cursor.getCount();
		cursor.close();
		return result;
	}
	
	/**
	 * Returns the queued texts in the order the cursor delivers them. The query sets no ORDER BY,
	 * so that order is whatever SQLite returns.
	 */
	public ArrayList<String> getQueuedContents(long broadcastId, int userId) {
		ArrayList<String> result = new ArrayList<String>();
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String selectSql = "select content from im_broadcast_send_queue where noticeid=? and self_id=?";
		Cursor cursor ;
		if(!(db instanceof SQLiteDatabase)){
			cursor = db.rawQuery(selectSql, new String[] {String.valueOf(broadcastId),String.valueOf(userId)});
		}else{
			cursor = NBSSQLiteInstrumentation.rawQuery(db, selectSql, new String[] {String.valueOf(broadcastId),String.valueOf(userId)});
		}
		
		while (cursor.moveToNext()) {
			result.add(getStringColumn(cursor, "content"));
		}
		cursor.close();
		return result;
	}
	
	/**
	 * Every content row with this notice id and owner gets the new flag. The value 1 is read as
	 * "sending" by getBroadcasts, and 2 is what that method substitutes when a send has timed out.
	 */
	public void updateSendFlag(int sendFlag, long broadcastId, int userId) {
		ContentValues v = new ContentValues();
		v.put("sendflag", sendFlag);
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		if(!(db instanceof SQLiteDatabase)){
			db.update("im_broadcast_content", v, "noticeid=? and self_id=?", new String[] {String.valueOf(broadcastId), String.valueOf(userId)});		
		}else{
			NBSSQLiteInstrumentation.update(db, "im_broadcast_content", v, "noticeid=? and self_id=?", new String[] {String.valueOf(broadcastId), String.valueOf(userId)});
		}
		
	}
	
	
	/**
	 * Works as an upsert keyed by chatid (from getTitle) and self_id (from getMaxCount). hasChat
	 * runs as a separate query, and the update or insert follows. The row keeps the latest
	 * summary: content from getIconUrl, contenttype from getEndIndex, sendtime from getPriority,
	 * subject from getDescription and reciver from getNote.
	 */
	public void saveBroadcastChat(ConfigInfo chatInfo) {
		boolean isUpdate = hasChat(chatInfo.getTitle(), chatInfo.getMaxCount());
		
		ContentValues v = new ContentValues();
		v.put("chatid", chatInfo.getTitle());
		v.put("content", chatInfo.getIconUrl());
		v.put("contenttype", chatInfo.getEndIndex());
		v.put("sendtime", chatInfo.getPriority());
		v.put("subject", chatInfo.getDescription());
		v.put("self_id", chatInfo.getMaxCount());
		v.put("reciver", chatInfo.getNote());
		
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		if (isUpdate) {
			if(!(db instanceof SQLiteDatabase)){
				db.update("im_broadcast_chat", v, " chatid = ? and self_id = ?", new String[] {chatInfo.getTitle(), String.valueOf(chatInfo.getMaxCount())});
			}else{
				NBSSQLiteInstrumentation.update(db, "im_broadcast_chat", v, " chatid = ? and self_id = ?", new String[] {chatInfo.getTitle(), String.valueOf(chatInfo.getMaxCount())});
			}
			
		} else {
			if(!(db instanceof SQLiteDatabase)){
				db.insert("im_broadcast_chat", null, v);
			}else{
				NBSSQLiteInstrumentation.insert(db, "im_broadcast_chat", null, v);
			}
			
		}
	}
	
	
	/**
	 * Records one reply from userId to a broadcast. An existing row has both recive_count and
	 * new_count raised by 1 and its time replaced, so counts of 2/1 become 3/2. With no row yet, a
	 * new row starts at 1/1.
	 */
	public void upsertReply(long broadcastId, int userId, int time) {
		String sql = "select recive_count,new_count from im_broadcast_reply where broadcast_id=? and userid=?";
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		Cursor cursor;
		if(!(db instanceof SQLiteDatabase)){
			cursor = db.rawQuery(sql, new String[] {String.valueOf(broadcastId), String.valueOf(userId)});

		}else{
			cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[] {String.valueOf(broadcastId), String.valueOf(userId)});

		}
		// The increment is computed in Java from the values just read, not in SQL, so the update
		// relies on that earlier read being current.
		if (cursor.moveToNext()) {
			int reciverCount = cursor.getInt(0);
			int newCount = cursor.getInt(1);
			ContentValues v = new ContentValues();
			v.put("recive_count", reciverCount + 1);
			v.put("new_count", newCount + 1);
			v.put("recive_time", time);
			if(!(db instanceof SQLiteDatabase)){
				db.update("im_broadcast_reply", v, "broadcast_id=? and userid=?", new String[] {String.valueOf(broadcastId), String.valueOf(userId)});
			}else{
				NBSSQLiteInstrumentation.update(db, "im_broadcast_reply", v, "broadcast_id=? and userid=?", new String[] {String.valueOf(broadcastId), String.valueOf(userId)});
			}
			
		} else {
			ContentValues v = new ContentValues();
			v.put("recive_count", 1);
			v.put("new_count", 1);
			v.put("broadcast_id", broadcastId);
			v.put("userid", userId);
			v.put("recive_time", time);
			
			if(!(db instanceof SQLiteDatabase)){
				db.insert("im_broadcast_reply", null, v);
			}else{
				NBSSQLiteInstrumentation.insert(db, "im_broadcast_reply", null, v);
			}
			
		}
		// The cursor stays open until the write is finished; it only held the two counters read
		// above.
		cursor.close();
	}
	
	/**
	 * Sums the unread replies to every notice owned by userId by joining replies to notices on the
	 * notice id. The aggregate always yields one row, and its value is NULL when nothing matches.
	 */
	public int getTotalNewCount(int userId) {
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select sum(new_count) as new_count from im_broadcast_reply a,im_broadcast_content b where a.broadcast_id=b.noticeid and self_id=?";
		Cursor cursor;
		if(!(db instanceof SQLiteDatabase)){
			cursor = db.rawQuery(sql, new String[] {String.valueOf(userId)});
		}
		else{
			cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[] {String.valueOf(userId)});
		}
		
		int result = 0;
		if (cursor.moveToNext()) {
			result = cursor.getInt(0);
		}
		cursor.close();
		return result;
	}
	
	/**
	 * Sums the unread replies to all notices in a chat. There is no owner filter, so notices from
	 * every self_id with that chat id are counted. loadChats stores this result as each chat's
	 * unread badge.
	 */
	public int getNewCountByChat(String chatId) {
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select sum(new_count) as new_count from im_broadcast_reply a,im_broadcast_content b where chatid = ? and a.broadcast_id=b.noticeid";
		Cursor cursor;
		if(!(db instanceof SQLiteDatabase)){
			cursor =db.rawQuery(sql, new String[] {chatId});
		}else{
			cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[] {chatId});
		}
		int result = 0;
		if (cursor.moveToNext()) {
			result = cursor.getInt(0);
		}
		cursor.close();
		return result;
	}
	
	/**
	 * Counts the reply rows for a broadcast. upsertReply updates an existing broadcast and user
	 * pair instead of adding a second row, so the result is the number of recipients who replied.
	 */
	public int countReplies(long broadcastId) {
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select * from im_broadcast_reply where broadcast_id=?";
		Cursor cursor;
		if(!(db instanceof SQLiteDatabase)){
			cursor = db.rawQuery(sql, new String[] {String.valueOf(broadcastId)});
		}else{
			cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[] {String.valueOf(broadcastId)});
		}
		int result = cursor.getCount();
		cursor.close();
		return result;
	}
	
	/**
	 * Sums the unread replies to one broadcast across all recipients, giving 0 when the broadcast
	 * has no unread replies.
	 */
	public int getNewCountByBroadcast(long broadcastId) {
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select sum(new_count) as new_count from im_broadcast_reply where broadcast_id=?";
		Cursor cursor;
		if(!(db instanceof SQLiteDatabase)){
			cursor = db.rawQuery(sql, new String[] {String.valueOf(broadcastId)});
		}else{
			cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[] {String.valueOf(broadcastId)});
		}
		int result = 0;
		if (cursor.moveToNext()) {
			result = cursor.getInt(0);
		}
		cursor.close();
		return result;
	}
	
	/**
	 * Joins replies to im_user, so a replier without a user row is left out of the result.
	 * RankedItem fields are reused for other data: duration holds the user id, score the last
	 * reply time, count the total replies, sequence the unread replies, flag the sex, title the
	 * local avatar and url the remote avatar. The map is keyed by user id.
	 */
	public HashMap<Integer, RankedItem> getReplyUsers(long broadcastId) {
		HashMap<Integer, RankedItem> map = new HashMap<Integer, RankedItem>();
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select userid,recive_time,recive_count,new_count,username,sex,localalbum,album from im_broadcast_reply ,im_user where "
				+ "broadcast_id=? and user_id = userid";
		Cursor cursor;
		if(!(db instanceof SQLiteDatabase)){
			cursor = db.rawQuery(sql, new String[] {String.valueOf(broadcastId)});

		}else{
			cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[] {String.valueOf(broadcastId)});

		}
		while (cursor.moveToNext()) {
			RankedItem user = new RankedItem();
			
			int userid = getIntColumn(cursor, "userid");
			int receiveTime = getIntColumn(cursor, "recive_time");
			int reciveCount = getIntColumn(cursor, "recive_count");
			int newCount = getIntColumn(cursor, "new_count");
			String username = getStringColumn(cursor, "username");
			int sex = getIntColumn(cursor, "sex");
			String localalbum = getStringColumn(cursor, "localalbum");
			String album = getStringColumn(cursor, "album");
			
			user.setDuration(userid);
			user.setScore(receiveTime);
			user.setCount(reciveCount);
			user.setSequence(newCount);
			user.setFlag(sex);
			user.setTitle(localalbum);
			user.setUrl(album);
			user.setName(username);
			
			map.put(userid, user);
		}
		cursor.close();
		
		return map;
	}
	
	/**
	 * Builds the same RankedItem mapping as getReplyUsers, without the reply fields, for every
	 * user in the department. user_id is prefixed with a because both joined tables have that
	 * column.
	 */
	public HashMap<Integer, RankedItem> getDeptUsers(int deptId) {
		HashMap<Integer, RankedItem> map = new HashMap<Integer, RankedItem>();
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select a.user_id,username,sex,localalbum,album from im_user a,im_dept_user b where "
				+ "a.user_id = b.user_id and deptid=?";
		Cursor cursor;
		if(!(db instanceof SQLiteDatabase)){
			cursor = db.rawQuery(sql, new String[] {String.valueOf(deptId)});
		}else{
			cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[] {String.valueOf(deptId)});
		}
		while (cursor.moveToNext()) {
			RankedItem user = new RankedItem();
			
			int userid = getIntColumn(cursor, "user_id");
			String username = getStringColumn(cursor, "username");
			int sex = getIntColumn(cursor, "sex");
			String localalbum = getStringColumn(cursor, "localalbum");
			String album = getStringColumn(cursor, "album");
			
			user.setDuration(userid);
			user.setFlag(sex);
			user.setTitle(localalbum);
			user.setUrl(album);
			user.setName(username);
			
			map.put(userid, user);
		}
		cursor.close();
		
		return map;
	}
	
	/**
	 * Writes each replier's unread count into the caller's map. It adds new keys and overwrites
	 * existing ones, leaving the other entries untouched.
	 */
	public void fillNewCounts(long broadcastId, HashMap<Integer, Integer> map) {
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select userid,new_count from im_broadcast_reply where broadcast_id=?";
		Cursor cursor;
		if(!(db instanceof SQLiteDatabase)){
			cursor = db.rawQuery(sql, new String[] {String.valueOf(broadcastId)});
		}else{
			cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[] {String.valueOf(broadcastId)});
		}
		while (cursor.moveToNext()) {
			int userid = getIntColumn(cursor, "userid");
			int newCount = getIntColumn(cursor, "new_count");
			map.put(userid, newCount);
		}
		cursor.close();
		
	}
	
	/**
	 * Returns true when at least one chat row matches the chat id and owner. saveBroadcastChat
	 * uses this to choose between update and insert.
	 */
	public boolean hasChat(String chatId, int userId) {
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		Cursor cursor;
		String sql = "select * from im_broadcast_chat where chatid = ? and self_id = ?";
		if(!(db instanceof SQLiteDatabase)){
			cursor = db.rawQuery(sql, new String[] {chatId, String.valueOf(userId)});
			
		}else{
			cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[] {chatId, String.valueOf(userId)});
		}
		
		int count = cursor.getCount();
		cursor.close();
		return count > 0;
	}
	
	/**
	 * Returns true when any content row carries this notice id, whatever its chat or owner.
	 */
	public boolean hasBroadcast(long broadcastId) {
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select * from im_broadcast_content where noticeid = ?";
		Cursor cursor;
		if(!(db instanceof SQLiteDatabase)){
			cursor = db.rawQuery(sql, new String[] {String.valueOf(broadcastId)});
		}else{
			cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[] {String.valueOf(broadcastId)});
		}
		
		int count = cursor.getCount();
		cursor.close();
		return count > 0;
	}
	
	
	/**
	 * Returns the owner's notices in one chat, oldest first. Each item also runs a countReplies
	 * query, so a chat with n notices costs n+1 queries.
	 */
	public ArrayList<SortableItem> getBroadcasts(String chatId, int userId) {
		ArrayList<SortableItem> result = new ArrayList<>();
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select * from im_broadcast_content where chatid = ? and self_id = ? order by sendtime asc";
		Cursor cursor;
		if(!(db instanceof SQLiteDatabase)){
			cursor = db.rawQuery(sql, new String[] {chatId, String.valueOf(userId)});
		}else{
			cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[] {chatId, String.valueOf(userId)});
		}
		
		while (cursor.moveToNext()) {
			SortableItem content = new SortableItem();
			content.setSequence(getIntColumn(cursor, "_id"));
			content.setPhone(getStringColumn(cursor, "content"));
			int sendtime = getIntColumn(cursor,"sendtime");
			content.setScore(sendtime);
			content.setLastMessage(getStringColumn(cursor,"attachment"));
			content.setIconUrl(getStringColumn(cursor,"attachment_name"));
			content.setFlag(getIntColumn(cursor,"attachment_size"));
			content.setSubtitle(getStringColumn(cursor,"attachment_url"));
			content.setAvatarUrl(getStringColumn(cursor,"noticeid"));
			content.setUnread(getIntColumn(cursor,"contenttype"));
			content.setTotal(getIntColumn(cursor,"reciver_count"));
			// The current time is estimated as the last known time (getLastState, in seconds) plus
			// the time elapsed since getLastTime. For example, a last state of 1000 s, 30 s
			// elapsed and a sendtime of 960 s give 1,000,000 + 30,000 − 960,000 = 70,000 ms. That
			// is more than 60,000, so the flag becomes 2. Only the returned item changes; the
			// stored row keeps 1.
			int sendFlag = getIntColumn(cursor, "sendflag");
			// still "sending" more than a minute after the send time: treat it as failed
			if (sendFlag == 1 && ECloudApp.getInstance().getLastState() * 1000L + (SystemClock.elapsedRealtime() - ECloudApp.getInstance().getLastTime()) - sendtime * 1000L > 60 * 1000L)
				sendFlag = 2;
			content.setLevel(sendFlag);
			content.setName(getStringColumn(cursor, "chatid"));
			// The reply count is placed in extra, keyed by the numeric notice id read from the
			// same row.
			content.setExtra(countReplies(getLongColumn(cursor, "noticeid")));
			
			result.add(content);			
		}
		cursor.close();
		
		return result;
	}
	
	/**
	 * Loads one notice by row _id and returns null if it is absent. Unlike getBroadcasts, it
	 * reports the stored sendflag without the timeout check and leaves extra unset.
	 */
	public SortableItem getBroadcast(int id) {
		SortableItem content = null;
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");		
		String sql ="select * from im_broadcast_content where _id=?";
		Cursor cursor;
		if(!(db instanceof SQLiteDatabase)){
			cursor = db.rawQuery(sql, new String[] {String.valueOf(id)});
		}else{
			cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[] {String.valueOf(id)});
		}
		

		if (cursor.moveToNext()) {
			content = new SortableItem();
			content.setSequence(getIntColumn(cursor, "_id"));
			content.setPhone(getStringColumn(cursor, "content"));
			content.setScore(getIntColumn(cursor, "sendtime"));
			content.setLastMessage(getStringColumn(cursor, "attachment"));
			content.setIconUrl(getStringColumn(cursor, "attachment_name"));
			content.setFlag(getIntColumn(cursor, "attachment_size"));
			content.setSubtitle(getStringColumn(cursor, "attachment_url"));
			content.setAvatarUrl(getStringColumn(cursor, "noticeid"));
			content.setUnread(getIntColumn(cursor, "contenttype"));
			content.setTotal(getIntColumn(cursor, "reciver_count"));
			content.setLevel(getIntColumn(cursor, "sendflag"));
			content.setName(getStringColumn(cursor, "chatid"));
		}
		cursor.close();
		
		return content;
	}
	
	/**
	 * Appends the owner's chats to the caller's list, newest sendtime first. maxCount is filled
	 * with the chat's unread reply count from getNewCountByChat, while saveBroadcastChat reads the
	 * same field as the owner id.
	 */
	public void loadChats(int userId, ArrayList<ConfigInfo> items) {
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select * from im_broadcast_chat where self_id = ? order by sendtime desc";
		Cursor cursor;
		if(!(db instanceof SQLiteDatabase)){
			cursor = db.rawQuery(sql, new String[] {String.valueOf(userId)});
		}else{
			cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[] {String.valueOf(userId)});
		}
		
		while (cursor.moveToNext()) {
			ConfigInfo chat = new ConfigInfo();
			
			chat.setCode(getIntColumn(cursor, "_id"));
			chat.setTitle(getStringColumn(cursor, "chatid"));
			chat.setIconUrl(getStringColumn(cursor, "content"));
			chat.setEndIndex(getIntColumn(cursor, "contenttype"));
			chat.setPriority(getIntColumn(cursor, "sendtime"));
			chat.setDescription(getStringColumn(cursor, "subject"));
			chat.setNote(getStringColumn(cursor, "reciver"));
			chat.setMaxCount(getNewCountByChat(getStringColumn(cursor, "chatid")));
			items.add(chat);
		}
		cursor.close();
	}
	
	/**
	 * Returns the stored recipient text of the first chat row with this id from any owner, or ""
	 * when there is none.
	 */
	public String getReceiver(String chatId) {
		String result = "";
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select reciver from im_broadcast_chat where chatid = ?";
		Cursor cursor;
		if(!(db instanceof SQLiteDatabase)){
			cursor = db.rawQuery(sql, new String[] {chatId});
		}else{
			cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[] {chatId});
		}
		
		if (cursor.moveToNext()) {
			result = getStringColumn(cursor, "reciver");
		}
		cursor.close();
		return result;
	}
	
	/**
	 * Replaces the attachment URL of a single notice, which is found by its row _id.
	 */
	public void updateAttachmentUrl(int id, String attachment_url) {
		ContentValues v = new ContentValues();
		v.put("attachment_url", attachment_url);
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		if(!(db instanceof SQLiteDatabase)){
			db.update("im_broadcast_content", v, "_id = ?", new String[] {String.valueOf(id)});
		}else{
			NBSSQLiteInstrumentation.update(db, "im_broadcast_content", v, "_id = ?", new String[] {String.valueOf(id)});
		}
		
	}
	
	/**
	 * Overwrites sendtime, which sets the sort order in getBroadcasts and is the base of its
	 * one-minute timeout check.
	 */
	public void updateSendTime(int id, int time) {
		ContentValues v = new ContentValues();
		v.put("sendtime", time);
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		if(!(db instanceof SQLiteDatabase)){
			db.update("im_broadcast_content", v, "_id = ?", new String[] {String.valueOf(id)});
		}else{
			NBSSQLiteInstrumentation.update(db, "im_broadcast_content", v, "_id = ?", new String[] {String.valueOf(id)});
		}
	}
	
	/**
	 * Same as updateSendFlag, but selects the row by its _id passed as a string instead of by
	 * notice id and owner.
	 */
	public void updateSendFlagById(String id, int flag) {
		ContentValues v = new ContentValues();
		v.put("sendflag", flag);
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		if(!(db instanceof SQLiteDatabase)){
			db.update("im_broadcast_content", v, "_id = ?", new String[] {id});
		}else{
			NBSSQLiteInstrumentation.update(db, "im_broadcast_content", v, "_id = ?", new String[] {id});
		}
	}

	/**
	 * getColumnIndex gives -1 for a column that the query did not select, so callers must select
	 * every column they read through these helpers.
	 */
	public String getStringColumn(Cursor cursor, String column) {
		return cursor.getString(cursor.getColumnIndex(column));
	}

	public int getIntColumn(Cursor cursor, String column) {
		return cursor.getInt(cursor.getColumnIndex(column));
	}
	
	/**
	 * Used where a column has to be read as a long, for example the notice id passed to
	 * countReplies.
	 */
	public long getLongColumn(Cursor cursor, String column) {
		return cursor.getLong(cursor.getColumnIndex(column));
	}
	
}
