package com.cyroza.ecloud.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.model.ChatSetting;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented
public final class RobotMenuStore
{
  private String menu;
  private Context context = ECloudApp.getInstance();
  private ImDatabaseHelper dbHelper = ImDatabaseHelper.getInstance(this.context);

  private RobotMenuStore()
  {
  }

  public static RobotMenuStore getInstance()
  {
    return ECloudApp.getInstance().disabled ? null : RobotHolder.instance;
  }

  public void saveRobotMenu(ChatSetting paramChatSetting)
  {
    Object localObject = this.dbHelper.getWritableDb("gome_ecloud");
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("robot_id", Integer.valueOf(paramChatSetting.getStatus()));
    localContentValues.put("robot_menu", paramChatSetting.getDescription());
    if (!(localObject instanceof SQLiteDatabase))
      ((SQLiteDatabase)localObject).replace("robot", null, localContentValues);
    else
      NBSSQLiteInstrumentation.replace((SQLiteDatabase)localObject, "robot", null, localContentValues);
  }

  public String getRobotMenu(String paramString)
  {
    Object localObject = this.dbHelper.getWritableDb("gome_ecloud");
    String[] arrayOfString = new String[1];
    arrayOfString[0] = paramString;
    String str = "select * from robot where robot_id=?";
    Cursor localCursor = !(localObject instanceof SQLiteDatabase) ? ((SQLiteDatabase)localObject).rawQuery(str, arrayOfString) : NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)localObject, str, arrayOfString);
    this.menu = null;
    if (localCursor.moveToFirst())
      this.menu = getStringColumn(localCursor, "robot_menu").trim();
    localCursor.close();
    return this.menu;
  }

  public String getLastRobotMenu()
  {
    Object localObject = this.dbHelper.getWritableDb("gome_ecloud");
    String str = "select * from robot";
    Cursor localCursor = !(localObject instanceof SQLiteDatabase) ? ((SQLiteDatabase)localObject).rawQuery(str, null) : NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)localObject, str, null);
    localCursor.getCount();
    while (localCursor.moveToNext())
    {
      localCursor.getCount();
      this.menu = getStringColumn(localCursor, "robot_menu").trim();
    }
    localCursor.close();
    return this.menu;
  }

  private String getStringColumn(Cursor paramCursor, String paramString)
  {
    return paramCursor.getString(paramCursor.getColumnIndex(paramString));
  }

  private static class RobotHolder
  {
    private static final RobotMenuStore instance = new RobotMenuStore();
  }
}
