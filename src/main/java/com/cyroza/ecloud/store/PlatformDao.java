/*
 * Keeps a local SQLite store of subscription platforms and their message threads: platform rows in
 * ecloud_platform, messages in platform_chat, one or more attachment rows per message in
 * platform_chat_attach, menus in platform_menu and groups in platform_group with
 * platform_group_member. All methods share one instance, obtained through getInstance, holding the
 * application context and the database helper. Incoming messages enter through saveMessage, which
 * writes a chat row and then attachment rows keyed by the new row id, so loadChatAttachments can
 * later fetch them by that id. Read state lives in the newflag column (0 unread, 1 read);
 * getPlatformChats marks a thread read, rewrites the matching im_chat newcount and notifies
 * content observers. Platform id 1467102720 is kept out of the platform list, the summaries and
 * the combined unread count, and gets its own im_chat row.
 */
package com.cyroza.ecloud.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.ec.message.ChatRecord;
import com.cyroza.ecloud.ec.message.ImageMessage;
import com.cyroza.ecloud.ec.message.MusicMessage;
import com.cyroza.ecloud.ec.message.NewsMessage;
import com.cyroza.ecloud.ec.message.NewsMessage.ArticleItem;
import com.cyroza.ecloud.ec.message.AppAccount;
import com.cyroza.ecloud.ec.message.ArticleList;
import com.cyroza.ecloud.ec.message.BaseMessage;
import com.cyroza.ecloud.ec.message.MusicInfo;
import com.cyroza.ecloud.ec.message.TextMessage;
import com.cyroza.ecloud.ec.provider.PlatformChatContract;
import com.cyroza.ecloud.model.ChatSummary;
import com.cyroza.ecloud.im.data.ChatContract;
import com.cyroza.ecloud.utils.Logger;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

/**
 * Every query and write below goes through the NBSSQLiteInstrumentation wrapper when db is a
 * SQLiteDatabase, and calls the database directly otherwise.
 */
@NBSInstrumented
public final class PlatformDao {
    /**
     * SharedPreferences key under which savePlatforms stores the update timestamp of the platforms
     * it writes. It is public and not final, so other code reads and can reassign it.
     */
    public static String updatePlatTimestampKey = "update_plat_timestamp";
    /**
     * Application instance from ECloudApp, used for SharedPreferences, resources and the content
     * resolver that receives change notifications.
     */
    private Context context;
    private ImDatabaseHelper dbHelper;

    /**
     * Holder idiom: INSTANCE is built only when getInstance first touches this class, and the JVM
     * runs that class initialisation once even with several threads.
     */
    private static class InstanceHolder {
        private static final PlatformDao INSTANCE = new PlatformDao();
    }

    /**
     * Private so that the only instance is the one InstanceHolder creates; it takes the database
     * helper for the application context.
     */
    private PlatformDao() {
        this.context = ECloudApp.getInstance();
        this.dbHelper = ImDatabaseHelper.getInstance(this.context);
    }

    public static PlatformDao getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns the name of the platform with this pid, or an empty string when no row matches; with
     * several matches only the first row is used.
     */
    public String getPlatformName(int pid) {
        String groupName = "";
        SQLiteDatabase db = this.dbHelper.getReadableDb("gome_ecloud");
        String[] args = new String[]{String.valueOf(pid)};
        Cursor cursor = !(db instanceof SQLiteDatabase) ? db.rawQuery("select name from ecloud_platform where pid=? ", args) : NBSSQLiteInstrumentation.rawQuery(db, "select name from ecloud_platform where pid=? ", args);
        if (cursor.moveToNext()) {
            groupName = cursor.getString(0);
        }
        cursor.close();
        return groupName;
    }

    /**
     * Builds an AppAccount from the full ecloud_platform row for pid. Returns null when no row
     * matches; because it loops, the last of several matching rows wins.
     */
    public AppAccount getPlatform(int pid) {
        AppAccount platform = null;
        String querySql = "select * from ecloud_platform where pid=?";
        SQLiteDatabase db = this.dbHelper.getReadableDb("gome_ecloud");
        String[] args = new String[]{String.valueOf(pid)};
        Cursor cursor = !(db instanceof SQLiteDatabase) ? db.rawQuery(querySql, args) : NBSSQLiteInstrumentation.rawQuery(db, querySql, args);
        while (cursor.moveToNext()) {
            platform = new AppAccount();
            platform.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            platform.setPid(cursor.getInt(cursor.getColumnIndex("pid")));
            platform.setUserId(cursor.getInt(cursor.getColumnIndex("userid")));
            platform.setCode(cursor.getString(cursor.getColumnIndex("code")));
            platform.setName(cursor.getString(cursor.getColumnIndex("name")));
            platform.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            platform.setIconUrl(cursor.getString(cursor.getColumnIndex("iconurl")));
            platform.setIconPath(cursor.getString(cursor.getColumnIndex("iconpath")));
            platform.setAttention(cursor.getInt(cursor.getColumnIndex("attention")));
            platform.setScreen(cursor.getInt(cursor.getColumnIndex("screen")));
        }
        cursor.close();
        return platform;
    }

