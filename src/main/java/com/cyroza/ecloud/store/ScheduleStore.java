/*
 * Stores schedule entries and their members in the "schedule" and "schedule_member" tables, and
 * sets AlarmManager reminders for the entries. Each entry is keyed by a schedule_id string plus
 * the owning user's self_id. SessionInfo carries the row data, with its fields mapped onto
 * columns: title holds schedule_id, content holds title, url holds content, extra holds chatid,
 * priority holds type, tag holds creator_name, total holds readflag, status holds creator_id, flag
 * holds self_id and type holds the row _id. Writes that change what a list shows call notifyChange
 * on ScheduleContract.contentUri so observers reload. loadSchedulePage, getDateLabel and isSameDay
 * share the lastDate and calendar fields, so paging calls must not interleave.
 */
package com.cyroza.ecloud.store;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.Account;
import com.cyroza.ecloud.model.SessionInfo;
import com.cyroza.ecloud.schedule.activity.WeekDayUtil;
import com.cyroza.ecloud.schedule.provider.ScheduleContract;
import com.cyroza.ecloud.service.AlarmReceiver;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * One shared instance is reached through getInstance; the holder class builds it on first use,
 * which also fetches the application context and the database helper.
 */
@NBSInstrumented
public final class ScheduleStore {

	private ImDatabaseHelper dbHelper;
	private Context context;
	/**
	 * Seconds value of the day that last received a date label in getDateLabel; 0 means no label
	 * has been issued yet, and loadSchedulePage resets it to 0 before each page.
	 */
	private long lastDate = 0;
	/**
	 * Reused by isSameDay and getDateLabel for every conversion, so each call overwrites it; it
	 * works in the device's default time zone.
	 */
	private Calendar calendar;
	
	public ScheduleStore() {
		context = ECloudApp.getInstance();
		dbHelper = ImDatabaseHelper.getInstance(context);
		calendar = Calendar.getInstance();
	}
	
	private static class SingletonHolder {
		private final static ScheduleStore instance = new ScheduleStore();
	}
	
	public static ScheduleStore getInstance() {
		return SingletonHolder.instance;
	}
	
	/**
	 * 根据schedule_id删除一项日程，再保存。
	 */
	public int saveSchedule(final SessionInfo info) {
		//根据schedule_id删除一项日程，再保存。
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		// Rows are identified by the pair schedule_id and self_id, so the same schedule_id saved
		// for two users gives two separate rows.
		String[] whereArgs = {info.getTitle(),String.valueOf(info.getFlag())};
		// The old row must be read before the delete below: its _id, returned as type, was the
		// request code of its alarm, and that id is gone once the row is removed.
		SessionInfo old = getSchedule(info.getTitle(), info.getFlag());
		if (old != null) {
			Intent oldIntent = new Intent(context, AlarmReceiver.class);
			oldIntent.setAction("schedule_notice");
			// FLAG_NO_CREATE returns null when no matching alarm intent exists, so a schedule that
			// never got an alarm, such as one with priority 0, is skipped. The lookup matches on
			// action, component and request code; extras are not compared.
			PendingIntent oldSender = PendingIntent.getBroadcast(context, old.getType(), oldIntent, PendingIntent.FLAG_NO_CREATE);
			if (oldSender != null) {
				((AlarmManager)context.getSystemService(Context.ALARM_SERVICE)).cancel(oldSender);
				// Cancelling the PendingIntent as well as the alarm drops it from the system, so a
				// later FLAG_NO_CREATE lookup with this request code finds nothing.
				oldSender.cancel();
			}
		}
		// db is typed SQLiteDatabase, so a non-null db always takes the NBSSQLiteInstrumentation
		// branch; the same two-way pattern repeats for every database call in these stores.
		if(!(db instanceof SQLiteDatabase)){db.delete("schedule", "schedule_id=? and self_id=?", whereArgs);}else{NBSSQLiteInstrumentation.delete(db, "schedule", "schedule_id=? and self_id=?", whereArgs);}
		
		// The readers below undo this mapping field by field, so a column added here needs a
		// matching setter in getSchedule, getSchedulesInRange and loadSchedulePage.
		ContentValues values = new ContentValues();
		values.put("creator_id", info.getStatus());
		values.put("schedule_id", info.getTitle());
		values.put("title", info.getContent());
		values.put("content", info.getUrl());
		values.put("chatid", info.getExtra());
		values.put("starttime", info.getStartTime());
		values.put("endtime", info.getEndTime());
		values.put("type", info.getPriority());
		values.put("creator_name", info.getTag());
		values.put("readflag", info.getTotal());
		values.put("self_id", info.getFlag());
		long insertResult;
		// insert returns the new row id, or -1 when the insert fails.
		if(!(db instanceof SQLiteDatabase)){insertResult = db.insert("schedule", null, values);}else{insertResult = NBSSQLiteInstrumentation.insert(db, "schedule", null, values);}
		
		// Only on success does the new row id become the info's type. The alarm below uses it as
		// its request code, so the next save of the same schedule can find and cancel that alarm.
		// On failure no alarm is set, nothing is notified and -1 is returned.
		if (insertResult > 0) {
			info.setType((int)insertResult);
			//创建通知
			scheduleReminder(info);
			context.getContentResolver().notifyChange(ScheduleContract.contentUri, null);
		}
		return (int)insertResult;
	}
	
