/*
 * Saves FileTask records into the im_mmtf table and reads them back, mapping each task field to a
 * column. saveRecord replaces a record by deleting the row whose _id equals the task's type, then
 * inserting the new values. listByUserId rebuilds the tasks for one userid value, newest upload
 * first, and deleteRecord removes the row and the files its attachments point to. The attachment
 * list travels as a JSON string in the images column, written by toJsonString and restored by
 * parseAttachments.
 */
package com.cyroza.ecloud.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.model.FileTask;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class FlightRecordStore
{
  private Context context = ECloudApp.getInstance();
  private ImDatabaseHelper dbHelper = ImDatabaseHelper.getInstance(this.context);

  public static FlightRecordStore getInstance()
  {
    return StoreHolder.instance;
  }

  public void saveRecord(FileTask record)
  {
    // Both puts to date use the same key, so the later value, the parseAttachments result, is the
    // one stored; listByUserId reads that column back into the file URL.
    ContentValues values = new ContentValues();
    values.put("date", record.getSize());
    values.put("date", record.parseAttachments());
    values.put("airport", record.getRemotePath());
    values.put("fly_num", record.getLocalPath());
    values.put("login_num", record.getFileId());
    values.put("status", Integer.valueOf(record.getProgress()));
    values.put("usercode", record.getFileName());
    values.put("images", record.toJsonString());
    // uploadtime holds the task size; listByUserId sorts on it and feeds it back to setSize.
    // userid holds getState(), which is the value listByUserId filters on.
    values.put("uploadtime", record.getSize());
    values.put("userid", Integer.valueOf(record.getState()));
    values.put("errcode", record.getErrorMessage());
    Object db = this.dbHelper.getWritableDb("gome_ecloud");
    String[] selectionArgs = new String[1];
    // The task's type serves as the row _id, so saving a task whose type matches an existing row
    // removes that row first. The new values carry no _id column.
    selectionArgs[0] = String.valueOf(record.getType());
    if (!(db instanceof SQLiteDatabase))
      ((SQLiteDatabase)db).delete("im_mmtf", "_id = ?", selectionArgs);
    else
      NBSSQLiteInstrumentation.delete((SQLiteDatabase)db, "im_mmtf", "_id = ?", selectionArgs);
    db = this.dbHelper.getReadableDb("gome_ecloud");
    if (!(db instanceof SQLiteDatabase))
      ((SQLiteDatabase)db).insert("im_mmtf", null, values);
    else
      NBSSQLiteInstrumentation.insert((SQLiteDatabase)db, "im_mmtf", null, values);
  }

  public List<FileTask> listByUserId(int userId)
  {
    ArrayList records = new ArrayList();
    SQLiteDatabase db = this.dbHelper.getReadableDb("gome_ecloud");
    String[] selectionArgs = new String[1];
    selectionArgs[0] = String.valueOf(userId);
    String sql = "select * from im_mmtf where userid = ? order by uploadtime desc";
    Object localObject = db;
    Cursor cursor = !(localObject instanceof SQLiteDatabase) ? db.rawQuery(sql, selectionArgs) : NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)localObject, sql, selectionArgs);
    while (cursor.moveToNext())
    {
      FileTask record = new FileTask();
      // Each read here reverses a put in saveRecord: _id to type, airport to remote path, fly_num
      // to local path, login_num to file id, status to progress, usercode to file name and errcode
      // to error message.
      record.setType(getIntColumn(cursor, "_id"));
      record.setFileUrl(getStringColumn(cursor, "date"));
      record.setSize(Long.valueOf(getLongColumn(cursor, "uploadtime")));
      record.setRemotePath(getStringColumn(cursor, "airport"));
      record.setLocalPath(getStringColumn(cursor, "fly_num"));
      record.setFileId(getStringColumn(cursor, "login_num"));
      record.setProgress(getIntColumn(cursor, "status"));
      record.setFileName(getStringColumn(cursor, "usercode"));
      localObject = getStringColumn(cursor, "images");
      record.setErrorMessage(getStringColumn(cursor, "errcode"));
      // The images JSON is parsed after the other fields are set, restoring the attachment list
      // that deleteRecord later walks.
      record.parseAttachments((String)localObject);
      records.add(record);
    }
    cursor.close();
    return records;
  }

  public void deleteRecord(FileTask record)
  {
    Object localObject = this.dbHelper.getWritableDb("gome_ecloud");
    String[] selectionArgs = new String[1];
    selectionArgs[0] = String.valueOf(record.getType());
    if (!(localObject instanceof SQLiteDatabase))
      ((SQLiteDatabase)localObject).delete("im_mmtf", "_id=?", selectionArgs);
    else
      NBSSQLiteInstrumentation.delete((SQLiteDatabase)localObject, "im_mmtf", "_id=?", selectionArgs);
    // Deletes each attachment's destination file after the row is gone; an empty attachment list
    // means only the row is deleted.
    for (int i = 0; ; i++)
    {
      if (i < record.getAttachments().size())
      {
        localObject = record.getAttachments().get(i).getDesPath();
        new File((String)localObject).delete();
      }
      else
      {
        return;
      }
    }
  }

  /**
   * The column helpers look columns up by name, which suits the select * query, whose column order
   * this code does not fix.
   */
  public String getStringColumn(Cursor cursor, String columnName)
  {
    return cursor.getString(cursor.getColumnIndex(columnName));
  }

  public int getIntColumn(Cursor cursor, String columnName)
  {
    return cursor.getInt(cursor.getColumnIndex(columnName));
  }

  public long getLongColumn(Cursor cursor, String columnName)
  {
    return cursor.getLong(cursor.getColumnIndex(columnName));
  }

  private static class StoreHolder
  {
    private static final FlightRecordStore instance = new FlightRecordStore();
  }
}
