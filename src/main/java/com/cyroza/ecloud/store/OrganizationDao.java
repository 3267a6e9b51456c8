/*
 * Keeps the local SQLite copy of the organisation directory and answers the contact screens' and
 * sync code's queries against it. It covers departments, users and their department memberships,
 * favourites, contact and fixed groups, ranks, work types, regions, hide rules, login rows, and
 * company and config snapshots. Each method fetches a handle from the shared helper, runs its
 * statements and closes its cursors; only the application context, the helper and the
 * application's langList are shared between calls. Sync writers apply server change lists, in most
 * of them update type 3 deletes the row, and readers pick display names by the app's language
 * index. Recursive helpers follow im_dept parentid links to build trees, paths and ancestor lists.
 */
package com.cyroza.ecloud.store;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.im.activity.ChatTarget;
import com.cyroza.ecloud.im.activity.ContactTreeNode;
import com.cyroza.ecloud.im.data.ContactContract;
import com.cyroza.ecloud.mail.MailAccount;
import com.cyroza.ecloud.model.CategoryNode;
import com.cyroza.ecloud.model.ContactInfo;
import com.cyroza.ecloud.model.DeviceProfile;
import com.cyroza.ecloud.model.ExamItem;
import com.cyroza.ecloud.model.NetworkConfig;
import com.cyroza.ecloud.model.OptionItem;
import com.cyroza.ecloud.model.PathNode;
import com.cyroza.ecloud.model.SizeModel;
import com.cyroza.ecloud.model.SyncConfig;
import com.cyroza.ecloud.model.TagItem;
import com.cyroza.ecloud.model.UserDetail;
import com.cyroza.ecloud.model.VersionInfo;
import com.cyroza.ecloud.utils.FileLogger;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pinyin.util.PinyinConverter;

/**
 * 组织架构DAO
 *
 */
@NBSInstrumented
public final class OrganizationDao {

	/**
	 * Log tag for the android.util.Log calls; FileLogger and System.out output in this class do
	 * not use it.
	 */
	private static final String TAG = "OrganizationDAO";

	/**
	 * 静态内部类实现单例模式
	 *
	 */
	private static class Holder {
		/**
		 * Created the first time getInstance touches Holder, so the DAO and its database helper
		 * are built lazily and once, under the JVM's class-initialisation lock.
		 */
		private static final OrganizationDao INSTANCE = new OrganizationDao();
	}

	/**
	 * 获取单例
	 */
	public static OrganizationDao getInstance() {
		// Returns null while the application's disabled flag is set, so every caller has to check
		// for null before use; otherwise it returns the one shared instance, building it on the
		// first call.
		return ECloudApp.getInstance().disabled ? null : Holder.INSTANCE;
	}

	/**
	 * Application object from ECloudApp, used for shared preferences, string resources and
	 * content-change notifications.
	 */
	private Context context;
	/**
	 * Source of the readable and writable handles; methods ask it for a handle on each call
	 * instead of keeping one.
	 */
	private ImDatabaseHelper dbHelper;

	/**
	 * Private so instances come only through Holder; it reads ECloudApp.getInstance(), so the
	 * application object has to exist before the first getInstance call.
	 */
	private OrganizationDao() {
		context = ECloudApp.getInstance();
		dbHelper = ImDatabaseHelper.getInstance(context);
	}

	/**
	 * im_dept projection whose positions are relied on elsewhere: index 1 deptid, 2 deptname, 3
	 * parentid, 4 tel and 5 deptname_en. The entries also serve as column names in WHERE and ORDER
	 * BY clauses, so reordering them changes getSubDepartments, getDept, listDeptUsers and
	 * searchDeptsByPrefix.
	 */
	private static final String[] DEPT_COLUMNS = { "_id", "deptid", "deptname", "parentid", "tel", "deptname_en" // 索引5
	};