    /**
     * Looks up gid by platform code; 0 means no matching row, so a stored gid of 0 looks the same
     * as a missing platform.
     */
    public int getGidByCode(String code) {
        int gid = 0;
        SQLiteDatabase db = this.dbHelper.getReadableDb("gome_ecloud");
        String[] args = new String[]{code};
        Cursor cursor = !(db instanceof SQLiteDatabase) ? db.rawQuery("select gid from ecloud_platform where code=? ", args) : NBSSQLiteInstrumentation.rawQuery(db, "select gid from ecloud_platform where code=? ", args);
        if (cursor.moveToNext()) {
            gid = cursor.getInt(0);
        }
        cursor.close();
        return gid;
    }

    /**
     * Counterpart of getPlatformName for the code column; empty string when pid is unknown.
     * createGroup relies on it to fill the group's code.
     */
    public String getPlatformCode(int pid) {
        String groupCode = "";
        SQLiteDatabase db = this.dbHelper.getReadableDb("gome_ecloud");
        String[] args = new String[]{String.valueOf(pid)};
        Cursor cursor = !(db instanceof SQLiteDatabase) ? db.rawQuery("select code from ecloud_platform where pid=? ", args) : NBSSQLiteInstrumentation.rawQuery(db, "select code from ecloud_platform where pid=? ", args);
        if (cursor.moveToNext()) {
            groupCode = cursor.getString(0);
        }
        cursor.close();
        return groupCode;
    }

    /**
     * Lists the user's platforms with appstatus 1, mapping each row the same way as getPlatform.
     * The SQL does not filter pid 1467102720; the check below drops it in Java.
     */
    public List<AppAccount> getPlatformList(int userid) {
        SQLiteDatabase db = this.dbHelper.getReadableDb("gome_ecloud");
        String[] args = new String[]{String.valueOf(userid)};
        Cursor cursor = !(db instanceof SQLiteDatabase) ? db.rawQuery("select * from ecloud_platform where userid=? and appstatus=1", args) : NBSSQLiteInstrumentation.rawQuery(db, "select * from ecloud_platform where userid=? and appstatus=1", args);
        List infos = new ArrayList();
        while (cursor.moveToNext()) {
            AppAccount item = new AppAccount();
            item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            item.setPid(cursor.getInt(cursor.getColumnIndex("pid")));
            item.setUserId(cursor.getInt(cursor.getColumnIndex("userid")));
            item.setCode(cursor.getString(cursor.getColumnIndex("code")));
            item.setName(cursor.getString(cursor.getColumnIndex("name")));
            item.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            item.setIconUrl(cursor.getString(cursor.getColumnIndex("iconurl")));
            item.setIconPath(cursor.getString(cursor.getColumnIndex("iconpath")));
            item.setAttention(cursor.getInt(cursor.getColumnIndex("attention")));
            item.setScreen(cursor.getInt(cursor.getColumnIndex("screen")));
            if (item.getPid() != Integer.valueOf("1467102720").intValue()) {
                infos.add(item);
            }
        }
        cursor.close();
        return infos;
    }

    /**
     * Sums newcount over the user's im_chat rows with group_type 4 that are not chattype -1. sum()
     * always returns one row, and SQL NULL (no rows) reads as 0 through getInt.
     */
    public int getGroupNewCount(int userid) {
        int total = 0;
        String querySql = "select sum(newcount) from im_chat where userid=? and chattype != -1 and group_type == 4 order by chattime desc";
        SQLiteDatabase db = this.dbHelper.getReadableDb("gome_ecloud");
        String[] args = new String[]{String.valueOf(userid)};
        Cursor cursor = !(db instanceof SQLiteDatabase) ? db.rawQuery(querySql, args) : NBSSQLiteInstrumentation.rawQuery(db, querySql, args);
        while (cursor.moveToNext()) {
            total = cursor.getInt(0);
        }
        cursor.close();
        return total;
    }

    /**
     * Counts unread messages (newflag 0) across all of the user's platforms, pid 1467102720
     * included; compare getUnreadCountExcludingGroup, which leaves that pid out.
     */
    public int getUnreadChatCount(int userid) {
        String querySql = "select count(newflag) from platform_chat where userid=? and newflag=0";
        SQLiteDatabase db = this.dbHelper.getReadableDb("gome_ecloud");
        String[] args = new String[]{String.valueOf(userid)};
        Cursor cursor = !(db instanceof SQLiteDatabase) ? db.rawQuery(querySql, args) : NBSSQLiteInstrumentation.rawQuery(db, querySql, args);
        int total = 0;
        while (cursor.moveToNext()) {
            total = cursor.getInt(0);
        }
        cursor.close();
        return total;
    }