	/**
	 * Turns priority into a lead time in seconds and sets a one-shot RTC_WAKEUP alarm that
	 * broadcasts "schedule_notice" to AlarmReceiver with schedule_id and notice_type.
	 * info.getType() must already hold the row _id, since it is the request code that saveSchedule
	 * later uses to cancel.
	 */
	public void scheduleReminder(final SessionInfo info) {
		// Priorities outside 0 to 5 keep this 0 and so remind at the start time itself; only
		// priority 0 sets no reminder.
		int remind_airtime = 0;
		switch (info.getPriority()) {
		case 0:
			remind_airtime = -1;
			break;
		case 1:
			remind_airtime = 0;
			break;
		case 2:
			remind_airtime = 10*60;
			break;
		case 3:
			remind_airtime = 30*60;
			break;
		case 4:
			remind_airtime = 60*60;
			break;
		case 5:
			remind_airtime = 24*60*60;
			break;
		}
		if (remind_airtime > -1) {
			// startTime is in seconds and is converted to milliseconds. For example, startTime
			// 3600 with priority 2 gives 3600*1000 - 600*1000 = 3,000,000 ms. A trigger time
			// already past makes the alarm fire at once.
			long time = info.getStartTime()*1000 - remind_airtime*1000;
			AlarmManager manager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(context, AlarmReceiver.class);
			intent.setAction("schedule_notice");
			intent.putExtra("schedule_id", info.getTitle());
			intent.putExtra("notice_type", info.getPriority());
			
			// FLAG_UPDATE_CURRENT keeps one PendingIntent per row id and refreshes its extras, so
			// setting it again for the same row replaces the earlier alarm instead of adding a
			// second.
			PendingIntent sender = PendingIntent.getBroadcast(context, info.getType(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
			// This local shadows the calendar field, so the shared one used for date labels is
			// left alone; the round trip returns time unchanged.
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(time);
			manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
		}
		
	}
	
	/**
	 * 根据schedule_id删除一项日程，不是根据_id
	 */
	public void deleteSchedule(final String scheduleId, final int selfId) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		String[] whereArgs = {scheduleId,String.valueOf(selfId)};
		// Matches both schedule_id and self_id, so only this user's copy of the schedule is
		// removed; other users' rows and any schedule_member rows stay.
		if(!(db instanceof SQLiteDatabase)){db.delete("schedule","schedule_id = ? and self_id = ?",whereArgs);}else{NBSSQLiteInstrumentation.delete(db, "schedule", "schedule_id = ? and self_id = ?", whereArgs);}
		context.getContentResolver().notifyChange(ScheduleContract.contentUri, null);
	}
	
	/**
	 * Removes one member link; deleteMember below runs the same statement.
	 */
	public void deleteScheduleMember(final String scheduleId, final int userId) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		String[] whereArgs = {scheduleId,String.valueOf(userId)};
		if(!(db instanceof SQLiteDatabase)){db.delete("schedule_member","schedule_id=? and userid=?",whereArgs);}else{NBSSQLiteInstrumentation.delete(db, "schedule_member", "schedule_id=? and userid=?", whereArgs);}
	}
	
