/*
 * Records and reads per-message read receipts in a local SQLite database, with one chat_reader row
 * for each recipient of a message, plus a few read-time and message-type helpers on im_chat and
 * im_chat_content. addChatReaders must run for a message first, so that updateReadFlag,
 * getChatReaders, getReaderCount and getUnreadCount have rows to work on. Each query or update
 * method opens the same named database through the shared helper and runs parameterized SQL
 * through the instrumentation wrapper. Each method that opens a cursor closes it before returning.
 */
package com.cyroza.ecloud.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.Account;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;

@NBSInstrumented
public class ChatReaderStore {
    private ImDatabaseHelper dbHelper;
    private Context context;

    /**
     * Holder idiom: the instance is built only when getInstance first touches this class, and
     * class initialization runs once, so all getInstance callers share one object.
     */
    private static class InstanceHolder {
        private static final ChatReaderStore instance = new ChatReaderStore();
    }

    public static ChatReaderStore getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The constructor is public, so callers can also make separate instances. Each instance uses
     * the application context rather than an Activity.
     */
    public ChatReaderStore() {
        this.context = ECloudApp.getInstance();
        this.dbHelper = ImDatabaseHelper.getInstance(context);
    }

    /**
     * 增加消息的接收者
     */
    public void addChatReaders(String chatId, int userId, String msgId) {
        // Recipients come from im_chat_member first. When that chat has no member rows, the
        // fixed-group tables are used instead, joined to user and department data and grouped by
        // userid so each member appears once. One unread row is then inserted per member other
        // than the sender; for example, members 5, 7 and 9 with userId 7 give rows for 5 and 9.
        String table = "im_chat_member";
        String selection = "chatid = ?";
        SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
        Cursor cursor = NBSSQLiteInstrumentation.rawQuery(db, "select * from " + table + " where " + selection, new String[]{chatId});
        ContentValues cv = new ContentValues();
        if (cursor.getCount() == 0) { // 无会话成员时查询固定群组成员
            // The first cursor is closed before the variable is reassigned; otherwise it would
            // stay open.
            cursor.close();
            cursor = NBSSQLiteInstrumentation.rawQuery(
                    dbHelper.getReadableDb("gome_ecloud"),
                    "select a.userid,b.username,b.sex,b.localalbum,b.album,c.rank_id,b.username_en,b.usercode from "
                            + " im_fgroup_member as a , im_user as b ,im_dept_user as c "
                            + " where a.userid=b.user_id and a.userid=c.user_id and a.groupid=? group by a.userid "
                            + "order by rank_id desc,pinyin", new String[]{chatId});
        }
        while (cursor.moveToNext()) {
            // The same ContentValues object is reused for every row, so it is cleared before being
            // refilled.
            cv.clear();
            int memberId = getIntColumn(cursor, "userid");
            // The sender is skipped, so senders never appear among their own readers.
            if (memberId == userId) {
                continue;
            }
            String memberName = getStringColumn(cursor, "username");
            cv.put("msg_id", msgId);
            cv.put("userid", memberId);
            cv.put("username", memberName);
            // Read flag 0 means unread; updateReadFlag later sets it to 1 and fills read_time.
            cv.put("read_flag", 0);
            NBSSQLiteInstrumentation.insert(dbHelper.getWritableDb("gome_ecloud"), "chat_reader", null, cv);
        }
        cursor.close();
    }

    /**
     * 更新已读标记
     */
    public void updateReadFlag(String msgId, int userId, int sendTime) {
        // This marks a single recipient row as read and stores sendTime as its read time. If no
        // row matches, zero rows change and nothing is inserted.
        String table = "chat_reader";
        ContentValues cv = new ContentValues();
        cv.put("read_flag", 1);
        cv.put("read_time", sendTime);

        String whereClause = "msg_id = ? and userid = ?";
        SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
        String[] whereArgs = {msgId, String.valueOf(userId)};
        NBSSQLiteInstrumentation.update(db, table, cv, whereClause, whereArgs);
    }

