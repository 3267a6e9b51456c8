/*
 * Keeps broadcast notices in two SQLite tables reached through the shared database helper.
 * im_broadcast holds one summary row per notice id with a read_flag counter, and
 * im_broadcast_content holds each delivered message. saveBroadcast writes both tables, the load
 * methods read them back newest first, and updateReadFlag or markAllRead reset a notice's counter.
 * addChatNotice with a send time stores the message under notice id 99999, then refreshes the
 * im_chat row for chat id 100100, whose newcount becomes the sum of every read_flag. Most reads
 * and writes branch on instanceof SQLiteDatabase; any non-null handle passes that test, so they go
 * through the instrumentation wrapper.
 */
package com.cyroza.ecloud.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.im.data.ChatContract;
import com.cyroza.ecloud.model.Broadcast;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;

@NBSInstrumented
public class BroadcastStore
{
  /**
   * Both fields are taken from the application singleton when the single instance is built, so
   * every method shares one helper and its databases.
   */
  private Context context = ECloudApp.getInstance();
  private ImDatabaseHelper dbHelper = ImDatabaseHelper.getInstance(this.context);

  /**
   * The holder class is initialized only on the first call, so the instance is created lazily and
   * once, under the JVM's class-initialization rules.
   */
  public static BroadcastStore getInstance()
  {
    return NoticeHolder.instance;
  }

