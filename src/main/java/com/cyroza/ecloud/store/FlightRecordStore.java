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

  public void saveRecord(FileTask paramFileTask)
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("date", paramFileTask.getSize());
    localContentValues.put("date", paramFileTask.parseAttachments());
    localContentValues.put("airport", paramFileTask.getRemotePath());
    localContentValues.put("fly_num", paramFileTask.getLocalPath());
    localContentValues.put("login_num", paramFileTask.getFileId());
    localContentValues.put("status", Integer.valueOf(paramFileTask.getProgress()));
    localContentValues.put("usercode", paramFileTask.getFileName());
    localContentValues.put("images", paramFileTask.toJsonString());
    localContentValues.put("uploadtime", paramFileTask.getSize());
    localContentValues.put("userid", Integer.valueOf(paramFileTask.getState()));
    localContentValues.put("errcode", paramFileTask.getErrorMessage());
    Object localObject = this.dbHelper.getWritableDb("gome_ecloud");
    String[] arrayOfString = new String[1];
    arrayOfString[0] = String.valueOf(paramFileTask.getType());
    if (!(localObject instanceof SQLiteDatabase))
      ((SQLiteDatabase)localObject).delete("im_mmtf", "_id = ?", arrayOfString);
    else
      NBSSQLiteInstrumentation.delete((SQLiteDatabase)localObject, "im_mmtf", "_id = ?", arrayOfString);
    localObject = this.dbHelper.getReadableDb("gome_ecloud");
    if (!(localObject instanceof SQLiteDatabase))
      ((SQLiteDatabase)localObject).insert("im_mmtf", null, localContentValues);
    else
      NBSSQLiteInstrumentation.insert((SQLiteDatabase)localObject, "im_mmtf", null, localContentValues);
  }

  public List<FileTask> listByUserId(int paramInt)
  {
    ArrayList localArrayList = new ArrayList();
    SQLiteDatabase localSQLiteDatabase = this.dbHelper.getReadableDb("gome_ecloud");
    String[] arrayOfString = new String[1];
    arrayOfString[0] = String.valueOf(paramInt);
    String str = "select * from im_mmtf where userid = ? order by uploadtime desc";
    Object localObject = localSQLiteDatabase;
    Cursor localCursor = !(localObject instanceof SQLiteDatabase) ? localSQLiteDatabase.rawQuery(str, arrayOfString) : NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)localObject, str, arrayOfString);
    while (localCursor.moveToNext())
    {
      FileTask localFileTask = new FileTask();
      localFileTask.setType(getIntColumn(localCursor, "_id"));
      localFileTask.setFileUrl(getStringColumn(localCursor, "date"));
      localFileTask.setSize(Long.valueOf(getLongColumn(localCursor, "uploadtime")));
      localFileTask.setRemotePath(getStringColumn(localCursor, "airport"));
      localFileTask.setLocalPath(getStringColumn(localCursor, "fly_num"));
      localFileTask.setFileId(getStringColumn(localCursor, "login_num"));
      localFileTask.setProgress(getIntColumn(localCursor, "status"));
      localFileTask.setFileName(getStringColumn(localCursor, "usercode"));
      localObject = getStringColumn(localCursor, "images");
      localFileTask.setErrorMessage(getStringColumn(localCursor, "errcode"));
      localFileTask.parseAttachments((String)localObject);
      localArrayList.add(localFileTask);
    }
    localCursor.close();
    return localArrayList;
  }

  public void deleteRecord(FileTask paramFileTask)
  {
    Object localObject = this.dbHelper.getWritableDb("gome_ecloud");
    String[] arrayOfString = new String[1];
    arrayOfString[0] = String.valueOf(paramFileTask.getType());
    if (!(localObject instanceof SQLiteDatabase))
      ((SQLiteDatabase)localObject).delete("im_mmtf", "_id=?", arrayOfString);
    else
      NBSSQLiteInstrumentation.delete((SQLiteDatabase)localObject, "im_mmtf", "_id=?", arrayOfString);
    for (int i = 0; ; i++)
    {
      if (i < paramFileTask.getAttachments().size())
      {
        localObject = ((FileTask.FileItem)paramFileTask.getAttachments().get(i)).getDesPath();
        new File((String)localObject).delete();
      }
      else
      {
        return;
      }
    }
  }

  public String getStringColumn(Cursor paramCursor, String paramString)
  {
    return paramCursor.getString(paramCursor.getColumnIndex(paramString));
  }

  public int getIntColumn(Cursor paramCursor, String paramString)
  {
    return paramCursor.getInt(paramCursor.getColumnIndex(paramString));
  }

  public long getLongColumn(Cursor paramCursor, String paramString)
  {
    return paramCursor.getLong(paramCursor.getColumnIndex(paramString));
  }

  private static class StoreHolder
  {
    private static final FlightRecordStore instance = new FlightRecordStore();
  }
}
