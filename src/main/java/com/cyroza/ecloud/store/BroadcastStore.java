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
  private Context context = ECloudApp.getInstance();
  private ImDatabaseHelper dbHelper = ImDatabaseHelper.getInstance(this.context);

  public static BroadcastStore getInstance()
  {
    return NoticeHolder.instance;
  }

  public void loadBroadcasts(ArrayList<Broadcast> paramArrayList)
  {
    SQLiteDatabase localSQLiteDatabase = this.dbHelper.getReadableDb("gome_ecloud");
    Object localObject = localSQLiteDatabase;
    Cursor localCursor = !(localObject instanceof SQLiteDatabase) ? localSQLiteDatabase.rawQuery("select noticeid,title,content,sendtime,read_flag from im_broadcast order by sendtime desc", null) : NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)localObject, "select noticeid,title,content,sendtime,read_flag from im_broadcast order by sendtime desc", null);
    while (localCursor.moveToNext())
    {
      localObject = new Broadcast();
      ((Broadcast)localObject).noticeId = localCursor.getInt(0);
      ((Broadcast)localObject).title = localCursor.getString(1);
      ((Broadcast)localObject).content = localCursor.getString(2);
      ((Broadcast)localObject).sendTime = localCursor.getInt(3);
      ((Broadcast)localObject).readFlag = localCursor.getInt(4);
      paramArrayList.add((Broadcast)localObject);
    }
    localCursor.close();
  }

  public long getLatestSendTime()
  {
    int i = 0;
    SQLiteDatabase localSQLiteDatabase = this.dbHelper.getReadableDb("gome_ecloud");
    String str = "select sendtime from im_broadcast order by sendtime desc limit 1";
    Object localObject = localSQLiteDatabase;
    Cursor localCursor = !(localObject instanceof SQLiteDatabase) ? localSQLiteDatabase.rawQuery(str, null) : NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)localObject, str, null);
    while (localCursor.moveToNext())
      i = localCursor.getInt(0);
    localCursor.close();
    return i * 1000L;
  }

  public void loadBroadcastContents(ArrayList<Broadcast> paramArrayList, int paramInt)
  {
    SQLiteDatabase localSQLiteDatabase = this.dbHelper.getReadableDb("gome_ecloud");
    String[] arrayOfString = new String[1];
    arrayOfString[0] = String.valueOf(paramInt);
    String str = "select noticeid,title,content,sendtime,ext from im_broadcast_content where noticeid=? order by sendtime desc";
    Object localObject = localSQLiteDatabase;
    Cursor localCursor = !(localObject instanceof SQLiteDatabase) ? localSQLiteDatabase.rawQuery(str, arrayOfString) : NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)localObject, str, arrayOfString);
    while (localCursor.moveToNext())
    {
      localObject = new Broadcast();
      ((Broadcast)localObject).noticeId = localCursor.getInt(0);
      ((Broadcast)localObject).title = localCursor.getString(1);
      ((Broadcast)localObject).content = localCursor.getString(2);
      ((Broadcast)localObject).sendTime = localCursor.getInt(3);
      ((Broadcast)localObject).ext = localCursor.getString(4);
      paramArrayList.add((Broadcast)localObject);
    }
    localCursor.close();
  }

  public void loadBroadcastContent(Broadcast paramBroadcast, int paramInt)
  {
    SQLiteDatabase localSQLiteDatabase = this.dbHelper.getReadableDb("gome_ecloud");
    String[] arrayOfString = new String[1];
    arrayOfString[0] = String.valueOf(paramInt);
    String str = "select noticeid,title,content,sendtime from im_broadcast_content where _id=? order by sendtime desc";
    Object localObject = localSQLiteDatabase;
    Cursor localCursor = !(localObject instanceof SQLiteDatabase) ? localSQLiteDatabase.rawQuery(str, arrayOfString) : NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)localObject, str, arrayOfString);
    localObject = paramBroadcast;
    if (localCursor.moveToNext())
    {
      ((Broadcast)localObject).noticeId = localCursor.getInt(0);
      ((Broadcast)localObject).title = localCursor.getString(1);
      ((Broadcast)localObject).content = localCursor.getString(2);
      ((Broadcast)localObject).sendTime = localCursor.getInt(3);
    }
    localCursor.close();
  }

  public void saveBroadcast(int paramInt1, int paramInt2, String paramString1, String paramString2, String paramString3, int paramInt3)
  {
    SQLiteDatabase localSQLiteDatabase = this.dbHelper.getReadableDb("gome_ecloud");
    String[] arrayOfString = new String[1];
    arrayOfString[0] = String.valueOf(paramInt1);
    String str = "select read_flag from im_broadcast where noticeid=?";
    Object localObject = localSQLiteDatabase;
    Cursor localCursor = !(localObject instanceof SQLiteDatabase) ? localSQLiteDatabase.rawQuery(str, arrayOfString) : NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)localObject, str, arrayOfString);
    // A negative flag means: one more than the stored read flag
    if (paramInt3 < 0)
    {
      paramInt3 = 0;
      while (localCursor.moveToNext())
        paramInt3 = localCursor.getInt(localCursor.getColumnIndex("read_flag")) + 1;
    }
    localCursor.close();
    this.dbHelper.getWritableDb("gome_ecloud").execSQL("replace into im_broadcast(noticeid,sendtime,title,content,read_flag) values(?,?,?,?,?)", new Object[] { Integer.valueOf(paramInt1), Integer.valueOf(paramInt2), paramString1, paramString2, Integer.valueOf(paramInt3) });
    localObject = new ContentValues();
    ((ContentValues)localObject).put("noticeid", Integer.valueOf(paramInt1));
    ((ContentValues)localObject).put("content", paramString2);
    ((ContentValues)localObject).put("chatid", Integer.valueOf(0));
    ((ContentValues)localObject).put("title", paramString1);
    ((ContentValues)localObject).put("contenttype", Integer.valueOf(0));
    ((ContentValues)localObject).put("sendtime", Integer.valueOf(paramInt2));
    ((ContentValues)localObject).put("sendflag", Integer.valueOf(0));
    ((ContentValues)localObject).put("reciver_count", Integer.valueOf(0));
    ((ContentValues)localObject).put("self_id", Integer.valueOf(0));
    ((ContentValues)localObject).put("ext", paramString3);
    SQLiteDatabase localSQLiteDatabase1 = this.dbHelper.getWritableDb("gome_ecloud");
    if (!(localSQLiteDatabase1 instanceof SQLiteDatabase))
      localSQLiteDatabase1.insert("im_broadcast_content", null, (ContentValues)localObject);
    else
      NBSSQLiteInstrumentation.insert((SQLiteDatabase)localSQLiteDatabase1, "im_broadcast_content", null, (ContentValues)localObject);
  }

  // Send time of the notice stored under id 99999, or -1 if there is none
  private int getSpecialSendTime()
  {
    int i = -1;
    SQLiteDatabase localSQLiteDatabase = this.dbHelper.getReadableDb("gome_ecloud");
    String str = "sendtime";
    Object localObject = "im_broadcast";
    localObject = String.format("select %s from %s where noticeid=?", new Object[] { str, localObject });
    str = String.valueOf(99999);
    String[] arrayOfString = new String[1];
    arrayOfString[0] = str;
    localObject = !(localSQLiteDatabase instanceof SQLiteDatabase) ? localSQLiteDatabase.rawQuery((String)localObject, arrayOfString) : NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)localSQLiteDatabase, (String)localObject, arrayOfString);
    if (((Cursor)localObject).moveToFirst())
      i = ((Cursor)localObject).getInt(0);
    ((Cursor)localObject).close();
    return i;
  }

  public void addChatNotice(int paramInt1, String paramString1, String paramString2, String paramString3, int paramInt2)
  {
    if (paramInt1 <= getSpecialSendTime())
      return;
    saveBroadcast(99999, paramInt1, paramString1, paramString2, paramString3, paramInt2);
    paramInt1 = ECloudApp.getInstance().getDataManager().getUserId();
    if (paramInt1 > 0)
      addChatNotice(paramInt1, ECloudApp.getInstance().getResources().getString(R.string.mail) + ":" + paramString2);
  }

  public void markAllRead(int paramInt)
  {
    updateReadFlag(0, paramInt);
  }

  public void updateReadFlag(int paramInt1, int paramInt2)
  {
    String str = "update im_broadcast set read_flag=" + paramInt1 + " where noticeid=" + paramInt2;
    Object localObject = this.dbHelper.getWritableDb("gome_ecloud");
    if (!(localObject instanceof SQLiteDatabase))
      ((SQLiteDatabase)localObject).execSQL(str);
    else
      NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)localObject, str);
  }

  public void addChatNotice(int paramInt, String paramString)
  {
    SQLiteDatabase localSQLiteDatabase = this.dbHelper.getWritableDb("gome_ecloud");
    long l1 = ECloudApp.getInstance().getLastState();
    long l2 = SystemClock.elapsedRealtime();
    long l3 = ECloudApp.getInstance().getLastTime();
    l1 = 1000L * l1 + (l2 - l3);
    localSQLiteDatabase.execSQL("replace into im_chat(chatid,userid,creatorid,content,subject,chattype,contenttype,group_type,create_time,chattime) values(?,?,?,?,?,?,?,?,?,?)", new Object[] { "100100", Integer.valueOf(paramInt), Integer.valueOf(0), paramString, "通知", Integer.valueOf(8), Integer.valueOf(0), Integer.valueOf(8), Long.valueOf(System.currentTimeMillis()), Integer.valueOf((int)(l1 / 1000L)) });
    Object localObject = this.dbHelper.getReadableDb("gome_ecloud");
    String str = "select read_flag from im_broadcast";
    String[] arrayOfString = new String[0];
    localObject = !(localObject instanceof SQLiteDatabase) ? ((SQLiteDatabase)localObject).rawQuery(str, arrayOfString) : NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)localObject, str, arrayOfString);
    for (int i = 0; ; i += ((Cursor)localObject).getInt(((Cursor)localObject).getColumnIndex("read_flag")))
    {
      if (!((Cursor)localObject).moveToNext())
      {
        ((Cursor)localObject).close();
        localSQLiteDatabase.execSQL("update im_chat set newcount = ? where chatid = ?  and userid = ? ", new Object[] { Integer.valueOf(i), "100100", Integer.valueOf(paramInt) });
        return;
      }
    }
  }

  public int getUnreadCount(int paramInt)
  {
    SQLiteDatabase localSQLiteDatabase = this.dbHelper.getReadableDb("gome_ecloud");
    String[] arrayOfString = new String[2];
    arrayOfString[0] = "100100";
    arrayOfString[1] = String.valueOf(paramInt);
    String str = "select newcount from im_chat where chatid = ?  and userid = ? ";
    Object localObject = localSQLiteDatabase;
    localObject = !(localObject instanceof SQLiteDatabase) ? localSQLiteDatabase.rawQuery(str, arrayOfString) : NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)localObject, str, arrayOfString);
    ((Cursor)localObject).close();
    return 0;
  }

  public void clearUnreadCount(int paramInt)
  {
    String str = "update im_chat set newcount = 0 where chatid = " + "100100" + " and userid = " + paramInt;
    Object localObject = this.dbHelper.getWritableDb("gome_ecloud");
    if (!(localObject instanceof SQLiteDatabase))
      ((SQLiteDatabase)localObject).execSQL(str);
    else
      NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)localObject, str);
    this.context.getContentResolver().notifyChange(ChatContract.contentUri, null);
  }

  private static class NoticeHolder
  {
    private static final BroadcastStore instance = new BroadcastStore();
  }
}