    /**
     * Stores a local icon file path; the pid argument is matched against the _id column of
     * ecloud_platform.
     */
    public void updatePlatformIcon(String path, int pid) {
        SQLiteDatabase db = this.dbHelper.getWritableDb("gome_ecloud");
        ContentValues cv = new ContentValues();
        cv.put("iconpath", path);
        String[] args = new String[]{String.valueOf(pid)};
        if (!(db instanceof SQLiteDatabase)) {
            db.update("ecloud_platform", cv, "_id=?", args);
        } else {
            NBSSQLiteInstrumentation.update(db, "ecloud_platform", cv, "_id=?", args);
        }
    }

    /**
     * Records where an attachment was saved locally; _id is the attachment row's own id, not the
     * msgid of its message.
     */
    public void updateAttachPath(String path, int _id) {
        SQLiteDatabase db = this.dbHelper.getWritableDb("gome_ecloud");
        ContentValues cv = new ContentValues();
        cv.put("attachpath", path);
        String[] args = new String[]{String.valueOf(_id)};
        if (!(db instanceof SQLiteDatabase)) {
            db.update("platform_chat_attach", cv, "_id=?", args);
        } else {
            NBSSQLiteInstrumentation.update(db, "platform_chat_attach", cv, "_id=?", args);
        }
    }

    /**
     * Loads a whole thread oldest first, then, as a side effect, marks it read, refreshes the
     * im_chat unread counter and notifies observers. Callers that only need the rows should know
     * that each call writes to the database.
     */
    public List<ArticleList> getPlatformChats(int pid, int userid) {
        SQLiteDatabase db = this.dbHelper.getWritableDb("gome_ecloud");
        String[] args = new String[]{String.valueOf(pid), String.valueOf(userid)};
        Cursor cursor = !(db instanceof SQLiteDatabase) ? db.rawQuery("select * from platform_chat where pid=? and userid=? order by chattime asc", args) : NBSSQLiteInstrumentation.rawQuery(db, "select * from platform_chat where pid=? and userid=? order by chattime asc", args);
        List infos = new ArrayList();
        while (cursor.moveToNext()) {
            ArticleList item = new ArticleList();
            item.setId(getIntColumn(cursor, "_id"));
            item.setUserId(getIntColumn(cursor, "userid"));
            item.setPid(getIntColumn(cursor, "pid"));
            item.setMsgType(getStringColumn(cursor, "msgtype"));
            item.setChatTime(getIntColumn(cursor, "chattime"));
            item.setFromToFlag(getIntColumn(cursor, "fromtoflag"));
            item.setContent(getStringColumn(cursor, "content"));
            item.setAttachSize(getIntColumn(cursor, "attachsize"));
            infos.add(item);
        }
        cursor.close();
        // Marking read happens after the cursor is closed, so the returned items keep the rows as
        // they were read, but the count written below already sees this thread as read.
        db.execSQL("update platform_chat set newflag=1 where pid=? and userid=?", new String[]{String.valueOf(pid), String.valueOf(userid)});
        // Default target for the notification and counter update: the shared im_chat row that
        // holds the combined unread count of the other platforms.
        String chatid = "0000000000000000000";
        if (pid == Integer.valueOf("1467102720").intValue()) {
            db.execSQL("update im_chat set newcount=0 where chatid=?", new String[]{"1467102720"});
            chatid = "1467102720";
        } else {
            // The shared row's newcount is recomputed rather than decremented: with 5 unread
            // messages overall and 2 of them in this thread, 3 is written.
            db.execSQL("update im_chat set newcount=? where chatid=?", new String[]{String.valueOf(getUnreadCountExcludingGroup(userid)), "0000000000000000000"});
        }
        // On API levels below 16 the change is also pushed through the application's platform
        // service, in addition to the content resolver calls that run on every level.
        if (Build.VERSION.SDK_INT < 16) {
            ECloudApp.getInstance().getPlatformService().notifyChange(Uri.withAppendedPath(ChatContract.contentUri, "read/" + chatid));
        }
        this.context.getContentResolver().notifyChange(Uri.withAppendedPath(ChatContract.contentUri, "read/" + chatid), null);
        this.context.getContentResolver().notifyChange(PlatformChatContract.CONTENT_URI, null);
        return infos;
    }

    /**
     * Sets every message of the thread to read. Only for pid 1467102720 does it send
     * notifications; for other pids the rows change silently and im_chat is not touched.
     */
    public void markPlatformRead(int pid, int userid) {
        this.dbHelper.getWritableDb("gome_ecloud").execSQL("update platform_chat set newflag=1 where pid=? and userid=?", new String[]{String.valueOf(pid), String.valueOf(userid)});
        if (pid == Integer.valueOf("1467102720").intValue()) {
            if (Build.VERSION.SDK_INT < 16) {
                ECloudApp.getInstance().getPlatformService().notifyChange(Uri.withAppendedPath(ChatContract.contentUri, "read/1467102720"));
            }
            this.context.getContentResolver().notifyChange(Uri.withAppendedPath(ChatContract.contentUri, "read/1467102720"), null);
            this.context.getContentResolver().notifyChange(PlatformChatContract.CONTENT_URI, null);
        }
    }