  /**
   * Appends every im_broadcast row to the caller's list, newest send time first. The list is not
   * cleared first, so two calls with the same list hold each notice twice.
   */
  public void loadBroadcasts(ArrayList<Broadcast> broadcasts)
  {
    SQLiteDatabase db = this.dbHelper.getReadableDb("gome_ecloud");
    Object localObject = db;
    Cursor cursor = !(localObject instanceof SQLiteDatabase) ? db.rawQuery("select noticeid,title,content,sendtime,read_flag from im_broadcast order by sendtime desc", null) : NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)localObject, "select noticeid,title,content,sendtime,read_flag from im_broadcast order by sendtime desc", null);
    while (cursor.moveToNext())
    {
      localObject = new Broadcast();
      ((Broadcast)localObject).noticeId = cursor.getInt(0);
      ((Broadcast)localObject).title = cursor.getString(1);
      ((Broadcast)localObject).content = cursor.getString(2);
      ((Broadcast)localObject).sendTime = cursor.getInt(3);
      ((Broadcast)localObject).readFlag = cursor.getInt(4);
      broadcasts.add((Broadcast)localObject);
    }
    cursor.close();
  }

  /**
   * Returns the largest stored send time, converted from seconds to milliseconds, or 0 when the
   * table is empty.
   */
  public long getLatestSendTime()
  {
    int i = 0;
    SQLiteDatabase db = this.dbHelper.getReadableDb("gome_ecloud");
    String sql = "select sendtime from im_broadcast order by sendtime desc limit 1";
    Object localObject = db;
    Cursor cursor = !(localObject instanceof SQLiteDatabase) ? db.rawQuery(sql, null) : NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)localObject, sql, null);
    // The query is limited to one row, so this loop runs at most once; with no rows i stays 0.
    while (cursor.moveToNext())
      i = cursor.getInt(0);
    cursor.close();
    // Multiplying by 1000L widens to long before the product, so a stored 1700000000 gives
    // 1700000000000 without int overflow.
    return i * 1000L;
  }

  /**
   * Appends every content row for one notice id, newest first, and also fills ext; read flags live
   * only in the summary table, so they are not loaded here.
   */
  public void loadBroadcastContents(ArrayList<Broadcast> broadcasts, int noticeId)
  {
    SQLiteDatabase db = this.dbHelper.getReadableDb("gome_ecloud");
    String[] selectionArgs = new String[1];
    selectionArgs[0] = String.valueOf(noticeId);
    String sql = "select noticeid,title,content,sendtime,ext from im_broadcast_content where noticeid=? order by sendtime desc";
    Object localObject = db;
    Cursor cursor = !(localObject instanceof SQLiteDatabase) ? db.rawQuery(sql, selectionArgs) : NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)localObject, sql, selectionArgs);
    while (cursor.moveToNext())
    {
      localObject = new Broadcast();
      ((Broadcast)localObject).noticeId = cursor.getInt(0);
      ((Broadcast)localObject).title = cursor.getString(1);
      ((Broadcast)localObject).content = cursor.getString(2);
      ((Broadcast)localObject).sendTime = cursor.getInt(3);
      ((Broadcast)localObject).ext = cursor.getString(4);
      broadcasts.add((Broadcast)localObject);
    }
    cursor.close();
  }

  /**
   * Fills the given object from the content row whose _id matches. When no row matches, the object
   * keeps its previous field values.
   */
  public void loadBroadcastContent(Broadcast broadcast, int id)
  {
    SQLiteDatabase db = this.dbHelper.getReadableDb("gome_ecloud");
    String[] selectionArgs = new String[1];
    selectionArgs[0] = String.valueOf(id);
    String sql = "select noticeid,title,content,sendtime from im_broadcast_content where _id=? order by sendtime desc";
    Object localObject = db;
    Cursor cursor = !(localObject instanceof SQLiteDatabase) ? db.rawQuery(sql, selectionArgs) : NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)localObject, sql, selectionArgs);
    localObject = broadcast;
    if (cursor.moveToNext())
    {
      ((Broadcast)localObject).noticeId = cursor.getInt(0);
      ((Broadcast)localObject).title = cursor.getString(1);
      ((Broadcast)localObject).content = cursor.getString(2);
      ((Broadcast)localObject).sendTime = cursor.getInt(3);
    }
    cursor.close();
  }

  /**
   * Writes the summary row for a notice, then appends a content row with the same notice id,
   * title, content and send time plus ext.
   */
  public void saveBroadcast(int noticeId, int sendTime, String title, String content, String ext, int readFlag)
  {
    SQLiteDatabase db = this.dbHelper.getReadableDb("gome_ecloud");
    String[] selectionArgs = new String[1];
    selectionArgs[0] = String.valueOf(noticeId);
    String sql = "select read_flag from im_broadcast where noticeid=?";
    Object localObject = db;
    Cursor cursor = !(localObject instanceof SQLiteDatabase) ? db.rawQuery(sql, selectionArgs) : NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)localObject, sql, selectionArgs);
    // A negative flag means: one more than the stored read flag
    if (readFlag < 0)
    {
      // With no stored row the loop never runs and the flag stays 0, so a first notice saved with
      // -1 starts at 0, while a stored 2 becomes 3.
      readFlag = 0;
      while (cursor.moveToNext())
        readFlag = cursor.getInt(cursor.getColumnIndex("read_flag")) + 1;
    }
    cursor.close();
    // A non-negative readFlag argument skips the lookup result and is stored exactly as given.
    this.dbHelper.getWritableDb("gome_ecloud").execSQL("replace into im_broadcast(noticeid,sendtime,title,content,read_flag) values(?,?,?,?,?)", new Object[] { Integer.valueOf(noticeId), Integer.valueOf(sendTime), title, content, Integer.valueOf(readFlag) });
    // The content row gets fixed zeros for chatid, contenttype, sendflag, reciver_count and
    // self_id. Only noticeid, title, content, sendtime and ext vary from call to call.
    localObject = new ContentValues();
    ((ContentValues)localObject).put("noticeid", Integer.valueOf(noticeId));
    ((ContentValues)localObject).put("content", content);
    ((ContentValues)localObject).put("chatid", Integer.valueOf(0));
    ((ContentValues)localObject).put("title", title);
    ((ContentValues)localObject).put("contenttype", Integer.valueOf(0));
    ((ContentValues)localObject).put("sendtime", Integer.valueOf(sendTime));
    ((ContentValues)localObject).put("sendflag", Integer.valueOf(0));
    ((ContentValues)localObject).put("reciver_count", Integer.valueOf(0));
    ((ContentValues)localObject).put("self_id", Integer.valueOf(0));
    ((ContentValues)localObject).put("ext", ext);
    SQLiteDatabase writableDb = this.dbHelper.getWritableDb("gome_ecloud");
    if (!(writableDb instanceof SQLiteDatabase))
      writableDb.insert("im_broadcast_content", null, (ContentValues)localObject);
    else
      NBSSQLiteInstrumentation.insert(writableDb, "im_broadcast_content", null, (ContentValues)localObject);
  }

  // Send time of the notice stored under id 99999, or -1 if there is none
  private int getSpecialSendTime()
  {
    int i = -1;
    SQLiteDatabase db = this.dbHelper.getReadableDb("gome_ecloud");
    String str = "sendtime";
    Object localObject = "im_broadcast";
    localObject = String.format("select %s from %s where noticeid=?", new Object[] { str, localObject });
    str = String.valueOf(99999);
    String[] selectionArgs = new String[1];
    selectionArgs[0] = str;
    localObject = !(db instanceof SQLiteDatabase) ? db.rawQuery((String)localObject, selectionArgs) : NBSSQLiteInstrumentation.rawQuery(db, (String)localObject, selectionArgs);
    if (((Cursor)localObject).moveToFirst())
      i = ((Cursor)localObject).getInt(0);
    ((Cursor)localObject).close();
    return i;
  }

  public void addChatNotice(int paramInt1, String title, String content, String ext, int readFlag)
  {
    // The first parameter is a send time and must be strictly newer than the stored special
    // notice. A stored 500 ignores 500 and accepts 501, and with no stored row the -1 lets any
    // non-negative time through.
    if (paramInt1 <= getSpecialSendTime())
      return;
    // readFlag is passed straight through, so -1 adds one to the special notice's unread counter.
    saveBroadcast(99999, paramInt1, title, content, ext, readFlag);
    // The parameter now holds the current user id. Without a positive id the chat entry is
    // skipped, but the notice itself stays saved.
    paramInt1 = ECloudApp.getInstance().getDataManager().getUserId();
    if (paramInt1 > 0)
      addChatNotice(paramInt1, ECloudApp.getInstance().getResources().getString(R.string.mail) + ":" + content);
  }

  /**
   * Resetting read_flag to 0 removes this notice from the newcount total that addChatNotice sums.
   */
  public void markAllRead(int noticeId)
  {
    updateReadFlag(0, noticeId);
  }

  public void updateReadFlag(int readFlag, int noticeId)
  {
    String sql = "update im_broadcast set read_flag=" + readFlag + " where noticeid=" + noticeId;
    Object db = this.dbHelper.getWritableDb("gome_ecloud");
    if (!(db instanceof SQLiteDatabase))
      ((SQLiteDatabase)db).execSQL(sql);
    else
      NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, sql);
  }

  /**
   * Writes the chat row for chat id 100100 and this user, then sets its newcount to the total of
   * the read flags across all notices.
   */
  public void addChatNotice(int userId, String content)
  {
    SQLiteDatabase db = this.dbHelper.getWritableDb("gome_ecloud");
    long l1 = ECloudApp.getInstance().getLastState();
    long l2 = SystemClock.elapsedRealtime();
    long l3 = ECloudApp.getInstance().getLastTime();
    // The chat time is lastState in seconds plus the time elapsed since lastTime. For example,
    // lastState 1000, lastTime 5000 ms and elapsedRealtime 8500 ms give l1 = 1003500, and chattime
    // becomes 1003.
    l1 = 1000L * l1 + (l2 - l3);
    // create_time takes the wall clock in milliseconds, while chattime takes the derived seconds
    // value, so the two columns use different scales.
    db.execSQL("replace into im_chat(chatid,userid,creatorid,content,subject,chattype,contenttype,group_type,create_time,chattime) values(?,?,?,?,?,?,?,?,?,?)", new Object[] { "100100", Integer.valueOf(userId), Integer.valueOf(0), content, "通知", Integer.valueOf(8), Integer.valueOf(0), Integer.valueOf(8), Long.valueOf(System.currentTimeMillis()), Integer.valueOf((int)(l1 / 1000L)) });
    Object localObject = this.dbHelper.getReadableDb("gome_ecloud");
    String sql = "select read_flag from im_broadcast";
    String[] selectionArgs = new String[0];
    localObject = !(localObject instanceof SQLiteDatabase) ? ((SQLiteDatabase)localObject).rawQuery(sql, selectionArgs) : NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)localObject, sql, selectionArgs);
    // The increment clause runs only after a row was read, so i sums read_flag over every row.
    // Flags 2, 0 and 3 give 5, and an empty table gives 0.
    for (int i = 0; ; i += ((Cursor)localObject).getInt(((Cursor)localObject).getColumnIndex("read_flag")))
    {
      if (!((Cursor)localObject).moveToNext())
      {
        ((Cursor)localObject).close();
        // The total is written once the cursor is exhausted, and the method returns from inside
        // the loop at that point.
        db.execSQL("update im_chat set newcount = ? where chatid = ?  and userid = ? ", new Object[] { Integer.valueOf(i), "100100", Integer.valueOf(userId) });
        return;
      }
    }
  }

  public int getUnreadCount(int userId)
  {
    SQLiteDatabase db = this.dbHelper.getReadableDb("gome_ecloud");
    String[] selectionArgs = new String[2];
    selectionArgs[0] = "100100";
    selectionArgs[1] = String.valueOf(userId);
    String sql = "select newcount from im_chat where chatid = ?  and userid = ? ";
    Object localObject = db;
    localObject = !(localObject instanceof SQLiteDatabase) ? db.rawQuery(sql, selectionArgs) : NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)localObject, sql, selectionArgs);
    ((Cursor)localObject).close();
    return 0;
  }

  /**
   * Sets the special chat's newcount to 0 for this user. It then notifies observers of
   * ChatContract.contentUri so views bound to chat data can requery.
   */
  public void clearUnreadCount(int userId)
  {
    String sql = "update im_chat set newcount = 0 where chatid = " + "100100" + " and userid = " + userId;
    Object db = this.dbHelper.getWritableDb("gome_ecloud");
    if (!(db instanceof SQLiteDatabase))
      ((SQLiteDatabase)db).execSQL(sql);
    else
      NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, sql);
    this.context.getContentResolver().notifyChange(ChatContract.contentUri, null);
  }

  private static class NoticeHolder
  {
    private static final BroadcastStore instance = new BroadcastStore();
  }
}
