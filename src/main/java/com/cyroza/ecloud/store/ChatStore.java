package com.cyroza.ecloud.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.im.data.ChatContract;
import com.cyroza.ecloud.im.message.ChatMessage;
import com.cyroza.ecloud.model.Account;
import com.cyroza.ecloud.model.Broadcast;
import com.cyroza.ecloud.model.ChatSummary;
import com.cyroza.ecloud.model.TaskDetail;
import com.cyroza.ecloud.model.TaskInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

/**
 * Chat sessions (im_chat), their messages (im_chat_content), members (im_chat_member), favourites
 * (im_chat_collection) and received files (im_file). Message rows are read into TaskInfo with the
 * same field mapping that saveMessages writes, so a row read back fills the setters the chat
 * screens read.
 */
public class ChatStore {

    /** Chat of the robot "小虫"; its menu is cached in the robot table under the same id. */
    private static final String ROBOT_CHAT_ID = "494751";

    /** Sender id of the robot's own messages, as its replies carry it. */
    private static final int ROBOT_USER_ID = 5011;

    /** A time label is shown when two messages are more than three minutes apart. */
    private static final int GAP_LIMIT = 180;

    private static final int PAGE_SIZE = 20;

    /** 0 Chinese, any other value English; set when the language changes. */
    private static int dateFormatStyle = 0;

    private ImDatabaseHelper dbHelper;
    private Context context;

    private static class InstanceHolder {
        private static final ChatStore instance = new ChatStore();
    }

    public static ChatStore getInstance() {
        return InstanceHolder.instance;
    }

    private ChatStore() {
        this.context = ECloudApp.getInstance();
        this.dbHelper = ImDatabaseHelper.getInstance(context);
    }

    public static void setDateFormatStyle(int langIndex) {
        dateFormatStyle = langIndex;
    }

