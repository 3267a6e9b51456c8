/*
 * Copies an older local SQLite database, table by table, into the app's current database, and
 * records login rows in that current database. migrate first opens the old file through the nested
 * DatabaseHelper, whose onUpgrade brings files below version 13 up to the table and column layout
 * the copy loops expect. It then reads fifteen old tables in turn through one reused Cursor and
 * one reused ContentValues, and inserts each row into a table of the same name in the target, all
 * inside a single transaction. saveLogin writes to the same target database, obtained from
 * ImDatabaseHelper under the same name, and shares only the stored Context with migrate.
 */
package com.cyroza.ecloud.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

/**
 * Keeps no database handle in a field; each call obtains its handles afresh from the helpers.
 */
@NBSInstrumented
public class SqliteMigrate {
	
	/**
	 * Passed to both helpers on every call; nothing else reads it.
	 */
	private Context context;
	
	public SqliteMigrate(Context context) {
		this.context = context;
	}

	/**
	 * Either every row from all fifteen tables is committed, or, if any statement throws,
	 * endTransaction in the finally block rolls all of them back and the exception propagates to
	 * the caller. Rows are inserted, not merged, so running this twice against the same target
	 * adds the rows again unless the target's own constraints refuse them.
	 */
	public void migrate() {
		// If no file with this name exists, SQLiteOpenHelper creates one through the empty
		// onCreate, and the first query below then fails because there is no im_user table.
		DatabaseHelper oldDatabaseHelper = new DatabaseHelper(context, "ecloud.db");
		ImDatabaseHelper imDatabaseHelper = ImDatabaseHelper.getInstance(context);
		// Opened writable rather than readable because opening is what runs onUpgrade, which
		// writes to this file; it must happen before any query so that columns such as
		// im_chat.group_type exist when they are read.
		SQLiteDatabase oldDb = oldDatabaseHelper.getWritableDatabase();
		SQLiteDatabase db = imDatabaseHelper.getWritableDb("gome_ecloud");
		ContentValues values = new ContentValues();
		// Only the target is in a transaction; the old database is only read from here on.
		db.beginTransaction();
		
		Cursor cursor = null;
		try {
		// Null for every selection argument means all rows and all columns of the old table; the
		// instanceof test holds for any non-null handle, so the query goes through the
		// NBSSQLiteInstrumentation wrapper.
		cursor = oldDb instanceof SQLiteDatabase?NBSSQLiteInstrumentation.query(oldDb, "im_user", null, null, null, null, null, null):oldDb.query("im_user", null, null, null, null, null, null);
		while(cursor.moveToNext()) {
			// Cleared on every row so that no key from the previous row, or from an earlier table
			// with more columns, is carried into this insert.
			values.clear();
			// Columns are found by name rather than by position, so their order in the old table
			// does not matter, but each listed name must exist there, since getColumnIndex returns
			// -1 for a missing column.
			values.put("user_id", cursor.getInt(cursor.getColumnIndex("user_id")));
			values.put("username", cursor.getString(cursor.getColumnIndex("username")));
			values.put("usercode", cursor.getString(cursor.getColumnIndex("usercode")));
			values.put("sex", cursor.getInt(cursor.getColumnIndex("sex")));
			values.put("position", cursor.getString(cursor.getColumnIndex("position")));
			values.put("tel", cursor.getString(cursor.getColumnIndex("tel")));
			values.put("phone", cursor.getString(cursor.getColumnIndex("phone")));
			values.put("email", cursor.getString(cursor.getColumnIndex("email")));
			values.put("enterpriseid", cursor.getInt(cursor.getColumnIndex("enterpriseid")));
			values.put("album", cursor.getString(cursor.getColumnIndex("album")));
			values.put("localalbum", cursor.getString(cursor.getColumnIndex("localalbum")));
			values.put("thumbnail", cursor.getInt(cursor.getColumnIndex("thumbnail")));
			values.put("pinyin", cursor.getString(cursor.getColumnIndex("pinyin")));
			values.put("initialize", cursor.getInt(cursor.getColumnIndex("initialize")));
			values.put("sign", cursor.getString(cursor.getColumnIndex("sign")));
			values.put("housetel", cursor.getString(cursor.getColumnIndex("housetel")));
			values.put("emergencytel", cursor.getString(cursor.getColumnIndex("emergencytel")));
			// The row id this insert returns is not used.
			if (db instanceof SQLiteDatabase) { NBSSQLiteInstrumentation.insert(db, "im_user", null, values); } else { db.insert("im_user", null, values); }
		}
		// Closed before the variable is reassigned to the next table, because the finally block
		// can only reach the most recently assigned cursor.
		cursor.close();
		
		cursor = oldDb instanceof SQLiteDatabase?NBSSQLiteInstrumentation.query(oldDb, "im_dept", null, null, null, null, null, null):oldDb.query("im_dept", null, null, null, null, null, null);
		while(cursor.moveToNext()) {
			values.clear();
			values.put("deptid", cursor.getInt(cursor.getColumnIndex("deptid")));
			values.put("deptname", cursor.getString(cursor.getColumnIndex("deptname")));
			values.put("enterpriseid", cursor.getInt(cursor.getColumnIndex("enterpriseid")));
			values.put("parentid", cursor.getInt(cursor.getColumnIndex("parentid")));
			values.put("sequence", cursor.getInt(cursor.getColumnIndex("sequence")));
			if (db instanceof SQLiteDatabase) { NBSSQLiteInstrumentation.insert(db, "im_dept", null, values); } else { db.insert("im_dept", null, values); }
		}
		cursor.close();
		
		cursor = oldDb instanceof SQLiteDatabase?NBSSQLiteInstrumentation.query(oldDb, "im_dept_user", null, null, null, null, null, null):oldDb.query("im_dept_user", null, null, null, null, null, null);
		while(cursor.moveToNext()) {
			values.clear();
			values.put("deptid", cursor.getInt(cursor.getColumnIndex("deptid")));
			values.put("user_id", cursor.getInt(cursor.getColumnIndex("user_id")));
			values.put("usercode", cursor.getString(cursor.getColumnIndex("usercode")));
			if (db instanceof SQLiteDatabase) { NBSSQLiteInstrumentation.insert(db, "im_dept_user", null, values); } else { db.insert("im_dept_user", null, values); }
		}
		cursor.close();
		
		cursor = oldDb instanceof SQLiteDatabase?NBSSQLiteInstrumentation.query(oldDb, "im_chat_content", null, null, null, null, null, null):oldDb.query("im_chat_content", null, null, null, null, null, null);
		while(cursor.moveToNext()) {
			values.clear();
			values.put("msg_id", cursor.getInt(cursor.getColumnIndex("msg_id")));
			values.put("chatid", cursor.getString(cursor.getColumnIndex("chatid")));
			values.put("userid", cursor.getInt(cursor.getColumnIndex("userid")));
			values.put("ownerid", cursor.getInt(cursor.getColumnIndex("ownerid")));
			values.put("content", cursor.getString(cursor.getColumnIndex("content")));
			values.put("contenttype", cursor.getInt(cursor.getColumnIndex("contenttype")));
			values.put("chattime", cursor.getInt(cursor.getColumnIndex("chattime")));
			values.put("attachment", cursor.getString(cursor.getColumnIndex("attachment")));
			values.put("attachment_name",  cursor.getString(cursor.getColumnIndex("attachment_name")));
			values.put("attachment_url",  cursor.getString(cursor.getColumnIndex("attachment_url")));
			values.put("attachment_size", cursor.getInt(cursor.getColumnIndex("attachment_size")));
			values.put("readflag", cursor.getInt(cursor.getColumnIndex("readflag")));
			values.put("sendflag", cursor.getInt(cursor.getColumnIndex("sendflag")));
			values.put("listenflag", cursor.getInt(cursor.getColumnIndex("listenflag")));
			values.put("receipt", cursor.getInt(cursor.getColumnIndex("receipt")));
			values.put("fromToFlag", cursor.getInt(cursor.getColumnIndex("fromToFlag")));
			values.put("isthumbnail", cursor.getInt(cursor.getColumnIndex("isthumbnail")));
			if (db instanceof SQLiteDatabase) { NBSSQLiteInstrumentation.insert(db, "im_chat_content", null, values); } else { db.insert("im_chat_content", null, values); }
		}
		cursor.close();
		
		cursor = oldDb instanceof SQLiteDatabase?NBSSQLiteInstrumentation.query(oldDb, "im_chat", null, null, null, null, null, null):oldDb.query("im_chat", null, null, null, null, null, null);
		while(cursor.moveToNext()) {
			values.clear();
			values.put("chatid", cursor.getString(cursor.getColumnIndex("chatid")));
			values.put("userid", cursor.getInt(cursor.getColumnIndex("userid")));
			values.put("creatorid", cursor.getInt(cursor.getColumnIndex("creatorid")));
			values.put("content", cursor.getString(cursor.getColumnIndex("content")));
			values.put("contenttype", cursor.getInt(cursor.getColumnIndex("contenttype")));
			values.put("chattime", cursor.getInt(cursor.getColumnIndex("chattime")));
			values.put("subject", cursor.getString(cursor.getColumnIndex("subject")));
			values.put("chattype", cursor.getInt(cursor.getColumnIndex("chattype")));
			values.put("newcount", cursor.getInt(cursor.getColumnIndex("newcount")));
			// group_type was added as INTEGER by onUpgrade and set to 3 for rows present then;
			// reading it with getString turns a stored 3 into the text 3 before it is put.
			values.put("group_type", cursor.getString(cursor.getColumnIndex("group_type")));
			values.put("deleted", cursor.getInt(cursor.getColumnIndex("deleted")));
			if (db instanceof SQLiteDatabase) { NBSSQLiteInstrumentation.insert(db, "im_chat", null, values); } else { db.insert("im_chat", null, values); }
		}
		cursor.close();
		
		cursor = oldDb instanceof SQLiteDatabase?NBSSQLiteInstrumentation.query(oldDb, "im_chat_member", null, null, null, null, null, null):oldDb.query("im_chat_member", null, null, null, null, null, null);
		while(cursor.moveToNext()) {
			values.clear();
			values.put("chatid", cursor.getString(cursor.getColumnIndex("chatid")));
			values.put("userid", cursor.getInt(cursor.getColumnIndex("userid")));
			values.put("username", cursor.getString(cursor.getColumnIndex("username")));
			if (db instanceof SQLiteDatabase) { NBSSQLiteInstrumentation.insert(db, "im_chat_member", null, values); } else { db.insert("im_chat_member", null, values); }
		}
		cursor.close();
		
		cursor = oldDb instanceof SQLiteDatabase?NBSSQLiteInstrumentation.query(oldDb, "ecloud_preferences", null, null, null, null, null, null):oldDb.query("ecloud_preferences", null, null, null, null, null, null);
		while(cursor.moveToNext()) {
			values.clear();
			values.put("chatid", cursor.getString(cursor.getColumnIndex("chatid")));
			values.put("hide_status", cursor.getString(cursor.getColumnIndex("hide_status")));
			if (db instanceof SQLiteDatabase) { NBSSQLiteInstrumentation.insert(db, "ecloud_preferences", null, values); } else { db.insert("ecloud_preferences", null, values); }
		}
		cursor.close();
		
		cursor = oldDb instanceof SQLiteDatabase?NBSSQLiteInstrumentation.query(oldDb, "im_favorite", null, null, null, null, null, null):oldDb.query("im_favorite", null, null, null, null, null, null);
		while(cursor.moveToNext()) {
			values.clear();
			values.put("ownerid", cursor.getInt(cursor.getColumnIndex("ownerid")));
			values.put("user_id", cursor.getString(cursor.getColumnIndex("user_id")));
			if (db instanceof SQLiteDatabase) { NBSSQLiteInstrumentation.insert(db, "im_favorite", null, values); } else { db.insert("im_favorite", null, values); }
		}
		cursor.close();
		
		cursor = oldDb instanceof SQLiteDatabase?NBSSQLiteInstrumentation.query(oldDb, "im_cgroup", null, null, null, null, null, null):oldDb.query("im_cgroup", null, null, null, null, null, null);
		while(cursor.moveToNext()) {
			values.clear();
			values.put("groupid", cursor.getString(cursor.getColumnIndex("groupid")));
			values.put("groupname", cursor.getString(cursor.getColumnIndex("groupname")));
			values.put("userid", cursor.getInt(cursor.getColumnIndex("userid")));
			values.put("isdeleted", cursor.getInt(cursor.getColumnIndex("isdeleted")));
			values.put("grouptag", cursor.getInt(cursor.getColumnIndex("grouptag")));
			if (db instanceof SQLiteDatabase) { NBSSQLiteInstrumentation.insert(db, "im_cgroup", null, values); } else { db.insert("im_cgroup", null, values); }
		}
		cursor.close();
		
		cursor = oldDb instanceof SQLiteDatabase?NBSSQLiteInstrumentation.query(oldDb, "im_cgroup_member", null, null, null, null, null, null):oldDb.query("im_cgroup_member", null, null, null, null, null, null);
		while(cursor.moveToNext()) {
			values.clear();
			values.put("groupid", cursor.getString(cursor.getColumnIndex("groupid")));
			values.put("userid", cursor.getString(cursor.getColumnIndex("userid")));
			if (db instanceof SQLiteDatabase) { NBSSQLiteInstrumentation.insert(db, "im_cgroup_member", null, values); } else { db.insert("im_cgroup_member", null, values); }
		}
		cursor.close();
		
		// The _id column is not copied here, so the target assigns fresh row ids; the schedule_id
		// column, which this loop and the schedule_member loop both copy, is kept as is.
		cursor = oldDb instanceof SQLiteDatabase?NBSSQLiteInstrumentation.query(oldDb, "schedule", null, null, null, null, null, null):oldDb.query("schedule", null, null, null, null, null, null);
		while(cursor.moveToNext()) {
			values.clear();
			values.put("schedule_id", cursor.getString(cursor.getColumnIndex("schedule_id")));
			values.put("creator_id", cursor.getInt(cursor.getColumnIndex("creator_id")));
			values.put("title", cursor.getString(cursor.getColumnIndex("title")));
			values.put("content", cursor.getString(cursor.getColumnIndex("content")));
			values.put("chatid", cursor.getString(cursor.getColumnIndex("chatid")));
			values.put("starttime", cursor.getString(cursor.getColumnIndex("starttime")));
			values.put("endtime", cursor.getString(cursor.getColumnIndex("endtime")));
			values.put("creator_name", cursor.getString(cursor.getColumnIndex("creator_name")));
			values.put("readflag", cursor.getInt(cursor.getColumnIndex("readflag")));
			values.put("self_id", cursor.getInt(cursor.getColumnIndex("self_id")));
			values.put("type", cursor.getInt(cursor.getColumnIndex("type")));
			if (db instanceof SQLiteDatabase) { NBSSQLiteInstrumentation.insert(db, "schedule", null, values); } else { db.insert("schedule", null, values); }
		}
		cursor.close();
		
		cursor = oldDb instanceof SQLiteDatabase?NBSSQLiteInstrumentation.query(oldDb, "schedule_member", null, null, null, null, null, null):oldDb.query("schedule_member", null, null, null, null, null, null);
		while(cursor.moveToNext()) {
			values.clear();
			values.put("schedule_id", cursor.getString(cursor.getColumnIndex("schedule_id")));
			values.put("userid", cursor.getInt(cursor.getColumnIndex("userid")));
			values.put("username", cursor.getString(cursor.getColumnIndex("username")));
			if (db instanceof SQLiteDatabase) { NBSSQLiteInstrumentation.insert(db, "schedule_member", null, values); } else { db.insert("schedule_member", null, values); }
		}
		cursor.close();
		
		cursor = oldDb instanceof SQLiteDatabase?NBSSQLiteInstrumentation.query(oldDb, "ecloud_platform", null, null, null, null, null, null):oldDb.query("ecloud_platform", null, null, null, null, null, null);
		while(cursor.moveToNext()) {
			values.clear();
			values.put("pid", cursor.getInt(cursor.getColumnIndex("pid")));
			values.put("userid", cursor.getInt(cursor.getColumnIndex("userid")));
			values.put("code", cursor.getString(cursor.getColumnIndex("code")));
			values.put("name", cursor.getString(cursor.getColumnIndex("name")));
			values.put("description", cursor.getString(cursor.getColumnIndex("description")));
			values.put("iconurl", cursor.getString(cursor.getColumnIndex("iconurl")));
			values.put("iconpath", cursor.getString(cursor.getColumnIndex("iconpath")));
			values.put("attention", cursor.getString(cursor.getColumnIndex("attention")));
			values.put("screen", cursor.getInt(cursor.getColumnIndex("screen")));
			if (db instanceof SQLiteDatabase) { NBSSQLiteInstrumentation.insert(db, "ecloud_platform", null, values); } else { db.insert("ecloud_platform", null, values); }
		}
		cursor.close();
		
		cursor = oldDb instanceof SQLiteDatabase?NBSSQLiteInstrumentation.query(oldDb, "platform_chat", null, null, null, null, null, null):oldDb.query("platform_chat", null, null, null, null, null, null);
		while(cursor.moveToNext()) {
			values.clear();
			// Unlike the tables above, _id is copied explicitly, so platform_chat rows keep their
			// old row ids in the target.
			values.put("_id", cursor.getInt(cursor.getColumnIndex("_id")));
			values.put("userid", cursor.getInt(cursor.getColumnIndex("userid")));
			values.put("pid", cursor.getInt(cursor.getColumnIndex("pid")));
			values.put("newflag", cursor.getInt(cursor.getColumnIndex("newflag")));
			values.put("msgtype", cursor.getString(cursor.getColumnIndex("msgtype")));
			values.put("chattime", cursor.getInt(cursor.getColumnIndex("chattime")));
			values.put("fromtoflag", cursor.getInt(cursor.getColumnIndex("fromtoflag")));
			values.put("status", cursor.getInt(cursor.getColumnIndex("status")));
			values.put("attachsize", cursor.getInt(cursor.getColumnIndex("attachsize")));
			values.put("content", cursor.getString(cursor.getColumnIndex("content")));
			if (db instanceof SQLiteDatabase) { NBSSQLiteInstrumentation.insert(db, "platform_chat", null, values); } else { db.insert("platform_chat", null, values); }
		}
		cursor.close();
		
		// msgid is copied unchanged; because platform_chat ids are preserved above, a msgid that
		// equalled a platform_chat _id in the old file equals the same one in the target.
		cursor = oldDb instanceof SQLiteDatabase?NBSSQLiteInstrumentation.query(oldDb, "platform_chat_attach", null, null, null, null, null, null):oldDb.query("platform_chat_attach", null, null, null, null, null, null);
		while(cursor.moveToNext()) {
			values.clear();
			values.put("msgid", cursor.getInt(cursor.getColumnIndex("msgid")));
			values.put("attachname", cursor.getString(cursor.getColumnIndex("attachname")));
			values.put("attachdesc", cursor.getString(cursor.getColumnIndex("attachdesc")));
			values.put("attachurl", cursor.getString(cursor.getColumnIndex("attachurl")));
			values.put("attachpath", cursor.getString(cursor.getColumnIndex("attachpath")));
			values.put("attachlink", cursor.getString(cursor.getColumnIndex("attachlink")));
			if (db instanceof SQLiteDatabase) { NBSSQLiteInstrumentation.insert(db, "platform_chat_attach", null, values); } else { db.insert("platform_chat_attach", null, values); }
		}
		cursor.close();
		
		// Reached only when every loop finished without throwing; without this call endTransaction
		// would roll back every insert.
		db.setTransactionSuccessful();
		} finally {
			// Closes the cursor left open when an exception stopped a loop early; on the normal
			// path this is the last cursor, already closed above.
			if (cursor != null) { cursor.close(); }
			// Commits when marked successful, otherwise discards every insert made since
			// beginTransaction.
			db.endTransaction();
			// The old handle is closed on every path; the target handle is not closed here.
			oldDb.close();
		}
		// Printed only when no exception escaped the try block.
		System.out.println("数据库迁移完成");
	}
	