	/**
	 * Deleting before inserting keeps at most one schedule_member row per schedule_id and userid
	 * from this method, so saving the same member twice replaces the username instead of
	 * duplicating it.
	 */
	public void saveScheduleMember(final String scheduleId, final int userId, final String email) {
		ContentValues values = new ContentValues();
		values.put("schedule_id", scheduleId);
		values.put("userid", userId);
		values.put("username", email);
		
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		String[] whereArgs = {scheduleId,String.valueOf(userId)};
		if(!(db instanceof SQLiteDatabase)){db.delete("schedule_member","schedule_id=? and userid=?",whereArgs);}else{NBSSQLiteInstrumentation.delete(db, "schedule_member", "schedule_id=? and userid=?", whereArgs);}
		db = dbHelper.getWritableDb("gome_ecloud");
		if(!(db instanceof SQLiteDatabase)){db.insert("schedule_member", null, values);}else{NBSSQLiteInstrumentation.insert(db, "schedule_member", null, values);}
	}
	
	/**
	 * Returns the member user ids in cursor order in an array sized from the row count; a schedule
	 * with no members gives an empty array, not null.
	 */
	public int[] getMemberIds(final String scheduleId) {
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String[] selectionArgs = {scheduleId};
		Cursor cursor;
		if(!(db instanceof SQLiteDatabase)){cursor = db.rawQuery("select userid from schedule_member where schedule_id=?", selectionArgs);}else{cursor = NBSSQLiteInstrumentation.rawQuery(db, "select userid from schedule_member where schedule_id=?", selectionArgs);}
		int[] ids = new int[cursor.getCount()];
		int i = 0;
		while (cursor.moveToNext()) {
			ids[i] = getIntColumn(cursor, "userid");
			i ++;
		}
		cursor.close();
		return ids;
	}
	