    /**
     * Marks every thread but pid 1467102720 read and notifies through the shared chat URI. The
     * newcount in im_chat is left as it is, so observers must recount it themselves.
     */
    public void markAllPlatformRead(int userid) {
        this.dbHelper.getWritableDb("gome_ecloud").execSQL("update platform_chat set newflag=1 where userid=? and pid !=1467102720", new String[]{String.valueOf(userid)});
        if (Build.VERSION.SDK_INT < 16) {
            ECloudApp.getInstance().getPlatformService().notifyChange(Uri.withAppendedPath(ChatContract.contentUri, "read/0000000000000000000"));
        }
        this.context.getContentResolver().notifyChange(Uri.withAppendedPath(ChatContract.contentUri, "read/0000000000000000000"), null);
        this.context.getContentResolver().notifyChange(PlatformChatContract.CONTENT_URI, null);
    }

    /**
     * Appends, in insertion order, the attachment rows of one message to the list the caller
     * passes in. A message with none leaves the list unchanged.
     */
    public void loadChatAttachments(int msgid, ArrayList<ChatRecord> attachments) {
        SQLiteDatabase db = this.dbHelper.getReadableDb("gome_ecloud");
        String[] args = new String[]{String.valueOf(msgid)};
        Cursor cursor = !(db instanceof SQLiteDatabase) ? db.rawQuery("select * from platform_chat_attach where msgid=? order by _id", args) : NBSSQLiteInstrumentation.rawQuery(db, "select * from platform_chat_attach where msgid=? order by _id", args);
        while (cursor.moveToNext()) {
            ChatRecord item = new ChatRecord();
            item.setId(getIntColumn(cursor, "_id"));
            item.setMsgId(getIntColumn(cursor, "msgid"));
            item.setAttachName(getStringColumn(cursor, "attachname"));
            item.setAttachDesc(getStringColumn(cursor, "attachdesc"));
            item.setAttachUrl(getStringColumn(cursor, "attachurl"));
            item.setAttachLink(getStringColumn(cursor, "attachlink"));
            item.setAttachPath(getStringColumn(cursor, "attachpath"));
            attachments.add(item);
        }
        cursor.close();
    }

    /**
     * Lists the user's im_chat rows with group_type 4 whose creatorid equals code, newest first.
     */
    public List<ChatSummary> getImChats(int userid, String code) {
        String querySql = "select * from im_chat where userid=? and creatorid =? and chattype != -1 and group_type = 4 order by chattime desc";
        SQLiteDatabase db = this.dbHelper.getReadableDb("gome_ecloud");
        String[] args = new String[]{String.valueOf(userid), code};
        Cursor cursor = !(db instanceof SQLiteDatabase) ? db.rawQuery(querySql, args) : NBSSQLiteInstrumentation.rawQuery(db, querySql, args);
        List infos = new ArrayList();
        while (cursor.moveToNext()) {
            ChatSummary item = new ChatSummary();
            // Prints the creatorid of each row to standard output.
            System.out.println(getStringColumn(cursor, "creatorid"));
            item.setChatId(getStringColumn(cursor, "chatid"));
            item.setContent(getStringColumn(cursor, "content"));
            item.setContentType(getIntColumn(cursor, "contenttype"));
            item.setChatTime(getIntColumn(cursor, "chattime"));
            item.setSubject(getStringColumn(cursor, "subject"));
            item.setChatType(getIntColumn(cursor, "chattype"));
            item.setNewCount(getIntColumn(cursor, "newcount"));
            infos.add(item);
        }
        cursor.close();
        return infos;
    }

    /**
     * Returns null, not an empty string, when the user has no such platform, which differs from
     * getPlatformName.
     */
    public String getPlatformDescription(int userid, int pid) {
        String description = null;
        String querySql = "select description from ecloud_platform where userid=? and pid=?";
        SQLiteDatabase db = this.dbHelper.getReadableDb("gome_ecloud");
        String[] args = new String[]{String.valueOf(userid), String.valueOf(pid)};
        Cursor cursor = !(db instanceof SQLiteDatabase) ? db.rawQuery(querySql, args) : NBSSQLiteInstrumentation.rawQuery(db, querySql, args);
        if (cursor.moveToNext()) {
            description = cursor.getString(0);
        }
        cursor.close();
        return description;
    }

    /**
     * Never returns null: when no row matches, the result is an ArticleList with only its default
     * field values, so callers cannot tell a missing row from an empty one by nullness.
     */
    public ArticleList getPlatformChatById(long chatid, int userid) {
        SQLiteDatabase db = this.dbHelper.getWritableDb("gome_ecloud");
        String[] args = new String[]{String.valueOf(chatid), String.valueOf(userid)};
        Cursor cursor = !(db instanceof SQLiteDatabase) ? db.rawQuery("select * from platform_chat where _id=? and userid=?", args) : NBSSQLiteInstrumentation.rawQuery(db, "select * from platform_chat where _id=? and userid=?", args);
        ArticleList item = new ArticleList();
        if (cursor.moveToNext()) {
            item.setId(getIntColumn(cursor, "_id"));
            item.setUserId(getIntColumn(cursor, "userid"));
            item.setPid(getIntColumn(cursor, "pid"));
            item.setMsgType(getStringColumn(cursor, "msgtype"));
            item.setChatTime(getIntColumn(cursor, "chattime"));
            item.setFromToFlag(getIntColumn(cursor, "fromtoflag"));
            item.setContent(getStringColumn(cursor, "content"));
            item.setAttachSize(getIntColumn(cursor, "attachsize"));
        }
        cursor.close();
        return item;
    }