	/**
	 * Adds one row to ecloud_login on each call, with no check for an earlier row for the same
	 * user; logintime is the current wall-clock time in milliseconds, and saveflag is stored as an
	 * integer, 1 for true and 0 for false.
	 */
	public void saveLogin(int userid, String usercode, int companyid, String loginuser, String password, boolean saveflag) {
		ImDatabaseHelper imDatabaseHelper = ImDatabaseHelper.getInstance(context);
		SQLiteDatabase db = imDatabaseHelper.getWritableDb("gome_ecloud");
		// The seven values bind to the placeholders in array order, so the array must follow the
		// column list; binding keeps the strings out of the SQL text itself.
		db.execSQL("insert into ecloud_login(userid,usercode,companyid,loginuser,password,logintime,saveflag) values(?,?,?,?,?,?,?)", new Object[]{userid, usercode, companyid, loginuser, password, System.currentTimeMillis(), saveflag?1:0});
	}

	/**
	 * Opens the old database file at version 13, creating nothing on a new file and, on an older
	 * one, adding the tables and the column that migrate reads. As a non-static inner class, each
	 * instance holds a reference to its enclosing SqliteMigrate.
	 */
	@NBSInstrumented
	private final class DatabaseHelper extends SQLiteOpenHelper {

	    /**
	     * Creation statements run only from onUpgrade; readflag and type default to 0 when an
	     * insert leaves them out.
	     */
	    private static final String SQL_CREATE_SCHEDULE = "CREATE TABLE schedule("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "schedule_id TEXT,"
				+ "creator_id INTEGER," 
				+ "title TEXT,"
				+ "content TEXT,"
				+ "chatid TEXT," 
				+ "starttime TEXT," 
				+ "endtime TEXT,"
				+ "creator_name TEXT,"
				+ "readflag INTEGER NOT NULL DEFAULT 0," 
				+ "self_id INTEGER,"
				+ "type INTEGER NOT NULL DEFAULT 0)";
		/**
		 * schedule_id, userid and username are all NOT NULL, so a member row lacking any of them
		 * is refused.
		 */
		private static final String SQL_CREATE_SCHEDULE_MEMBER = "CREATE TABLE schedule_member("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "schedule_id VARCHAR(20) NOT NULL,"
				+ "userid INTEGER NOT NULL," + "username TEXT NOT NULL)";
		/**
		 * pid, userid, code and name are required, while attention defaults to 1 and screen to 0.
		 */
		private static final String SQL_CREATE_ECLOUD_PLATFORM = "CREATE TABLE ecloud_platform("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "pid INTEGER NOT NULL,"
				+ "userid INTEGER NOT NULL,"
				+ "code VARCHAR(32) NOT NULL," 
				+ "name VARCHAR(100) NOT NULL," 
				+ "description VARCHAR(200),"
				+ "iconurl VARCHAR(50)," 
				+ "iconpath VARCHAR(50)," 
				+ "attention INTEGER NOT NULL DEFAULT 1,"
				+ "screen INTEGER NOT NULL DEFAULT 0)";
		private static final String SQL_CREATE_PLATFORM_GROUP = "CREATE TABLE platform_group("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "userid INTEGER NOT NULL,"
				+ "createid INTEGER NOT NULL,"
				+ "code VARCHAR(32) NOT NULL," 
				+ "groupid VARCHAR(32) NOT NULL," 
				+ "name VARCHAR(100)," 
				+ "newflag INTEGER NOT NULL DEFAULT 0,"
				+ "adminmsg INTEGER NOT NULL DEFAULT 0,"
				+ "screen INTEGER NOT NULL DEFAULT 0)";
		private static final String SQL_CREATE_PLATFORM_GROUP_MEMBER = "CREATE TABLE platform_group_member("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "memberid INTEGER NOT NULL," + "groupid INTEGER NOT NULL)";
		/**
		 * newflag, status and attachsize default to 0 when an insert omits them.
		 */
		private static final String SQL_CREATE_PLATFORM_CHAT = "CREATE TABLE platform_chat("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "userid INTEGER NOT NULL,"
				+ "pid INTEGER NOT NULL,"
				+ "newflag INTEGER NOT NULL DEFAULT 0,"
				+ "msgtype VARCHAR(10),"
				+ "chattime INTEGER,"
				+ "fromtoflag INTEGER,"
				+ "status INTEGER NOT NULL DEFAULT 0,"
				+ "attachsize INTEGER NOT NULL DEFAULT 0,"
				+ "content TEXT)";
		private static final String SQL_CREATE_PLATFORM_CHAT_ATTACH = "CREATE TABLE platform_chat_attach("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "msgid INTEGER NOT NULL,"
				+ "attachname VARCHAR(32) NOT NULL,"
				+ "attachdesc TEXT,"
				+ "attachurl VARCHAR(100),"
				+ "attachpath VARCHAR(100),"
				+ "attachlink VARCHAR(100))";
		/**
		 * Each (userid, code) pair may occur once in ecloud_platform: after a row with userid 5
		 * and code A, a second row with userid 5 and code A is refused, while userid 6 with code A
		 * is accepted.
		 */
		private static final String SQL_CREATE_PLATFORM_UNIQUE_INDEX = "CREATE UNIQUE INDEX ecloud_platform_unique ON ecloud_platform(userid,code)";