    public int getReceipt(String chatId, int userId) {
        int receipt = 0;
        // Sorting by chattime descending means only the newest row for this chat and user is read.
        // The method returns 0 when there is none.
        String sql = "select * from im_chat_content where chatid=? and userid=? order by chattime desc";
        SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
        Cursor cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[]{chatId, String.valueOf(userId)});
        if (cursor.moveToNext()) {
            receipt = getIntColumn(cursor, "receipt");
        }
        cursor.close();
        return receipt;
    }

    public void updateReadTime(String msgId, int readId, int time) {
        // Read time is write-once: an existing non-zero value is kept. When no row exists,
        // getReadTime also returns 0, and the update below then matches nothing.
        int readtime = getReadTime(msgId, readId);
        if (readtime != 0) {
            return;
        }
        String table = "im_chat_content";
        ContentValues cv = new ContentValues();
        cv.put("readtime", time);
        String whereClause = "msg_id = ? and userid = ?";
        SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
        String[] whereArgs = {msgId, String.valueOf(readId)};
        NBSSQLiteInstrumentation.update(db, table, cv, whereClause, whereArgs);
    }

    public void updateMsgType(String groupId, int userId, int msgType) {
        String table = "im_chat";
        ContentValues cv = new ContentValues();
        cv.put("msg_type", msgType);
        String whereClause = "chatid=? and userid=?";
        SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
        String[] whereArgs = {groupId, String.valueOf(userId)};
        NBSSQLiteInstrumentation.update(db, table, cv, whereClause, whereArgs);
    }

    public int getMsgType(String groupId, int userId) {
        int type = 0;
        // The method returns 0 when no im_chat row exists for the pair, the same value as a stored
        // type of 0.
        String sql = "select msg_type from im_chat where chatid=? and userid=?";
        SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
        Cursor cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[]{groupId, String.valueOf(userId)});
        if (cursor.moveToFirst()) {
            type = cursor.getInt(0);
        }
        cursor.close();
        return type;
    }

    public ArrayList<Account> getChatReaders(String msgId, int readFlag) {
        ArrayList<Account> list = new ArrayList<Account>();
        // The left join keeps reader rows that have no matching im_user row. For those, username
        // comes back empty and is replaced with the "unknown" string resource below. Passing
        // readFlag 0 lists unread recipients, and 1 lists read ones.
        String sql = "select a.userid,read_time,b.username,sex,localalbum,album from chat_reader a left join"
                + " im_user b on userid=user_id where msg_id=? and read_flag = ? order by pinyin";
        SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
        Cursor result = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[]{msgId, String.valueOf(readFlag)});
        while (result.moveToNext()) {
            Account bean = new Account();
            int userId = getIntColumn(result, "userid");
            bean.setUserId(userId);
            String userName = getStringColumn(result, "username");
            bean.setUserName(TextUtils.isEmpty(userName) ? context.getResources().getString(R.string.unkown) : userName);
            int sex = getIntColumn(result, "sex");
            bean.setSex(sex);
            String lalbum = getStringColumn(result, "localalbum");
            bean.setLocalAlbum(lalbum);
            String album = getStringColumn(result, "album");
            bean.setAlbum(album);
            int readTime = getIntColumn(result, "read_time");
            bean.setReadTime(readTime);
            list.add(bean);
        }
        result.close();
        return list;
    }

    public int getReaderCount(String msgId) {
        String sql = "select * from chat_reader where msg_id = ?";
        SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
        Cursor cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[]{msgId});
        // Counts every recipient row for the message, whatever its flag.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public int getUnreadCount(String msgId, int readFlag) {
        // Counts rows with the given flag; passing 0 gives the unread count and 1 the read count.
        String sql = "select * from chat_reader where msg_id = ? and read_flag = ?";
        SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
        Cursor cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[]{msgId, String.valueOf(readFlag)});
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public int getReadTime(String msgId, int readId) {
        int readTime = 0;
        // Returns the first matching readtime, or 0 if no row exists; updateReadTime treats 0 as
        // "not yet set".
        String sql = "select readtime from im_chat_content where msg_id=? and userid=?";
        SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
        Cursor cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[]{msgId, String.valueOf(readId)});
        if (cursor.moveToFirst()) {
            readTime = cursor.getInt(0);
        }
        cursor.close();
        return readTime;
    }

    public String getStringColumn(Cursor cursor, String colName) {
        // The column is looked up by name on every call, so it works for any query that selects a
        // column of that name.
        return cursor.getString(cursor.getColumnIndex(colName));
    }

    public int getIntColumn(Cursor cursor, String colName) {
        return cursor.getInt(cursor.getColumnIndex(colName));
    }

    public long getLongColumn(Cursor cursor, String colName) {
        return cursor.getLong(cursor.getColumnIndex(colName));
    }
}
