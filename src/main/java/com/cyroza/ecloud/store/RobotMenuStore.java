/*
 * Stores robot menu text in the robot table, keyed by robot id, and reads it back through a single
 * instance that remembers the last menu it returned. saveRobotMenu replaces the row for a robot,
 * getRobotMenu fetches one by id, and getLastRobotMenu walks all rows. Both read methods trim the
 * text and leave it in the shared menu field.
 */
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
    // Returns null while the application's disabled flag is set, so each caller has to check the
    // result before use.
    return ECloudApp.getInstance().disabled ? null : RobotHolder.instance;
  }

  public void saveRobotMenu(ChatSetting setting)
  {
    Object db = this.dbHelper.getWritableDb("gome_ecloud");
    ContentValues values = new ContentValues();
    // The setting's status is stored as the robot id and its description as the menu text.
    values.put("robot_id", Integer.valueOf(setting.getStatus()));
    values.put("robot_menu", setting.getDescription());
    if (!(db instanceof SQLiteDatabase))
      ((SQLiteDatabase)db).replace("robot", null, values);
    else
      NBSSQLiteInstrumentation.replace((SQLiteDatabase)db, "robot", null, values);
  }

  public String getRobotMenu(String robotId)
  {
    Object db = this.dbHelper.getWritableDb("gome_ecloud");
    String[] selectionArgs = new String[1];
    selectionArgs[0] = robotId;
    String sql = "select * from robot where robot_id=?";
    Cursor cursor = !(db instanceof SQLiteDatabase) ? ((SQLiteDatabase)db).rawQuery(sql, selectionArgs) : NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)db, sql, selectionArgs);
    // Clearing the cached field first makes a missing id return null rather than a menu left over
    // from an earlier call.
    this.menu = null;
    if (cursor.moveToFirst())
      this.menu = getStringColumn(cursor, "robot_menu").trim();
    cursor.close();
    return this.menu;
  }

  public String getLastRobotMenu()
  {
    Object db = this.dbHelper.getWritableDb("gome_ecloud");
    String sql = "select * from robot";
    Cursor cursor = !(db instanceof SQLiteDatabase) ? ((SQLiteDatabase)db).rawQuery(sql, null) : NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)db, sql, null);
    cursor.getCount();
    // The loop overwrites menu on every row, so the last row the cursor yields wins. With an empty
    // table the field is not reset, and the previous value is returned.
    while (cursor.moveToNext())
    {
      cursor.getCount();
      this.menu = getStringColumn(cursor, "robot_menu").trim();
    }
    cursor.close();
    return this.menu;
  }

  private String getStringColumn(Cursor cursor, String columnName)
  {
    return cursor.getString(cursor.getColumnIndex(columnName));
  }

  private static class RobotHolder
  {
    private static final RobotMenuStore instance = new RobotMenuStore();
  }
}