    /**
     * Returns "" while currentId is within GAP_LIMIT seconds after lastId, otherwise the time of
     * currentId (seconds) as the label shown above the message: "HH:mm" today, month and day this
     * year, the full date before.
     */
    public static String formatTimeGap(int lastId, int currentId) {
        if (lastId != 0 && currentId - lastId <= GAP_LIMIT) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(currentId * 1000L);
        String pattern;
        if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
            pattern = dateFormatStyle == 0 ? "yyyy年M月d日 HH:mm" : "MMM d, yyyy HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) != time.get(Calendar.DAY_OF_YEAR)) {
            pattern = dateFormatStyle == 0 ? "M月d日 HH:mm" : "MMM d HH:mm";
        } else {
            pattern = "HH:mm";
        }
        Locale locale = dateFormatStyle == 0 ? Locale.CHINA : Locale.ENGLISH;
        return new SimpleDateFormat(pattern, locale).format(new Date(currentId * 1000L));
    }

    // ---------------------------------------------------------------- sessions (im_chat)

    public boolean existsChat(String chatId, int userId) {
        return count("select count(*) from im_chat where chatid=? and userid=?", chatId, String.valueOf(userId)) > 0;
    }

    /**
     * Sets the last message of an existing session.
     */
    public void upsertChat(String content, int time, String chatId, int contentType, int userId) {
        ContentValues cv = new ContentValues();
        cv.put("content", content);
        cv.put("chattime", time);
        cv.put("contenttype", contentType);
        getDb().update("im_chat", cv, "chatid=? and userid=?", new String[]{chatId, String.valueOf(userId)});
    }

    /**
     * Adds the group session of a schedule chat unless it exists.
     */
    public void addChat(String subject, int contentType, String chatId, int userId) {
        if (existsChat(chatId, userId)) {
            return;
        }
        int now = (int) (System.currentTimeMillis() / 1000L);
        ContentValues cv = new ContentValues();
        cv.put("chatid", chatId);
        cv.put("userid", userId);
        cv.put("creatorid", userId);
        cv.put("subject", subject);
        cv.put("content", "");
        cv.put("contenttype", contentType);
        cv.put("chattype", 1);
        cv.put("chattime", now);
        cv.put("create_time", now);
        cv.put("group_type", 3);
        getDb().insert("im_chat", null, cv);
    }

    /**
     * The delete trigger also removes the session's messages and members.
     */
    public void deleteChat(String chatId, int userId) {
        getDb().delete("im_chat", "chatid=? and userid=?", new String[]{chatId, String.valueOf(userId)});
    }

    public ChatSummary findChat(int userId, String chatId) {
        ChatSummary item = null;
        Cursor cursor = getReadDb().rawQuery("select * from im_chat where userid=? and chatid=?",
                new String[]{String.valueOf(userId), chatId});
        if (cursor.moveToFirst()) {
            item = new ChatSummary();
            item.setTitle(getStringColumn(cursor, "chatid"));
            item.setRank(getIntColumn(cursor, "chattime"));
            item.setScore(getIntColumn(cursor, "chattype"));
            item.setTag(getStringColumn(cursor, "subject"));
            item.setPath(getStringColumn(cursor, "content"));
            item.setPriority(getIntColumn(cursor, "group_type"));
            item.setCount(getIntColumn(cursor, "userid"));
            item.setLevel(getIntColumn(cursor, "creatorid"));
            item.setWidth(getIntColumn(cursor, "contenttype"));
            item.setWeight(getIntColumn(cursor, "newcount"));
        }
        cursor.close();
        return item;
    }

    /**
     * Returns the group chat of the current user whose members are exactly the given users, or "".
     */
    public String findChatIdByMembers(int[] members) {
        String result = "";
        StringBuilder in = new StringBuilder();
        String[] args = new String[members.length + 3];
        args[0] = String.valueOf(ECloudApp.getInstance().getDataManager().getUserId());
        for (int i = 0; i < members.length; i++) {
            in.append(i == 0 ? "?" : ",?");
            args[i + 1] = String.valueOf(members[i]);
        }
        args[members.length + 1] = String.valueOf(members.length);
        args[members.length + 2] = String.valueOf(members.length);
        String sql = "select m.chatid from im_chat_member m,im_chat c where m.chatid=c.chatid and c.userid=? and c.chattype=1"
                + " group by m.chatid having sum(m.userid in (" + in + "))=cast(? as integer) and count(*)=cast(? as integer)";
        Cursor cursor = getReadDb().rawQuery(sql, args);
        if (cursor.moveToFirst()) {
            result = cursor.getString(0);
        }
        cursor.close();
        return result;
    }

    public String getChatSubject(String chatId) {
        return string("select subject from im_chat where chatid=?", chatId);
    }

    /** Name of a fixed (virtual) group. */
    public String getGroupName(String groupId) {
        return string("select groupname from im_fgroup where groupid=?", groupId);
    }

    /**
     * Group sessions of the user. Their ids are text, so each has group type 1 (the profile-edit
     * fan-out sends type 1 ids as text and type 0 ids as ints).
     */
    public ArrayList<ChatSummary> getGroups(int userId) {
        ArrayList<ChatSummary> list = new ArrayList<ChatSummary>();
        Cursor cursor = getReadDb().rawQuery("select chatid from im_chat where userid=? and chattype=1",
                new String[]{String.valueOf(userId)});
        while (cursor.moveToNext()) {
            ChatSummary item = new ChatSummary();
            item.setGroupId(cursor.getString(0));
            item.setGroupType(1);
            list.add(item);
        }
        cursor.close();
        return list;
    }

    /**
     * Adds or replaces a session: chat id, creation time, chat type (state), subject, last content
     * and its type, owner, creator, chat time and group type (category).
     */
    public void saveGroup(ChatSummary group) {
        ContentValues cv = new ContentValues();
        cv.put("chatid", group.getGroupId());
        cv.put("create_time", group.getCreateTime());
        cv.put("chattype", group.getState());
        cv.put("subject", group.getGroupName());
        cv.put("content", group.getLastMessage());
        cv.put("userid", group.getOwnerId());
        cv.put("creatorid", group.getCreatorId());
        cv.put("contenttype", group.getType());
        cv.put("chattime", group.getUpdateTime());
        cv.put("group_type", group.getCategory());
        getDb().insertWithOnConflict("im_chat", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        context.getContentResolver().notifyChange(ChatContract.contentUri, null);
    }

    /**
     * Writes a group's creator, name and time and replaces its member list; the session is added
     * when it does not exist yet.
     */
    public void updateGroup(int creatorId, int userId, int time, String groupId, String name, int[] members) {
        SQLiteDatabase db = getDb();
        ContentValues cv = new ContentValues();
        cv.put("creatorid", creatorId);
        cv.put("subject", name);
        cv.put("chattime", time);
        cv.put("chattype", 1);
        if (db.update("im_chat", cv, "chatid=? and userid=?", new String[]{groupId, String.valueOf(userId)}) == 0) {
            cv.put("chatid", groupId);
            cv.put("userid", userId);
            cv.put("content", "");
            cv.put("create_time", time);
            db.insert("im_chat", null, cv);
        }
        db.delete("im_chat_member", "chatid=?", new String[]{groupId});
        for (int member : members) {
            addMember(groupId, member, getUsername(member));
        }
    }

    /** Time the user's membership of the group last changed. */
    public void updateGroupTime(int time, String groupId, int userId) {
        getDb().execSQL("replace into group_timespan(group_id,timespan) values(?,?)", new Object[]{groupId, time});
    }

    public void updateLastMessageTime(String groupId, int time) {
        ContentValues cv = new ContentValues();
        cv.put("chattime", time);
        getDb().update("im_chat", cv, "chatid=?", new String[]{groupId});
    }

    /**
     * Session of a service account: its last text and time, one more unread message. The special
     * account 1467102720 is chat type 6, the merged service-account session type 1.
     */
    public void savePlatformSession(String sessionId, String name, int time, String content, int userId) {
        SQLiteDatabase db = getDb();
        if (existsChat(sessionId, userId)) {
            db.execSQL("update im_chat set subject=?,content=?,contenttype=0,chattime=?,newcount=newcount+1 where chatid=? and userid=?",
                    new Object[]{name, content, time, sessionId, userId});
        } else {
            ContentValues cv = new ContentValues();
            cv.put("chatid", sessionId);
            cv.put("userid", userId);
            cv.put("subject", name);
            cv.put("content", content);
            cv.put("contenttype", 0);
            cv.put("chattime", time);
            cv.put("create_time", time);
            cv.put("chattype", "1467102720".equals(sessionId) ? 6 : 1);
            cv.put("newcount", 1);
            cv.put("group_type", 0);
            db.insert("im_chat", null, cv);
        }
        context.getContentResolver().notifyChange(ChatContract.contentUri, null);
    }

    public void renameGroup(String name, int time, String groupId, int userId) {
        ContentValues cv = new ContentValues();
        cv.put("subject", name);
        cv.put("chattime", time);
        getDb().update("im_chat", cv, "chatid=? and userid=?", new String[]{groupId, String.valueOf(userId)});
    }

    /** Chat type 100 marks a group the user was removed from. */
    public void setGroupState(int userId, String groupId, int state) {
        ContentValues cv = new ContentValues();
        cv.put("chattype", state);
        getDb().update("im_chat", cv, "chatid=? and userid=?", new String[]{groupId, String.valueOf(userId)});
    }

    /** Messages of the chat still being sent when the server refused one are marked failed. */
    public void markFailed(String chatId) {
        ContentValues cv = new ContentValues();
        cv.put("sendflag", 2);
        getDb().update("im_chat_content", cv, "chatid=? and sendflag=1", new String[]{chatId});
    }

    public void markChatRead(String chatId, int userId) {
        SQLiteDatabase db = getDb();
        db.execSQL("update im_chat_content set readflag=1 where chatid=? and ownerid=? and readflag=0", new Object[]{chatId, userId});
        db.execSQL("update im_chat set newcount=0 where chatid=? and userid=?", new Object[]{chatId, userId});
        context.getContentResolver().notifyChange(ChatContract.contentUri, null);
    }

    /**
     * Marks the chat's messages up to the given time read (they were read on another device) and
     * recounts the session's unread messages.
     */
    public void markReadUntil(String chatId, int userId, int time) {
        SQLiteDatabase db = getDb();
        db.execSQL("update im_chat_content set readflag=1 where chatid=? and ownerid=? and chattime<=?", new Object[]{chatId, userId, time});
        db.execSQL("update im_chat set newcount=(select count(*) from im_chat_content where chatid=? and ownerid=? and readflag=0) where chatid=? and userid=?",
                new Object[]{chatId, userId, chatId, userId});
    }

    public int getHideStatus(String chatId) {
        return count("select hide_status from ecloud_preferences where chatid=?", chatId);
    }

    // ---------------------------------------------------------------- counts

    /** Unread messages of all sessions of the user, shown on the launcher badge. */
    public int getUnreadCount(String userId) {
        return count("select sum(newcount) from im_chat where userid=? and chattype!=-1", userId);
    }

    public int getUnreadSessionCount(int userId) {
        return count("select count(*) from im_chat where userid=? and newcount>0", String.valueOf(userId));
    }

    public int getChatNewCount(String chatId, int userId) {
        return count("select newcount from im_chat where chatid=? and userid=?", chatId, String.valueOf(userId));
    }

    /** Unread messages of the user's other sessions, for the back button of an open chat. */
    public int getUnreadCountExcluding(String chatId, String userId) {
        return count("select sum(newcount) from im_chat where userid=? and chatid!=? and chattype!=-1", userId, chatId);
    }

    // ---------------------------------------------------------------- members

    /** Adds the member once; a second add of the same user replaces the name. */
    public void addMember(String groupId, int userId, String name) {
        SQLiteDatabase db = getDb();
        db.delete("im_chat_member", "chatid=? and userid=?", new String[]{groupId, String.valueOf(userId)});
        ContentValues cv = new ContentValues();
        cv.put("chatid", groupId);
        cv.put("userid", userId);
        cv.put("username", name == null ? "" : name);
        db.insert("im_chat_member", null, cv);
    }

    public void removeMember(String groupId, int userId) {
        getDb().delete("im_chat_member", "chatid=? and userid=?", new String[]{groupId, String.valueOf(userId)});
    }

    /**
     * Members of a chat in the shape of ScheduleStore.getMembers: email the chat id, level the
     * user id, avatar the name, age the sex, nickname the local album and phone the album.
     */
    public ArrayList<Account> getMembers(String chatId) {
        return loadAccounts(chatId, "select a.userid,a.username as name,b.username,sex,localalbum,album from im_chat_member a"
                + " left join im_user b on a.userid=b.user_id where a.chatid=? order by pinyin");
    }

    /** Members of a fixed group, same shape as getMembers. */
    public void loadFgroupMembers(String groupId, ArrayList<Account> accounts) {
        accounts.addAll(loadAccounts(groupId, "select a.userid,'' as name,b.username,sex,localalbum,album from im_fgroup_member a"
                + " left join im_user b on a.userid=b.user_id where a.groupid=? order by pinyin"));
    }

    private ArrayList<Account> loadAccounts(String chatId, String sql) {
        ArrayList<Account> list = new ArrayList<Account>();
        Cursor cursor = getReadDb().rawQuery(sql, new String[]{chatId});
        while (cursor.moveToNext()) {
            Account info = new Account();
            info.setEmail(chatId);
            info.setLevel(getIntColumn(cursor, "userid"));
            String userName = getStringColumn(cursor, "username");
            if (TextUtils.isEmpty(userName)) {
                userName = getStringColumn(cursor, "name");
            }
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

    public int countChatMembers(String chatId) {
        return count("select count(*) from im_chat_member where chatid=?", chatId);
    }

    public void loadChatMemberIds(String chatId, Collection<Integer> ids) {
        Cursor cursor = getReadDb().rawQuery("select userid from im_chat_member where chatid=?", new String[]{chatId});
        while (cursor.moveToNext()) {
            ids.add(cursor.getInt(0));
        }
        cursor.close();
    }

    /**
     * Partners of the user's one-to-one sessions whose details still have to be fetched
     * (initialize 2), as OrganizationDao.loadFavoriteUserIdsWithAlbum does for favourites.
     */
    public void collectInitializedUsers(int userId, HashSet<Integer> ids) {
        Cursor cursor = getReadDb().rawQuery("select b.user_id from im_chat a,im_user b where a.chatid=b.user_id"
                + " and a.userid=? and a.chattype=0 and b.initialize=2", new String[]{String.valueOf(userId)});
        while (cursor.moveToNext()) {
            ids.add(cursor.getInt(0));
        }
        cursor.close();
    }

    public boolean isChatCreator(String chatId, int userId) {
        return count("select count(*) from im_chat where chatid=? and creatorid=?", chatId, String.valueOf(userId)) > 0;
    }

    public String getUserIdByCode(String code) {
        return string("select user_id from im_user where usercode=?", code);
    }

    public String getUsername(int userId) {
        return string("select username from im_user where user_id=?", String.valueOf(userId));
    }

    // ---------------------------------------------------------------- messages (im_chat_content)

    /**
     * Saves a message and, for each attachment left in its headers (name → "token.ext"), an image
     * message next to it. The message's row id is set as its progress; the attachment rows' ids
     * are returned. A message already stored (same msg_id and owner) is not stored again and keeps
     * progress -1. Received unread messages (sort index 0) raise the session's unread count.
     */
    public int[] saveMessages(int chatType, TaskInfo info, boolean received) {
        if (chatType == 3) {
            chatType = 0;
        } else if (chatType == 4) {
            chatType = 1;
        }
        SQLiteDatabase db = getDb();
        ContentValues cv = messageValues(info);
        long id = db.insertWithOnConflict("im_chat_content", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
        info.setProgress((int) id);
        if (id <= 0) {
            return null;
        }
        int[] ids = null;
        HashMap<String, String> headers = info.getHeaders();
        if (headers != null && headers.size() > 0) {
            ids = new int[headers.size()];
            int i = 0;
            for (String name : headers.values()) {
                cv.put("contenttype", 1);
                cv.put("content", "");
                cv.put("attachment", "");
                cv.put("attachment_name", name);
                cv.put("attachment_url", name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
                cv.put("attachment_size", 0);
                ids[i++] = insertLocalMessage(db, cv);
            }
        }
        int unread = received && info.getSortIndex() == 0 ? 1 : 0;
        String subject = chatType == 0 ? getUsername(toInt(info.getLocalPath())) : chatType == 7
                ? (TextUtils.isEmpty(info.getDescription()) ? OrganizationDao.getInstance().getUserDisplayName(info.getChunkSize()) : info.getDescription())
                : chatType == 2 ? getGroupName(info.getLocalPath()) : "";
        updateSession(info.getLocalPath(), info.getType(), chatType, info.getLabel(), info.getErrorCode(),
                info.getCount(), unread, info.getChunkSize(), subject);
        return ids;
    }

    private ContentValues messageValues(TaskInfo info) {
        ContentValues cv = new ContentValues();
        cv.put("msg_id", info.getCreatedTime());
        cv.put("yhwy_src_msg_id", info.getUpdatedTime());
        cv.put("chatid", info.getLocalPath());
        cv.put("userid", info.getChunkSize());
        cv.put("ownerid", info.getType());
        cv.put("content", info.getLabel() == null ? "" : info.getLabel());
        cv.put("message", info.getGroup() == null ? "" : info.getGroup());
        cv.put("contenttype", info.getErrorCode());
        cv.put("chattime", info.getCount());
        cv.put("attachment", info.getFileName());
        cv.put("attachment_name", info.getTag());
        cv.put("attachment_url", info.getThumbnail());
        cv.put("attachment_size", info.getVersion());
        cv.put("readflag", info.getSortIndex());
        cv.put("sendflag", info.getOrder());
        cv.put("receipt", info.getWidth());
        cv.put("fromToFlag", info.getDuration());
        cv.put("msg_type", info.getPosition());
        cv.put("robot_flag", String.valueOf(info.getPriority()));
        cv.put("robot_agent", String.valueOf(info.getRetries()));
        return cv;
    }

    /**
     * Inserts a message made on this device (tip, attachment); its msg_id becomes the negative
     * row id, which no server id takes.
     */
    private int insertLocalMessage(SQLiteDatabase db, ContentValues cv) {
        cv.put("msg_id", -System.nanoTime());
        long id = db.insert("im_chat_content", null, cv);
        if (id > 0) {
            db.execSQL("update im_chat_content set msg_id=? where _id=?", new Object[]{-id, id});
        }
        return (int) id;
    }

    /**
     * Puts the last message on the session, adding the session (with the given subject) if it is
     * new.
     */
    private void updateSession(String chatId, int ownerId, int chatType, String content, int contentType, int time,
                               int unread, int creatorId, String subject) {
        SQLiteDatabase db = getDb();
        if (existsChat(chatId, ownerId)) {
            db.execSQL("update im_chat set content=?,contenttype=?,chattime=?,newcount=newcount+? where chatid=? and userid=?",
                    new Object[]{content, contentType, time, unread, chatId, ownerId});
        } else {
            ContentValues cv = new ContentValues();
            cv.put("chatid", chatId);
            cv.put("userid", ownerId);
            cv.put("creatorid", creatorId);
            cv.put("content", content);
            cv.put("contenttype", contentType);
            cv.put("chattime", time);
            cv.put("create_time", time);
            cv.put("chattype", chatType);
            cv.put("subject", subject == null ? "" : subject);
            cv.put("newcount", unread);
            cv.put("group_type", 3);
            db.insert("im_chat", null, cv);
        }
    }

    public boolean isMessageExists(long msgId, int senderId) {
        return count("select count(*) from im_chat_content where msg_id=? and userid=?",
                String.valueOf(msgId), String.valueOf(senderId)) > 0;
    }

    public TaskInfo getMessageById(int id) {
        TaskInfo info = null;
        Cursor cursor = getReadDb().rawQuery(MESSAGE_SQL + " where a._id=?", new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            info = readMessage(cursor);
        }
        cursor.close();
        return info;
    }

    /**
     * The image next to the given one in its chat: the later one when next is true, else the
     * earlier one; null at either end.
     */
    public TaskInfo findAdjacentMessage(int id, String chatId, int userId, boolean next) {
        TaskInfo info = null;
        String sql = MESSAGE_SQL + " where a.chatid=? and a.ownerid=? and a.contenttype=1 and "
                + (next ? "a._id>? order by a._id asc" : "a._id<? order by a._id desc") + " limit 1";
        Cursor cursor = getReadDb().rawQuery(sql, new String[]{chatId, String.valueOf(userId), String.valueOf(id)});
        if (cursor.moveToFirst()) {
            info = readMessage(cursor);
        }
        cursor.close();
        return info;
    }

    /**
     * Appends the newest count messages of the chat not loaded yet, oldest first, with their time
     * labels, and adds their ids to loadedIds.
     */
    public void loadLatestMessages(String chatId, int userId, ArrayList<TaskInfo> list, int count, HashSet<Integer> loadedIds) {
        loadPage(MESSAGE_SQL + " where a.chatid=? and a.ownerid=? order by a.chattime desc,a._id desc",
                new String[]{chatId, String.valueOf(userId)}, list, count, loadedIds);
    }

    /**
     * Appends a page of messages older than row fromId (of the newest ones when fromId is 0),
     * oldest first, leaving out those already loaded.
     */
    public void loadOlderMessages(String chatId, int userId, int fromId, ArrayList<TaskInfo> list, HashSet<Integer> loadedIds) {
        if (fromId > 0) {
            loadPage(MESSAGE_SQL + " where a.chatid=? and a.ownerid=? and a._id<? order by a.chattime desc,a._id desc",
                    new String[]{chatId, String.valueOf(userId), String.valueOf(fromId)}, list, PAGE_SIZE, loadedIds);
        } else {
            loadLatestMessages(chatId, userId, list, PAGE_SIZE, loadedIds);
        }
    }

    private void loadPage(String sql, String[] args, ArrayList<TaskInfo> list, int max, HashSet<Integer> loadedIds) {
        ArrayList<TaskInfo> page = new ArrayList<TaskInfo>();
        Cursor cursor = getReadDb().rawQuery(sql, args);
        while (page.size() < max && cursor.moveToNext()) {
            TaskInfo info = readMessage(cursor);
            if (loadedIds.add(info.getProgress())) {
                page.add(0, info);
            }
        }
        cursor.close();
        int lastTime = 0;
        for (TaskInfo info : page) {
            info.setMimeType(formatTimeGap(lastTime, info.getCount()));
            if (info.getCount() - lastTime > GAP_LIMIT || lastTime == 0) {
                lastTime = info.getCount();
            }
        }
        list.addAll(page);
    }

    public void fillMessage(int id, TaskInfo info) {
        Cursor cursor = getReadDb().rawQuery(MESSAGE_SQL + " where a._id=?", new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            readMessage(cursor, info);
        }
        cursor.close();
    }

    public int countMessages(String chatId, int userId, String query) {
        return count("select count(*) from im_chat_content where chatid=? and ownerid=? and content like ?",
                chatId, String.valueOf(userId), "%" + query + "%");
    }

    /**
     * One page of the chat's records matching query, newest first. A cursor (chat time of the
     * last record shown) continues below that time instead of skipping pages.
     */
    public void searchMessages(String chatId, int pageSize, int page, String query, ArrayList<TaskInfo> list, int userId, int cursorTime) {
        String sql = MESSAGE_SQL + " where a.chatid=? and a.ownerid=? and a.content like ?";
        String[] args;
        if (cursorTime > 0) {
            sql += " and a.chattime<? order by a.chattime desc,a._id desc limit ?";
            args = new String[]{chatId, String.valueOf(userId), "%" + query + "%", String.valueOf(cursorTime), String.valueOf(pageSize)};
        } else {
            sql += " order by a.chattime desc,a._id desc limit ? offset ?";
            args = new String[]{chatId, String.valueOf(userId), "%" + query + "%", String.valueOf(pageSize), String.valueOf(page * pageSize)};
        }
        Cursor cursor = getReadDb().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            TaskInfo info = readMessage(cursor);
            info.setMimeType(formatTimeGap(0, info.getCount()));
            list.add(info);
        }
        cursor.close();
    }

    public void deleteMessage(String chatId, int id) {
        getDb().delete("im_chat_content", "chatid=? and _id=?", new String[]{chatId, String.valueOf(id)});
    }

    /**
     * Adds a read notice (content type 100) to the chat and returns its row id.
     */
    public int insertTipMessage(String chatId, String text, int userId, int time) {
        ContentValues cv = new ContentValues();
        cv.put("chatid", chatId);
        cv.put("userid", userId);
        cv.put("ownerid", userId);
        cv.put("content", text);
        cv.put("contenttype", 100);
        cv.put("chattime", time);
        cv.put("readflag", 1);
        cv.put("sendflag", 0);
        return insertLocalMessage(getDb(), cv);
    }

    /**
     * Adds a text from the service account pid to its chat, e.g. "no agent available".
     */
    public void insertSystemTip(String pid, String text, int userId, int time) {
        ContentValues cv = new ContentValues();
        cv.put("userid", userId);
        cv.put("pid", pid);
        cv.put("msgtype", "text");
        cv.put("chattime", time);
        cv.put("fromtoflag", 1);
        cv.put("newflag", 0);
        cv.put("content", text);
        getDb().insert("platform_chat", null, cv);
    }

    /**
     * Send state by row id (the chat list) or server message id (the service's send answers): 0
     * sent, 1 sending, 2 failed, 100 download failed.
     */
    public void updateMessageState(String id, int state) {
        update("sendflag", state, "_id=? or msg_id=?", id, id);
    }

    /** Send state by row id; the server message id of a read notice leaves the sent row as it is. */
    public void updateSendState(String id, int state) {
        update("sendflag", state, "_id=?", id);
    }

    public void updateReceipt(String id, int receipt) {
        update("receipt", receipt, "_id=?", id);
    }

    public void updateReadTag(String msgId, int tag) {
        update("yhby_read_tag", tag, "msg_id=?", msgId);
    }

    /**
     * Local file of a downloaded attachment; flag 1 means the file is only the thumbnail of an
     * image, 0 the full image.
     */
    public void updateAttachment(String id, String path, int flag) {
        ContentValues cv = new ContentValues();
        cv.put("attachment", path);
        cv.put("isthumbnail", flag);
        getDb().update("im_chat_content", cv, "_id=?", new String[]{id});
    }

    public void updateAttachmentAndContent(String id, String path, String content) {
        ContentValues cv = new ContentValues();
        cv.put("attachment", path);
        cv.put("content", content);
        getDb().update("im_chat_content", cv, "_id=?", new String[]{id});
    }

    public void updateThumbnail(int id, String path) {
        ContentValues cv = new ContentValues();
        cv.put("attachment_url", path);
        getDb().update("im_chat_content", cv, "_id=?", new String[]{String.valueOf(id)});
    }

    public void updateChatTime(int id, int time) {
        update("chattime", time, "_id=?", String.valueOf(id));
    }

    public void setListened(int id) {
        update("listenflag", 1, "_id=?", String.valueOf(id));
    }

    public void updateContent(String msgId, String content) {
        ContentValues cv = new ContentValues();
        cv.put("content", content);
        getDb().update("im_chat_content", cv, "msg_id=?", new String[]{msgId});
    }

    /** Marks the recall notice row as a recall (type 50) of the message srcMsgId. */
    public void resetContentType(long srcMsgId, int id) {
        ContentValues cv = new ContentValues();
        cv.put("contenttype", 50);
        cv.put("yhwy_src_msg_id", srcMsgId);
        getDb().update("im_chat_content", cv, "_id=?", new String[]{String.valueOf(id)});
    }

    /**
     * Replaces a recalled message by the recall text; when the chat is given, its session shows
     * that text too.
     */
    public void revokeMessage(String msgId, int type, String text, String chatId, int flag) {
        ContentValues cv = new ContentValues();
        cv.put("contenttype", type);
        cv.put("content", text);
        cv.put("attachment", "");
        getDb().update("im_chat_content", cv, "msg_id=?", new String[]{msgId});
        if (!TextUtils.isEmpty(chatId)) {
            ContentValues session = new ContentValues();
            session.put("content", text);
            session.put("contenttype", type);
            getDb().update("im_chat", session, "chatid=?", new String[]{chatId});
        }
    }

    /** Records a received file for the file helper. */
    public void saveFile(TaskDetail file) {
        ContentValues cv = new ContentValues();
        cv.put("ownerid", file.getOwnerId());
        cv.put("chatid", file.getChatId());
        cv.put("msg_id", file.getCreatedTime());
        cv.put("senderid", file.getRank());
        cv.put("sendtime", file.getSendTime());
        cv.put("file_path", file.getFileName());
        cv.put("file_name", file.getTag());
        cv.put("file_url", file.getThumbnail());
        cv.put("file_size", file.getSortIndex());
        getDb().insert("im_file", null, cv);
    }

    /**
     * The user's received files for the file helper, newest first; visible tells whether the file
     * is on the device.
     */
    public ArrayList<TaskDetail> queryAll(int ownerId) {
        ArrayList<TaskDetail> files = new ArrayList<TaskDetail>();
        Cursor cursor = getReadDb().rawQuery("select _id,chatid,msg_id,senderid,sendtime,file_path,file_name,file_url,"
                + "file_size from im_file where ownerid=? order by sendtime desc,_id desc", new String[]{String.valueOf(ownerId)});
        while (cursor.moveToNext()) {
            TaskDetail file = new TaskDetail();
            file.setId(cursor.getInt(0));
            file.setOwnerId(ownerId);
            file.setChatId(cursor.getString(1));
            file.setCreatedTime(cursor.getLong(2));
            file.setRank(cursor.getInt(3));
            file.setSendTime(cursor.getInt(4));
            file.setFileName(cursor.getString(5));
            file.setTag(cursor.getString(6));
            file.setThumbnail(cursor.getString(7));
            file.setSortIndex(cursor.getInt(8));
            file.setVisible(!TextUtils.isEmpty(file.getFileName()) && new java.io.File(file.getFileName()).isFile());
            files.add(file);
        }
        cursor.close();
        return files;
    }

    public void deleteById(int id) {
        getDb().delete("im_file", "_id=?", new String[]{String.valueOf(id)});
    }

    /** Records where a received file was downloaded. */
    public void updateFilePath(int id, String path) {
        ContentValues cv = new ContentValues();
        cv.put("file_path", path);
        cv.put("download_flag", 1);
        getDb().update("im_file", cv, "_id=?", new String[]{String.valueOf(id)});
    }

    /**
     * "一呼万应" task message: stored in its own chat (type 7, named after the sender), unread
     * until opened.
     */
    public void saveTask(TaskInfo task) {
        saveMessages(7, task, true);
    }

    /**
     * Reply to one of the user's broadcasts: stored in the one-to-one chat with the replier.
     */
    public void saveBroadcast(TaskInfo reply) {
        saveMessages(0, reply, true);
    }

    /**
     * Records that the replier has received (answered) the broadcast, as a read receipt of it.
     */
    public void saveBroadcastReceipt(long broadcastId, int replierId, int userId) {
        SQLiteDatabase db = getDb();
        ContentValues cv = new ContentValues();
        cv.put("read_flag", 1);
        cv.put("read_time", (int) (System.currentTimeMillis() / 1000L));
        String[] args = {String.valueOf(broadcastId), String.valueOf(replierId)};
        if (db.update("chat_reader", cv, "msg_id=? and userid=?", args) == 0) {
            cv.put("msg_id", String.valueOf(broadcastId));
            cv.put("userid", replierId);
            cv.put("username", getUsername(replierId));
            db.insert("chat_reader", null, cv);
        }
    }

    /** A received notice (im_broadcast) by its id. */
    public Broadcast getBroadcast(long id) {
        Broadcast broadcast = new Broadcast();
        Cursor cursor = getReadDb().rawQuery("select noticeid,title,content,sendtime from im_broadcast where noticeid=?",
                new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            broadcast.noticeId = cursor.getInt(0);
            broadcast.title = cursor.getString(1);
            broadcast.content = cursor.getString(2);
            broadcast.sendTime = cursor.getInt(3);
        }
        cursor.close();
        return broadcast;
    }

    // ---------------------------------------------------------------- favourites (im_chat_collection)

    /**
     * Favourite synchronised from the server, laid out as ChatMessagePacket decodes it.
     */
    public void addCollectionItem(ChatMessage message, int userId) {
        ContentValues cv = new ContentValues();
        cv.put("userid", userId);
        cv.put("serder", message.getChannel());
        cv.put("msg_id", String.valueOf(message.getTimestamp()));
        cv.put("isgroup", String.valueOf(message.getPosition()));
        cv.put("groupid", message.getSenderName());
        cv.put("msgtype", message.getProgress());
        cv.put("msgsize", message.getFileSize());
        cv.put("sendtime", toInt(message.getFilePath()));
        cv.put("content", message.getLocalPath() == null ? "" : message.getLocalPath());
        cv.put("message", message.getNickname() == null ? "" : message.getNickname());
        cv.put("fileName", message.getText());
        cv.put("filelen", toInt(message.getFileName()));
        cv.put("fileurl", message.getFileUrl());
        cv.put("updatetype", String.valueOf(message.getPriority()));
        cv.put("updatetime", message.getFlag());
        SQLiteDatabase db = getDb();
        db.delete("im_chat_collection", "msg_id=? and userid=?", new String[]{String.valueOf(message.getTimestamp()), String.valueOf(userId)});
        db.insert("im_chat_collection", null, cv);
    }

    /**
     * Favourite made on this device from a chat message; state is the update type.
     */
    public void addCollections(int chatType, TaskInfo message, int state, boolean notify) {
        ContentValues cv = new ContentValues();
        cv.put("userid", message.getType());
        cv.put("serder", message.getChunkSize());
        cv.put("msg_id", String.valueOf(message.getCreatedTime()));
        cv.put("isgroup", chatType == 1 ? "1" : "0");
        cv.put("groupid", chatType == 1 ? message.getLocalPath() : null);
        cv.put("msgtype", message.getErrorCode());
        cv.put("msgsize", message.getVersion());
        cv.put("sendtime", message.getCount());
        cv.put("content", message.getLabel() == null ? "" : message.getLabel());
        cv.put("message", message.getGroup() == null ? "" : message.getGroup());
        cv.put("fileName", message.getTag());
        cv.put("filelen", message.getVersion());
        cv.put("filepath", message.getFileName());
        cv.put("fileurl", message.getThumbnail());
        cv.put("updatetype", String.valueOf(state));
        cv.put("updatetime", (int) (System.currentTimeMillis() / 1000L));
        getDb().insert("im_chat_collection", null, cv);
        if (notify) {
            context.getContentResolver().notifyChange(ChatContract.contentUri, null);
        }
    }

    public boolean isCollected(long msgId, int userId) {
        return count("select count(*) from im_chat_collection where msg_id=? and userid=?",
                String.valueOf(msgId), String.valueOf(userId)) > 0;
    }

    public void deleteFavorite(long msgId) {
        getDb().delete("im_chat_collection", "msg_id=?", new String[]{String.valueOf(msgId)});
    }

    // ---------------------------------------------------------------- robot

    /**
     * Greets the user in the robot chat with the cached robot menu, once, while that chat has no
     * messages yet.
     */
    public void addRobotWelcomeMessage() {
        int userId = ECloudApp.getInstance().getDataManager().getUserId();
        String menu = string("select robot_menu from robot where robot_id=?", ROBOT_CHAT_ID);
        if (userId <= 0 || TextUtils.isEmpty(menu)
                || count("select count(*) from im_chat_content where chatid=? and ownerid=?", ROBOT_CHAT_ID, String.valueOf(userId)) > 0) {
            return;
        }
        int now = (int) (System.currentTimeMillis() / 1000L);
        ContentValues cv = new ContentValues();
        cv.put("chatid", ROBOT_CHAT_ID);
        cv.put("userid", ROBOT_USER_ID);
        cv.put("ownerid", userId);
        cv.put("content", menu);
        cv.put("message", menu);
        cv.put("contenttype", 0);
        cv.put("chattime", now);
        cv.put("readflag", 1);
        cv.put("sendflag", 0);
        cv.put("fromToFlag", 1);
        insertLocalMessage(getDb(), cv);
        updateSession(ROBOT_CHAT_ID, userId, 0, menu, 0, now, 0, ROBOT_USER_ID, "小虫");
    }

    // ---------------------------------------------------------------- reading rows

    private static final String MESSAGE_SQL = "select a.*,b.username,b.sex from im_chat_content a left join im_user b on a.userid=b.user_id";

    private TaskInfo readMessage(Cursor cursor) {
        TaskInfo info = new TaskInfo();
        readMessage(cursor, info);
        return info;
    }

    private void readMessage(Cursor cursor, TaskInfo info) {
        info.setProgress(getIntColumn(cursor, "_id"));
        info.setCreatedTime(getLongColumn(cursor, "msg_id"));
        info.setRelatedId(getLongColumn(cursor, "yhwy_src_msg_id"));
        info.setLocalPath(getStringColumn(cursor, "chatid"));
        info.setChunkSize(getIntColumn(cursor, "userid"));
        info.setType(getIntColumn(cursor, "ownerid"));
        info.setLabel(getStringColumn(cursor, "content"));
        info.setGroup(getStringColumn(cursor, "message"));
        info.setErrorCode(getIntColumn(cursor, "contenttype"));
        info.setCount(getIntColumn(cursor, "chattime"));
        info.setFileName(getStringColumn(cursor, "attachment"));
        info.setTag(getStringColumn(cursor, "attachment_name"));
        info.setThumbnail(getStringColumn(cursor, "attachment_url"));
        info.setVersion(getIntColumn(cursor, "attachment_size"));
        info.setSortIndex(getIntColumn(cursor, "readflag"));
        info.setOrder(getIntColumn(cursor, "sendflag"));
        info.setHeight(getIntColumn(cursor, "listenflag"));
        info.setWidth(getIntColumn(cursor, "receipt"));
        info.setDuration(getIntColumn(cursor, "fromToFlag"));
        info.setLines(getIntColumn(cursor, "isthumbnail"));
        info.setPosition(getIntColumn(cursor, "msg_type"));
        info.setChannel(getIntColumn(cursor, "yhby_read_tag"));
        info.setPriority(toInt(getStringColumn(cursor, "robot_flag")));
        info.setRetries(toInt(getStringColumn(cursor, "robot_agent")));
        String name = getStringColumn(cursor, "username");
        info.setDescription(name == null ? "" : name);
        info.setRank(getIntColumn(cursor, "sex"));
        info.setMimeType("");
    }

    // ---------------------------------------------------------------- helpers

    private SQLiteDatabase getDb() {
        return dbHelper.getWritableDb("gome_ecloud");
    }

    private SQLiteDatabase getReadDb() {
        return dbHelper.getReadableDb("gome_ecloud");
    }

    private void update(String column, int value, String where, String... args) {
        ContentValues cv = new ContentValues();
        cv.put(column, value);
        getDb().update("im_chat_content", cv, where, args);
    }

    /** First column of the first row as an int, 0 when there is none. */
    private int count(String sql, String... args) {
        Cursor cursor = getReadDb().rawQuery(sql, args);
        int result = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return result;
    }

    /** First column of the first row, "" when there is none. */
    private String string(String sql, String... args) {
        Cursor cursor = getReadDb().rawQuery(sql, args);
        String result = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return result == null ? "" : result;
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public String getStringColumn(Cursor cursor, String colName) {
        return cursor.getString(cursor.getColumnIndex(colName));
    }

    public int getIntColumn(Cursor cursor, String colName) {
        return cursor.getInt(cursor.getColumnIndex(colName));
    }

    public long getLongColumn(Cursor cursor, String colName) {
        return cursor.getLong(cursor.getColumnIndex(colName));
    }
}