    /**
     * Returns one summary per platform that has messages, newest first. The subquery joins
     * messages with platform rows and orders them by time before group by pid collapses them, and
     * the outer query sorts the groups by chattime descending.
     */
    public ArrayList<MusicInfo> getPlatformSummaries(int userid) {
        String querySql = "select * from (select a.pid, name,iconpath,chattime,content from platform_chat a,ecloud_platform b where a.pid=b.pid and a.userid=? and a.pid !=?  order by chattime asc) aa group by pid order by chattime desc";
        SQLiteDatabase db = this.dbHelper.getReadableDb("gome_ecloud");
        // Pid 1467102720 is filtered out in the SQL here and again in Java below.
        String[] args = new String[]{String.valueOf(userid), "1467102720"};
        Cursor cursor = !(db instanceof SQLiteDatabase) ? db.rawQuery(querySql, args) : NBSSQLiteInstrumentation.rawQuery(db, querySql, args);
        ArrayList infos = new ArrayList();
        while (cursor.moveToNext()) {
            MusicInfo item = new MusicInfo();
            item.setPid(getIntColumn(cursor, "pid"));
            item.setName(getStringColumn(cursor, "name"));
            item.setIcon(getStringColumn(cursor, "iconpath"));
            item.setChatTime(getIntColumn(cursor, "chattime"));
            item.setContent(getStringColumn(cursor, "content"));
            // One extra count query runs for each platform row, so the cost grows with the number
            // of platforms that have messages.
            item.setUnreadCount(getUnreadCountByPlatform(item.getPid(), userid));
            if (item.getPid() != Integer.valueOf("1467102720").intValue()) {
                infos.add(item);
            }
        }
        cursor.close();
        return infos;
    }

    /**
     * Counts unread messages (newflag 0) in one platform thread for one user. count(*) always
     * returns exactly one row.
     */
    public int getUnreadCountByPlatform(int pid, int userid) {
        SQLiteDatabase db = this.dbHelper.getReadableDb("gome_ecloud");
        String[] args = new String[]{String.valueOf(userid), String.valueOf(pid)};
        Cursor cursor = !(db instanceof SQLiteDatabase) ? db.rawQuery("select count(*) total from platform_chat a where userid=? and newflag=0 and pid =?", args) : NBSSQLiteInstrumentation.rawQuery(db, "select count(*) total from platform_chat a where userid=? and newflag=0 and pid =?", args);
        int total = 0;
        while (cursor.moveToNext()) {
            total = cursor.getInt(0);
        }
        cursor.close();
        return total;
    }

    /**
     * Unread messages over all of the user's threads except pid 1467102720; getPlatformChats
     * writes this value to the shared im_chat row.
     */
    public int getUnreadCountExcludingGroup(int userid) {
        SQLiteDatabase db = this.dbHelper.getReadableDb("gome_ecloud");
        String[] args = new String[]{String.valueOf(userid), "1467102720"};
        Cursor cursor = !(db instanceof SQLiteDatabase) ? db.rawQuery("select count(*) total from platform_chat a where userid=? and newflag=0 and pid != ?", args) : NBSSQLiteInstrumentation.rawQuery(db, "select count(*) total from platform_chat a where userid=? and newflag=0 and pid != ?", args);
        int total = 0;
        while (cursor.moveToNext()) {
            total = cursor.getInt(0);
        }
        cursor.close();
        return total;
    }

    /**
     * Upserts each platform; replace into removes any row that conflicts on a unique key before
     * inserting, so _id and iconpath of a replaced row are not carried over.
     */
    public void savePlatforms(int userid, ArrayList<AppAccount> platforms) {
        String insertSql = "replace into ecloud_platform(userid,pid,code,name,description,iconurl,attention,screen,appstatus) values(?,?,?,?,?,?,?,?,?)";
        SQLiteDatabase db = this.dbHelper.getWritableDb("gome_ecloud");
        for (AppAccount platform : platforms) {
            db.execSQL(insertSql, new Object[]{Integer.valueOf(userid), Integer.valueOf(platform.getPid()), platform.getCode(), platform.getName(), platform.getDescription(), platform.getIconUrl(), Integer.valueOf(platform.getAttention()), Integer.valueOf(platform.getScreen()), Integer.valueOf(platform.getAppStatus())});
            // Runs once per platform and commits synchronously each time, so the stored timestamp
            // ends up as that of the last platform in the list. An empty list leaves the
            // preference unchanged.
            this.context.getSharedPreferences(this.context.getResources().getString(R.string.packagename), 0).edit().putString(updatePlatTimestampKey, platform.getUpdateTimestamp()).commit();
        }
        Logger.info("PlatFormDao", "servicenum============>>>savePlatform");
    }