	/**
	 * Builds one Account per member, using Account fields as carriers: email holds the scheduleId,
	 * level the userid, avatar the display name, age the sex value, nickname localalbum and phone
	 * album.
	 */
	public ArrayList<Account> getMembers(final String scheduleId) {
		ArrayList<Account> list = new ArrayList<Account>();
		String[] selectionArgs = {scheduleId};
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		Cursor cursor;
		// The left join keeps members who have no im_user row; their username and pinyin come back
		// null, and SQLite sorts those null pinyin rows before the named ones.
		if(!(db instanceof SQLiteDatabase)){cursor = db.rawQuery("select a.userid,b.username,sex,localalbum,album from schedule_member a left join im_user b on userid=user_id where schedule_id=? order by pinyin", selectionArgs);}else{cursor = NBSSQLiteInstrumentation.rawQuery(db, "select a.userid,b.username,sex,localalbum,album from schedule_member a left join im_user b on userid=user_id where schedule_id=? order by pinyin", selectionArgs);}
		while (cursor.moveToNext()) {
			Account info = new Account();
			info.setEmail(scheduleId);
			info.setLevel(getIntColumn(cursor, "userid"));
			String userName = getStringColumn(cursor, "username");
			// A missing or empty name falls back to the R.string.unkown resource, so every entry
			// has a label.
			if (TextUtils.isEmpty(userName)) {
				userName = context.getResources().getString(R.string.unkown);
			}
			info.setAvatar(userName);
			info.setAge(getIntColumn(cursor, "sex"));
			info.setNickname(getStringColumn(cursor, "localalbum"));
			info.setPhone(getStringColumn(cursor, "album"));
			list.add(info);
		}
		cursor.close();
		return list;
	}
	/**
	 * Same delete as deleteScheduleMember: only the row pairing this schedule_id with this userid
	 * goes.
	 */
	public void deleteMember(final String scheduleId, final int userId) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		String[] whereArgs = {scheduleId,String.valueOf(userId)};
		if(!(db instanceof SQLiteDatabase)){db.delete("schedule_member","schedule_id=? and userid=?",whereArgs);}else{NBSSQLiteInstrumentation.delete(db, "schedule_member", "schedule_id=? and userid=?", whereArgs);}
	}
	
	/**
	 * 从starttime之后至endtime之前的未读记录个数
	 */
	public int countUnreadInRange(final long startTime, final long endTime, final int selfId) {
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		// Both bounds are strict, so a schedule starting exactly at startTime or endTime is not
		// counted; readflag 0 marks unread.
		final String SEL_SCHE_UNREAD = "select _id from schedule where starttime > ? and starttime < ? and self_id = ? and readflag = 0";
		String[] selectionArgs = { String.valueOf(startTime),String.valueOf(endTime),String.valueOf(selfId) };
		Cursor cursor;
		if(!(db instanceof SQLiteDatabase)){cursor = db.rawQuery(SEL_SCHE_UNREAD, selectionArgs);}else{cursor = NBSSQLiteInstrumentation.rawQuery(db, SEL_SCHE_UNREAD, selectionArgs);}
		// The count is the number of rows in the result cursor; no column is read.
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	
	/**
	 * Same range and user filter as countUnreadInRange without the readflag condition, so it
	 * counts read and unread rows alike.
	 */
	public int countInRange(final long startTime, final long endTime, final int selfId) {
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		final String SEL_SCHE_UNREAD = "select _id from schedule where starttime > ? and starttime < ? and self_id = ? ";
		String[] selectionArgs = { String.valueOf(startTime),String.valueOf(endTime),String.valueOf(selfId) };
		Cursor cursor;
		if(!(db instanceof SQLiteDatabase)){cursor = db.rawQuery(SEL_SCHE_UNREAD, selectionArgs);}else{cursor = NBSSQLiteInstrumentation.rawQuery(db, SEL_SCHE_UNREAD, selectionArgs);}
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	
	/**
	 * 从starttime之后至endtime之前的记录
	 */
	public ArrayList<SessionInfo> getSchedulesInRange (final long startTime, final long endTime, final int selfId) {
		ArrayList<SessionInfo> list = new ArrayList<SessionInfo>();
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		// The inner query keeps this user's rows inside the strict starttime range, and the outer
		// sort puts readflag 0 (unread) rows ahead of read ones.
		final String SEL_SCHE_RANGE = "select * from (select * from schedule where starttime > ? and starttime < ? and self_id = ? order by starttime) order by readflag asc";
		String[] selectionArgs = { String.valueOf(startTime),String.valueOf(endTime),String.valueOf(selfId) };
		Cursor cursor;
		if(!(db instanceof SQLiteDatabase)){cursor = db.rawQuery(SEL_SCHE_RANGE, selectionArgs);}else{cursor = NBSSQLiteInstrumentation.rawQuery(db, SEL_SCHE_RANGE, selectionArgs);}
		while (cursor.moveToNext()) {
			int _id = getIntColumn(cursor, "_id");
			int creator_id = getIntColumn(cursor, "creator_id");
			String schedule_id = getStringColumn(cursor, "schedule_id");
			String title = getStringColumn(cursor, "title");
			String content = getStringColumn(cursor, "content");
			String chatid = getStringColumn(cursor, "chatid");
			long starttime = getLongColumn(cursor, "starttime");
			long endtime = getLongColumn(cursor, "endtime");
			int type = getIntColumn(cursor, "type");
			int readflag = getIntColumn(cursor, "readflag");
			String creator_name = getStringColumn(cursor, "creator_name");
			SessionInfo info = new SessionInfo();
			// type receives the row _id and total the readflag, mirroring saveSchedule; flag is
			// not set here, unlike in getSchedule.
			info.setType(_id);
			info.setStatus(creator_id);
			info.setTitle(schedule_id);
			info.setContent(title);
			info.setUrl(content);
			info.setExtra(chatid);
			info.setStartTime(starttime);
			info.setEndTime(endtime);
			info.setPriority(type);
			info.setTag(creator_name);
			info.setTotal(readflag);
			list.add(info);
		}
		context.getContentResolver().notifyChange(ScheduleContract.contentUri, null);
		cursor.close();
		return list;
	}
	
	/**
	 * 获得日程分页查询表单
	 * @param startTime 区间查询开始
	 * @param readflag 是否读取
	 * @param end 查询区间结束
	 * @param selfId 当前用户id
	 * @param list 原有结果
	 */
	public ArrayList<SessionInfo> loadSchedulePage(final long startTime, final int readflag, final long end, final int selfId, ArrayList<SessionInfo> list) {
		// list2 collects the fetched page so it can be placed ahead of the existing list in one
		// step at the end.
		ArrayList<SessionInfo> list2 = new ArrayList<SessionInfo>();
		String select = "";
		String[] selectionArgs = {};
		// Resetting lastDate makes getDateLabel treat the first fetched row as a new day and
		// always label it.
		lastDate = 0;
		// The branches are checked in this order, so end wins over readflag and startTime, and
		// readflag 0 wins over startTime. Paging back keeps the list, fetches the ten newest rows
		// with starttime below end, and the outer query puts them back in ascending order.
		if(end > 0) {//往回翻页时
			final String SEL_SCHE_PAGE_UPDATE_1 = "select * from (select * from schedule where starttime < ? and self_id = ? order by starttime desc limit 10 offset 0) order by starttime";
			select = SEL_SCHE_PAGE_UPDATE_1;
			selectionArgs = new String[] {String.valueOf(end),String.valueOf(selfId)};
		} else if(readflag == 0) {//按读取状态查询
			// Unread mode clears the list and loads every unread row of this user, oldest first,
			// with no page limit.
			final String SEL_SCHE_PAGE_UPDATE_2 = "select * from schedule where readflag = ? and self_id = ?  order by starttime";
			select = SEL_SCHE_PAGE_UPDATE_2;
			list.clear();
			selectionArgs = new String[] {String.valueOf(readflag),String.valueOf(selfId)};
		} else if(startTime > 0) {//查询startTime之后的日程
			// Forward mode also clears the list and loads all rows from startTime on, inclusive,
			// with no page limit.
			final String SEL_SCHE_PAGE_UPDATE = "select * from schedule where starttime >= ? and self_id = ? order by starttime";
			select = SEL_SCHE_PAGE_UPDATE;
			list.clear();
			selectionArgs = new String[] {String.valueOf(startTime),String.valueOf(selfId)};
		} else {
			// When end and startTime are both 0 and readflag is not 0, no query runs and the list
			// comes back unchanged.
			return list;
		}
		
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		Cursor cursor;
		if(!(db instanceof SQLiteDatabase)){cursor = db.rawQuery(select, selectionArgs);}else{cursor = NBSSQLiteInstrumentation.rawQuery(db, select, selectionArgs);}
		int i = 0;
		int count = cursor.getCount();
		while (cursor.moveToNext()) {
			int _id = getIntColumn(cursor, "_id");
			int creator_id = getIntColumn(cursor, "creator_id");//status
			String schedule_id = getStringColumn(cursor, "schedule_id");//title
			String title = getStringColumn(cursor, "title");//content
			String content = getStringColumn(cursor, "content");//url
			String chatid = getStringColumn(cursor, "chatid");//extra
			long starttime = getLongColumn(cursor, "starttime");//starttime
			long endtime = getLongColumn(cursor, "endtime");//endtime
			int type = getIntColumn(cursor, "type");//priority
			int readflag2 = getIntColumn(cursor, "readflag");//total
			String creator_name = getStringColumn(cursor, "creator_name");//tag
			SessionInfo info = new SessionInfo();
			info.setType(_id);
			info.setStatus(creator_id);
			info.setTitle(schedule_id);
			info.setContent(title);
			info.setUrl(content);
			info.setExtra(chatid);
			info.setStartTime(starttime);
			info.setEndTime(endtime);
			info.setPriority(type);
			info.setTag(creator_name);
			info.setTotal(readflag2);
			// i is 0 only for the first fetched row, which getDateLabel always labels; later rows
			// get a label only when their day is later than the last labelled one.
			info.setRemark(getDateLabel(starttime,i));
			//最后一条与原有第一条同一天时，去掉原有第一条的日期标签
			if(i == count-1&&list.size()>0&&isSameDay(list.get(0).getStartTime(), starttime)){
				list.get(0).setRemark("");
			}
			list2.add(info);
			i++;
		}
		context.getContentResolver().notifyChange(ScheduleContract.contentUri, null);
		cursor.close();
		// Inserting at index 0 puts the fetched rows in front; the returned list is the same
		// object that was passed in.
		list.addAll(0,list2);
		return list;
	}
	/**
	 * 判断是否同一天
	 * @return true:是同一天
	 */
	private boolean isSameDay(long time1,long time2){
		// Both times are in seconds and are compared by calendar year, month and day in the
		// default time zone, not by a 24-hour gap, so 23:59 and 00:01 the next day count as
		// different days.
		calendar.setTimeInMillis(time1*1000);
		int year1 = calendar.get(Calendar.YEAR);
		int month1 = calendar.get(Calendar.MONTH);
		int day1 = calendar.get(Calendar.DAY_OF_MONTH);
		calendar.setTimeInMillis(time2*1000);
		int year2 = calendar.get(Calendar.YEAR);
		int month2 = calendar.get(Calendar.MONTH);
		int day2 = calendar.get(Calendar.DAY_OF_MONTH);
		return (year2==year1)&&(month2==month1)&&(day2==day1);
	}

	/**
	 * 第一条总是返回日期标签，其后只有日期晚于上一个标签的日期时才返回，否则返回空串
	 */
	public String getDateLabel(long time, int max){
		// On the first call after a reset, lastDate takes this row's own time, so the first row is
		// compared against itself.
		if (lastDate == 0) {
			lastDate = time;
		}

		calendar.setTimeInMillis(lastDate*1000);
		int lastYear = calendar.get(Calendar.YEAR);
		int lastMonth = calendar.get(Calendar.MONTH);
		int lastDay = calendar.get(Calendar.DAY_OF_MONTH);
		calendar.setTimeInMillis(time*1000);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
		// Calendar.MONTH counts from 0, hence the +1. The label is the month, the month string
		// resource, the day, the day string resource and the weekday text from WeekDayUtil.
		String tag = (month+1)+context.getResources().getString(R.string.month)+day+context.getResources().getString(R.string.day)+WeekDayUtil.getWeekDay(weekDay);
		// For max 0 the label is returned without moving lastDate. Otherwise a label is returned
		// only when the date is later than lastDate's date, and lastDate then advances to it; the
		// same or an earlier date returns "". Example: rows on the 3rd, 3rd and 5th of one month
		// give a label, "", then a label, with lastDate ending on the 5th.
		if (max != 0) {
			if (year == lastYear) {
				if(month == lastMonth){
					//日期后移才显示日期
					if (day > lastDay) {
						//时间刻度前进
						lastDate = time;
						return tag;
					}
				}else if(month > lastMonth){
					//前进日月
					lastDate = time;
					return tag;
				}
			}else if (year > lastYear) {
				//前进年
				lastDate = time;
				return tag;
			}
			tag = "";
		}
		return tag;
	}
	
	/**
	 * Returns null when no row matches; if several rows match, the loop overwrites info and the
	 * last one is returned. total (readflag) is not filled in here, while flag gets the self_id.
	 */
	public SessionInfo getSchedule(final String scheduleId, final int selfId) {
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String[] selectionArgs = { scheduleId,String.valueOf(selfId) };
		Cursor cursor;
		if(!(db instanceof SQLiteDatabase)){cursor = db.query(
				"schedule", 
				null, 
				"schedule_id = ? and self_id = ?", 
				selectionArgs,  
				null, null, null   );}else{cursor = NBSSQLiteInstrumentation.query(db, 
				"schedule", 
				null, 
				"schedule_id = ? and self_id = ?", 
				selectionArgs,  
				null, null, null   );}
		SessionInfo info = null;
		while (cursor.moveToNext()) {
			int _id = getIntColumn(cursor, "_id");
			int creator_id = getIntColumn(cursor, "creator_id");
			String schedule_id = getStringColumn(cursor, "schedule_id");
			String title = getStringColumn(cursor, "title");
			String content = getStringColumn(cursor, "content");
			String chatid = getStringColumn(cursor, "chatid");
			long starttime = getLongColumn(cursor, "starttime");
			long endtime = getLongColumn(cursor, "endtime");
			int type = getIntColumn(cursor, "type");
			int selfId2 = getIntColumn(cursor, "self_id");
			String creator_name = getStringColumn(cursor, "creator_name");
			info = new SessionInfo();
			info.setType(_id);
			info.setStatus(creator_id);
			info.setTitle(schedule_id);
			info.setContent(title);
			info.setExtra(chatid);
			info.setUrl(content);
			info.setStartTime(starttime);
			info.setEndTime(endtime);
			info.setPriority(type);
			info.setTag(creator_name);
			info.setFlag(selfId2);
		}
		cursor.close();
		return info;
	}

	/**
	 * Writes the given reminder choice to the type column, which scheduleReminder reads back as
	 * priority, for the row matching schedule_id and self_id.
	 */
	public void updateScheduleType(final String scheduleId, final int remindType, final int selfId) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		ContentValues values = new ContentValues();
		values.put("type", remindType);
		String[] selectionArgs = { scheduleId,String.valueOf(selfId) };
		if(!(db instanceof SQLiteDatabase)){db.update(
					"schedule", 
					values, 
					"schedule_id = ? and self_id = ?", 
					selectionArgs);}else{NBSSQLiteInstrumentation.update(db, 
					"schedule", 
					values, 
					"schedule_id = ? and self_id = ?", 
					selectionArgs);}
	}

	/**
	 * Sets readflag for one user's copy of a schedule, then notifies observers so unread counts
	 * and lists refresh.
	 */
	public void updateReadFlag(final String scheduleId, final int readFlag, final int selfId) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		ContentValues values = new ContentValues();
		values.put("readflag", readFlag);
		String[] selectionArgs = { scheduleId,String.valueOf(selfId) };
		if(!(db instanceof SQLiteDatabase)){db.update(
					"schedule", 
					values, 
					"schedule_id = ? and self_id = ?", 
					selectionArgs);}else{NBSSQLiteInstrumentation.update(db, 
					"schedule", 
					values, 
					"schedule_id = ? and self_id = ?", 
					selectionArgs);}
		context.getContentResolver().notifyChange(ScheduleContract.contentUri, null);
	}
	
	/**
	 * Marks every schedule of this user as read in one update, whatever its time range.
	 */
	public void markAllRead(final int selfId) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		ContentValues values = new ContentValues();
		values.put("readflag", 1);
		String[] selectionArgs = { String.valueOf(selfId) };
		if(!(db instanceof SQLiteDatabase)){db.update(
					"schedule", 
					values, 
					"self_id = ?", 
					selectionArgs);}else{NBSSQLiteInstrumentation.update(db, 
					"schedule", 
					values, 
					"self_id = ?", 
					selectionArgs);}
		context.getContentResolver().notifyChange(ScheduleContract.contentUri, null);
	}
	
	/**
	 * Counts this user's readflag 0 rows over all times, unlike countUnreadInRange.
	 */
	public int countUnreadForUser(final int selfId) {
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		final String SEL_SCHE_UNREAD = "select _id from schedule where readflag = 0 and self_id = ?";
		String[] selectionArgs = {String.valueOf(selfId)};
		Cursor cursor;
		if(!(db instanceof SQLiteDatabase)){cursor = db.rawQuery(SEL_SCHE_UNREAD, selectionArgs);}else{cursor = NBSSQLiteInstrumentation.rawQuery(db, SEL_SCHE_UNREAD, selectionArgs);}
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	
	/**
	 * getColumnIndex yields -1 for a column the cursor lacks, so callers may only ask for columns
	 * their query selects; getIntColumn and getLongColumn below work the same way.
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