	/**
	 * Writes a full profile row for p while keeping three locally owned columns. When REPLACE
	 * meets an existing row it deletes it and inserts a new one, so any column left out would
	 * return to its default; the select saves localalbum, pinyin and albumupdatetime first so they
	 * can be written back. With no existing row the saved values are "", "" and 0. initialize is
	 * set to 1 on every call.
	 */
	public void replaceUser(DeviceProfile p) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		String sql = "select localalbum, pinyin,albumupdatetime from im_user where user_id=" + p.getUserId();
		// Routes through the instrumentation wrapper for any non-null SQLiteDatabase handle; the
		// same two-armed pattern recurs throughout this class.
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, null)
				: db.rawQuery(sql, null);
		String localalbum = "";
		String pinyin = "";
		int albumupdatetime = 0;
		// Only the first row is read; with no row the defaults above are written back.
		if (cursor.moveToFirst()) {
			localalbum = cursor.getString(0);
			pinyin = cursor.getString(1);
			albumupdatetime = cursor.getInt(2);
		}
		cursor.close();
		db.execSQL("replace into im_user(user_id,username,usercode,sex,position,tel,phone,email,sign,enterpriseid,album,localalbum,albumupdatetime,seralbumupdatetime,housetel,emergencytel,pinyin,initialize) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,1)",
				new Object[] { p.getUserId(), p.getUsername(), p.getUsercode(), p.getSex(), p.getPosition(), p.getTel(), p.getPhone(),
						p.getEmail(), p.getSign(), p.getEnterpriseId(), p.getAlbum(), localalbum, albumupdatetime,
						p.getServerAlbumTime(), p.getHouseTel(), p.getEmergencyTel(), pinyin });
		// Gives the caller's object the local album value that was actually stored, which may
		// differ from what p carried in.
		p.setLocalAlbum(localalbum);
	}

	/**
	 * Stores the login row for userid with the current epoch milliseconds as logintime and the
	 * boolean as 1 or 0. When REPLACE meets a conflicting row it rewrites it whole, so unlisted
	 * columns such as autoflag, the server address and the timestamps written by saveLoginTimes
	 * return to their defaults.
	 */
	public void saveLogin(int userid, String code, int companyid, String user,
			String pass, boolean flag) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		db.execSQL("replace into ecloud_login(userid,usercode,companyid,loginuser,password,logintime,saveflag) values(?,?,?,?,?,?,?)",
				new Object[] { userid, code, companyid, user, pass,
						System.currentTimeMillis(), flag ? 1 : 0 });
	}

	/**
	 * Copies nine per-user sync timestamps from item into the existing ecloud_login row for item's
	 * user id. Being an UPDATE, it writes nothing when no login row exists for that id yet.
	 */
	public void saveLoginTimes(ExamItem item) {
		ContentValues values = new ContentValues();
		values.put("albumtime_self", item.getAlbumTimeSelf());
		values.put("infotime_self", item.getInfoTimeSelf());
		values.put("info_submit_time", item.getInfoSubmitTime());
		values.put("vgrouptime", item.getVgroupTime());
		values.put("blacktime", item.getBlackTime());
		values.put("defaultfreqcontacttime", item.getDefaultFreqContactTime());
		values.put("freqdepttime", item.getFreqDeptTime());
		values.put("freqcontacttime", item.getFreqContactTime());
		values.put("grouptime", item.getGroupTime());

		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		String whereClause = "userid=?";
		String[] whereArgs = new String[] { String.valueOf(item.getUserId()) };
		if (db instanceof SQLiteDatabase) {
			NBSSQLiteInstrumentation.update(db, "ecloud_login", values, whereClause, whereArgs);
		} else {
			db.update("ecloud_login", values, whereClause, whereArgs);
		}
	}

	/**
	 * Stores the application's current SyncConfig under userid as one REPLACE of nineteen columns.
	 * loadConfig reads the row back with select * by position, so it depends on the table keeping
	 * startup_run at index 1 through is_voice_permit at index 18.
	 */
	public void saveConfig(int userid) {
		SyncConfig config = ECloudApp.getInstance().getSettingsData();
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		db.execSQL("replace into im_config(user_id,startup_run,show_noti_icon,sych_msg,micro_mode,msg_noti_type,language,font,font_size,background,file_size_max,status_pull_timeout,subscrib_max,heartbeat_interval,service_valid_span,status_pull_max,status_pull_max_recent_contact,self_info_submit_span,is_voice_permit) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { userid, config.getStartupRun(), config.getShowNotiIcon(), config.getSyncMsg(),
						config.getMicroMode(), config.getMsgNotiType(), config.getLanguage(), config.getFont(),
						config.getFontSize(), config.getBackground(), config.getFileSizeMax(), config.getStatusPullTimeout(),
						config.getSubscribeMax(), config.getHeartbeatInterval(), config.getServiceValidSpan(), config.getStatusPullMax(),
						config.getStatusPullMaxRecentContact(), config.getSelfInfoSubmitSpan(), config.getVoicePermit() });
	}

	/**
	 * Stores the cached NetworkConfig as a company row: id, name, eleven update timestamps and the
	 * English name. loadCompany reads these back positionally in the same order.
	 */
	public void saveCompany() {
		NetworkConfig network = ECloudApp.getInstance().getCacheData();
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		db.execSQL("replace into ecloud_company(companyid,name,eupdatetime,dupdatetime,uupdatetime,duupdatetime,contacttime,albumtime,infotime,companytime,eranktime,positiontime,regiontime,name_en) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { network.getCompanyId(), network.getName(), network.getEUpdateTime(),
						network.getDUpdateTime(), network.getUUpdateTime(), network.getDUUpdateTime(), network.getContactTime(),
						network.getAlbumTime(), network.getInfoTime(), network.getCompanyTime(), network.getERankTime(),
						network.getPositionTime(), network.getRegionTime(), network.getNameEn() });
	}

	/**
	 * Fills config in place from the im_config row for userid; with no row config is left
	 * untouched. The reads follow select * positions, so index 0 is not read and indexes 1 to 18
	 * must match the table's column order; background is the only text value.
	 */
	public void loadConfig(int userid, SyncConfig config) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		String sql = "select * from im_config where user_id=?";
		String[] args = new String[] { String.valueOf(userid) };
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args)
				: db.rawQuery(sql, args);
		if (cursor.moveToFirst()) {
			config.setStartupRun(cursor.getInt(1));
			config.setShowNotiIcon(cursor.getInt(2));
			config.setSyncMsg(cursor.getInt(3));
			config.setMicroMode(cursor.getInt(4));
			config.setMsgNotiType(cursor.getInt(5));
			config.setLanguage(cursor.getInt(6));
			config.setFont(cursor.getInt(7));
			config.setFontSize(cursor.getInt(8));
			config.setBackground(cursor.getString(9));
			config.setFileSizeMax(cursor.getInt(10));
			config.setStatusPullTimeout(cursor.getInt(11));
			config.setSubscribeMax(cursor.getInt(12));
			config.setHeartbeatInterval(cursor.getInt(13));
			config.setServiceValidSpan(cursor.getInt(14));
			config.setStatusPullMax(cursor.getInt(15));
			config.setStatusPullMaxRecentContact(cursor.getInt(16));
			config.setSelfInfoSubmitSpan(cursor.getInt(17));
			config.setVoicePermit(cursor.getInt(18));
		}
		cursor.close();
	}

	/**
	 * Loads the login row for the user id last stored in the app's private preferences file, whose
	 * name comes from the packagename string resource. A missing preference yields 0; item changes
	 * only if a row with the resulting id exists.
	 */
	public void loadLoginByUserId(ExamItem item) {
		SharedPreferences settings = context.getSharedPreferences(
				context.getResources().getString(R.string.packagename),
				Context.MODE_PRIVATE);
		// The preference value, not item's own user id, selects the row; loadFullLogin uses item's
		// id instead.
		int userid = settings.getInt("userid", 0);
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select userid,loginuser,password,saveflag,usercode,companyid from ecloud_login where userid=?";
		String[] args = new String[] { String.valueOf(userid) };
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args)
				: db.rawQuery(sql, args);
		if (cursor.moveToFirst()) {
			item.setUserId(cursor.getInt(0));
			item.setLoginUser(cursor.getString(1));
			item.setPassword(cursor.getString(2));
			item.setSaveFlag(cursor.getInt(3));
			item.setUsercode(cursor.getString(4));
			item.setCompanyId(cursor.getInt(5));
			// The display name comes from im_user, not ecloud_login, so it follows the current
			// language index and is "" when the user row is missing.
			item.setUsername(getUserDisplayName(cursor.getInt(0)));
		}
		cursor.close();
	}

	/**
	 * Reads every ecloud_login column for item's current user id into item by position: user id,
	 * usercode, company, login name, password, login time, save and auto flags, server IP and
	 * port, then ten timestamp or flag columns. Any added or reordered column in the table shifts
	 * all these indexes.
	 */
	public void loadFullLogin(ExamItem item) {
		int userid = item.getUserId();
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select * from ecloud_login where userid=?";
		String[] args = new String[] { String.valueOf(userid) };
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args)
				: db.rawQuery(sql, args);
		if (cursor.moveToFirst()) {
			item.setUserId(cursor.getInt(0));
			item.setUsercode(cursor.getString(1));
			item.setCompanyId(cursor.getInt(2));
			item.setLoginUser(cursor.getString(3));
			item.setPassword(cursor.getString(4));
			item.setLoginTime(cursor.getInt(5));
			item.setSaveFlag(cursor.getInt(6));
			item.setAutoFlag(cursor.getInt(7));
			item.setServerIp(cursor.getString(8));
			item.setServerPort(cursor.getInt(9));
			item.setAlbumTimeSelf(cursor.getInt(10));
			item.setInfoTimeSelf(cursor.getInt(11));
			item.setInfoSubmit(cursor.getInt(12));
			item.setInfoSubmitTime(cursor.getInt(13));
			item.setVgroupTime(cursor.getInt(14));
			item.setBlackTime(cursor.getInt(15));
			item.setDefaultFreqContactTime(cursor.getInt(16));
			item.setFreqDeptTime(cursor.getInt(17));
			item.setFreqContactTime(cursor.getInt(18));
			item.setGroupTime(cursor.getInt(19));
			item.setUsername(getUserDisplayName(cursor.getInt(0)));
		}
		cursor.close();
	}

	/**
	 * Looks up the company by network's current company id and overwrites network's fields
	 * positionally from select *; network stays as it is when no row matches.
	 */
	public void loadCompany(NetworkConfig network) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		String sql = "select * from ecloud_company where companyid=?";
		String[] args = new String[] { String.valueOf(network.getCompanyId()) };
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args)
				: db.rawQuery(sql, args);
		if (cursor.moveToFirst()) {
			network.setCompanyId(cursor.getInt(0));
			network.setName(cursor.getString(1));
			network.setEUpdateTime(cursor.getInt(2));
			network.setDUpdateTime(cursor.getInt(3));
			network.setUUpdateTime(cursor.getInt(4));
			network.setDUUpdateTime(cursor.getInt(5));
			network.setContactTime(cursor.getInt(6));
			network.setAlbumTime(cursor.getInt(7));
			network.setInfoTime(cursor.getInt(8));
			network.setCompanyTime(cursor.getInt(9));
			network.setERankTime(cursor.getInt(10));
			network.setPositionTime(cursor.getInt(11));
			network.setRegionTime(cursor.getInt(12));
			network.setNameEn(cursor.getString(13));
		}
		cursor.close();
	}

	/**
	 * Lists the direct child departments of deptId within companyId, ordered by sequence then
	 * deptid, leaving out rows whose is_show is 1, the flag setDeptVisibility writes. Each node
	 * gets id, both names, parent and phone; an unknown parent yields an empty list.
	 */
	public ArrayList<CategoryNode> getSubDepartments(int deptId, int companyId) {
		ArrayList<CategoryNode> list = new ArrayList<CategoryNode>();
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		// Expands to "parentid=? and enterpriseid=? and is_show <>1": the two ids are bound, the 1
		// is written into the text.
		String selection = DEPT_COLUMNS[3] + "=?" + " and "
				+ "enterpriseid=?" + " and " + "is_show <>" + 1;
		String[] selectionArgs = new String[] { String.valueOf(deptId),
				String.valueOf(companyId) };
		// Sequence comes first, so the server-supplied order wins and deptid only breaks ties.
		String orderBy = "sequence ASC," + DEPT_COLUMNS[1] + " ASC";
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.query(db, "im_dept",
				DEPT_COLUMNS, selection, selectionArgs, null, null, orderBy)
				: db.query("im_dept", DEPT_COLUMNS,
				selection, selectionArgs, null, null, orderBy);
		while (cursor.moveToNext()) {
			CategoryNode node = new CategoryNode();
			int deptid = cursor.getInt(1);
			String deptname = cursor.getString(2);
			int parentid = cursor.getInt(3);
			String deptTel = cursor.getString(4);
			String deptnameen = cursor.getString(5);
			node.setDeptId(deptid);
			node.setDeptName(deptname);
			node.setDeptNameEn(deptnameen);
			node.setParentId(parentid);
			node.setTel(deptTel);
			list.add(node);
		}
		cursor.close();
		return list;
	}

	/**
	 * Rebuilds the whole department tree: roots are rows with parentid 0 and every other node is
	 * attached by loadChildDepts, one query per node. nodeMap is cleared and then indexes each
	 * created node by deptid, which lets countUsersPerDept reach nodes without walking the tree.
	 * is_show is not checked, so every stored department appears, and parentid links must form a
	 * tree for the recursion to end.
	 */
	public List<PathNode> loadDeptTree(HashMap<Integer, PathNode> nodeMap) {
		// Clearing first keeps nodes from an earlier load out of the new index.
		nodeMap.clear(); // 清空nodeMap缓存
		List<PathNode> roots = new ArrayList<PathNode>();
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select deptid,deptname from im_dept where parentid=0 ";
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, null)
				: db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			int deptid = cursor.getInt(0);
			String deptname = cursor.getString(1);
			PathNode node = new PathNode(null, deptid, deptname);
			nodeMap.put(deptid, node);
			roots.add(node);
		}
		// Children are loaded while the root cursor is still open; it is closed after the whole
		// walk.
		for (PathNode root : roots) {
			loadChildDepts(root, nodeMap);
		}
		cursor.close();
		return roots;
	}

	/**
	 * Depth-first: queries the direct children of parentNode, appends each to its child list and
	 * to nodeMap, closes the cursor, then recurses. With root 1 holding 2 and 3, and 4 under 2, a
	 * call on 1 runs four queries, for 1, 2, 4 and 3 in that order.
	 */
	private void loadChildDepts(PathNode parentNode,
			HashMap<Integer, PathNode> nodeMap) {
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select deptid,deptname from im_dept where parentid=?";
		String[] args = new String[] { String.valueOf(parentNode.getDeptId()) };
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args)
				: db.rawQuery(sql, args);
		while (cursor.moveToNext()) {
			int deptid = cursor.getInt(0);
			String deptname = cursor.getString(1);
			PathNode node = new PathNode(parentNode, deptid, deptname);
			nodeMap.put(deptid, node);
			parentNode.getChildren().add(node);
		}
		// Closing before the recursive calls means none of this method's cursors stay open during
		// the deeper levels.
		cursor.close();
		for (PathNode n : parentNode.getChildren()) {
			loadChildDepts(n, nodeMap);
		}
	}

	/**
	 * Sets each node's user count to the number of membership rows in that department whose user
	 * has hide_type other than 1. Counts are reset to 0 first so departments without matching rows
	 * lose old totals; users of sub-departments are not added into their parents.
	 */
	public void countUsersPerDept(HashMap<Integer, PathNode> nodeMap) {
		for (Object key : nodeMap.keySet()) {
			PathNode node = nodeMap.get(key);
			node.setUserCount(0);
		}
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select count(*) total,deptid from im_dept_user a,im_user b where a.user_id=b.user_id and b.hide_type !=1 group by deptid";
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, null)
				: db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			int deptid = cursor.getInt(1);
			int count = cursor.getInt(0);
			// Department ids from the query that are not in nodeMap are skipped rather than
			// creating nodes.
			if (nodeMap.containsKey(deptid)) {
				PathNode node = nodeMap.get(deptid);
				node.setUserCount(count);
			}
		}
		cursor.close();
	}

	/**
	 * Returns the department with this id, or null when there is none. Only id, name, English name
	 * and parent id are filled in.
	 */
	public CategoryNode getDept(int deptid) {
		CategoryNode node = null;
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String[] columns = DEPT_COLUMNS;
		String selection = DEPT_COLUMNS[1] + "=?";
		String[] selectionArgs = new String[] { String.valueOf(deptid) };
		String orderBy = "sequence ASC," + DEPT_COLUMNS[1] + " ASC";
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.query(db, "im_dept",
				columns, selection, selectionArgs, null, null, orderBy)
				: db.query("im_dept", columns,
				selection, selectionArgs, null, null, orderBy);
		// If several rows shared the id, the one first by sequence would be used.
		if (cursor.moveToNext()) {
			node = new CategoryNode();
			int deptid2 = cursor.getInt(1);
			String deptname = cursor.getString(2);
			int parentid = cursor.getInt(3);
			String deptnameEn = cursor.getString(5);
			node.setDeptId(deptid2);
			node.setDeptName(deptname);
			node.setParentId(parentid);
			node.setDeptNameEn(deptnameEn);
		}
		cursor.close();
		return node;
	}

	/**
	 * Returns the parent id of deptid, or 0 when the department is not stored; a root department
	 * also yields 0.
	 */
	public int getParentDeptId(int deptid) {
		int parentid = 0;
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String selection = DEPT_COLUMNS[1] + "=?";
		String[] selectionArgs = new String[] { String.valueOf(deptid) };
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, "select parentid from "
				+ "im_dept" + " where " + selection, selectionArgs)
				: db.rawQuery("select parentid from "
				+ "im_dept" + " where " + selection, selectionArgs);
		if (cursor.moveToNext()) {
			parentid = cursor.getInt(0);
		}
		cursor.close();
		return parentid;
	}

	/**
	 * True when at least one im_dept row names deptid as its parent, whatever its is_show; full
	 * rows are fetched only to be counted.
	 */
	public boolean hasChildDepts(int deptid) {
		boolean flag = false;
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String selection = DEPT_COLUMNS[3] + "=? ";
		String[] selectionArgs = new String[] { String.valueOf(deptid) };
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, "select * from "
				+ "im_dept" + " " + " where " + selection, selectionArgs)
				: db.rawQuery("select * from "
				+ "im_dept" + " " + " where " + selection, selectionArgs);
		// getCount makes the cursor count every matching row before the flag is set.
		int count = cursor.getCount();
		if (count > 0) {
			flag = true;
		}
		cursor.close();
		return flag;
	}

	/**
	 * Builds the slash-separated path from the root down to deptid by recursing on parent ids.
	 * With 10 "A" as root, 20 "B" under it and 30 "C" under 20, calls on 10, 20 and 30 give "A",
	 * "A/B" and "A/B/C". An unknown id gives ""; a parent id pointing at a missing row contributes
	 * "", so the result starts with a slash, for example "/C".
	 */
	public String getDeptPath(int deptid) {
		String path = "";
		CategoryNode node = getDept(deptid);
		if (node != null) {
			path = node.getDeptName();
			// Recursion stops at parent 0; each level costs one getDept query.
			if (node.getParentId() != 0) {
				String parentPath = getDeptPath(node.getParentId());
				path = parentPath + "/" + path;
			}
		}
		return path;
	}

	/**
	 * Base name alone without parents, "" when the department is missing.
	 */
	public String getDeptName(int deptid) {
		String deptName = "";
		CategoryNode node = getDept(deptid);
		if (node != null) {
			deptName = node.getDeptName();
		}
		return deptName;
	}

	/**
	 * Same root-first walk as getDeptPath, but each level uses deptname_en and falls back to
	 * deptname when that is null or empty, so paths can mix the two kinds of name.
	 */
	public String getDeptPathEn(int deptid) {
		String path = "";
		CategoryNode node = getDept(deptid);
		if (node != null) {
			path = node.getDeptNameEn();
			// The fallback is per level, so a non-empty path comes back for any stored department
			// with a non-empty name.
			if (path == null || path.length() == 0) {
				path = node.getDeptName();
			}
			if (node.getParentId() != 0) {
				String parentPath = getDeptPathEn(node.getParentId());
				path = parentPath + "/" + path;
			}
		}
		return path;
	}

	/**
	 * English name of a single department, falling back to its base name; "" when the department
	 * is missing.
	 */
	public String getDeptNameEn(int deptid) {
		String path = "";
		CategoryNode node = getDept(deptid);
		if (node != null) {
			path = node.getDeptNameEn();
			if (path == null || path.length() == 0) {
				path = node.getDeptName();
			}
		}
		return path;
	}

	/**
	 * Leaf-first path: for the 10/20/30 tree in getDeptPath a call on 30 returns "C/B/A".
	 */
	public String getDeptPathReversed(int deptid) {
		String path = "";
		CategoryNode node = getDept(deptid);
		if (node != null) {
			path = node.getDeptName();
			if (node.getParentId() != 0) {
				String parentPath = getDeptPathReversed(node.getParentId());
				path = path + "/" + parentPath;
			}
		}
		return path;
	}

	/**
	 * 保存部门数据
	 *
	 * @param list
	 * @param companyid
	 *            企业id
	 */
	public void saveDepts(ArrayList<CategoryNode> list, int companyid) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		db.beginTransaction();
		for (CategoryNode node : list) {
			if (node.getUpdateType() == 3) {
				// %d writes the int id straight into the statement text.
				String sql = String.format(
						"delete from " + "im_dept" + " where "
								+ DEPT_COLUMNS[1] + "=%d", node.getDeptId());
				if (db instanceof SQLiteDatabase) {
					NBSSQLiteInstrumentation.execSQL(db, sql);
				} else {
					db.execSQL(sql);
				}
			} else {
				db.execSQL(
						"replace into im_dept(deptid,deptname,parentid,enterpriseid,sequence,tel,deptname_en) values(?,?,?,?,?,?,?)",
						new Object[] { node.getDeptId(), node.getDeptName(), node.getParentId(),
								companyid, node.getSequence(), node.getTel(), node.getDeptNameEn() });
			}
		}
		// endTransaction commits only because this flag was set first; without it every change in
		// the batch would be rolled back.
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * First department the user is listed in, or 0 when none; with several memberships the row
	 * order SQLite returns decides, since no ORDER BY is given.
	 */
	public int getDeptIdOfUser(int userid) {
		int deptid = 0;
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select deptid from im_dept_user where user_id=?";
		String[] args = new String[] { String.valueOf(userid) };
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args)
				: db.rawQuery(sql, args);
		if (cursor.moveToNext()) {
			deptid = cursor.getInt(0);
		}
		cursor.close();
		return deptid;
	}

	/**
	 * All department ids the user belongs to, in query order, or an empty array for an unknown
	 * user.
	 */
	public int[] getDeptIdsOfUser(int userid) {
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select deptid from im_dept_user where user_id=?";
		String[] args = new String[] { String.valueOf(userid) };
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args)
				: db.rawQuery(sql, args);
		// The array is sized from the cursor's row count before iterating, so it fits exactly.
		int[] deptids = new int[cursor.getCount()];
		int i = 0;
		while (cursor.moveToNext()) {
			deptids[i] = cursor.getInt(0);
			i++;
		}
		cursor.close();
		return deptids;
	}

	/**
	 * Like getDeptIdsOfUser but joined to im_user, so it returns an empty array when the user has
	 * hide_type 1 or has no im_user row.
	 */
	public int[] getVisibleDeptIdsOfUser(int userid) {
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select deptid from im_dept_user a,im_user b where a.user_id=? and a.user_id=b.user_id and b.hide_type != 1";
		String[] args = new String[] { String.valueOf(userid) };
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args)
				: db.rawQuery(sql, args);
		int[] deptids = new int[cursor.getCount()];
		int i = 0;
		while (cursor.moveToNext()) {
			deptids[i] = cursor.getInt(0);
			i++;
		}
		cursor.close();
		return deptids;
	}

	/**
	 * Adds to userids every user listed in deptid and, recursively, in all its descendant
	 * departments; the HashSet keeps one entry for users found in several of them. parentid links
	 * must form a tree for the recursion to end.
	 */
	public void collectUsersInDeptTree(int deptid, HashSet<Integer> userids) {
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select user_id from im_dept_user where deptid=?";
		String[] args = new String[] { String.valueOf(deptid) };
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args)
				: db.rawQuery(sql, args);
		// Direct members first, then the children, so a department's own users enter before those
		// of its sub-departments.
		while (cursor.moveToNext()) {
			userids.add(cursor.getInt(0));
		}
		cursor.close();

		db = dbHelper.getReadableDb("gome_ecloud");
		sql = "select deptid from im_dept where parentid=?";
		args = new String[] { String.valueOf(deptid) };
		cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args)
				: db.rawQuery(sql, args);
		// Child ids are copied out so the cursor can be closed before recursing.
		int[] children = new int[cursor.getCount()];
		int i = 0;
		while (cursor.moveToNext()) {
			children[i] = cursor.getInt(0);
			i++;
		}
		cursor.close();
		for (i = 0; i < children.length; i++) {
			collectUsersInDeptTree(children[i], userids);
		}
	}

    /**
     * Builds contact-tree leaves for the users of parent's department, skipping hide_type 1 and
     * ordering by rank_id descending, then usercode. Each node has type 1, the given level and
     * parent. With language index 0 the label is username; otherwise it is username_en, or
     * usercode when that is null or empty. The row count also goes to the file log.
     */
    public ArrayList<ContactTreeNode> listDeptMembers(ContactTreeNode parent, int level) { //获取部门成员列表
        ArrayList<ContactTreeNode> users = new ArrayList<ContactTreeNode>();
        SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
        String sql = "select a.user_id,a.username,a.sex,a.sign,a.hide_type,a.username_en,a.usercode from im_user as a,im_dept_user as b where a.user_id = b.user_id and b.deptid = ? and hide_type <> 1 order by rank_id desc, a.usercode";
        String[] args = new String[] { String.valueOf(parent.getId()) };
        Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args)
                : db.rawQuery(sql, args);
		FileLogger.writeLog("cursor.getCount()=====>>>"+cursor.getCount());
        int index = ECloudApp.getInstance().getLangIndex();
        while (cursor.moveToNext()) {
            int userid = cursor.getInt(0);
            String name = cursor.getString(1);
            int sex = cursor.getInt(2);
            String sign = cursor.getString(3);
            int hideType = cursor.getInt(4);
            String nameEn = cursor.getString(5);
            String code = cursor.getString(6);
            ContactTreeNode user = null;
            // Index 0 selects username directly; any other index takes the English branch below.
            if(index == 0){
                user = new ContactTreeNode(userid, name, 1, level, parent);
            }else{
                if(nameEn != null && nameEn.length() > 0){
                    user = new ContactTreeNode(userid, nameEn, 1, level, parent);
                }else{
                    user = new ContactTreeNode(userid, code, 1, level, parent);
                }
            }
            user.setSex(sex);
            user.setSign(sign);
            user.setHideType(hideType);
            users.add(user);
        }
        cursor.close();
        return users;
    }

    /**
     * Favourites of userid plus the shared entries stored with owner 0 by addFavoriteUsersGlobal,
     * as type-1, level-0 nodes without a parent and labelled as in listDeptMembers. No hide filter
     * or ordering is applied.
     */
    public ArrayList<ContactTreeNode> listFavoriteUsers(int userid) {
        ArrayList<ContactTreeNode> children = new ArrayList<ContactTreeNode>();
        SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
        String sql = "select a.user_id,username,sex,sign,hide_type,username_en,usercode from im_user a,im_favorite b where a.user_id=b.user_id and (b.ownerid="
                + userid + " or b.ownerid=0)";
        Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, null)
                : db.rawQuery(sql, null);
        int index = ECloudApp.getInstance().getLangIndex();
        while (cursor.moveToNext()) {
            int userid2 = cursor.getInt(0);
            String name = cursor.getString(1);
            int sex = cursor.getInt(2);
            String sign = cursor.getString(3);
            int hideType = cursor.getInt(4);
            String nameEn = cursor.getString(5);
            String code = cursor.getString(6);
            ContactTreeNode user = null;
            if(index == 0){
                user = new ContactTreeNode(userid2, name, 1, 0, null);
            }else{
                if(nameEn != null && nameEn.length() > 0){
                    user = new ContactTreeNode(userid2, nameEn, 1, 0, null);
                }else{
                    user = new ContactTreeNode(userid2, code, 1, 0, null);
                }
            }
            user.setSex(sex);
            user.setSign(sign);
            user.setHideType(hideType);
            children.add(user);
        }
        cursor.close();
        return children;
    }

    /**
     * Favourite departments of userid as type-0 nodes at level 1. For a non-zero language index
     * the label is deptname_en, falling back to deptname; favourites whose department row is gone
     * drop out through the join.
     */
    public ArrayList<ContactTreeNode> listFavoriteDepts(int userid) {
        ArrayList<ContactTreeNode> children = new ArrayList<ContactTreeNode>();
        SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
        String sql = "select a.dept_id,deptname,deptname_en from im_favorite_dept a,im_dept b where a.dept_id=b.deptid and a.ownerid="
                + userid;
        Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, null)
                : db.rawQuery(sql, null);
        int index = ECloudApp.getInstance().getLangIndex();
        while (cursor.moveToNext()) {
            int deptId = cursor.getInt(0);
            String name = cursor.getString(1);
            String nameEn = cursor.getString(2);
            ContactTreeNode dept = null;
            if (index == 0) {
                dept = new ContactTreeNode(deptId, name, 0, 1, null);
            } else {
                if (nameEn != null && nameEn.length() > 0) {
                    dept = new ContactTreeNode(deptId, nameEn, 0, 1, null);
                } else {
                    dept = new ContactTreeNode(deptId, name, 0, 1, null);
                }
            }
            children.add(dept);
        }
        cursor.close();
        return children;
    }

	/**
	 * Same member query as listDeptMembers without hide_type, for selection screens: a user whose
	 * id is a key of map is marked not selectable, and map's values are not looked at. The label
	 * is built in nameEn, which holds username when the language index is 0.
	 */
	public ArrayList<ContactTreeNode> listDeptMembersWithFlag(ContactTreeNode parent, int level, HashMap<Integer, String> map) {
		ArrayList<ContactTreeNode> users = new ArrayList<ContactTreeNode>();
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select a.user_id,a.username,a.sex,a.sign,a.username_en,a.usercode from im_user as a,im_dept_user as b where a.user_id = b.user_id and b.deptid = ? and hide_type <> 1 order by rank_id desc, a.usercode";
		String[] args = new String[] { String.valueOf(parent.getId()) };
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args)
				: db.rawQuery(sql, args);
		int index = ECloudApp.getInstance().getLangIndex();
		while (cursor.moveToNext()) {
			int userid = cursor.getInt(0);
			String name = cursor.getString(1);
			int sex = cursor.getInt(2);
			String sign = cursor.getString(3);
			String nameEn = cursor.getString(4);
			String code = cursor.getString(5);
			if(index == 0){
				nameEn = name;
			}else{
				if(nameEn == null || nameEn.length() <= 0){
					nameEn = code;
				}
			}

			ContactTreeNode user = new ContactTreeNode(userid, nameEn, 1, level, parent);
			user.setSex(sex);
			// Users not in map keep the node's default selectable state.
			if (map.containsKey(userid)) {
				user.setSelectable(false);
			}
			user.setSign(sign);
			users.add(user);
		}
		cursor.close();
		return users;
	}

	/**
	 * Minimal contact for one user id: language-chosen name and sex, or null when im_user has no
	 * row. The last ContactInfo argument is 0 here.
	 */
	public ContactInfo getUserBrief(int userid) {
		ContactInfo info = null;
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select a.user_id,a.username,a.sex,a.username_en,a.usercode from im_user a where a.user_id = ?";
		String[] args = new String[] { String.valueOf(userid) };
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args)
				: db.rawQuery(sql, args);
		if (cursor.moveToNext()) {
			String name = "";
			// Language rule: index 0 takes username, otherwise username_en, or usercode when the
			// English name is null or empty.
			int index = ECloudApp.getInstance().getLangIndex();
			if(index == 0){
				name = cursor.getString(1);
			}else{
				name = cursor.getString(3);
				if (name == null || name.length() <= 0) {
					name = cursor.getString(4);
				}
			}
			int sex = cursor.getInt(2);
			info = new ContactInfo(userid, name, sex, 0);
		}
		cursor.close();
		return info;
	}

	/**
	 * Same as getUserBrief but looked up by usercode; if several users share the code, the first
	 * row returned is used.
	 */
	public ContactInfo getUserByCode(String usercode) {
		ContactInfo info = null;
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select a.user_id,a.username,a.sex,username_en,usercode from im_user a where a.usercode = ?";
		String[] args = new String[] { usercode };
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args)
				: db.rawQuery(sql, args);
		if (cursor.moveToNext()) {
			int userid = cursor.getInt(0);
			String name = "";
			int index = ECloudApp.getInstance().getLangIndex();
			if(index == 0){
				name = cursor.getString(1);
			}else{
				name = cursor.getString(3);
				if (name == null || name.length() <= 0) {
					name = cursor.getString(4);
				}
			}

			int sex = cursor.getInt(2);
			info = new ContactInfo(userid, name, sex, 0);
		}
		cursor.close();
		return info;
	}

	/**
	 * Every member of the department with username and sex, without hide filter, ordering or
	 * language handling; the column name deptid comes from DEPT_COLUMNS[1].
	 */
	public ArrayList<ContactInfo> listDeptUsers(int deptid) {
		ArrayList<ContactInfo> users = new ArrayList<ContactInfo>();
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select a.user_id,username,sex from im_user a,im_dept_user b where a.user_id = b.user_id and "
				+ DEPT_COLUMNS[1] + "=?";
		String[] args = new String[] { String.valueOf(deptid) };
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args)
				: db.rawQuery(sql, args);
		while (cursor.moveToNext()) {
			int userid = cursor.getInt(0);
			String name = cursor.getString(1);
			int sex = cursor.getInt(2);
			ContactInfo user = new ContactInfo(userid, name, sex, 0);
			users.add(user);
		}
		cursor.close();
		return users;
	}

	/**
	 * Full profile of one user; an object is returned even when the row is missing, with fields
	 * left at "", 0 and hide type -1. Columns that are NULL come back as null rather than "". The
	 * department field holds all of the user's full department paths from getUserDeptPaths, joined
	 * by semicolons.
	 */
	public DeviceProfile getUser(int userid) {
		String username = "";
		String usernameEn = "";
		String code = "";
		int sex = 0;
		String tel = "";
		String phone = "";
		String email = "";
		String fax = "";
		String address = "";
		String album = "";
		String localAlbum = "";
		int serverAlbumTime = 0;
		String position = "";
		int initialize = 0;
		String sign = "";
		String houseTel = "";
		String emergencyTel = "";
		int hidetype = -1;
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		// The positional reads below follow this column list, not the table's order, so the list
		// and the indexes have to change together.
		String columns = "username,usercode,sex,tel,phone,sign,email,album,localalbum,position,housetel,emergencytel,initialize,hide_type,seralbumupdatetime,username_en,fax,address";
		String selection = "user_id=?";
		String sql = "select " + columns + " from im_user where " + selection;
		String[] args = new String[] { String.valueOf(userid) };
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args)
				: db.rawQuery(sql, args);
		if (cursor.moveToFirst()) {
			username = cursor.getString(0);
			code = cursor.getString(1);
			sex = cursor.getInt(2);
			tel = cursor.getString(3);
			phone = cursor.getString(4);
			sign = cursor.getString(5);
			email = cursor.getString(6);
			album = cursor.getString(7);
			localAlbum = cursor.getString(8);
			position = cursor.getString(9);
			houseTel = cursor.getString(10);
			emergencyTel = cursor.getString(11);
			initialize = cursor.getInt(12);
			hidetype = cursor.getInt(13);
			serverAlbumTime = cursor.getInt(14);
			usernameEn = cursor.getString(15);
			fax = cursor.getString(16);
			address = cursor.getString(17);
		}
		cursor.close();
		// Each department path costs recursive getDept queries, which makes this the heaviest
		// profile read.
		String depts = getUserDeptPaths(userid);
		DeviceProfile profile = new DeviceProfile();
		profile.setUserId(userid);
		profile.setUsername(username);
		profile.setUsernameEn(usernameEn);
		profile.setUsercode(code);
		profile.setEmail(email);
		profile.setFax(fax);
		profile.setAddress(address);
		profile.setTel(tel);
		profile.setPhone(phone);
		profile.setPosition(position);
		profile.setSex(sex);
		profile.setLocalAlbum(localAlbum);
		profile.setDeptName(depts);
		profile.setInitialize(initialize);
		profile.setAlbum(album);
		profile.setServerAlbumTime(serverAlbumTime);
		profile.setSign(sign);
		profile.setHouseTel(houseTel);
		profile.setEmergencyTel(emergencyTel);
		profile.setHideType(hidetype);
		return profile;
	}

	/**
	 * getUser without fax and address, and with bare department names from getUserDeptNames
	 * instead of full paths, so no parent walk is needed.
	 */
	public DeviceProfile getUserBasic(int userid) {
		String username = "";
		String usernameEn = "";
		String code = "";
		int sex = 0;
		String tel = "";
		String phone = "";
		String email = "";
		String album = "";
		String localAlbum = "";
		int serverAlbumTime = 0;
		String position = "";
		int initialize = 0;
		String sign = "";
		String houseTel = "";
		String emergencyTel = "";
		int hidetype = -1;
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String columns = "username,usercode,sex,tel,phone,sign,email,album,localalbum,position,housetel,emergencytel,initialize,hide_type,seralbumupdatetime,username_en";
		String selection = "user_id=?";
		String sql = "select " + columns + " from im_user where " + selection;
		String[] args = new String[] { String.valueOf(userid) };
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args)
				: db.rawQuery(sql, args);
		if (cursor.moveToFirst()) {
			username = cursor.getString(0);
			code = cursor.getString(1);
			sex = cursor.getInt(2);
			tel = cursor.getString(3);
			phone = cursor.getString(4);
			sign = cursor.getString(5);
			email = cursor.getString(6);
			album = cursor.getString(7);
			localAlbum = cursor.getString(8);
			position = cursor.getString(9);
			houseTel = cursor.getString(10);
			emergencyTel = cursor.getString(11);
			initialize = cursor.getInt(12);
			hidetype = cursor.getInt(13);
			serverAlbumTime = cursor.getInt(14);
			usernameEn = cursor.getString(15);
		}
		cursor.close();
		String depts = getUserDeptNames(userid);
		DeviceProfile profile = new DeviceProfile();
		profile.setUserId(userid);
		profile.setUsername(username);
		profile.setUsernameEn(usernameEn);
		profile.setUsercode(code);
		profile.setEmail(email);
		profile.setTel(tel);
		profile.setPhone(phone);
		profile.setPosition(position);
		profile.setSex(sex);
		profile.setLocalAlbum(localAlbum);
		profile.setDeptName(depts);
		profile.setInitialize(initialize);
		profile.setAlbum(album);
		profile.setServerAlbumTime(serverAlbumTime);
		profile.setSign(sign);
		profile.setHouseTel(houseTel);
		profile.setEmergencyTel(emergencyTel);
		profile.setHideType(hidetype);
		return profile;
	}

	/**
	 * Joins the user's department paths with ';'. Each path is added after a separator and the
	 * first character is cut at the end: paths "A/B" and "C" give ";A/B;C", then "A/B;C".
	 * Memberships whose department row is gone drop out through the join, and a user with none
	 * yields "".
	 */
	public String getUserDeptPaths(int userid) {
		String name = "";
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select b.deptid from im_dept_user b, im_dept c where b.deptid = c.deptid and b.user_id=?";
		String[] args = new String[] { String.valueOf(userid) };
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args)
				: db.rawQuery(sql, args);
		int index = ECloudApp.getInstance().getLangIndex();
		// Language index 0 uses primary-name paths; other indexes use English paths.
		if(index == 0){
			while(cursor.moveToNext()){
				int deptId = cursor.getInt(0);
				name = name + ";" + getDeptPath(deptId);
			}
		}else{
			while(cursor.moveToNext()){
				int deptId = cursor.getInt(0);
				// Because getDeptPathEn already falls back per level, the getDeptPath branch is
				// taken only when the English path comes back empty.
				if(getDeptPathEn(deptId) != null && getDeptPathEn(deptId).length() > 0){
					name = name + ";" + getDeptPathEn(deptId);
				}else{
					name = name + ";" + getDeptPath(deptId);
				}
			}
		}

		cursor.close();
		// Strips the leading ';' that the first appended path brought with it.
		if (name.length() > 0) {
			name = name.substring(1);
		}
		return name;
	}

	/**
	 * Same shape as getUserDeptPaths but with bare department names, so departments X and Y give
	 * "X;Y".
	 */
	public String getUserDeptNames(int userid) {
		String nameEn = "";
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select b.deptid from im_dept_user b, im_dept c where b.deptid = c.deptid and b.user_id=?";
		String[] args = new String[] { String.valueOf(userid) };
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args)
				: db.rawQuery(sql, args);
		int index = ECloudApp.getInstance().getLangIndex();
		if(index == 0){
			while(cursor.moveToNext()){
				int deptId = cursor.getInt(0);
				nameEn = nameEn + ";" + getDeptName(deptId);
			}
		}else{
			while(cursor.moveToNext()){
				int deptId = cursor.getInt(0);
				if(getDeptNameEn(deptId) != null && getDeptNameEn(deptId).length() > 0){
					nameEn = nameEn + ";" + getDeptNameEn(deptId);
				}else{
					nameEn = nameEn + ";" + getDeptName(deptId);
				}
			}
		}
		cursor.close();
		if (nameEn.length() > 0) {
			nameEn = nameEn.substring(1);
		}
		return nameEn;
	}

	/**
	 * Profile without department lookup: deptName is set to "", and hide type, English name and
	 * album times are not set.
	 */
	public DeviceProfile getUserSimple(int userid) {
		String username = "";
		String code = "";
		int sex = 0;
		String tel = "";
		String phone = "";
		String email = "";
		String album = "";
		String localAlbum = "";
		String position = "";
		int initialize = 0;
		String sign = "";
		String houseTel = "";
		String emergencyTel = "";
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String columns = "username,usercode,sex,tel,phone,sign,email,album,localalbum,position,housetel,emergencytel,initialize";
		String selection = "user_id=?";
		String sql = "select " + columns + " from im_user where " + selection;
		String[] args = new String[] { String.valueOf(userid) };
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args)
				: db.rawQuery(sql, args);
		if (cursor.moveToFirst()) {
			username = cursor.getString(0);
			code = cursor.getString(1);
			sex = cursor.getInt(2);
			tel = cursor.getString(3);
			phone = cursor.getString(4);
			sign = cursor.getString(5);
			email = cursor.getString(6);
			album = cursor.getString(7);
			localAlbum = cursor.getString(8);
			position = cursor.getString(9);
			houseTel = cursor.getString(10);
			emergencyTel = cursor.getString(11);
			initialize = cursor.getInt(12);
		}
		cursor.close();
		DeviceProfile profile = new DeviceProfile();
		profile.setUserId(userid);
		profile.setUsername(username);
		profile.setUsercode(code);
		profile.setEmail(email);
		profile.setTel(tel);
		profile.setPhone(phone);
		profile.setPosition(position);
		profile.setSex(sex);
		profile.setLocalAlbum(localAlbum);
		profile.setDeptName("");
		profile.setInitialize(initialize);
		profile.setAlbum(album);
		profile.setSign(sign);
		profile.setHouseTel(houseTel);
		profile.setEmergencyTel(emergencyTel);
		return profile;
	}

	/**
	 * Language-aware display name: username for index 0, otherwise username_en, or usercode when
	 * that is null or empty; "" for an unknown user.
	 */
	public String getUserDisplayName(int userid) {
		String name = "";
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select username,username_en,usercode from im_user where user_id=?";
		String[] args = new String[] { String.valueOf(userid) };
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args)
				: db.rawQuery(sql, args);
		int index = ECloudApp.getInstance().getLangIndex();
		if (cursor.moveToFirst()) {
			if(index == 0){
				name = cursor.getString(0);
			}else{
				if( cursor.getString(1)!= null && cursor.getString(1).length() > 0){
					name = cursor.getString(1);
				}else{
					name = cursor.getString(2);
				}
			}
		}
		cursor.close();
		return name;
	}

	/**
	 * Sets the local album path and thumbnail flag of one user; an unknown user id changes
	 * nothing.
	 */
	public void updateUserLocalAlbum(String localalbum, int userid, int thumbnail) {
		ContentValues values = new ContentValues();
		values.put("localalbum", localalbum);
		values.put("thumbnail", thumbnail);
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		String whereClause = "user_id=?";
		String[] whereArgs = new String[] { String.valueOf(userid) };
		if (db instanceof SQLiteDatabase) {
			NBSSQLiteInstrumentation.update(db, "im_user", values, whereClause, whereArgs);
		} else {
			db.update("im_user", values, whereClause, whereArgs);
		}
	}

	/**
	 * Like updateUserLocalAlbum but also overwrites the album column.
	 */
	public void updateUserAlbum(String localalbum, String album, int userid, int thumbnail) {
		ContentValues values = new ContentValues();
		values.put("localalbum", localalbum);
		values.put("album", album);
		values.put("thumbnail", thumbnail);
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		String whereClause = "user_id=?";
		String[] whereArgs = new String[] { String.valueOf(userid) };
		if (db instanceof SQLiteDatabase) {
			NBSSQLiteInstrumentation.update(db, "im_user", values, whereClause, whereArgs);
		} else {
			db.update("im_user", values, whereClause, whereArgs);
		}
	}

	/**
	 * Updates one profile column picked by type: 8 writes sign, 0 sex, 5 phone and 4 tel; any
	 * other type does nothing.
	 */
	public void updateUserField(int type, String value, int userid) {
		if (type == 8) {
			ContentValues values = new ContentValues();
			values.put("sign", value);
			SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
			String whereClause = "user_id=?";
			String[] whereArgs = new String[] { String.valueOf(userid) };
			if (db instanceof SQLiteDatabase) {
				NBSSQLiteInstrumentation.update(db, "im_user", values, whereClause, whereArgs);
			} else {
				db.update("im_user", values, whereClause, whereArgs);
			}
		} else if (type == 0) {
			ContentValues values = new ContentValues();
			// value must be a decimal integer here, or Integer.valueOf throws
			// NumberFormatException before any write.
			values.put("sex", Integer.valueOf(value));
			SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
			String whereClause = "user_id=?";
			String[] whereArgs = new String[] { String.valueOf(userid) };
			if (db instanceof SQLiteDatabase) {
				NBSSQLiteInstrumentation.update(db, "im_user", values, whereClause, whereArgs);
			} else {
				db.update("im_user", values, whereClause, whereArgs);
			}
		} else if (type == 5) {
			ContentValues values = new ContentValues();
			values.put("phone", value);
			SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
			String whereClause = "user_id=?";
			String[] whereArgs = new String[] { String.valueOf(userid) };
			if (db instanceof SQLiteDatabase) {
				NBSSQLiteInstrumentation.update(db, "im_user", values, whereClause, whereArgs);
			} else {
				db.update("im_user", values, whereClause, whereArgs);
			}
		} else if (type == 4) {
			ContentValues values = new ContentValues();
			values.put("tel", value);
			SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
			String whereClause = "user_id=?";
			String[] whereArgs = new String[] { String.valueOf(userid) };
			if (db instanceof SQLiteDatabase) {
				NBSSQLiteInstrumentation.update(db, "im_user", values, whereClause, whereArgs);
			} else {
				db.update("im_user", values, whereClause, whereArgs);
			}
		}
	}

	/**
	 * albumupdatetime of the user, or 0 when the row is missing; the name is read only for the log
	 * line.
	 */
	public int getLocalAlbumTime(int userid) {
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select username, albumupdatetime from im_user where user_id=?";
		String[] args = new String[] { String.valueOf(userid) };
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args)
				: db.rawQuery(sql, args);
		int albumupdatetime = 0;
		if (cursor.moveToFirst()) {
			albumupdatetime = cursor.getInt(1);
			Log.i(TAG, "用户" + cursor.getString(0) + "的本地头像时间戳" + albumupdatetime);
		}
		cursor.close();
		return albumupdatetime;
	}

	/**
	 * seralbumupdatetime of the user, or 0 when the row is missing; replaceUser, saveUser,
	 * saveServerAlbumTime and updateAlbumChanges write this column.
	 */
	public int getServerAlbumTime(int userid) {
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select username, seralbumupdatetime from im_user where user_id=?";
		String[] args = new String[] { String.valueOf(userid) };
		Cursor c = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args)
				: db.rawQuery(sql, args);
		int seralbumtime = 0;
		if (c.moveToFirst()) {
			seralbumtime = c.getInt(1);
			Log.i(TAG, "用户" + c.getString(0) + "的服务器头像时间戳"
					+ seralbumtime);
		}
		c.close();
		return seralbumtime;
	}

	/**
	 * Stores the local album timestamp and logs the outcome.
	 */
	public void saveLocalAlbumTime(int userid, int albumupdatetime) {
		ContentValues values = new ContentValues();
		values.put("albumupdatetime", albumupdatetime);
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		String whereClause = "user_id=?";
		String[] whereArgs = new String[] { String.valueOf(userid) };
		int res = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.update(db, "im_user", values, whereClause, whereArgs)
				: db.update("im_user", values, whereClause, whereArgs);
		// res counts updated rows; 0 means no user row matched.
		if (res > 0) {
			Log.i(TAG, "成功保存本地时间戳" + albumupdatetime);

			// Observers of the album URI are told only after a row really changed.
			Uri uri = ContactContract.ContactUris.albumUri;
			context.getContentResolver().notifyChange(uri, null);
		} else {
			Log.i(TAG, "保存本地时间戳失败" + albumupdatetime);
		}
	}

	/**
	 * Stores the server album timestamp; unlike saveLocalAlbumTime it sends no change notification
	 * and only logs the outcome.
	 */
	public void saveServerAlbumTime(int userid, int seralbumtime) {
		ContentValues values = new ContentValues();
		values.put("seralbumupdatetime", seralbumtime);
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		String whereClause = "user_id=?";
		String[] whereArgs = new String[] { String.valueOf(userid) };
		int res = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.update(db, "im_user", values, whereClause, whereArgs)
				: db.update("im_user", values, whereClause, whereArgs);
		if (res > 0) {
			Log.i(TAG, "成功保存服务器时间戳" + seralbumtime);
		} else {
			Log.i(TAG, "保存服务器时间戳失败" + seralbumtime);
		}
	}

	/**
	 * The user id arrives as a string and is bound as is; returns "" with no row and null for a
	 * NULL column.
	 */
	public String getLocalAlbum(String userid) {
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select localalbum from im_user where user_id=?";
		String[] args = new String[] { userid };
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args)
				: db.rawQuery(sql, args);
		String localalbum = "";
		if (cursor.moveToFirst()) {
			localalbum = cursor.getString(0);
		}
		cursor.close();
		return localalbum;
	}

	/**
	 * Thumbnail flag written by updateUserLocalAlbum and updateUserAlbum and reset to 0 by
	 * updateAlbumChanges for type 3; 0 for an unknown user.
	 */
	public int getThumbnail(int user_id) {
		String sql = "select thumbnail from im_user where user_id=?";
		String[] args = new String[] { String.valueOf(user_id) };
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args)
				: db.rawQuery(sql, args);
		int thumbnail = 0;
		if (cursor.moveToFirst()) {
			thumbnail = cursor.getInt(0);
		}
		cursor.close();
		return thumbnail;
	}

	/**
	 * album column of the user, "" with no row and null for a NULL column.
	 */
	public String getAlbum(String userid) {
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select album from im_user where user_id=?";
		String[] args = new String[] { userid };
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args)
				: db.rawQuery(sql, args);
		String album = "";
		if (cursor.moveToFirst()) {
			album = cursor.getString(0);
		}
		cursor.close();
		return album;
	}

	/**
	 * Upserts a profile: an existing row is updated in place on the listed columns, which keeps
	 * localalbum, albumupdatetime, pinyin, thumbnail and hide_type; otherwise a new row with the
	 * same columns plus user_id is inserted. Afterwards every im_chat row with chattype 0 and
	 * chatid equal to this user id takes the username as its subject.
	 */
	public void saveUser(DeviceProfile user) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		String sql = "select  username from im_user where user_id="
				+ user.getUserId();
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, null)
				: db.rawQuery(sql, null);
		// Only the presence of a row decides between update and insert.
		if (cursor.moveToFirst()) {
			cursor.getString(0);
			ContentValues values = new ContentValues();
			values.put("username", user.getUsername());
			values.put("enterpriseid", user.getEnterpriseId());
			values.put("email", user.getEmail());
			values.put("usercode", user.getUsercode());
			values.put("tel", user.getTel());
			values.put("phone", user.getPhone());
			values.put("position", user.getPosition());
			values.put("sign", user.getSign());
			values.put("album", user.getAlbum());
			values.put("seralbumupdatetime", user.getServerAlbumTime());
			values.put("sex", user.getSex());
			values.put("housetel", user.getHouseTel());
			values.put("emergencytel", user.getEmergencyTel());
			values.put("initialize", user.getInitialize());
			values.put("username_en", user.getUsernameEn());
			values.put("fax", user.getFax());
			values.put("address", user.getAddress());

			SQLiteDatabase db2 = dbHelper.getWritableDb("gome_ecloud");
			String whereClause = "user_id=?";
			String[] whereArgs = new String[] { String.valueOf(user.getUserId()) };
			if (db2 instanceof SQLiteDatabase) {
				NBSSQLiteInstrumentation.update(db2, "im_user", values, whereClause, whereArgs);
			} else {
				db2.update("im_user", values, whereClause, whereArgs);
			}
		} else {
			ContentValues values = new ContentValues();
			values.put("user_id", user.getUserId());
			values.put("username", user.getUsername());
			values.put("enterpriseid", user.getEnterpriseId());
			values.put("email", user.getEmail());
			values.put("usercode", user.getUsercode());
			values.put("tel", user.getTel());
			values.put("phone", user.getPhone());
			values.put("position", user.getPosition());
			values.put("sign", user.getSign());
			values.put("album", user.getAlbum());
			values.put("seralbumupdatetime", user.getServerAlbumTime());
			values.put("sex", user.getSex());
			values.put("housetel", user.getHouseTel());
			values.put("emergencytel", user.getEmergencyTel());
			values.put("initialize", user.getInitialize());
			values.put("username_en", user.getUsernameEn());
			values.put("fax", user.getFax());
			values.put("address", user.getAddress());
			SQLiteDatabase db2 = dbHelper.getWritableDb("gome_ecloud");
			if (db2 instanceof SQLiteDatabase) {
				NBSSQLiteInstrumentation.insert(db2, "im_user", null, values);
			} else {
				db2.insert("im_user", null, values);
			}
		}

		// Runs on both paths; the cursor from the existence check is closed only after this
		// statement.
		dbHelper.getWritableDb("gome_ecloud")
				.execSQL(
						"update im_chat set  subject=? where chattype=0 and chatid=?",
						new String[] { String.valueOf(user.getUsername()),
								String.valueOf(user.getUserId()) });
		cursor.close();
	}

	/**
	 * Applies user changes in one transaction. The entry whose id equals uid only gets its pinyin
	 * refreshed. With syncAll above 0, type 3 removes the user and its favourites and type 2
	 * rewrites the row keeping stored details. Every other entry, including types 2 and 3 when
	 * syncAll is 0, is written by a REPLACE of id, name, enterprise, sex and pinyin, so other
	 * columns of an existing row return to their defaults. The converter is created on first need
	 * and reused for the rest of the batch.
	 */
	public void saveUsersBatch(List<ContactInfo> list, int companyid, int uid,
			int syncAll, PinyinConverter converter) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		db.beginTransaction();
		String pinyin = "";
		for (ContactInfo temp : list) {
			ContactInfo user = temp;
			int type = user.getUpdateType();
			// This entry's row is never replaced here; only its pinyin follows the new name.
			if (uid == user.getUserId()) {
				if (converter == null) {
					converter = new PinyinConverter();
				}
				// Stored lower-cased so that searchUsersByPrefix, which lower-cases the search
				// text, can match it.
				pinyin = converter.convert(user.getName());
				db.execSQL("update im_user set pinyin=? where user_id=?",
						new Object[] { pinyin.toLowerCase(), user.getUserId() });
			} else if (type == 3 && syncAll > 0) {
				String sql = String
						.format("delete from im_favorite where user_id=%d",
								user.getUserId());
				if (db instanceof SQLiteDatabase) {
					NBSSQLiteInstrumentation.execSQL(db, sql);
				} else {
					db.execSQL(sql);
				}
				sql = String.format(
						"delete from im_user where user_id=%d",
						user.getUserId());
				if (db instanceof SQLiteDatabase) {
					NBSSQLiteInstrumentation.execSQL(db, sql);
				} else {
					db.execSQL(sql);
				}
			} else if (type == 2 && syncAll > 0) {
				// Defaults for when no row exists; username then stays "" and differs from any
				// non-empty name, so pinyin is recomputed.
				String username = "";
				String usercode = "";
				String tel = "";
				String phone = "";
				String email = "";
				String sign = "";
				String avatar = "";
				String position = "";
				String local_avatar = "";
				String house_tel = "";
				String emergency_phone = "";
				pinyin = "";
				String sql = "select usercode,tel,phone,email,sign,album,position,localalbum,housetel,emergencytel,username,pinyin from im_user where user_id=?";
				String[] args = new String[] { String.valueOf(user.getUserId()) };
				Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql,
						args) : db.rawQuery(sql,
						args);
				if (cursor.moveToFirst()) {
					usercode = cursor.getString(0);
					tel = cursor.getString(1);
					phone = cursor.getString(2);
					email = cursor.getString(3);
					sign = cursor.getString(4);
					avatar = cursor.getString(5);
					position = cursor.getString(6);
					local_avatar = cursor.getString(7);
					house_tel = cursor.getString(8);
					emergency_phone = cursor.getString(9);
					username = cursor.getString(10);
					// A NULL pinyin becomes "" so the later toLowerCase call has a string to work
					// on.
					pinyin = cursor.getString(11) == null ? "" : cursor.getString(11);
				}
				cursor.close();
				// Conversion is skipped while the name is unchanged and the stored pinyin is
				// reused.
				if (!username.equals(user.getName())) {
					if (converter == null) {
						converter = new PinyinConverter();
					}
					pinyin = converter.convert(user.getName());
				}
				// The REPLACE lists the details read above so they survive the row rewrite;
				// columns outside the list, such as username_en, fax, address, hide_type and
				// initialize, still return to their defaults.
				sql = "replace into im_user(user_id,username,enterpriseid,sex,usercode,tel,phone,email,sign,album,position,localalbum,pinyin,housetel,emergencytel) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				db.execSQL(sql, new Object[] { user.getUserId(), user.getName(), companyid,
						user.getSex(), usercode, tel, phone, email, sign, avatar,
						position, local_avatar, pinyin.toLowerCase(),
						house_tel, emergency_phone });
			} else {
				// Default branch: a minimal REPLACE that resets every unlisted column of an
				// existing row.
				if (converter == null) {
					converter = new PinyinConverter();
				}
				pinyin = converter.convert(user.getName());
				db.execSQL(
						"replace into im_user(user_id,username,enterpriseid,sex,pinyin) values(?,?,?,?,?)",
						new Object[] { user.getUserId(), user.getName(), companyid,
								user.getSex(), pinyin.toLowerCase() });
			}
		}
		// Commits the whole batch together; without this call endTransaction rolls every change
		// back.
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * For users whose usercode is empty or NULL, copies a usercode from their im_dept_user rows.
	 * The scalar subquery yields the first row SQLite returns when several exist, and NULL when
	 * the user has no membership.
	 */
	public void fixEmptyUsercodes() {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		String sql = "update im_user  set usercode = (select distinct usercode from im_dept_user where im_user.user_id = user_id) where usercode='' or usercode is null";
		if (db instanceof SQLiteDatabase) {
			NBSSQLiteInstrumentation.execSQL(db, sql);
		} else {
			db.execSQL(sql);
		}
	}

	/**
	 * Returns true exactly when the stored initialize value is 0; other values, such as the 1
	 * replaceUser writes or the 2 applyUserChanges writes, and an unknown user all give false.
	 */
	public boolean isInitialized(int userid) {
		boolean initialized = false;
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select initialize from im_user where user_id=?";
		String[] args = new String[] { String.valueOf(userid) };
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args)
				: db.rawQuery(sql, args);
		if (cursor.moveToFirst()) {
			int initialize = cursor.getInt(0);
			Log.i(TAG, "initialize=" + initialize);
			if (initialize == 0) {
				initialized = true;
			}
		}
		cursor.close();
		return initialized;
	}

	/**
	 * Finds users by comma-separated id lists for rank, work and region; each non-empty list adds
	 * an "and ... in(...)" clause with bound placeholders, and an empty or null list adds no
	 * filter. With all three empty every user with a department membership is returned, once each
	 * because of distinct.
	 */
	public ArrayList<ContactInfo> searchUsers(String rankid, String wordid,
			String regionid) {
		ArrayList<ContactInfo> list = new ArrayList<ContactInfo>();
		String sql = "select distinct  b.user_id, username,sex from im_dept_user a,im_user b  where a.user_id=b.user_id";
		List<String> argList = new ArrayList<String>();
		if (!TextUtils.isEmpty(rankid)) {
			sql += " and rank_id in(" + appendInArgs(rankid, argList) + ")";
		}
		if (!TextUtils.isEmpty(wordid)) {
			sql += " and work_id in(" + appendInArgs(wordid, argList) + ")";
		}
		if (!TextUtils.isEmpty(regionid)) {
			sql += " and region_id in(" + appendInArgs(regionid, argList) + ")";
		}
		// Arguments were collected in clause order, which matches the order of the placeholders in
		// sql.
		String[] args = argList.toArray(new String[argList.size()]);
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args)
				: db.rawQuery(sql, args);
		while (cursor.moveToNext()) {
			int userid = cursor.getInt(0);
			String username = cursor.getString(1);
			int sex = cursor.getInt(2);
			ContactInfo user = new ContactInfo(userid, username, sex, 0);
			list.add(user);
		}
		cursor.close();
		return list;
	}

	/**
	 * Turns "3, 5,,7" into "?,?,?" and appends "3", "5" and "7" to args; blank tokens are skipped
	 * so no empty placeholder appears. Values stay strings and are bound as text.
	 */
	private static String appendInArgs(String ids, List<String> args) {
		StringBuilder placeholders = new StringBuilder();
		for (String id : ids.split(",")) {
			String value = id.trim();
			if (value.length() == 0) {
				continue;
			}
			// A comma goes in only between placeholders, never before the first.
			if (placeholders.length() > 0) {
				placeholders.append(',');
			}
			placeholders.append('?');
			args.add(value);
		}
		return placeholders.toString();
	}

	/**
	 * Runs a two-pass user search capped at 100 and merges it into contacts. The first pass finds
	 * values starting with text, the second, with prefix "%_", values where text follows at least
	 * one character. The merged list keeps first-pass order and is appended to contacts only for
	 * ids not yet there. userid here chooses the searched column, as searchUsersByPrefix
	 * describes.
	 */
	public void loadContactGroupsAndSearch(int userid, String text, ArrayList<ContactTreeNode> contacts) {
		ArrayList<ContactTreeNode> firstResult = new ArrayList<ContactTreeNode>();
		// left counts first-pass hits; the second pass gets 100 minus that, so 40 hits leave room
		// for 60, and 100 hits make the second call return at once.
		int left = searchUsersByPrefix(userid, text, firstResult, "", 100);
		ArrayList<ContactTreeNode> secondResult = new ArrayList<ContactTreeNode>();
		searchUsersByPrefix(userid, text, secondResult, "%_", 100 - left);

		int i = 0, j = 0;
		int size1 = firstResult.size();
		int size2 = secondResult.size();
		// The passes can overlap: searching "a" finds "aa" in both, so a second-pass user is added
		// only if its id is absent from firstResult. The nested loops are quadratic in the list
		// sizes.
		outer: for (i = 0; i < size2; ++i) {
			for (j = 0; j < size1; ++j) {
				if (secondResult.get(i).getId() == firstResult.get(j).getId()) {
					break;
				}
			}
			// j reaching size1 means the inner loop found no equal id.
			if (j >= size1) {
				firstResult.add(secondResult.get(i));
			} else {
				continue outer;
			}
		}

		size1 = firstResult.size();
		size2 = contacts.size();
		// Existing entries of contacts keep their place; only new ids are appended.
		outer: for (i = 0; i < size1; ++i) {
			for (j = 0; j < size2; ++j) {
				if (firstResult.get(i).getId() == contacts.get(j).getId()) {
					break;
				}
			}
			if (j >= size2) {
				contacts.add(firstResult.get(i));
			} else {
				continue outer;
			}
		}
	}

	/**
	 * Appends up to count visible users matching the pattern and returns how many were added. The
	 * first argument selects the column: 1 usercode, 2 pinyin, 3 username, 4 username_en; any
	 * other value, or count 0 or less, adds nothing and returns 0. Labels follow the language
	 * index as in listDeptMembers.
	 */
	public int searchUsersByPrefix(int userid, String text, ArrayList<ContactTreeNode> users, String prefix, int count) {
		if (count <= 0) {
			return 0;
		}
		String sql = "";
		// The pattern is prefix + lower-cased, trimmed text + '%': text " Li " with prefix "%_"
		// gives "%_li%". '%' or '_' typed in text act as LIKE wildcards.
		String[] args = new String[] { prefix
				+ text.toLowerCase().trim() + "%" };
		if (userid == 1) {
			sql = "select user_id,username,sex,usercode,hide_type,username_en,usercode from im_user where 1=1 and hide_type<>1";
			sql += " and usercode like ? ";
		} else if (userid == 2) {
			sql = "select user_id,username,sex,usercode,hide_type,username_en,usercode from im_user where 1=1 and hide_type<>1";
			sql += " and pinyin like ? ";
		} else if (userid == 3) {
			sql = "select user_id,username,sex,usercode,hide_type,username_en,usercode from im_user where 1=1 and hide_type<>1";
			sql += " and username like ? ";
		} else if (userid == 4) {
			sql = "select user_id,username,sex,usercode,hide_type,username_en,usercode from im_user where 1=1 and hide_type<>1";
			sql += " and username_en like ? ";
		} else {
			return 0;
		}
		// Rows are ordered by usercode before LIMIT cuts them to count.
		sql += "  order by usercode";
		sql += "  limit " + count;
		int left = 0;

		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args)
				: db.rawQuery(sql, args);
		int index = ECloudApp.getInstance().getLangIndex();
		while (cursor.moveToNext()) {
			int id = cursor.getInt(0);
			String name = cursor.getString(1);
			int sex = cursor.getInt(2);
			int hideType = cursor.getInt(4);
			String nameEn = cursor.getString(5);
			// Column 6 repeats usercode and is the fallback label when username_en is null or
			// empty.
			if (index != 0) {
				if (nameEn == null || nameEn.length() <= 0) {
					nameEn = cursor.getString(6);
				}
			} else {
				nameEn = name;
			}
			ContactTreeNode user = new ContactTreeNode(id, nameEn, 1, 0, null);
			user.setSex(sex);
			user.setHideType(hideType);
			users.add(user);
			++left;
		}
		cursor.close();
		return left;
	}

	/**
	 * Two-pass department search without a cap: names starting with text are appended straight
	 * into list, then names containing text later are appended if their id is not already in list.
	 * Text is trimmed but not lower-cased, and entries list held before the call also count as
	 * already present.
	 */
	public void searchDepts(String text, int companyid,
			ArrayList<CategoryNode> list) {
		searchDeptsByPrefix(text, companyid, list, "");
		ArrayList<CategoryNode> result2 = new ArrayList<CategoryNode>();
		searchDeptsByPrefix(text, companyid, result2, "%_");
		int i = 0, j = 0;
		int size1 = list.size(), size2 = result2.size();
		outer: for (i = 0; i < size2; ++i) {
			for (j = 0; j < size1; ++j) {
				if (result2.get(i).getDeptId() == list.get(j).getDeptId()) {
					break;
				}
			}
			if (j >= size1) {
				list.add(result2.get(i));
			} else {
				continue outer;
			}
		}
	}

	/**
	 * Appends departments of companyId whose deptname matches prefix + trimmed text + '%', ordered
	 * by sequence, then parentid. companyId is written into the SQL as digits; English names are
	 * neither searched nor filled.
	 */
	public void searchDeptsByPrefix(String text, int companyId, ArrayList<CategoryNode> depts, String prefix) {
		String[] args = new String[] { prefix + text.trim()+"%" };
		String sql = "select deptid,deptname,parentid,tel from "
				+ "im_dept" + " where " + DEPT_COLUMNS[2]
				+ " like ? " + " and " + " enterpriseid="
				+ companyId + " order by " + " sequence,"
				+ DEPT_COLUMNS[3];
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args)
				: db.rawQuery(sql, args);
		while (cursor.moveToNext()) {
			int deptid = cursor.getInt(0);
			String deptname = cursor.getString(1);
			int parentid = cursor.getInt(2);
			String deptTel = cursor.getString(3);
			CategoryNode node = new CategoryNode();
			node.setDeptId(deptid);
			node.setDeptName(deptname);
			node.setParentId(parentid);
			node.setTel(deptTel);
			depts.add(node);
		}
		cursor.close();
	}

	/**
	 * True when at least one im_user row has this id; count(*) always returns one row, so
	 * moveToFirst succeeds even for an unknown id.
	 */
	public boolean userExists(int userid) {
		boolean exist = false;
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select count(*) from im_user where user_id=?";
		String[] args = new String[] { String.valueOf(userid) };
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args)
				: db.rawQuery(sql, args);
		int count = 0;
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		if (count != 0) {
			exist = true;
		}
		return exist;
	}

	/**
	 * Applies user change markers in one transaction: type 3 deletes the user and its favourites,
	 * and type 2 sets initialize to 2 for any user other than the one the data manager reports;
	 * other types are ignored. loadFavoriteUserIdsWithAlbum later selects favourites with
	 * initialize 2.
	 */
	public void applyUserChanges(ArrayList<SizeModel> changes) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		db.beginTransaction();
		int currentUserid = ECloudApp.getInstance().getDataManager()
				.getUserId();
		// One bind array is reused for every statement; execSQL reads its values at call time.
		Object[] binds = new Object[1];
		for (SizeModel change : changes) {
			binds[0] = change.getUserId();
			if (change.getUpdateType() == 3) {
				db.execSQL("delete from im_favorite where user_id=?", binds);
				db.execSQL("delete from im_user where user_id=?", binds);
			} else if (change.getUpdateType() == 2 && change.getUserId() != currentUserid) {
				db.execSQL("update im_user set initialize = 2 where user_id =?",
						binds);
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Appends ids of users with a non-zero albumupdatetime; SQLite column names are
	 * case-insensitive, so ALBUMUPDATETIME matches that column.
	 */
	public void listUserIdsWithAlbum(ArrayList<Integer> userids) {
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select user_id from im_user where ALBUMUPDATETIME != 0";
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, null)
				: db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			userids.add(Integer.valueOf(cursor.getInt(0)));
		}
		cursor.close();
	}

	/**
	 * Sets seralbumupdatetime to time for every changed user inside one transaction; change type 3
	 * also resets thumbnail to 0, other types are logged. Ids without a user row are left without
	 * effect by the UPDATE.
	 */
	public void updateAlbumChanges(HashMap<Integer, Integer> changes, int time) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		db.beginTransaction();
		Object[] binds = new Object[2];
		for (Map.Entry<Integer, Integer> change : changes.entrySet()) {
			int id = change.getKey().intValue();
			int type = change.getValue().intValue();
			// time goes first because it binds to the SET placeholder, id to the WHERE
			// placeholder.
			binds[0] = time;
			binds[1] = id;
			if (type == 3) {
				db.execSQL(
						"update im_user set thumbnail = 0, seralbumupdatetime = ? where user_id =?",
						binds);
			} else {
				db.execSQL(
						"update im_user set seralbumupdatetime = ? where user_id =?",
						binds);
				Log.i(TAG, "头像更新===userid:" + id + "-----changeType:" + type
						+ "-----time=" + time);
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Applies membership changes in one transaction: update type 1 adds or replaces the deptid,
	 * user_id and usercode row; any other type deletes that department-user pair.
	 */
	public void saveDeptUsers(ArrayList<UserDetail> users) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		db.beginTransaction();
		for (UserDetail ud : users) {
			if (ud.getUpdateType() == 1) {
				db.execSQL("replace into im_dept_user(deptid,user_id,usercode) values(?,?,?)",
						new Object[] { ud.getDeptId(), ud.getUserId(), ud.getUsercode() });
			} else {
				String sql = String
						.format("delete from im_dept_user where deptid=%d and user_id=%d",
								ud.getDeptId(), ud.getUserId());
				if (db instanceof SQLiteDatabase) {
					NBSSQLiteInstrumentation.execSQL(db, sql);
				} else {
					db.execSQL(sql);
				}
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Creates a contact-group row for userid with grouptag 1 unless a row with the trimmed groupid
	 * already exists for that user. loadContactGroups and loadAllGroups keep only grouptag 1, so
	 * groups created here appear there.
	 */
	public void addContactGroup(int userid, String groupid, String groupname) {
		// A readable handle serves the existence check; a writable one is fetched only when an
		// insert follows.
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.query(db, "im_cgroup",
				null,
				"groupid=? and userid=?",
				new String[] { groupid.trim(), String.valueOf(userid) },
				null, null, null)
				: db.query(
				"im_cgroup",
				null,
				"groupid=? and userid=?",
				new String[] { groupid.trim(), String.valueOf(userid) },
				null, null, null);
		int count = cursor.getCount();
		cursor.close();
		if (count <= 0) {
			db = dbHelper.getWritableDb("gome_ecloud");
			ContentValues values = new ContentValues();
			values.put("groupid", groupid);
			values.put("groupname", groupname);
			values.put("userid", userid);
			values.put("grouptag", 1);
			if (db instanceof SQLiteDatabase) {
				NBSSQLiteInstrumentation.insert(db, "im_cgroup", "groupid",
						values);
			} else {
				db.insert("im_cgroup", "groupid", values);
			}
		}
	}

	/**
	 * Plain insert of a group-member pair; no duplicate check is made here.
	 */
	public void addContactGroupMember(String groupid, int userid) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		ContentValues values = new ContentValues();
		values.put("groupid", groupid);
		values.put("userid", userid);
		if (db instanceof SQLiteDatabase) {
			NBSSQLiteInstrumentation.insert(db, "im_cgroup_member",
					"groupid", values);
		} else {
			db.insert("im_cgroup_member", "groupid", values);
		}
	}

	/**
	 * Deletes every member row matching both groupid and userid.
	 */
	public void removeContactGroupMember(String groupid, int userid) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		String where = "groupid = ? and userid = ?";
		String[] whereValue = new String[] { groupid, String.valueOf(userid) };
		if (db instanceof SQLiteDatabase) {
			NBSSQLiteInstrumentation.delete(db, "im_cgroup_member", where,
					whereValue);
		} else {
			db.delete("im_cgroup_member", where, whereValue);
		}
	}

	/**
	 * Returns the _id of the group row for groupid and userid as a string, the last one if several
	 * match, or "" when none; it also prints its arguments to standard output.
	 */
	public String getContactGroupId(String groupid, int userid) {
		System.out.println("groupid=" + groupid + "=======" + "userid="
				+ userid);
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.query(db, "im_cgroup", null,
				"groupid=? and userid=?",
				new String[] { groupid.trim(), String.valueOf(userid) }, null,
				null, null)
				: db.query("im_cgroup", null,
						"groupid=? and userid=?",
						new String[] { groupid.trim(), String.valueOf(userid) }, null,
						null, null);
		String get_id = "";
		while (cursor.moveToNext()) {
			get_id = cursor.getString(cursor.getColumnIndex("_id"));
		}
		cursor.close();
		return get_id;
	}

	/**
	 * Renames the user's contact group and returns true when at least one row changed; only then
	 * are observers of the contact content URI notified.
	 */
	public boolean updateGroupName(int userid, String groupid, String groupname) {
		boolean updated = false;
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		ContentValues values = new ContentValues();
		values.put("groupname", groupname);
		long rows = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.update(db, "im_cgroup", values, "groupid=? and userid=?", new String[] {groupid.trim(), String.valueOf(userid) })
				: db.update("im_cgroup", values,
				"groupid=? and userid=?",
				new String[] { groupid.trim(), String.valueOf(userid) });
		if (rows > 0L) {
			updated = true;
			ContentResolver resolver = context.getContentResolver();
			Uri uri = ContactContract.ContactUris.contentUri;
			resolver.notifyChange(uri, null);
		}
		return updated;
	}

	/**
	 * Rewrites a fixed group from scratch: deletes the header and every member, inserts a new
	 * header where userid is recorded as creator and as last name and notice changer and grouptime
	 * fills every time column, then inserts each member. Each map needs "userid" and "usertype"; a
	 * missing key throws NullPointerException when unboxed.
	 */
	public void saveFixedGroup(int userid, String groupid, String groupname, String notice, int grouptime, int size, ArrayList<HashMap<String, Integer>> users) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		String whereClause = "groupid=?";
		String[] whereArgs = new String[] { groupid };
		if (db instanceof SQLiteDatabase) {
			NBSSQLiteInstrumentation.delete(db, "im_fgroup", whereClause, whereArgs);
		} else {
			db.delete("im_fgroup", whereClause, whereArgs);
		}
		whereClause = "groupid=?";
		String[] whereArgs2 = new String[] { groupid };
		if (db instanceof SQLiteDatabase) {
			NBSSQLiteInstrumentation.delete(db, "im_fgroup_member", whereClause, whereArgs2);
		} else {
			db.delete("im_fgroup_member", whereClause, whereArgs2);
		}
		ContentValues values = new ContentValues();
		values.put("createrid", userid);
		values.put("groupid", groupid);
		values.put("groupname", groupname);
		values.put("namechangeid", userid);
		values.put("namechangetime", grouptime);
		values.put("groupnotice", notice);
		values.put("noticechangeid", userid);
		values.put("noticechangetime", grouptime);
		values.put("grouptime", grouptime);
		values.put("groupusernumber", size);
		long id = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.insert(db, "im_fgroup", null,
				values) : db.insert("im_fgroup", null, values);
		Log.i(TAG, "createFixedGroup插入记录=" + id);
		values.clear();
		// The per-member delete keeps a user listed twice in users from ending up as two rows.
		for (HashMap<String, Integer> map : users) {
			int uid = map.get("userid");
			int type = map.get("usertype");
			String memberWhereClause = "groupid=? and userid=?";
			String[] memberWhereArgs = new String[] { groupid,
					String.valueOf(uid) };
			if (db instanceof SQLiteDatabase) {
				NBSSQLiteInstrumentation.delete(db, "im_fgroup_member", memberWhereClause, memberWhereArgs);
			} else {
				db.delete("im_fgroup_member", memberWhereClause, memberWhereArgs);
			}
			values.put("groupid", groupid);
			values.put("userid", uid);
			values.put("usertype", type);
			if (db instanceof SQLiteDatabase) {
				NBSSQLiteInstrumentation.insert(db, "im_fgroup_member", null,
						values);
			} else {
				db.insert("im_fgroup_member", null, values);
			}
			values.clear();
		}
	}

	/**
	 * Page-by-page form of saveFixedGroup. The application's langList records group ids already
	 * reset in this process: the first call for a groupid deletes the old header and members and
	 * writes a new header in one transaction, and later calls for the same id only add members.
	 * Each member is replaced in its own transaction, and inserts returning a non-positive id go
	 * to the file log.
	 */
	public void saveSuperFixedGroup(int userid, String groupid, String groupname, String notice, int grouptime, int size, ArrayList<HashMap<String, Integer>> users, int pageIndex, int pagesize) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		// The reset runs only while groupid is absent from langList; the id is added right after
		// the commit.
		if (!ECloudApp.getInstance().langList.contains(groupid)) {
			db.beginTransaction();
			String whereClause = "groupid=?";
			String[] whereArgs = new String[] { groupid };
			if (db instanceof SQLiteDatabase) {
				NBSSQLiteInstrumentation.delete(db, "im_fgroup", whereClause, whereArgs);
			} else {
				db.delete("im_fgroup", whereClause, whereArgs);
			}
			whereClause = "groupid=?";
			String[] whereArgs2 = new String[] { groupid };
			if (db instanceof SQLiteDatabase) {
				NBSSQLiteInstrumentation.delete(db, "im_fgroup_member", whereClause, whereArgs2);
			} else {
				db.delete("im_fgroup_member", whereClause, whereArgs2);
			}
			ContentValues values = new ContentValues();
			values.put("createrid", userid);
			values.put("groupid", groupid);
			values.put("groupname", groupname);
			values.put("namechangeid", userid);
			values.put("namechangetime", grouptime);
			values.put("groupnotice", notice);
			values.put("noticechangeid", userid);
			values.put("noticechangetime", grouptime);
			values.put("grouptime", grouptime);
			values.put("groupusernumber", size);
			if (db instanceof SQLiteDatabase) {
				NBSSQLiteInstrumentation.insert(db, "im_fgroup", null,
						values);
			} else {
				db.insert("im_fgroup", null, values);
			}
			values.clear();
			FileLogger.writeLog("OrganizationDAO createSuperFixedGroup() delete group");
			db.setTransactionSuccessful();
			db.endTransaction();
			ECloudApp.getInstance().langList.add(groupid);
		}
		FileLogger.writeLog("OrganizationDAO createSuperFixedGroup() groupName:"
				+ groupname + ", total member:" + size + ", userList size:"
				+ users.size());
		ContentValues values = new ContentValues();
		for (HashMap<String, Integer> map : users) {
			int id = map.get("userid");
			int type = map.get("usertype");
			// One transaction per member, so a failure on one member leaves the rest of the page
			// unaffected.
			db.beginTransaction();
			String memberWhereClause = "groupid=? and userid = ?";
			String[] memberWhereArgs = new String[] { groupid,
					String.valueOf(id) };
			if (db instanceof SQLiteDatabase) {
				NBSSQLiteInstrumentation.delete(db, "im_fgroup_member", memberWhereClause, memberWhereArgs);
			} else {
				db.delete("im_fgroup_member", memberWhereClause, memberWhereArgs);
			}
			values.put("groupid", groupid);
			values.put("userid", id);
			values.put("usertype", type);
			long num = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.insert(db, "im_fgroup_member", null, values)
					: db.insert("im_fgroup_member", null, values);
			values.clear();
			db.setTransactionSuccessful();
			db.endTransaction();
			// insert returns -1 on failure, which this check catches.
			if (num <= 0L) {
				FileLogger.writeLog("OrganizationDAO createSuperFixedGroup() insert fail groupName:" + groupname + ", userid:" + id);
			}
		}
	}

	/**
	 * Deletes the header matching groupid; rows for it in im_fgroup_member are left as they are.
	 */
	public void deleteFixedGroup(int userid, int grouptime, String groupid) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		String whereClause = "groupid=?";
		String[] whereArgs = new String[] { groupid };
		if (db instanceof SQLiteDatabase) {
			NBSSQLiteInstrumentation.delete(db, "im_fgroup", whereClause,
					whereArgs);
		} else {
			db.delete("im_fgroup", whereClause, whereArgs);
		}
	}

	/**
	 * Updates either the name or the notice of a fixed group, never both: a non-null groupname
	 * wins and notice is then ignored, and namechangetime is stored as the change time of
	 * whichever field is written. One of the two has to be non-null, or values stays empty.
	 */
	public void updateFixedGroupInfo(int userid, int namechangetime, String groupid, String groupname, String notice) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		ContentValues values = new ContentValues();
		if (groupname != null) {
			values.put("groupname", groupname);
			values.put("namechangeid", userid);
			values.put("namechangetime", namechangetime);
		} else if (notice != null) {
			values.put("groupnotice", notice);
			values.put("noticechangeid", userid);
			values.put("noticechangetime", namechangetime);
		}
		String whereClause = "groupid=?";
		String[] whereArgs = new String[] { groupid };
		int rows = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.update(db, "im_fgroup", values, whereClause, whereArgs)
				: db.update("im_fgroup", values, whereClause, whereArgs);
		Log.i(TAG, "updateFixedGroup更新固定组=" + rows);
	}

	/**
	 * Changes fixed-group members by flag: 0 adds each user, deleting any existing pair first so
	 * the add acts as a replace; 1 removes each user; 2 updates each member row in place with the
	 * given usertype. Any other flag does nothing. Each map supplies "userid", and for flags 0 and
	 * 2 also "usertype".
	 */
	public void changeFixedGroupMembers(int userid, int grouptime, int flag, String groupid, int size, ArrayList<HashMap<String, Integer>> users) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		ContentValues values = new ContentValues();
		switch (flag) {
		case 0: // 增加成员
			for (HashMap<String, Integer> map : users) {
				int id = map.get("userid");
				int type = map.get("usertype");
				String whereClause = "groupid=? and userid=?";
				String[] whereArgs = new String[] { groupid,
						String.valueOf(id) };
				if (db instanceof SQLiteDatabase) {
					NBSSQLiteInstrumentation.delete(db, "im_fgroup_member",
							whereClause, whereArgs);
				} else {
					db.delete("im_fgroup_member", whereClause, whereArgs);
				}
				values.put("groupid", groupid);
				values.put("userid", id);
				values.put("usertype", type);
				long num = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.insert(db, "im_fgroup_member", null, values)
						: db.insert("im_fgroup_member", null, values);
				Log.i(TAG, "changeFixedGroupMember插入成员记录=" + num);
				values.clear();
			}
			break;
		case 1: // 删除成员
			for (HashMap<String, Integer> map : users) {
				int id = map.get("userid");
				String whereClause = "groupid=? and userid=?";
				String[] whereArgs = new String[] { groupid,
						String.valueOf(id) };
				int num = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.delete(db,
						"im_fgroup_member", whereClause, whereArgs)
						: db.delete("im_fgroup_member", whereClause, whereArgs);
				Log.i(TAG, "changeFixedGroupMember删除成员记录=" + num);
			}
			break;
		case 2: // 修改成员
			for (HashMap<String, Integer> map : users) {
				int id = map.get("userid");
				int type = map.get("usertype");
				values.put("groupid", groupid);
				values.put("userid", id);
				values.put("usertype", type);
				String whereClause = "groupid=? and userid=?";
				String[] whereArgs = new String[] { groupid,
						String.valueOf(id) };
				long num = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.update(db,
						"im_fgroup_member", values, whereClause, whereArgs)
						: db.update("im_fgroup_member", values, whereClause,
						whereArgs);
				Log.i(TAG, "changeFixedGroupMember更新成员记录=" + num);
				values.clear();
			}
			break;
		}
	}

	/**
	 * Recreates a contact group for userid. The old row for groupid and userid is always deleted;
	 * with null or empty users the method stops there, leaving the group removed. Otherwise it
	 * inserts a new row without grouptag, copies the name into the subject of the im_chat row
	 * whose chatid is groupid, and adds one member row per user id.
	 */
	public void saveContactGroup(int userid, String groupid, String groupname, int[] users) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		String whereClause = "groupid=? and userid=?";
		String[] whereArgs = new String[] { groupid, String.valueOf(userid) };
		if (db instanceof SQLiteDatabase) {
			NBSSQLiteInstrumentation.delete(db, "im_cgroup", whereClause,
					whereArgs);
		} else {
			db.delete("im_cgroup", whereClause, whereArgs);
		}
		if (users == null || users.length <= 0) {
			return;
		} else {
			ContentValues values = new ContentValues();
			values.put("groupid", groupid);
			values.put("groupname", groupname);
			values.put("userid", userid);
			long id = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.insert(db, "im_cgroup", "groupid",
					values) : db.insert("im_cgroup", "groupid", values);
			values.clear();
			values.put("subject", groupname);
			whereClause = "chatid=?";
			whereArgs = new String[] { groupid };
			if (db instanceof SQLiteDatabase) {
				NBSSQLiteInstrumentation.update(db, "im_chat", values, whereClause,
						whereArgs);
			} else {
				db.update("im_chat", values, whereClause, whereArgs);
			}
			values.clear();
			// Member rows store the row id returned by insert, not the groupid string.
			for (int i : users) {
				values.put("groupid", id);
				values.put("userid", i);
				if (db instanceof SQLiteDatabase) {
					NBSSQLiteInstrumentation.insert(db, "im_cgroup_member", "groupid",
							values);
				} else {
					db.insert("im_cgroup_member", "groupid", values);
				}
				values.clear();
			}
		}
	}

	/**
	 * Deletes the contact-group row by its _id and every im_chat row whose chatid is groupid;
	 * member rows are not touched.
	 */
	public void deleteContactGroup(String gid, String groupid) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		String whereClause = "_id = ? ";
		String[] whereArgs = new String[] { gid };
		if (db instanceof SQLiteDatabase) {
			NBSSQLiteInstrumentation.delete(db, "im_cgroup", whereClause, whereArgs);
		} else {
			db.delete("im_cgroup", whereClause, whereArgs);
		}

		whereClause = "chatid = ?";
		whereArgs = new String[] { groupid };
		if (db instanceof SQLiteDatabase) {
			NBSSQLiteInstrumentation.delete(db, "im_chat", whereClause, whereArgs);
		} else {
			db.delete("im_chat", whereClause, whereArgs);
		}
	}

	/**
	 * Deletes only the group row by _id, keeping the chat rows that deleteContactGroup also
	 * removes.
	 */
	public void deleteContactGroupById(String gid) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		String whereClause = "_id = ? ";
		String[] whereArgs = new String[] { gid };
		if (db instanceof SQLiteDatabase) {
			NBSSQLiteInstrumentation.delete(db, "im_cgroup", whereClause, whereArgs);
		} else {
			db.delete("im_cgroup", whereClause, whereArgs);
		}
	}

	/**
	 * Deletes by trimmed groupid and userid, unlike the _id-based deletes above.
	 */
	public void removeContactGroupEntry(String groupid, int userid) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		String whereClause = "groupid=? and userid=?";
		String[] whereArgs = new String[] { groupid.trim(),
				String.valueOf(userid) };
		if (db instanceof SQLiteDatabase) {
			NBSSQLiteInstrumentation.delete(db, "im_cgroup", whereClause, whereArgs);
		} else {
			db.delete("im_cgroup", whereClause, whereArgs);
		}
	}

	/**
	 * Stores the isdeleted value for the user's group; loadContactGroups copies it into the target
	 * rather than filtering on it.
	 */
	public void setContactGroupDeleted(String groupid, int userid,
			int isdeleted) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		ContentValues values = new ContentValues();
		values.put("isdeleted", isdeleted);
		String whereClause = "groupid=? and userid=?";
		String[] whereArgs = new String[] { groupid.trim(),
				String.valueOf(userid) };
		if (db instanceof SQLiteDatabase) {
			NBSSQLiteInstrumentation.update(db, "im_cgroup", values, whereClause,
					whereArgs);
		} else {
			db.update("im_cgroup", values, whereClause, whereArgs);
		}
	}

	/**
	 * Appends the user's contact groups with grouptag 1 as ChatTarget type 5, using the row's _id
	 * as the target id and keeping groupid and the deleted flag; other tags are skipped. Columns
	 * are found by name, so their order in the table does not matter.
	 */
	public void loadContactGroups(int userid, ArrayList<ChatTarget> groups) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		String sql = "select _id,groupid,groupname,isdeleted ,grouptag from im_cgroup where userid=?";
		String[] args = new String[] { String.valueOf(userid) };
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args)
				: db.rawQuery(sql, args);
		while (cursor.moveToNext()) {
			String id = cursor.getString(cursor.getColumnIndex("_id"));
			String groupid = cursor.getString(cursor.getColumnIndex("groupid"));
			String groupname = cursor.getString(cursor
					.getColumnIndex("groupname"));
			int isDeleted = cursor.getInt(cursor.getColumnIndex("isdeleted"));
			int tag = cursor.getInt(cursor.getColumnIndex("grouptag"));
			if (tag == 1) {
				ChatTarget target = new ChatTarget(id, groupname, 5);
				target.setDeleted(isDeleted);
				target.setGroupTag(tag);
				target.setGroupId(groupid);
				groups.add(target);
			}
		}
		cursor.close();
	}

	/**
	 * Appends the fixed groups that userid belongs to as ChatTarget type 2, checking membership
	 * with an extra query per group. Both outcomes write the group's member count to the file log,
	 * costing a count query per group.
	 */
	public void loadFixedGroups(int userid, ArrayList<ChatTarget> groups) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		String sql = "select _id,groupid,groupname from im_fgroup ";
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, null)
				: db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			String id = cursor.getString(cursor.getColumnIndex("_id"));
			String groupid = cursor.getString(cursor.getColumnIndex("groupid"));
			String groupname = cursor.getString(cursor
					.getColumnIndex("groupname"));
			Log.i(TAG, "名字:" + groupname);
			String sql1 = "select * from im_fgroup_member where groupid = ? and userid = ?";
			String[] args = new String[] { groupid, userid + "" };
			Cursor c = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql1, args) : db.rawQuery(sql1, args);
			// The inner cursor is closed in each branch before the next group is read.
			if (c.moveToNext()) {
				c.close();
				FileLogger
						.writeLog("OrganizationDAO loadFixGroup member sum:"
								+ countFixedGroupMembers(groupid));
				ChatTarget target = new ChatTarget(id, groupname, 2);
				target.setGroupId(groupid);
				groups.add(target);
			} else {
				FileLogger.writeLog("OrganizationDAO loadFixGroup current user not in group:" + groupname + ", member sum:" + countFixedGroupMembers(groupid));
				c.close();
			}
		}
		cursor.close();
	}

	/**
	 * Contact nodes for every member of the fixed group that has a user row, labelled as in
	 * listDeptMembers; hidden users are included with their hide type.
	 */
	public ArrayList<ContactTreeNode> listFixedGroupMembers(String groupid) {
		ArrayList<ContactTreeNode> users = new ArrayList<ContactTreeNode>();
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select a.user_id,username,sex,sign,hide_type,username_en,usercode from im_user a,im_fgroup_member b where a.user_id=b.userid and b.groupid=?";
		String[] args = new String[] { groupid };
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args) : db.rawQuery(sql, args);
		int index = ECloudApp.getInstance().getLangIndex();
		while (cursor.moveToNext()) {
			int userid = cursor.getInt(0);
			String name = cursor.getString(1);
			int sex = cursor.getInt(2);
			String sign = cursor.getString(3);
			int hideType = cursor.getInt(4);
			String nameEn = cursor.getString(5);
			String code = cursor.getString(6);
			ContactTreeNode user = null;
			if (index == 0) {
				user = new ContactTreeNode(userid, name, 1, 0, null);
			} else {
				if (nameEn != null && nameEn.length() > 0) {
					user = new ContactTreeNode(userid, nameEn, 1, 0, null);
				} else {
					user = new ContactTreeNode(userid, code, 1, 0, null);
				}
			}
			user.setSex(sex);
			user.setSign(sign);
			user.setHideType(hideType);
			users.add(user);
		}
		cursor.close();
		return users;
	}

	/**
	 * Number of member rows for groupid, 0 for an unknown group.
	 */
	public int countFixedGroupMembers(String groupid) {
		int sum = 0;
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select count(userid) from im_fgroup_member where groupid = ?";
		String[] args = new String[] { groupid };
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args) : db.rawQuery(sql, args);
		if (cursor.moveToNext()) {
			sum = cursor.getInt(0);
		}
		cursor.close();
		return sum;
	}

	/**
	 * Fills both lists in one call: contact groups filtered as in loadContactGroups, and every
	 * fixed group without the membership check loadFixedGroups applies.
	 */
	public void loadAllGroups(int userid, ArrayList<ChatTarget> contactGroups, ArrayList<ChatTarget> fixedGroups) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		String sql = "select _id,groupid,groupname,isdeleted ,grouptag from im_cgroup where userid=?";
		String[] args = new String[] { String.valueOf(userid) };
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args) : db.rawQuery(sql, args);
		while (cursor.moveToNext()) {
			String id = cursor.getString(cursor.getColumnIndex("_id"));
			String groupid = cursor.getString(cursor.getColumnIndex("groupid"));
			String groupname = cursor.getString(cursor.getColumnIndex("groupname"));
			int isDeleted = cursor.getInt(cursor.getColumnIndex("isdeleted"));
			int tag = cursor.getInt(cursor.getColumnIndex("grouptag"));
			if (tag == 1) {
				ChatTarget target = new ChatTarget(id, groupname, 5);
				target.setDeleted(isDeleted);
				target.setGroupTag(tag);
				target.setGroupId(groupid);
				contactGroups.add(target);
			}
		}
		cursor.close();
		sql = "select _id,groupid,groupname from im_fgroup ";
		cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, null) : db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			String id = cursor.getString(cursor.getColumnIndex("_id"));
			String groupid = cursor.getString(cursor.getColumnIndex("groupid"));
			String groupname = cursor.getString(cursor.getColumnIndex("groupname"));
			Log.i(TAG, "名字:" + groupname);
			ChatTarget target = new ChatTarget(id, groupname, 2);
			target.setGroupId(groupid);
			fixedGroups.add(target);
		}
		cursor.close();
	}

	/**
	 * Adds userid to ownerid's favourites when the pair is absent, and only then notifies contact
	 * observers; an existing pair changes nothing.
	 */
	public void addFavoriteUser(int ownerid, int userid) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		String sql = "select * from im_favorite where ownerid=? and user_id=?";
		String[] args = new String[] { String.valueOf(ownerid),
				String.valueOf(userid) };
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args) : db.rawQuery(sql, args);
		int count = cursor.getCount();
		cursor.close();
		if (count == 0) {
			sql = "insert into im_favorite(ownerid,user_id) values(?,?)";
			db.execSQL(sql, new Object[] { ownerid, userid });

			ContentResolver resolver = context.getContentResolver();
			Uri uri = ContactContract.ContactUris.contentUri;
			resolver.notifyChange(uri, null);
		}
	}

	/**
	 * Batch form of addFavoriteUser in one transaction; observers are notified once after the
	 * commit, even if every user was already a favourite.
	 */
	public void addFavoriteUsers(int ownerid, HashSet<Integer> set) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		db.beginTransaction();
		for (int userid : set) {
			String sql_check = "select * from im_favorite where ownerid=? and user_id=?";
			String[] args = new String[] { String.valueOf(ownerid),
					String.valueOf(userid) };
			Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db,
					sql_check, args) : db.rawQuery(sql_check, args);
			if (cursor.getCount() == 0) {
				String sql = "insert into im_favorite(ownerid,user_id) values(?,?)";
				db.execSQL(sql, new Object[] { ownerid, userid });
			}
			cursor.close();
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		ContentResolver resolver = context.getContentResolver();
		Uri uri = ContactContract.ContactUris.contentUri;
		resolver.notifyChange(uri, null);
	}

	/**
	 * Same as addFavoriteUsers but under owner 0, the entries listFavoriteUsers shows for every
	 * owner and clearRootFavorites removes.
	 */
	public void addFavoriteUsersGlobal(HashSet<Integer> set) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		db.beginTransaction();
		for (int userid : set) {
			String sql_check = "select * from im_favorite where ownerid=0 and user_id=?";
			String[] args = new String[] { String.valueOf(userid) };
			Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db,
					sql_check, args) : db.rawQuery(sql_check, args);
			if (cursor.getCount() == 0) {
				String sql = "insert into im_favorite(ownerid,user_id) values(0,?)";
				db.execSQL(sql, new Object[] { userid });
			}
			cursor.close();
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		ContentResolver resolver = context.getContentResolver();
		Uri uri = ContactContract.ContactUris.contentUri;
		resolver.notifyChange(uri, null);
	}

	/**
	 * Adds a favourite department when absent; unlike user favourites, no change notification is
	 * sent.
	 */
	public void addFavoriteDept(int ownerid, int deptid) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		String sql = "select * from im_favorite_dept where ownerid=? and dept_id=?";
		String[] args = new String[] { String.valueOf(ownerid),
				String.valueOf(deptid) };
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args)
				: db.rawQuery(sql, args);
		int count = cursor.getCount();
		cursor.close();
		if (count == 0) {
			sql = "insert into im_favorite_dept(ownerid,dept_id) values(?,?)";
			db.execSQL(sql, new Object[] { ownerid, deptid });
		}
	}

	/**
	 * Deletes the favourite department pair; no notification is sent.
	 */
	public void removeFavoriteDept(int ownerid, int deptid) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		String sql = "delete from im_favorite_dept where ownerid=? and dept_id=?";
		Object[] args = new Object[] { ownerid, deptid };
		db.execSQL(sql, args);
	}

	/**
	 * Batch form of addFavoriteDept in one transaction, without any notification.
	 */
	public void addFavoriteDepts(int ownerid, HashSet<Integer> set) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		db.beginTransaction();
		for (int deptid : set) {
			String sql = "select * from im_favorite_dept where ownerid=? and dept_id=?";
			String[] args = new String[] { String.valueOf(ownerid),
					String.valueOf(deptid) };
			Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args) : db.rawQuery(sql, args);
			int count = cursor.getCount();
			cursor.close();
			if (count == 0) {
				sql = "insert into im_favorite_dept(ownerid,dept_id) values(?,?)";
				db.execSQL(sql, new Object[] { ownerid, deptid });
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Deletes the owner's favourite pair without notifying observers; an owner-0 entry for the
	 * same user stays.
	 */
	public void removeFavoriteUser(int ownerid, int userid) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		String sql = "delete from im_favorite where ownerid=? and user_id=?";
		Object[] args = new Object[] { ownerid, userid };
		db.execSQL(sql, args);
	}

	/**
	 * Owner's own favourites as ChatTarget type 3, sorted by pinyin, with the user id read as a
	 * string; owner-0 entries are not included, unlike listFavoriteUsers.
	 */
	public void loadFavoriteUsers(int ownerid, ArrayList<ChatTarget> list) {
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select a.user_id,username,sex,sign,pinyin from im_user a,im_favorite b where a.user_id=b.user_id and b.ownerid="
				+ ownerid + " order by pinyin";
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, null)
				: db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			String id = cursor.getString(cursor.getColumnIndex("user_id"));
			String username = cursor.getString(cursor.getColumnIndex("username"));
			int sex = cursor.getInt(cursor.getColumnIndex("sex"));
			String sign = cursor.getString(cursor.getColumnIndex("sign"));
			ChatTarget target = new ChatTarget(id, username, 3);
			target.setSex(sex);
			target.setSign(sign);
			list.add(target);
		}
		cursor.close();
	}

	/**
	 * Collects ids of the owner's favourites whose initialize is 2, the value applyUserChanges
	 * writes for changed users.
	 */
	public void loadFavoriteUserIdsWithAlbum(int ownerid, HashSet<Integer> set) {
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select a.user_id,album from im_user a,im_favorite b where a.user_id=b.user_id and b.ownerid="
				+ ownerid + "  and initialize =2";
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, null)
				: db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			int id = cursor.getInt(cursor.getColumnIndex("user_id"));
			set.add(id);
		}
		cursor.close();
	}

	/**
	 * True when ownerid has userid as a favourite; owner-0 entries do not count. It prints its
	 * arguments to standard output.
	 */
	public boolean isFavoriteUser(int ownerid, int userid) {
		System.out.println("ownerid=" + ownerid + "=======" + "userid="
				+ userid);
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select * from im_favorite  where user_id=? and ownerid=?";
		String[] args = new String[] { String.valueOf(userid),
				String.valueOf(ownerid) };
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args)
				: db.rawQuery(sql, args);
		int size = cursor.getCount();
		cursor.close();
		return size != 0;
	}

	/**
	 * True when ownerid has deptid among its favourite departments.
	 */
	public boolean isFavoriteDept(int ownerid, int deptid) {
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select * from im_favorite_dept  where dept_id=? and ownerid=?";
		String[] args = new String[] { String.valueOf(deptid),
				String.valueOf(ownerid) };
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args)
				: db.rawQuery(sql, args);
		int size = cursor.getCount();
		cursor.close();
		return size != 0;
	}

	/**
	 * Applies rank changes: type 3 deletes by rank_id, other types REPLACE id, name and companyId.
	 * The bind array is reused because execSQL reads it at call time.
	 */
	public void saveRanks(ArrayList<VersionInfo> data, int companyId) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		Object[] objects = new Object[3];
		for (VersionInfo temp : data) {
			if (temp.getUpdateType() == 3) {
				String sql = "delete from user_rank where rank_id="
						+ temp.getId();
				if (db instanceof SQLiteDatabase) {
					NBSSQLiteInstrumentation.execSQL(db, sql);
				} else {
					db.execSQL(sql);
				}
			} else {
				objects[0] = temp.getId();
				objects[1] = temp.getName();
				objects[2] = companyId;
				String sql = "replace into user_rank(rank_id,rank_name,companyid) values(?,?,?)";
				db.execSQL(sql, objects);
			}
		}
	}

	/**
	 * Ranks stored for the company, unordered, with id and name.
	 */
	public ArrayList<VersionInfo> getRanks(int companyId) {
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select rank_id,rank_name from user_rank where companyid=?";
		String[] args = new String[] { String.valueOf(companyId) };
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args)
				: db.rawQuery(sql, args);
		ArrayList<VersionInfo> rank = new ArrayList<VersionInfo>();
		while (cursor.moveToNext()) {
			VersionInfo r = new VersionInfo();
			r.setId(cursor.getInt(0));
			r.setName(cursor.getString(1));
			rank.add(r);
		}
		cursor.close();
		return rank;
	}

	/**
	 * Applies work-type changes the way saveRanks does, against user_work.
	 */
	public void saveWorks(ArrayList<TagItem> data, int companyId) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		Object[] objects = new Object[3];
		for (TagItem temp : data) {
			if (temp.getUpdateType() == 3) {
				String sql = "delete from user_work where work_id="
						+ temp.getId();
				if (db instanceof SQLiteDatabase) {
					NBSSQLiteInstrumentation.execSQL(db, sql);
				} else {
					db.execSQL(sql);
				}
			} else {
				objects[0] = temp.getId();
				objects[1] = temp.getName();
				objects[2] = companyId;
				String sql = "replace into user_work(work_id,work_name,companyid) values(?,?,?)";
				db.execSQL(sql, objects);
			}
		}
	}

	/**
	 * Work types stored for the company, unordered, with id and name.
	 */
	public ArrayList<TagItem> getWorks(int companyId) {
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select work_id,work_name from user_work where companyid=?";
		String[] args = new String[] { String.valueOf(companyId) };
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args)
				: db.rawQuery(sql, args);
		ArrayList<TagItem> work = new ArrayList<TagItem>();
		while (cursor.moveToNext()) {
			TagItem w = new TagItem();
			w.setId(cursor.getInt(0));
			w.setName(cursor.getString(1));
			work.add(w);
		}
		cursor.close();
		return work;
	}

	/**
	 * Applies region changes like saveRanks but also stores each region's parent id.
	 */
	public void saveRegions(ArrayList<OptionItem> data, int companyId) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		Object[] objects = new Object[4];
		for (OptionItem temp : data) {
			if (temp.getUpdateType() == 3) {
				String sql = "delete from user_region where region_id="
						+ temp.getId();
				if (db instanceof SQLiteDatabase) {
					NBSSQLiteInstrumentation.execSQL(db, sql);
				} else {
					db.execSQL(sql);
				}
			} else {
				objects[0] = temp.getId();
				objects[1] = temp.getName();
				objects[2] = temp.getParentId();
				objects[3] = companyId;
				String sql = "replace into user_region(region_id,region_name,parentid,companyid) values(?,?,?,?)";
				db.execSQL(sql, objects);
			}
		}
	}

	/**
	 * Direct child regions of parentId within the company, unordered; only id and name are filled.
	 */
	public ArrayList<OptionItem> listRegions(int companyId, int parentId) {
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select region_id,region_name from user_region where parentid=? and companyid=?";
		String[] args = new String[] { String.valueOf(parentId), String.valueOf(companyId) };
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args)
				: db.rawQuery(sql, args);
		ArrayList<OptionItem> regions = new ArrayList<OptionItem>();
		while (cursor.moveToNext()) {
			OptionItem r = new OptionItem();
			r.setId(cursor.getInt(0));
			r.setName(cursor.getString(1));
			regions.add(r);
		}
		cursor.close();
		return regions;
	}

	/**
	 * Region name for the id, "" when the region is not stored.
	 */
	public String getRegionName(int regionId) {
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select region_id,region_name from user_region where region_id=?";
		String[] args = new String[] { String.valueOf(regionId) };
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args)
				: db.rawQuery(sql, args);
		String regionName = "";
		if (cursor.moveToNext()) {
			regionName = cursor.getString(1);
		}
		cursor.close();
		return regionName;
	}

	/**
	 * Ids of users with a membership whose rank_id lies from 1 to rankId inclusive: rankId 3
	 * matches ranks 1, 2 and 3, and rank 0 never matches. The set keeps one entry for users found
	 * through several memberships.
	 */
	public HashSet<Integer> getUserIdsByRank(int rankId) {
		HashSet<Integer> userIds = new HashSet<Integer>();
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select user_id from im_dept_user where rank_id <= ? and rank_id > 0";
		String[] args = new String[] { String.valueOf(rankId) };
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args)
				: db.rawQuery(sql, args);
		while (cursor.moveToNext()) {
			userIds.add(cursor.getInt(0));
		}
		cursor.close();
		return userIds;
	}

	/**
	 * Stores visibility in is_show for this department only, which getSubDepartments uses to skip
	 * rows with value 1; descendant departments keep their own is_show. Every user in the
	 * department and its descendants then gets hide_type set to visibility, except users whose
	 * hide_type is already 1, who stay unchanged whatever the new value.
	 */
	public void setDeptVisibility(int deptId, int visibility) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		ContentValues values = new ContentValues();
		values.put("is_show", visibility);
		String whereClause = "deptid=?";
		String[] whereArgs = { String.valueOf(deptId) };
		if (db instanceof SQLiteDatabase) {
			NBSSQLiteInstrumentation.update(db, "im_dept", values, whereClause, whereArgs);
		} else {
			db.update("im_dept", values, whereClause, whereArgs);
		}
		HashSet<Integer> set = new HashSet<Integer>();
		collectUsersInDeptTree(deptId, set);
		for (int userId : set) {
			if (!isUserHidden(userId)) {
				setUserHideType(userId, visibility);
			}
		}
	}

	/**
	 * Writes hide_type for one user; an unknown id changes nothing.
	 */
	public void setUserHideType(int userId, int hideType) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		ContentValues values = new ContentValues();
		values.put("hide_type", hideType);
		String whereClause = "user_id=?";
		String[] whereArgs = { String.valueOf(userId) };
		if (db instanceof SQLiteDatabase) {
			NBSSQLiteInstrumentation.update(db, "im_user", values, whereClause, whereArgs);
		} else {
			db.update("im_user", values, whereClause, whereArgs);
		}
	}

	/**
	 * REPLACE of a special hide rule: the id, its hide type and an id_type; loadSpecialHideTypes
	 * reads back only rows with id_type 0.
	 */
	public void saveSpecialHideType(int id, int hideType, int type) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		String sql = "replace into im_special_list_hidetype(special_id,hide_type,id_type) values(?,?,?)";
		Object[] objects = new Object[] { id, hideType, type };
		db.execSQL(sql, objects);
	}

	/**
	 * REPLACE of a special_id and white_id pair, which isSpecialWhite checks.
	 */
	public void saveSpecialWhiteList(int specialId, int whiteId) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		String sql = "replace into im_special_white_list(special_id,white_id) values(?,?)";
		Object[] objects = new Object[] { specialId, whiteId };
		db.execSQL(sql, objects);
	}

	/**
	 * Reads column 2 of select *, so it depends on the table's column layout; returns 0 when no
	 * rule exists.
	 */
	public int getSpecialHideType(int id) {
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select * from im_special_list_hidetype where special_id=?";
		String[] args = new String[] { String.valueOf(id) };
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args)
				: db.rawQuery(sql, args);
		int hideType = 0;
		if (cursor.moveToFirst()) {
			hideType = cursor.getInt(2);
		}
		cursor.close();
		return hideType;
	}

	/**
	 * True when the special_id and white_id pair is stored.
	 */
	public boolean isSpecialWhite(int specialId, int whiteId) {
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select * from im_special_white_list where special_id=? and white_id=?";
		String[] args = new String[] { String.valueOf(specialId),
				String.valueOf(whiteId) };
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args)
				: db.rawQuery(sql, args);
		int count = cursor.getCount();
		cursor.close();
		return count > 0;
	}

	/**
	 * Removes every rule for this special id whatever its id_type and prints how many went.
	 */
	public void deleteSpecialHideType(int id) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		String whereClause = "special_id = ? ";
		String[] whereArgs = new String[] { String.valueOf(id) };
		int deleteNum = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.delete(db, "im_special_list_hidetype", whereClause, whereArgs)
				: db.delete("im_special_list_hidetype", whereClause,
				whereArgs);
		System.out.println("delete special : " + deleteNum);
	}

	/**
	 * Removes the special_id and white_id pair and prints how many rows went.
	 */
	public void deleteSpecialWhite(int specialId, int whiteId) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		String whereClause = "special_id=? and white_id=?";
		String[] args = new String[] { String.valueOf(specialId),
				String.valueOf(whiteId) };
		int deleteNum = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.delete(db, "im_special_white_list", whereClause, args) : db
				.delete("im_special_white_list", whereClause, args);
		System.out.println("delete white : " + deleteNum);
	}

	/**
	 * True only for hide_type exactly 1; other non-zero values count as not hidden here, though
	 * loadHiddenUsers includes them.
	 */
	public boolean isUserHidden(int userId) {
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select * from im_user where user_id=? and hide_type=1";
		String[] args = new String[] { String.valueOf(userId) };
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args) : db.rawQuery(sql, args);
		int count = cursor.getCount();
		cursor.close();
		return count > 0;
	}

	/**
	 * Clears result, then maps user id to hide_type for every user whose hide_type is non-zero;
	 * columns are found by name.
	 */
	public void loadHiddenUsers(HashMap<Integer, Integer> result) {
		result.clear();
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select user_id,hide_type from im_user where hide_type !=0";
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, null)
				: db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			int userId = cursor.getInt(cursor.getColumnIndex("user_id"));
			int hideType = cursor.getInt(cursor.getColumnIndex("hide_type"));
			result.put(userId, hideType);
		}
		cursor.close();
	}

	/**
	 * Map from column 1 to column 2 of each id_type 0 rule, read by position; a later row with the
	 * same key replaces the earlier value.
	 */
	public Map<Integer, Integer> loadSpecialHideTypes() {
		Map<Integer, Integer> result = new HashMap<>();
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select * from im_special_list_hidetype where id_type=0";
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, null) : db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			int id = cursor.getInt(1);
			int hide_type = cursor.getInt(2);
			result.put(id, hide_type);
		}
		cursor.close();
		return result;
	}

	/**
	 * Parent chain of deptId, nearest first and without deptId itself: 30 under 20 under root 10
	 * gives [20, 10]. It stops at parent 0 or a missing row, and each level's cursor stays open
	 * until the deeper call returns.
	 */
	public List<Integer> getDeptAncestors(int deptId) {
		List<Integer> result = new ArrayList<Integer>();
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select parentid from im_dept where deptid=?";
		String[] args = { String.valueOf(deptId) };
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args) : db.rawQuery(sql, args);
		if (cursor.moveToFirst()) {
			int parentId = cursor.getInt(0);
			if (parentId != 0) {
				result.add(parentId);
				result.addAll(getDeptAncestors(parentId));
			}
		}
		cursor.close();
		return result;
	}

	/**
	 * is_show of the department, 0 when it is not stored.
	 */
	public int getDeptVisibility(int deptId) {
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select is_show from im_dept where deptid=?";
		String[] args = { String.valueOf(deptId) };
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, args)
				: db.rawQuery(sql, args);
		int visibility = 0;
		if (cursor.moveToFirst()) {
			visibility = cursor.getInt(0);
		}
		cursor.close();
		return visibility;
	}

	/**
	 * Deletes all departments and all memberships; neither statement has a WHERE clause, so rows
	 * of every company go.
	 */
	public void clearDepts(int companyId) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		String sql = "delete from " + "im_dept";
		if (db instanceof SQLiteDatabase) {
			NBSSQLiteInstrumentation.execSQL(db, sql);
		} else {
			db.execSQL(sql);
		}
		sql = "delete from im_dept_user";
		if (db instanceof SQLiteDatabase) {
			NBSSQLiteInstrumentation.execSQL(db, sql);
		} else {
			db.execSQL(sql);
		}
	}

	/**
	 * Removes all favourites of ownerid; owner-0 entries stay until clearRootFavorites runs.
	 */
	public void clearFavoriteUsers(int ownerid) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		String sql = "delete from im_favorite where ownerid=?";
		Object[] args = { ownerid };
		db.execSQL(sql, args);
	}

	/**
	 * Removes the shared owner-0 favourites that addFavoriteUsersGlobal wrote.
	 */
	public void clearRootFavorites() {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		String sql = "delete from im_favorite where ownerid=0";
		if (db instanceof SQLiteDatabase) {
			NBSSQLiteInstrumentation.execSQL(db, sql);
		} else {
			db.execSQL(sql);
		}
	}

	/**
	 * Removes all favourite departments of ownerid.
	 */
	public void clearFavoriteDepts(int ownerid) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		String sql = "delete from im_favorite_dept where ownerid=?";
		Object[] args = { ownerid };
		db.execSQL(sql, args);
	}

	/**
	 * Writes hide_type on every department row, a column separate from the is_show flag
	 * setDeptVisibility uses.
	 */
	public void setAllDeptHideType(int visibility) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		ContentValues values = new ContentValues();
		values.put("hide_type", visibility);
		if (db instanceof SQLiteDatabase) {
			NBSSQLiteInstrumentation.update(db, "im_dept", values, null, null);
		} else {
			db.update("im_dept", values, null, null);
		}
	}

	/**
	 * Writes each node's hide_type by deptid in one transaction; values is reused and its single
	 * key is overwritten on each pass.
	 */
	public void updateDeptHideTypes(ArrayList<CategoryNode> nodes) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		db.beginTransaction();
		ContentValues values = new ContentValues();
		for (int i = 0; i < nodes.size(); ++i) {
			values.put("hide_type", nodes.get(i).getHideType());
			String whereClause = "deptid=?";
			String[] whereArgs = { String.valueOf(nodes.get(i).getDeptId()) };
			if (db instanceof SQLiteDatabase) {
				NBSSQLiteInstrumentation.update(db, "im_dept", values, whereClause, whereArgs);
			} else {
				db.update("im_dept", values, whereClause, whereArgs);
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Stores a login name and password in ecloud_login under the derived key id * 1000 + 999 with
	 * saveflag 2, so id 7 uses row 7999. On a conflict REPLACE rewrites the row with only these
	 * four columns set. The int arithmetic wraps for id above 2147482.
	 */
	public void saveLoginCredential(int id, String user, String password) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		db.execSQL(
				"replace into ecloud_login (userid, loginuser, password, saveflag) values (?, ?, ?, ?)",
				new Object[] { id * 1000 + 999, user, password, 2 });
	}

	/**
	 * Deletes the row under the same derived key; for id 7 that is 7999.
	 */
	public void deleteLoginCredential(int id) {
		SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
		db.execSQL("delete from ecloud_login where userid = ?",
				new Object[] { id * 1000 + 999 });
	}

	/**
	 * Returns a MailAccount built from loginuser and password of the row keyed id * 1000 + 999
	 * with saveflag 2, the last one if several match, or null when none is stored.
	 */
	public MailAccount getLoginCredential(int id) {
		SQLiteDatabase db = dbHelper.getReadableDb("gome_ecloud");
		String sql = "select * from ecloud_login where userid = ? and saveflag = 2";
		Cursor cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.rawQuery(db, sql, new String[] { String.valueOf(id * 1000 + 999)})
				: db.rawQuery(sql,
				new String[] { String.valueOf(id * 1000 + 999) });
		MailAccount user = null;
		while (cursor.moveToNext()) {
			String username = cursor.getString(cursor
					.getColumnIndex("loginuser"));
			String password = cursor.getString(cursor
					.getColumnIndex("password"));
			user = new MailAccount(username, password);
		}
		cursor.close();
		return user;
	}
}