    /**
     * Expects JSON of the form {"Menus":[{"appid":..,"button":..},..]} and upserts one
     * platform_menu row per entry.
     */
    public void savePlatformMenus(int userid, String menuMsg) {
        String insertSql = "replace into platform_menu(pid,code) values(?,?)";
        SQLiteDatabase db = this.dbHelper.getWritableDb("gome_ecloud");
        try {
            JSONArray mj = NBSJSONObjectInstrumentation.init(menuMsg).getJSONArray("Menus");
            for (int i = 0; i < mj.length(); i++) {
                db.execSQL(insertSql, new Object[]{mj.getJSONObject(i).get("appid"), mj.getJSONObject(i).get("button")});
            }
            Logger.info("PlatFormDao", "servicenum============>>>savePlatformMenu");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored button code for a platform id given as text, or null when no menu was
     * saved.
     */
    public String getMenuCode(String pid) {
        SQLiteDatabase db = this.dbHelper.getWritableDb("gome_ecloud");
        String[] args = new String[]{pid};
        Cursor cursor = !(db instanceof SQLiteDatabase) ? db.rawQuery("select code from platform_menu where pid=?", args) : NBSSQLiteInstrumentation.rawQuery(db, "select code from platform_menu where pid=?", args);
        String code = null;
        if (cursor.moveToNext()) {
            code = getStringColumn(cursor, "code");
        }
        cursor.close();
        return code;
    }

    /**
     * Lists every stored platform for every user with no appstatus filter, taking the icon from
     * iconurl; getPlatformSummaries takes it from iconpath.
     */
    public ArrayList<MusicInfo> getAllPlatforms() {
        SQLiteDatabase db = this.dbHelper.getWritableDb("gome_ecloud");
        Cursor cursor = !(db instanceof SQLiteDatabase) ? db.rawQuery("select * from ecloud_platform", null) : NBSSQLiteInstrumentation.rawQuery(db, "select * from ecloud_platform", null);
        ArrayList infos = new ArrayList();
        while (cursor.moveToNext()) {
            MusicInfo item = new MusicInfo();
            item.setPid(getIntColumn(cursor, "pid"));
            item.setName(getStringColumn(cursor, "name"));
            item.setIcon(getStringColumn(cursor, "iconurl"));
            infos.add(item);
        }
        cursor.close();
        return infos;
    }

    /**
     * Deletes one message and its attachments; attachments are matched on msgid, which holds the
     * message's _id.
     */
    public void deletePlatformChats(int _id) {
        SQLiteDatabase db = this.dbHelper.getWritableDb("gome_ecloud");
        db.execSQL("delete from platform_chat where _id=?", new String[]{String.valueOf(_id)});
        db.execSQL("delete from platform_chat_attach where msgid=?", new String[]{String.valueOf(_id)});
    }

    /**
     * Inserts a group row and one member row per id in members, each pointing at the new row id
     * rather than the groupid string. Members are written only when the insert returned a positive
     * id.
     */
    public long createGroup(int userid, int creatorid, String groupid, String name, int memberCounts, int[] members) {
        SQLiteDatabase db = this.dbHelper.getWritableDb("gome_ecloud");
        ContentValues values = new ContentValues();
        // Characters 1 to 8 of groupid are read as the platform pid, e.g. "g12345678abc" gives
        // 12345678. A groupid shorter than 9 characters or with non-digits there throws before
        // anything is written.
        String code = getPlatformCode(Integer.valueOf(groupid.substring(1, 9)).intValue());
        values.put("userid", Integer.valueOf(userid));
        values.put("createid", Integer.valueOf(creatorid));
        values.put("code", Integer.valueOf(creatorid));
        // Overwrites the value put on the line above, so the group stores the platform code.
        values.put("code", code);
        values.put("groupid", groupid);
        values.put("name", name);
        long row_id = !(db instanceof SQLiteDatabase) ? db.insert("platform_group", null, values) : NBSSQLiteInstrumentation.insert(db, "platform_group", null, values);
        if (row_id > 0) {
            for (int member : members) {
                ContentValues memberVs = new ContentValues();
                memberVs.put("memberid", Integer.valueOf(member));
                memberVs.put("groupid", Long.valueOf(row_id));
                if (!(db instanceof SQLiteDatabase)) {
                    db.insert("platform_group_member", null, memberVs);
                } else {
                    NBSSQLiteInstrumentation.insert(db, "platform_group_member", null, memberVs);
                }
            }
        }
        return row_id;
    }

    /**
     * Chooses the writer from msgType ("text", "music", "news" or "image") and casts the message
     * to the matching subclass. Any other type writes nothing and returns 0; a null type throws.
     */
    public long saveMessage(BaseMessage message, int userid) {
        if (message.getMsgType().equals("text")) {
            return saveTextMessage((TextMessage) message, userid);
        }
        if (message.getMsgType().equals("music")) {
            return saveMusicMessage((MusicMessage) message, userid);
        }
        if (message.getMsgType().equals("news")) {
            return saveNewsMessage((NewsMessage) message, userid);
        }
        if (message.getMsgType().equals("image")) {
            return saveImageMessage((ImageMessage) message, userid);
        }
        return 0;
    }

    /**
     * A text message needs only the chat row. It is stored unread, and fromtoflag comes from the
     * message's func flag instead of the fixed 1 used by the other incoming types.
     */
    private long saveTextMessage(TextMessage message, int userid) {
        SQLiteDatabase db = this.dbHelper.getWritableDb("gome_ecloud");
        ContentValues values = new ContentValues();
        values.put("userid", Integer.valueOf(userid));
        values.put("pid", message.getPid());
        values.put("chattime", Integer.valueOf(message.getChatTime()));
        values.put("msgtype", message.getMsgType());
        values.put("content", ((TextMessage) message).getContent());
        values.put("newflag", Integer.valueOf(0));
        values.put("fromtoflag", Integer.valueOf(((TextMessage) message).getFuncFlag()));
        return !(db instanceof SQLiteDatabase) ? db.insert("platform_chat", null, values) : NBSSQLiteInstrumentation.insert(db, "platform_chat", null, values);
    }

    /**
     * Writes the chat row first because its id becomes the attachment's msgid. The music URL goes
     * to attachurl and the high-quality URL to attachlink, with an empty name.
     */
    private long saveMusicMessage(MusicMessage message, int userid) {
        SQLiteDatabase db = this.dbHelper.getWritableDb("gome_ecloud");
        ContentValues values = new ContentValues();
        values.put("userid", Integer.valueOf(userid));
        values.put("pid", message.getPid());
        values.put("chattime", Integer.valueOf(message.getChatTime()));
        values.put("msgtype", message.getMsgType());
        values.put("newflag", Integer.valueOf(0));
        values.put("fromtoflag", Integer.valueOf(1));
        values.put("content", ((MusicMessage) message).getContent());
        long msgid = !(db instanceof SQLiteDatabase) ? db.insert("platform_chat", null, values) : NBSSQLiteInstrumentation.insert(db, "platform_chat", null, values);
        ContentValues attachV = new ContentValues();
        attachV.put("msgid", Long.valueOf(msgid));
        attachV.put("attachname", "");
        attachV.put("attachdesc", message.getDescription());
        attachV.put("attachurl", message.getMusicUrl());
        attachV.put("attachlink", message.getHqMusicUrl());
        if (!(db instanceof SQLiteDatabase)) {
            db.insert("platform_chat_attach", null, attachV);
        } else {
            NBSSQLiteInstrumentation.insert(db, "platform_chat_attach", null, attachV);
        }
        return msgid;
    }

    /**
     * Records the article count in attachsize and writes one attachment row per article in list
     * order, so loadChatAttachments returns them in the same order.
     */
    private long saveNewsMessage(NewsMessage message, int userid) {
        ArrayList<ArticleItem> articles = message.getArticles();
        SQLiteDatabase db = this.dbHelper.getWritableDb("gome_ecloud");
        ContentValues values = new ContentValues();
        values.put("userid", Integer.valueOf(userid));
        values.put("pid", message.getPid());
        values.put("chattime", Integer.valueOf(message.getChatTime()));
        values.put("msgtype", message.getMsgType());
        values.put("newflag", Integer.valueOf(0));
        values.put("fromtoflag", Integer.valueOf(1));
        values.put("attachsize", Integer.valueOf(articles.size()));
        values.put("content", ((NewsMessage) message).getContent());
        long msgid = !(db instanceof SQLiteDatabase) ? db.insert("platform_chat", null, values) : NBSSQLiteInstrumentation.insert(db, "platform_chat", null, values);
        Iterator iterator = articles.iterator();
        while (iterator.hasNext()) {
            ArticleItem item = (ArticleItem) iterator.next();
            ContentValues attachV = new ContentValues();
            attachV.put("msgid", Long.valueOf(msgid));
            attachV.put("attachname", item.getTitle());
            attachV.put("attachdesc", item.getDescription());
            attachV.put("attachurl", item.getPicUrl());
            attachV.put("attachlink", item.getUrl());
            if (!(db instanceof SQLiteDatabase)) {
                db.insert("platform_chat_attach", null, attachV);
            } else {
                NBSSQLiteInstrumentation.insert(db, "platform_chat_attach", null, attachV);
            }
        }
        return msgid;
    }

    /**
     * The image address from getExtra is stored as the attachment URL, named "image"; no local
     * path is set until updateAttachPath fills it.
     */
    private long saveImageMessage(ImageMessage message, int userid) {
        SQLiteDatabase db = this.dbHelper.getWritableDb("gome_ecloud");
        ContentValues values = new ContentValues();
        values.put("userid", Integer.valueOf(userid));
        values.put("pid", message.getPid());
        values.put("chattime", Integer.valueOf(message.getChatTime()));
        values.put("msgtype", message.getMsgType());
        values.put("newflag", Integer.valueOf(0));
        values.put("fromtoflag", Integer.valueOf(1));
        values.put("content", ((ImageMessage) message).getContent());
        long msgid = !(db instanceof SQLiteDatabase) ? db.insert("platform_chat", null, values) : NBSSQLiteInstrumentation.insert(db, "platform_chat", null, values);
        ContentValues attachV = new ContentValues();
        attachV.put("msgid", Long.valueOf(msgid));
        attachV.put("attachname", "image");
        attachV.put("attachurl", ((ImageMessage) message).getExtra());
        if (!(db instanceof SQLiteDatabase)) {
            db.insert("platform_chat_attach", null, attachV);
        } else {
            NBSSQLiteInstrumentation.insert(db, "platform_chat_attach", null, attachV);
        }
        return msgid;
    }

    /**
     * Stores a message the user sent: it is already read (newflag 1), fromtoflag 2 marks it as
     * outgoing, and it has no attachments. Ids arrive as strings here, unlike the incoming
     * writers.
     */
    public long saveOutgoingText(String pid, String userid, int chattime, String message) {
        SQLiteDatabase db = this.dbHelper.getWritableDb("gome_ecloud");
        ContentValues values = new ContentValues();
        values.put("userid", userid);
        values.put("pid", pid);
        values.put("chattime", Integer.valueOf(chattime));
        values.put("msgtype", "text");
        values.put("newflag", Integer.valueOf(1));
        values.put("fromtoflag", Integer.valueOf(2));
        values.put("attachsize", Integer.valueOf(0));
        values.put("content", message);
        return !(db instanceof SQLiteDatabase) ? db.insert("platform_chat", null, values) : NBSSQLiteInstrumentation.insert(db, "platform_chat", null, values);
    }

    /**
     * Outgoing image: chat row with attachsize 1, then one attachment row holding both the local
     * file path and the remote URL.
     */
    public long saveOutgoingImage(String pid, String userid, int chattime, String filePath, String url) {
        SQLiteDatabase db = this.dbHelper.getWritableDb("gome_ecloud");
        ContentValues values = new ContentValues();
        values.put("userid", userid);
        values.put("pid", pid);
        values.put("chattime", Integer.valueOf(chattime));
        values.put("msgtype", "image");
        values.put("newflag", Integer.valueOf(1));
        values.put("fromtoflag", Integer.valueOf(2));
        values.put("attachsize", Integer.valueOf(1));
        long msgid = !(db instanceof SQLiteDatabase) ? db.insert("platform_chat", null, values) : NBSSQLiteInstrumentation.insert(db, "platform_chat", null, values);
        ContentValues attachV = new ContentValues();
        attachV.put("msgid", Long.valueOf(msgid));
        attachV.put("attachname", "");
        attachV.put("attachdesc", "");
        attachV.put("attachpath", filePath);
        attachV.put("attachurl", url);
        if (!(db instanceof SQLiteDatabase)) {
            db.insert("platform_chat_attach", null, attachV);
        } else {
            NBSSQLiteInstrumentation.insert(db, "platform_chat_attach", null, attachV);
        }
        return msgid;
    }

    /**
     * Returns only the number of platform_chat rows removed. The im_chat row whose chatid equals
     * the pid is deleted as well, and attachment rows are left in place.
     */
    public long deleteChatsByPlatform(int userid, int pid) {
        SQLiteDatabase db = this.dbHelper.getWritableDb("gome_ecloud");
        String str = "userid=? and pid=?";
        String[] selectionArgs = new String[2];
        selectionArgs[0] = String.valueOf(userid);
        selectionArgs[1] = String.valueOf(pid);
        long rows = !(db instanceof SQLiteDatabase) ? db.delete("platform_chat", str, selectionArgs) : NBSSQLiteInstrumentation.delete(db, "platform_chat", str, selectionArgs);
        str = "delete from im_chat where userid=? and chatid=?";
        selectionArgs = new String[2];
        selectionArgs[0] = String.valueOf(userid);
        selectionArgs[1] = String.valueOf(pid);
        db.execSQL(str, selectionArgs);
        return rows;
    }

    /**
     * getColumnIndex gives -1 for a column absent from the result, and reading index -1 fails, so
     * every column read through these helpers must be in the query's select list.
     */
    private String getStringColumn(Cursor cursor, String attribute) {
        return cursor.getString(cursor.getColumnIndex(attribute));
    }

    private int getIntColumn(Cursor cursor, String attribute) {
        return cursor.getInt(cursor.getColumnIndex(attribute));
    }

    private long getLongColumn(Cursor cursor, String attribute) {
        return cursor.getLong(cursor.getColumnIndex(attribute));
    }
}