		public DatabaseHelper(Context context, String name) {
			// SQLiteOpenHelper compares this 13 with the version stored in the file: a lower one
			// runs onUpgrade, an equal one runs neither hook, and a higher one calls onDowngrade,
			// which by default throws.
			super(context, name, null, 13);
		}

		/**
		 * Left empty, so a newly created file is stamped version 13 with no tables at all.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		/**
		 * SQLiteOpenHelper runs this inside its own transaction and records the new version only
		 * if it returns normally, so a statement that throws leaves the file at its old version.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// A file at version 12 or lower gets every statement below in one pass, with no steps
			// per version; the block assumes that none of these tables, the index or the
			// group_type column exist yet.
			if (oldVersion < 13) {
				System.out.println("老版本数据库先升级");
				if (db instanceof SQLiteDatabase) { NBSSQLiteInstrumentation.execSQL(db, SQL_CREATE_SCHEDULE); } else { db.execSQL(SQL_CREATE_SCHEDULE); }
				if (db instanceof SQLiteDatabase) { NBSSQLiteInstrumentation.execSQL(db, SQL_CREATE_SCHEDULE_MEMBER); } else { db.execSQL(SQL_CREATE_SCHEDULE_MEMBER); }
				// Adds the group_type column that migrate later reads from im_chat; the following
				// update sets it to 3 on every row already present, which would otherwise hold
				// NULL.
				if (db instanceof SQLiteDatabase) { NBSSQLiteInstrumentation.execSQL(db, "alter table im_chat  add group_type INTEGER "); } else { db.execSQL("alter table im_chat  add group_type INTEGER "); }
				if (db instanceof SQLiteDatabase) { NBSSQLiteInstrumentation.execSQL(db, "update im_chat set group_type = 3"); } else { db.execSQL("update im_chat set group_type = 3"); }
				if (db instanceof SQLiteDatabase) { NBSSQLiteInstrumentation.execSQL(db, SQL_CREATE_ECLOUD_PLATFORM); } else { db.execSQL(SQL_CREATE_ECLOUD_PLATFORM); }
				if (db instanceof SQLiteDatabase) { NBSSQLiteInstrumentation.execSQL(db, SQL_CREATE_PLATFORM_GROUP); } else { db.execSQL(SQL_CREATE_PLATFORM_GROUP); }
				if (db instanceof SQLiteDatabase) { NBSSQLiteInstrumentation.execSQL(db, SQL_CREATE_PLATFORM_GROUP_MEMBER); } else { db.execSQL(SQL_CREATE_PLATFORM_GROUP_MEMBER); }
				if (db instanceof SQLiteDatabase) { NBSSQLiteInstrumentation.execSQL(db, SQL_CREATE_PLATFORM_CHAT); } else { db.execSQL(SQL_CREATE_PLATFORM_CHAT); }
				if (db instanceof SQLiteDatabase) { NBSSQLiteInstrumentation.execSQL(db, SQL_CREATE_PLATFORM_CHAT_ATTACH); } else { db.execSQL(SQL_CREATE_PLATFORM_CHAT_ATTACH); }
				// Built just after ecloud_platform is created and while it is still empty, so no
				// existing rows can conflict with the index.
				if (db instanceof SQLiteDatabase) { NBSSQLiteInstrumentation.execSQL(db, SQL_CREATE_PLATFORM_UNIQUE_INDEX); } else { db.execSQL(SQL_CREATE_PLATFORM_UNIQUE_INDEX); }
				if (db instanceof SQLiteDatabase) { NBSSQLiteInstrumentation.execSQL(db, "update platform_chat set newflag=0"); } else { db.execSQL("update platform_chat set newflag=0"); }
			}
		}

	}
}
