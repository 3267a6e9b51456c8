/*
 * Writes and reads virtual-group data in the "virtual_member_list" and "virtual_group_text" tables
 * through the shared ImDatabaseHelper. Access goes through a lazily built singleton that
 * getInstance withholds while the application's disabled flag is set. Members are written one row
 * at a time with insert-or-replace, and group text rows are appended. Each of the two readers
 * returns the message column of the first row its table yields, or null when that table is empty.
 */
package com.cyroza.ecloud.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyroza.ecloud.ECloudApp;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented
public final class VirtualGroupStore {

	private ImDatabaseHelper dbHelper;
	private Context context;
	
	/**
	 * Private, so instances come only from the holder; the application context and the helper are
	 * fetched once.
	 */
	private VirtualGroupStore() {
		context = ECloudApp.getInstance();
		dbHelper = ImDatabaseHelper.getInstance(context);
	}
	
	/**
	 * The instance is created on the first getInstance call that passes the disabled check.
	 */
	private static class SingletonHolder {
		private final static VirtualGroupStore instance = new VirtualGroupStore();
	}
	
	public static VirtualGroupStore getInstance() {
		// Returns null while disabled is set, so callers must check for null before use.
		if(ECloudApp.getInstance().disabled){return null;}else{return SingletonHolder.instance;}
	}
	
	/**
	 * replace runs SQLite's insert-or-replace, so a row that clashes with an existing one on a
	 * unique or primary key replaces it instead of failing.
	 */
	public void saveVirtualMember(final int groupId, final int userId, final int svcStatus, final int updateType, final int updateTime){
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		ContentValues values = new ContentValues();
		values.put("groupid", groupId);
		values.put("userid", userId);
		values.put("svc_status", svcStatus);
		values.put("update_type", updateType);
		values.put("update_time", updateTime);
		
		if(!(db instanceof SQLiteDatabase)){db.replace("virtual_member_list", null, values);}else{NBSSQLiteInstrumentation.replace(db, "virtual_member_list", null, values);}	
	}
	
	
	/**
	 * A plain insert, so each call appends another row.
	 */
	public void insertVirtualGroupText(final int mainUserId, final int groupId, final int memberNum, final int singleSvcNum, final int timeoutMinute){
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		ContentValues values = new ContentValues();
		values.put("main_userid", mainUserId);
		values.put("groupid", groupId);
		values.put("member_num", memberNum);
		values.put("single_svc_num", singleSvcNum);
		values.put("timeout_minute", timeoutMinute);
		if(!(db instanceof SQLiteDatabase)){db.insert("virtual_group_text", null, values);}else{NBSSQLiteInstrumentation.insert(db, "virtual_group_text", null, values);}
	}
	
	
	/**
	 * Reads the whole table without ordering and returns the message column of whichever row
	 * SQLite yields first, or null when the table is empty.
	 */
	public String getVirtualGroupMessage(final String code){
		String message = null;
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		Cursor cursor;
		if(!(db instanceof SQLiteDatabase)){cursor = db.rawQuery("select * from virtual_group_text", null);}else{cursor = NBSSQLiteInstrumentation.rawQuery(db, "select * from virtual_group_text", null);}
		if(cursor.moveToNext()){
			message = getStringColumn(cursor, "message");
		}
		cursor.close();
		return message;
	}
	
	/**
	 * Same lookup as getVirtualGroupMessage, run over virtual_member_list.
	 */
	public String getVirtualMemberMessage(final String code){
		String message = null;
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		Cursor cursor;
		if(!(db instanceof SQLiteDatabase)){cursor = db.rawQuery("select * from virtual_member_list", null);}else{cursor = NBSSQLiteInstrumentation.rawQuery(db, "select * from virtual_member_list", null);}
		if(cursor.moveToNext()){
		 message = getStringColumn(cursor, "message");
		 
		}
		cursor.close();
		return message;
	}
	
	/**
	 * getColumnIndex yields -1 for a column the cursor lacks, so only columns the query selects
	 * can be read this way.
	 */
	public String getStringColumn(final Cursor cursor, final String columnName) {
		return cursor.getString(cursor.getColumnIndex(columnName));
	}

	public int getIntColumn(final Cursor cursor, final String columnName) {
		return cursor.getInt(cursor.getColumnIndex(columnName));
	}

	public long getLongColumn(final Cursor cursor, final String columnName) {
		return cursor.getLong(cursor.getColumnIndex(columnName));
	}

}
