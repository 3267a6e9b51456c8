/*
 * Creates the app's local SQLite database and migrates it between schema versions through
 * Android's SQLiteOpenHelper. Callers get one shared helper from getInstance and open the database
 * through getWritableDb or getReadableDb, and the framework then calls onCreate on a new file or
 * onUpgrade on an older one, followed by onOpen. The CREATE strings held as constants serve both
 * paths, so a fresh install and an upgraded install are built from the same table text. While
 * upgrading past version 3, onUpgrade copies per-group integer values out of SharedPreferences
 * into group_timespan and queues their keys in pendingPrefRemovals, and onOpen deletes those keys
 * once the upgrade has committed.
 */
package com.cyroza.ecloud.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.im.data.ConferenceContract;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton helper that creates and upgrades the local IM database.
 */
@NBSInstrumented
public final class ImDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Public name only; the file actually opened by SQLiteOpenHelper is databaseFileName, passed
     * to super in the constructor.
     */
    public static final String DATABASE_NAME = "gome_ecloud";

    private static final String databaseFileName = "gome_ecloud.db";

    /**
     * SQLiteOpenHelper compares this with the version stored in the database file and calls
     * onUpgrade when the stored one is lower. Each migration in onUpgrade is an "oldVersion < N"
     * block, so a new block needs N equal to a raised value here, or it never runs on devices that
     * are already current.
     */
    private static final int databaseVersion = 18;

    /**
     * Shared helper, created lazily under the class lock in getInstance and swapped out by
     * resetInstance.
     */
    private static ImDatabaseHelper instance;

    /**
     * Kept for the helper's lifetime; onUpgrade and onOpen use it to reach the SharedPreferences
     * file whose name comes from R.string.packagename.
     */
    private Context context;

    /**
     * Preference keys whose timestamps were moved into group_timespan during onUpgrade; they are
     * removed in onOpen, once the upgrade transaction has committed.
     */
    private final List<String> pendingPrefRemovals = new ArrayList<String>();

    /**
     * companyid is the primary key, so at most one row per company id; every *time column is NOT
     * NULL with default 0, so a freshly inserted row starts with all of them at 0.
     */
    private static final String ecloudCompanySql = "CREATE TABLE ecloud_company(companyid INTEGER PRIMARY KEY DEFAULT 0,name TEXT,eupdatetime INTEGER NOT NULL DEFAULT 0,dupdatetime INTEGER NOT NULL DEFAULT 0,uupdatetime INTEGER NOT NULL DEFAULT 0,duupdatetime INTEGER NOT NULL DEFAULT 0,contacttime INTEGER NOT NULL DEFAULT 0,albumtime INTEGER NOT NULL DEFAULT 0,infotime INTEGER NOT NULL DEFAULT 0,companytime INTEGER NOT NULL DEFAULT 0,eranktime INTEGER NOT NULL DEFAULT 0,positiontime INTEGER NOT NULL DEFAULT 0,regiontime INTEGER NOT NULL DEFAULT 0,name_en INTEGER NOT NULL DEFAULT 0)";

    /**
     * userid is the primary key and also carries login_unique. The columns from autoflag onward
     * are the ones block 8 of onUpgrade adds, so new and upgraded installs end with the same
     * column names.
     */
    private static final String ecloudLoginSql = "CREATE TABLE ecloud_login(userid INTEGER PRIMARY KEY,usercode TEXT,companyid TEXT,loginuser TEXT,password TEXT,logintime INTEGER,saveflag INTEGER,autoflag INTEGER DEFAULT 0,serverip TEXT DEFAULT \"\",serverport INTEGER DEFAULT 0,albumtime_self INTEGER DEFAULT 0,infotime_self INTEGER DEFAULT 0,is_info_submit INTEGER DEFAULT 0,info_submit_time INTEGER DEFAULT 0,vgrouptime INTEGER DEFAULT 0,blacktime INTEGER DEFAULT 0,defaultfreqcontacttime INTEGER DEFAULT 0,freqdepttime INTEGER DEFAULT 0,freqcontacttime INTEGER DEFAULT 0,grouptime INTEGER DEFAULT 0)";

    /**
     * deptid is made unique by dept_unique; hide_type defaults to 2 here and in block 16, so new
     * and upgraded rows agree.
     */
    private static final String imDeptSql = "CREATE TABLE im_dept(_id INTEGER PRIMARY KEY AUTOINCREMENT,deptid INTEGER NOT NULL,deptname VARCHAR(100) NOT NULL,enterpriseid INTEGER NOT NULL,parentid INTEGER NOT NULL,deptusers INTEGER NOT NULL DEFAULT 0,sequence INTEGER NOT NULL,tel VARCHAR(20),is_show INTEGER NOT NULL DEFAULT 0,hide_type INTEGER NOT NULL DEFAULT 2,deptname_en VARCHAR(100) NOT NULL)";

    /**
     * user_dept_unique allows one user in several departments but each (user_id, deptid) pair only
     * once.
     */
    private static final String imDeptUserSql = "CREATE TABLE im_dept_user(_id INTEGER PRIMARY KEY AUTOINCREMENT,deptid INTEGER NOT NULL,user_id INTEGER NOT NULL,rank_id INTEGER NOT NULL DEFAULT 0,work_id INTEGER NOT NULL DEFAULT 0,region_id INTEGER NOT NULL DEFAULT 0,usercode VARCHAR(10))";

    /**
     * The last column name is read from ConferenceContract.dimissionKey at class load; block 16
     * adds the same column by the same key, so both paths name it identically.
     */
    private static final String imUserSql = "CREATE TABLE im_user(_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id INTEGER NOT NULL,username TEXT NOT NULL,usercode VARCHAR(10),sex INTEGER NOT NULL DEFAULT 1,position VARCHAR(50),tel VARCHAR(20),phone VARCHAR(20),email VARCHAR(32),enterpriseid INTEGER NOT NULL,album VARCHAR(20),albumupdatetime INTEGER NOT NULL DEFAULT 0,seralbumupdatetime INTEGER NOT NULL DEFAULT 0,localalbum VARCHAR(20),thumbnail INTEGER NOT NULL DEFAULT 0,pinyin VARCHAR(50),initialize INTEGER NOT NULL DEFAULT 0,sign VARCHAR(100),housetel VARCHAR(20),emergencytel VARCHAR(20),hide_type INTEGER NOT NULL DEFAULT 0,online_status INTEGER NOT NULL DEFAULT 0,username_en TEXT,fax VARCHAR(15),address VARCHAR(60),"
            + ConferenceContract.dimissionKey + " INTEGER NOT NULL DEFAULT 0)";

    /**
     * The composite key (chatid, userid) keeps one row per chat for each user; deleting such a row
     * fires chatDeleteTriggerSql.
     */
    private static final String imChatSql = "CREATE TABLE im_chat(chatid VARCHAR(20)  NOT NULL,userid INTEGER NOT NULL,creatorid INTEGER,content TEXT,contenttype INTEGER,chattime INTEGER,subject TEXT,chattype INTEGER NOT NULL DEFAULT 0,newcount INTEGER NOT NULL DEFAULT 0,group_type INTEGER,deleted INTEGER NOT NULL DEFAULT 0,is_top INTEGER NOT NULL DEFAULT 0,msg_type INTEGER NOT NULL DEFAULT 0,create_time INTEGER NOT NULL DEFAULT 0,  primary key(chatid,userid))";

    /**
     * No uniqueness here; members are removed in bulk by chatid through the delete trigger.
     */
    private static final String imChatMemberSql = "CREATE TABLE im_chat_member(_id INTEGER PRIMARY KEY AUTOINCREMENT,chatid VARCHAR(20) NOT NULL,userid INTEGER NOT NULL,username TEXT NOT NULL)";

    /**
     * msgid_index makes (msg_id, ownerid) unique, so the same message id can be stored once per
     * owner; a second insert with both values equal fails the constraint.
     */
    private static final String imChatContentSql = "CREATE TABLE im_chat_content(_id INTEGER PRIMARY KEY AUTOINCREMENT,msg_id INTEGER NOT NULL DEFAULT 0,yhwy_src_msg_id INTEGER NOT NULL DEFAULT 0,chatid VARCHAR(20)  NOT NULL,userid INTEGER NOT NULL,ownerid INTEGER NOT NULL,content TEXT NOT NULL,message TEXT NOT NULL DEFAULT 0,contenttype INTEGER NOT NULL DEFAULT 0,chattime INTEGER,attachment TEXT,attachment_name VARCHAR(300),attachment_url VARCHAR(40),attachment_size INTEGER NOT NULL DEFAULT 0,readflag INTEGER NOT NULL DEFAULT 0,readtime INTEGER NOT NULL DEFAULT 0,sendflag INTEGER ,listenflag INTEGER NOT NULL DEFAULT 0 ,receipt INTEGER  NOT NULL DEFAULT 0,fromToFlag INTEGER  NOT NULL DEFAULT 0,isthumbnail INTEGER  NOT NULL DEFAULT 1,msg_type INTEGER  NOT NULL DEFAULT 0 ,robot_flag VARCHAR(40),robot_agent VARCHAR(40),robot_file_size VARCHAR(40),yhby_read_tag INTEGER  NOT NULL DEFAULT 0 )";

    /**
     * Stored with the father group member table; both are created in onCreate and in block 8 of
     * onUpgrade.
     */
    private static final String imFgroupSql = "CREATE TABLE im_fgroup (_id INTEGER PRIMARY KEY AUTOINCREMENT,createrid INTEGER NOT NULL,groupid VARCHAR(20)  NOT NULL,groupname VARCHAR(50)  NOT NULL,namechangeid INTEGER NOT NULL,namechangetime INTEGER NOT NULL DEFAULT 0,groupnotice VARCHAR(50)  NOT NULL,noticechangeid INTEGER NOT NULL DEFAULT 0,noticechangetime INTEGER NOT NULL DEFAULT 0,grouptime INTEGER NOT NULL DEFAULT 0,groupusernumber INTEGER NOT NULL DEFAULT 0)";

    private static final String imFgroupMemberSql = "CREATE TABLE im_fgroup_member( _id INTEGER PRIMARY KEY AUTOINCREMENT,groupid VARCHAR(20)  NOT NULL,userid INTEGER NOT NULL,usertype INTEGER NOT NULL)";

    /**
     * One row per group per user; isdeleted and grouptag both default to 0.
     */
    private static final String imCgroupSql = "CREATE TABLE im_cgroup(_id INTEGER PRIMARY KEY AUTOINCREMENT,groupid VARCHAR(20)  NOT NULL,groupname VARCHAR(50)  NOT NULL,userid INTEGER NOT NULL,isdeleted INTEGER NOT NULL DEFAULT 0,grouptag INTEGER NOT NULL DEFAULT 0)";

    private static final String imCgroupMemberSql = "CREATE TABLE im_cgroup_member( _id INTEGER PRIMARY KEY AUTOINCREMENT,groupid VARCHAR(20)  NOT NULL,userid INTEGER NOT NULL)";

    /**
     * schedule_member links back to this table by schedule_id text, not by _id.
     */
    private static final String scheduleSql = "CREATE TABLE schedule(_id INTEGER PRIMARY KEY AUTOINCREMENT,schedule_id TEXT,creator_id INTEGER,title TEXT,content TEXT,chatid TEXT,starttime TEXT,endtime TEXT,creator_name TEXT,readflag INTEGER NOT NULL DEFAULT 0,self_id INTEGER,type INTEGER NOT NULL DEFAULT 0)";

    private static final String scheduleMemberSql = "CREATE TABLE schedule_member(_id INTEGER PRIMARY KEY AUTOINCREMENT,schedule_id VARCHAR(20) NOT NULL,userid INTEGER NOT NULL,username TEXT NOT NULL)";

    // inner broadcast (im_broadcast)
    private static final String imBroadcastSql = "CREATE TABLE im_broadcast(noticeid INTEGER PRIMARY KEY AUTOINCREMENT,sendtime INTEGER,title TEXT,content TEXT,read_flag INTEGER NOT NULL DEFAULT 0,recverid INTEGER)";

    // inner broadcast messages
    private static final String imBroadcastChatSql2 = "CREATE TABLE im_broadcast_chat(_id INTEGER PRIMARY KEY AUTOINCREMENT,chatid TEXT NOT NULL,content TEXT,contenttype INTEGER NOT NULL,subject TEXT NOT NULL,sendtime TEXT,reciver TEXT,self_id INTEGER NOT NULL)";

    // inner broadcast reading messages
    private static final String imBroadcastContentSql2 = "CREATE TABLE im_broadcast_content(_id INTEGER PRIMARY KEY AUTOINCREMENT,chatid TEXT NOT NULL,noticeid TEXT NOT NULL,content TEXT,contenttype INTEGER NOT NULL,attachment TEXT,attachment_name TEXT,attachment_size INTEGER,attachment_url TEXT,sendtime TEXT,reciver_count INTEGER NOT NULL DEFAULT 0,sendflag INTEGER NOT NULL,title INTEGER NOT NULL,ext TEXT,self_id INTEGER NOT NULL)";

    // inner broadcast reply count
    private static final String imBroadcastReplySql2 = "CREATE TABLE im_broadcast_reply(_id INTEGER PRIMARY KEY AUTOINCREMENT,broadcast_id TEXT NOT NULL,recive_count INTEGER  DEFAULT 0,new_count INTEGER  DEFAULT 0,recive_time INTEGER DEFAULT 0 ,userid INTEGER NOT NULL DEFAULT 0)";

    // inner broadcast send queue
    private static final String imBroadcastSendQueueSql2 = "CREATE TABLE im_broadcast_send_queue(_id INTEGER PRIMARY KEY,noticeid INTEGER NOT NULL,self_id INTEGER NOT NULL,content TEXT NOT NULL)";

    // special id with its hide type
    private static final String imSpecialListHidetypeSql = "CREATE TABLE im_special_list_hidetype(_id INTEGER PRIMARY KEY,special_id INTEGER NOT NULL,hide_type INTEGER NOT NULL DEFAULT 0,id_type INTEGER NOT NULL DEFAULT -1)";

    // special id white list
    private static final String imSpecialWhiteListSql = "CREATE TABLE im_special_white_list(_id INTEGER PRIMARY KEY,special_id INTEGER NOT NULL,white_id INTEGER NOT NULL)";

    /**
     * Created by onCreate and by block 7 of onUpgrade; userid and status default to 0.
     */
    private static final String imMmtfSql = "CREATE TABLE im_mmtf(_id INTEGER PRIMARY KEY,date TEXT,uploadtime TEXT,airport TEXT,fly_num TEXT,login_num TEXT,status INTEGER NOT NULL DEFAULT 0,images TEXT,userid INTEGER NOT NULL DEFAULT 0,errcode TEXT,usercode TEXT)";

    /**
     * user_id is the primary key, so one configuration row per user.
     */
    private static final String imConfigSql = "CREATE TABLE im_config(user_id INTEGER PRIMARY KEY,startup_run INTEGER,show_noti_icon INTEGER,sych_msg INTEGER,micro_mode INTEGER,msg_noti_type INTEGER,language INTEGER,font INTEGER,font_size INTEGER,background TEXT,file_size_max INTEGER,status_pull_timeout INTEGER,subscrib_max INTEGER,heartbeat_interval INTEGER,service_valid_span INTEGER,status_pull_max INTEGER,status_pull_max_recent_contact INTEGER,self_info_submit_span INTEGER,is_voice_permit INTEGER)";

    /**
     * Created by onCreate and block 11; file_size, file_load_size and the two flags start at 0
     * when omitted.
     */
    private static final String imFileSql = "CREATE TABLE im_file(_id INTEGER PRIMARY KEY,ownerid INTEGER NOT NULL,chatid VARCHAR(20)  NOT NULL,msg_id INTEGER NOT NULL,senderid INTEGER NOT NULL,sendtime INTEGER,file_path TEXT,file_name TEXT,file_url TEXT,file_size INTEGER NOT NULL DEFAULT 0,file_load_size INTEGER NOT NULL DEFAULT 0,download_flag INTEGER NOT NULL DEFAULT 0,expire_flag INTEGER NOT NULL DEFAULT 0)";

    /**
     * ecloud_platform_unique makes (userid, code) unique, so each user holds a given platform code
     * once; attention and appstatus default to 1.
     */
    private static final String ecloudPlatformSql = "CREATE TABLE ecloud_platform(_id INTEGER PRIMARY KEY AUTOINCREMENT,pid INTEGER NOT NULL,userid INTEGER NOT NULL,code VARCHAR(32) NOT NULL,name VARCHAR(100) NOT NULL,description VARCHAR(200),iconurl VARCHAR(50),iconpath VARCHAR(50),attention INTEGER NOT NULL DEFAULT 1,screen INTEGER NOT NULL DEFAULT 0,appstatus INTEGER NOT NULL DEFAULT 1)";

    /**
     * pid is the primary key, so one code per pid; added by block 12.
     */
    private static final String platformMenuSql = "CREATE TABLE platform_menu(pid INTEGER PRIMARY KEY ,code VARCHAR(32) NOT NULL)";

    /**
     * screen, newflag and adminmsg default to 0.
     */
    private static final String platformGroupSql = "CREATE TABLE platform_group(_id INTEGER PRIMARY KEY AUTOINCREMENT,userid INTEGER NOT NULL,createid INTEGER NOT NULL,code VARCHAR(32) NOT NULL,groupid VARCHAR(32) NOT NULL,name VARCHAR(100),newflag INTEGER NOT NULL DEFAULT 0,adminmsg INTEGER NOT NULL DEFAULT 0,screen INTEGER NOT NULL DEFAULT 0)";

    private static final String platformGroupMemberSql = "CREATE TABLE platform_group_member(_id INTEGER PRIMARY KEY AUTOINCREMENT,memberid INTEGER NOT NULL,groupid INTEGER NOT NULL)";

    /**
     * platform_chat_attach rows refer to a message here through msgid.
     */
    private static final String platformChatSql = "CREATE TABLE platform_chat(_id INTEGER PRIMARY KEY AUTOINCREMENT,userid INTEGER NOT NULL,pid INTEGER NOT NULL,newflag INTEGER NOT NULL DEFAULT 0,msgtype VARCHAR(10),chattime INTEGER,fromtoflag INTEGER,status INTEGER NOT NULL DEFAULT 0,attachsize INTEGER NOT NULL DEFAULT 0,content TEXT)";

    private static final String platformChatAttachSql = "CREATE TABLE platform_chat_attach(_id INTEGER PRIMARY KEY AUTOINCREMENT,msgid INTEGER NOT NULL,attachname VARCHAR(32) NOT NULL,attachdesc TEXT,attachurl VARCHAR(100),attachpath VARCHAR(100),attachlink VARCHAR(100))";

    /**
     * Each of user_rank, user_work and user_region has a unique index on its own id column,
     * created right after the tables in onCreate and in block 3.
     */
    private static final String userRankSql = "CREATE TABLE  user_rank(_id INTEGER PRIMARY KEY AUTOINCREMENT,rank_id INTEGER NOT NULL,rank_name TEXT NOT NULL,companyid INTEGER NOT NULL)";

    private static final String userWorkSql = "CREATE TABLE  user_work(_id INTEGER PRIMARY KEY AUTOINCREMENT,work_id INTEGER NOT NULL,work_name TEXT NOT NULL,companyid INTEGER NOT NULL)";

    private static final String userRegionSql = "CREATE TABLE  user_region(_id INTEGER PRIMARY KEY AUTOINCREMENT,region_id INTEGER NOT NULL,region_name TEXT NOT NULL,parentid INTEGER NOT NULL DEFAULT 0,companyid INTEGER NOT NULL)";

    /**
     * msg_id is text here while im_chat_content.msg_id is an integer.
     */
    private static final String chatReaderSql = "CREATE TABLE chat_reader(_id INTEGER PRIMARY KEY AUTOINCREMENT,msg_id VARCHAR(20) NOT NULL,userid INTEGER NOT NULL,username TEXT NOT NULL,read_time INTEGER ,read_flag INTEGER NOT NULL )";

    /**
     * group_timespan_unique on group_id lets the REPLACE INTO in block 3 overwrite an existing row
     * instead of adding a second one for the same group.
     */
    private static final String groupTimespanSql = "CREATE TABLE group_timespan(_id INTEGER PRIMARY KEY AUTOINCREMENT,group_id TEXT NOT NULL,timespan INTEGER  )";

    /**
     * After a row of im_chat is deleted, removes that chat's content for the same owner (ownerid =
     * old.userid) and every member row of that chatid. Example: deleting (chatid c1, userid 5)
     * drops content rows with chatid c1 and ownerid 5, and all im_chat_member rows with chatid c1
     * whatever their userid.
     */
    private static final String chatDeleteTriggerSql = "CREATE TRIGGER chat_delete_on_delete_trigger  AFTER DELETE ON im_chat BEGIN   DELETE FROM im_chat_content  WHERE chatid=old.chatid and ownerid=old.userid;  DELETE FROM im_chat_member  WHERE chatid=old.chatid; END";

    /**
     * Plain lookup indexes; user_idx, deptuser and dept indexes sit on the same columns that the
     * unique indexes further down also cover.
     */
    private static final String deptIndexSql = "CREATE INDEX dept_idx ON im_dept(deptid)";
    private static final String userIndexSql = "CREATE INDEX user_idx ON im_user(user_id)";
    private static final String userEmailIndexSql = "CREATE INDEX user_em ON im_user(username)";
    private static final String userCodeIndexSql = "CREATE INDEX user_uc ON im_user(usercode)";
    private static final String userPinyinIndexSql = "CREATE INDEX user_py ON im_user(pinyin)";
    private static final String deptUserDeptIndexSql = "CREATE INDEX deptuser_idx1 ON im_dept_user(deptid)";
    private static final String deptUserUserIndexSql = "CREATE INDEX deptuser_idx2 ON im_dept_user(user_id)";
    /**
     * Index on im_chat_member(chatid), the column the delete trigger filters by.
     */
    private static final String chatMemberIndexSql = "CREATE INDEX chat_member_idex ON im_chat_member(chatid)";
    /**
     * Index on im_chat_content(chatid), used alongside msgid_index on that table.
     */
    private static final String chatContentIndexSql = "CREATE INDEX chat_content_idex ON im_chat_content(chatid)";

    // 虚拟账号的业务方群信息
    private static final String virtualGroupTextSql = "CREATE TABLE IF NOT EXISTS virtual_group_text(main_userid INTEGER NOT NULL DEFAULT 0,groupid INTEGER NOT NULL DEFAULT 0,member_num INTEGER NOT NULL DEFAULT 0,single_svc_num INTEGER NOT NULL DEFAULT 0,timeout_minute TEXT,waiting_prompt TEXT,hangup_prompt TEXT,oncall_prompt TEXT,real_code INTEGER NOT NULL DEFAULT 0,update_time INTEGER NOT NULL DEFAULT 0)";

    // 虚拟账户群成员列表
    private static final String virtualMemberListSql = "CREATE TABLE IF NOT EXISTS virtual_member_list(groupid INTEGER NOT NULL DEFAULT 0,userid INTEGER PRIMARY KEY DEFAULT 0,svc_status INTEGER NOT NULL DEFAULT 0,update_type INTEGER NOT NULL DEFAULT 0,update_time INTEGER NOT NULL DEFAULT 0)";

    /**
     * Unique indexes fail to build if the table already holds duplicate keys, so they are created
     * in onCreate on empty tables.
     */
    private static final String userUniqueIndexSql = "CREATE UNIQUE INDEX user_unique ON im_user(user_id)";
    private static final String deptUniqueIndexSql = "CREATE UNIQUE INDEX dept_unique ON im_dept(deptid)";
    private static final String userDeptUniqueIndexSql = "CREATE UNIQUE INDEX user_dept_unique ON im_dept_user(user_id,deptid)";
    private static final String loginUniqueIndexSql = "CREATE UNIQUE INDEX login_unique ON ecloud_login(userid)";
    private static final String msgIdIndexSql = "CREATE UNIQUE INDEX msgid_index ON im_chat_content(msg_id,ownerid)";
    private static final String ecloudPlatformUniqueIndexSql = "CREATE UNIQUE INDEX ecloud_platform_unique ON ecloud_platform(userid,code)";

    private static final String userRankUniqueIndexSql = "CREATE UNIQUE INDEX user_rank_unique ON user_rank(rank_id)";
    private static final String userWorkUniqueIndexSql = "CREATE UNIQUE INDEX user_work_unique ON user_work(work_id)";
    private static final String userRegionUniqueIndexSql = "CREATE UNIQUE INDEX user_region_unique ON user_region(region_id)";

    /**
     * Gives group_timespan its uniqueness on group_id; without it REPLACE INTO would insert a
     * duplicate row per group.
     */
    private static final String groupTimespanUniqueIndexSql = "CREATE UNIQUE INDEX group_timespan_unique ON group_timespan(group_id)";
    /**
     * One hide-type row per special_id.
     */
    private static final String specialListUniqueIndexSql = "CREATE UNIQUE INDEX special_list_index ON im_special_list_hidetype(special_id)";

    /**
     * app_id is the primary key; download_url and boardcast are also added by block 13 and
     * page_sort by block 18.
     */
    private static final String lightAppSql = "CREATE TABLE light_app(app_id INTEGER PRIMARY KEY,app_authtype INTEGER NOT NULL DEFAULT 0,download_url VARCHAR(80),boardcast VARCHAR(50),app_unreadcount INTEGER NOT NULL DEFAULT 0,app_logo_url VARCHAR(50),app_name VARCHAR(20),app_order INTEGER NOT NULL DEFAULT 1,app_tip VARCHAR(10),app_update_time VARCHAR(20),user_id VARCHAR(20),app_url VARCHAR(50),page_sort INTEGER NOT NULL DEFAULT 0)";

    /**
     * Same columns as light_app minus the counters, download and board fields, user_id and
     * page_sort.
     */
    private static final String countStatSql = "CREATE TABLE count_stat(app_id INTEGER PRIMARY KEY,app_authtype INTEGER NOT NULL DEFAULT 0,app_logo_url VARCHAR(50),app_name VARCHAR(20),app_order INTEGER NOT NULL DEFAULT 1,app_tip VARCHAR(10),app_update_time VARCHAR(20),app_url VARCHAR(50))";

    /**
     * Block 14 drops and recreates this table, so its rows are lost on that upgrade.
     */
    private static final String appDataSql = "CREATE TABLE app_data(id INTEGER PRIMARY KEY,type INTEGER NOT NULL DEFAULT 0,content VARCHAR(300))";

    private static final String statusTimestampSql = "CREATE TABLE status_timestamp(chat_id INTEGER PRIMARY KEY,time_stamp INTEGER DEFAULT 0)";

    /**
     * IF NOT EXISTS lets block 15 run this even if the table is already present.
     */
    private static final String robotSql = "CREATE TABLE IF NOT EXISTS robot(robot_id INTEGER PRIMARY KEY,robot_type INTEGER,robot_attr INTEGER,robot_greetings TEXT,robot_menu TEXT)";

    private static final String voiceToTextSql = "CREATE TABLE IF NOT EXISTS voice_to_text(audio_txt_id INTEGER PRIMARY KEY AUTOINCREMENT,conv_id INTEGER,msg_id INTEGER,user_id INTEGER,msg_time TEXT,message TEXT)";

    /**
     * updatetype defaults to the text '1'; the table is created with IF NOT EXISTS so block 16
     * does not fail if it exists.
     */
    private static final String imChatCollectionSql = "CREATE TABLE IF NOT EXISTS im_chat_collection(_id INTEGER PRIMARY KEY AUTOINCREMENT,userid INTEGER NOT NULL,serder INTEGER NOT NULL,msg_id VARCHAR(20) NOT NULL,isgroup VARCHAR(1) NOT NULL,groupid VARCHAR(20) DEFAULT NULL,msgtype INTEGER NOT NULL,msgsize INTEGER NOT NULL,sendtime INTEGER NOT NULL,content TEXT NOT NULL DEFAULT 0,message VARCHAR(3000) NOT NULL,isthumbnail INTEGER  NOT NULL DEFAULT 1,fileName VARCHAR(300),filelen INTEGER DEFAULT NULL,filepath VARCHAR(40) DEFAULT NULL,fileurl VARCHAR(40) DEFAULT NULL,updatetype VARCHAR(1) NOT NULL DEFAULT '1',updatetime INTEGER NOT NULL)";

    /**
     * IF NOT EXISTS; one row per hide entry keyed by the autoincrement _id, with no uniqueness on
     * chatid.
     */
    private static final String ecloudPreferencesSql = "CREATE TABLE IF NOT EXISTS ecloud_preferences(_id INTEGER PRIMARY KEY AUTOINCREMENT,chatid INTEGER NOT NULL,hide_status INTEGER NOT NULL)";

    /**
     * No uniqueness on (ownerid, user_id), so the same pair can be stored more than once.
     */
    private static final String imFavoriteSql = "CREATE TABLE im_favorite(_id INTEGER PRIMARY KEY AUTOINCREMENT,ownerid INTEGER NOT NULL,user_id INTEGER NOT NULL)";

    private static final String imFavoriteDeptSql = "CREATE TABLE im_favorite_dept(_id INTEGER PRIMARY KEY AUTOINCREMENT,ownerid INTEGER NOT NULL,dept_id INTEGER NOT NULL)";

    /**
     * Interface fields are implicitly public static final constants. onUpgrade builds its ALTER
     * and DROP statements from these names, so each must match the table name inside the matching
     * CREATE string.
     */
    public static interface TableNames {
        public String PLATFORM_MENU = "platform_menu";
        public String COUNT_STAT = "count_stat";
        public String LIGHT_APP = "light_app";
        public String APP_DATA = "app_data";
        public String IM_USER = "im_user";
        public String IM_DEPT = "im_dept";
        public String IM_DEPT_USER = "im_dept_user";
        public String IM_CHAT_CONTENT = "im_chat_content";
        public String IM_CHAT = "im_chat";
        public String IM_CHAT_MEMBER = "im_chat_member";
        public String ECLOUD_LOGIN = "ecloud_login";
        public String ECLOUD_COMPANY = "ecloud_company";
        public String ECLOUD_PREFERENCES = "ecloud_preferences";
        public String IM_FAVORITE = "im_favorite";
        public String IM_FAVORITE_DEPT = "im_favorite_dept";
        public String IM_BROADCAST = "im_broadcast";
        public String IM_CGROUP = "im_cgroup";
        public String IM_CGROUP_MEMBER = "im_cgroup_member";
        public String SCHEDULE = "schedule";
        public String SCHEDULE_MEMBER = "schedule_member";
        public String STATUS_TIMESTAMP = "status_timestamp";
        public String IM_CHAT_COLLECTION = "im_chat_collection";
        public String ECLOUD_PLATFORM = "ecloud_platform";
        public String PLATFORM_GROUP = "platform_group";
        public String PLATFORM_GROUP_MEMBER = "platform_group_member";
        public String PLATFORM_CHAT = "platform_chat";
        public String PLATFORM_CHAT_ATTACH = "platform_chat_attach";
        public String USER_RANK = "user_rank";
        public String USER_WORK = "user_work";
        public String USER_REGION = "user_region";
        public String CHAT_READER = "chat_reader";
        public String GROUP_TIMESPAN = "group_timespan";
        public String IM_BROADCAST_CONTENT = "im_broadcast_content";
        public String IM_BROADCAST_REPLY = "im_broadcast_reply";
        public String IM_BROADCAST_CHAT = "im_broadcast_chat";
        public String IM_BROADCAST_SEND_QUEUE = "im_broadcast_send_queue";
        public String IM_SPECIAL_LIST_HIDETYPE = "im_special_list_hidetype";
        public String IM_SPECIAL_WHITE_LIST = "im_special_white_list";
        public String IM_MMTF = "im_mmtf";
        public String IM_CONFIG = "im_config";
        public String IM_FGROUP = "im_fgroup";
        public String IM_FGROUP_MEMBER = "im_fgroup_member";
        public String IM_FILE = "im_file";
        public String ROBOT = "robot";
        public String VOICE_TO_TEXT = "voice_to_text";

        // 虚拟账号的业务方群信息
        public String VIRTUAL_GROUP_TEXT = "virtual_group_text";
        // 虚拟账户群成员列表
        public String VIRTUAL_MEMBER_LIST = "virtual_member_list";
    }

    /**
     * Locks on the class, so two threads cannot build two helpers; only the first caller's context
     * is kept, and later calls return the same instance whatever context they pass.
     */
    public static synchronized ImDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ImDatabaseHelper(context);
        }
        return instance;
    }

    /**
     * Private, so instances come only from getInstance and resetInstance.
     */
    private ImDatabaseHelper(Context context) {

        // A null factory means the default cursor factory; nothing is opened here, since
        // SQLiteOpenHelper opens the file on the first getWritableDatabase or getReadableDatabase
        // call.
        super(context, databaseFileName, null, databaseVersion);
        this.context = context;
    }

    // replaces the shared instance with a new one
    public void resetInstance() {
        // Builds a fresh helper with this helper's context and makes it the shared one; code that
        // already holds the previous helper keeps using it. The new helper starts with an empty
        // pendingPrefRemovals list.
        instance = new ImDatabaseHelper(context);
    }

    /**
     * Called by SQLiteOpenHelper only when the file reports version 0, inside a transaction; if
     * any statement throws, everything rolls back and the version stays 0, so creation is retried
     * on the next open. Each index and the trigger are created after the table they are attached
     * to, since SQLite requires that table to exist.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        /*
         * create ecloud_company table
         */
        db.execSQL(ecloudCompanySql);

        /*
         * create company user table(im_user)
         */
        db.execSQL(imUserSql);

        /*
         * create department table
         */
        db.execSQL(imDeptSql);

        /*
         * create department user mapping table
         */
        db.execSQL(imDeptUserSql);

        /*
         * create inner chat table
         */
        db.execSQL(imChatSql);

        /*
         * create inner chat content
         */
        db.execSQL(imChatContentSql);

        /*
         * create inner chat members table
         */
        db.execSQL(imChatMemberSql);

        /*
         * create ecloud_login table
         */
        db.execSQL(ecloudLoginSql);

        /*
         * create ecloud_preferences table
         */
        db.execSQL(ecloudPreferencesSql);

        /*
         * create favourite table
         */
        db.execSQL(imFavoriteSql);

        /*
         * create im_favorite_dept table
         */
        db.execSQL(imFavoriteDeptSql);

        /*
         * create broadcast table
         */
        db.execSQL(imBroadcastSql);

        /*
         * create chat_group table
         */
        db.execSQL(imCgroupSql);

        /*
         * create chat group member table
         */
        db.execSQL(imCgroupMemberSql);

        /* create departmentTable index */
        db.execSQL(deptIndexSql);

        /* create userId index */
        db.execSQL(userIndexSql);

        /* create username index */
        db.execSQL(userEmailIndexSql);

        /* create UserCodeIndex index */
        db.execSQL(userCodeIndexSql);

        /* create Pinyin index */
        db.execSQL(userPinyinIndexSql);

        /* create DeptUserDeptId index */
        db.execSQL(deptUserDeptIndexSql);

        /* create DeptUserUserId index */
        db.execSQL(deptUserUserIndexSql);

        /* delete chat content and members when a chat record is deleted */
        db.execSQL(chatDeleteTriggerSql);

        /* create Unique user index */
        db.execSQL(userUniqueIndexSql);

        /* create  department Unique index */
        db.execSQL(deptUniqueIndexSql);

        /* user,dpet per userId and department Unique one */
        db.execSQL(userDeptUniqueIndexSql);

        // One login row per userid, on top of the primary key on the same column.
        db.execSQL(loginUniqueIndexSql);

        // Enforces unique (msg_id, ownerid) in im_chat_content.
        db.execSQL(msgIdIndexSql);

        /*
         * create schedule table
         */
        db.execSQL(scheduleSql);

        /*
         * create schedule member table
         */
        db.execSQL(scheduleMemberSql);

        // chat_id is the primary key, so one time_stamp per chat.
        db.execSQL(statusTimestampSql);

        /*
         * create platform table
         */
        db.execSQL(ecloudPlatformSql);

        /*
         * create platform menu table
         */
        db.execSQL(platformMenuSql);

        /*
         * create platform group table
         */
        db.execSQL(platformGroupSql);

        /*
         * create platform group member table
         */
        db.execSQL(platformGroupMemberSql);

        /*
         * create platform group chat table
         */
        db.execSQL(platformChatSql);

        /*
         * create platform group chat attachment table
         */
        db.execSQL(platformChatAttachSql);

        /*
         * create platform Unique index
         */
        db.execSQL(ecloudPlatformUniqueIndexSql);

        // The three lookup tables are created before their unique indexes below.
        db.execSQL(userRankSql);
        db.execSQL(userWorkSql);
        db.execSQL(userRegionSql);
        /* create user rank Unique index */
        db.execSQL(userRankUniqueIndexSql);

        /* create user work Unique index */
        db.execSQL(userWorkUniqueIndexSql);

        /* create user Region Unique index */
        db.execSQL(userRegionUniqueIndexSql);


        // group_timespan and its unique index must be created in this order, because the index
        // needs the table.
        db.execSQL(chatReaderSql);
        db.execSQL(groupTimespanSql);
        db.execSQL(groupTimespanUniqueIndexSql);

        // The four broadcast tables are created in full here, whereas block 3 creates the reply
        // table without new_count and block 5 adds it.
        db.execSQL(imBroadcastChatSql2);
        db.execSQL(imBroadcastContentSql2);
        db.execSQL(imBroadcastReplySql2);
        db.execSQL(imBroadcastSendQueueSql2);

        // The unique index on special_id follows its table directly.
        db.execSQL(imSpecialListHidetypeSql);
        db.execSQL(specialListUniqueIndexSql);
        db.execSQL(imSpecialWhiteListSql);
        // im_mmtf and im_config are created together here, while upgrades create them in blocks 7
        // and 8.
        db.execSQL(imMmtfSql);
        db.execSQL(imConfigSql);

        /* father group member */
        db.execSQL(imFgroupMemberSql);
        /* create father group table */
        db.execSQL(imFgroupSql);

        /* create chat member and chat content index */
        db.execSQL(chatMemberIndexSql);
        // Created after im_chat_content exists, like the member index above it.
        db.execSQL(chatContentIndexSql);
        // im_file has no index; block 11 creates it for upgraded installs.
        db.execSQL(imFileSql);

        // 应用广场APP数据统计表
        db.execSQL(lightAppSql);
        // count_stat and app_data follow light_app; block 14 recreates app_data alone.
        db.execSQL(countStatSql);
        db.execSQL(appDataSql);

        // 智能机器人
        db.execSQL(robotSql);

        // IF NOT EXISTS in voiceToTextSql lets block 16 reuse the same string.
        db.execSQL(voiceToTextSql);

        // 收藏表
        db.execSQL(imChatCollectionSql);

        // 虚拟账号的群基本资料列表子表
        db.execSQL(virtualGroupTextSql);

        // 虚拟账户群成员列表
        db.execSQL(virtualMemberListSql);
    }

    /**
     * Runs inside the framework's upgrade transaction with the stored version and databaseVersion.
     * The blocks are cumulative: a database stored at version 10 runs blocks 11 to 18 in order. If
     * any statement throws, the whole upgrade rolls back and the stored version is left unchanged.
     * SQLite refuses ADD COLUMN with NOT NULL unless a non-null default is given, so every NOT
     * NULL column added below carries a DEFAULT.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Blocks 2 to 5 each raise oldVersion by one, so after block 5 a database that started
        // below 5 reads as 5.
        if (oldVersion < 2) {
            db.execSQL("alter table " + TableNames.ECLOUD_PLATFORM
                    + "  add appstatus INTEGER  NOT NULL DEFAULT 1");
            oldVersion++;
        }

        // The largest block, taking a version-2 database to version 3. The unique indexes must
        // follow their CREATE TABLE statements.
        if (oldVersion < 3) {
            db.execSQL(userRankSql);
            db.execSQL(userWorkSql);
            db.execSQL(userRegionSql);

            db.execSQL(userRankUniqueIndexSql);
            db.execSQL(userWorkUniqueIndexSql);
            db.execSQL(userRegionUniqueIndexSql);

            db.execSQL(chatReaderSql);

            db.execSQL("alter table " + TableNames.IM_DEPT_USER
                    + "  add region_id INTEGER  NOT NULL DEFAULT 0");
            db.execSQL("alter table " + TableNames.IM_DEPT_USER
                    + "  add work_id INTEGER  NOT NULL DEFAULT 0");
            db.execSQL("alter table " + TableNames.IM_DEPT_USER
                    + "  add rank_id INTEGER  NOT NULL DEFAULT 0");
            db.execSQL("alter table " + TableNames.IM_CHAT_CONTENT
                    + " add msg_type INTEGER NOT NULL DEFAULT 0");
            db.execSQL("alter table " + TableNames.IM_CHAT_CONTENT
                    + " add yhby_read_tag INTEGER NOT NULL DEFAULT 0");

            db.execSQL("alter table " + TableNames.IM_CHAT
                    + " add msg_type INTEGER NOT NULL DEFAULT 0");

            // Created before the migration loop below, which writes into it.
            db.execSQL(groupTimespanSql);
            db.execSQL(groupTimespanUniqueIndexSql);

            // Values stored under each group chatid in this preference file are copied into
            // group_timespan.
            SharedPreferences mPref = null;// 存储时间戳的存储器,其中的时间戳迁移到数据库中
            String sql = "select chatid from " + TableNames.IM_CHAT
                    + " where  chattype=?";
            // Selects only rows with chattype 1, and each such chatid becomes a candidate
            // preference key.
            Cursor cursor = db.rawQuery(sql, new String[]{"1"});
            // The file name is read from the R.string.packagename resource, the same one onOpen
            // uses to remove the keys.
            mPref = context.getSharedPreferences(context.getResources()
                    .getString(R.string.packagename), Context.MODE_PRIVATE);
            // Walks every selected chat; an empty result runs nothing and queues nothing.
            while (cursor.moveToNext()) {
                String chatid = cursor.getString(0);
                // getInt returns 0 when the key is absent, and 0 is taken as nothing stored.
                int time = mPref.getInt(chatid, 0);// 查询该group是否存储了时间戳
                // Skips chats with no stored value, so group_timespan gets no zero rows. Example:
                // chatid g1 with stored 1500 gives the row (g1, 1500); chatid g2 with no entry is
                // skipped.
                if (time == 0)
                    continue;

                // REPLACE INTO together with group_timespan_unique replaces any existing row for
                // the same group_id rather than failing.
                String exist_sql = "replace into " + TableNames.GROUP_TIMESPAN
                        + "(group_id,timespan) values(?,?)";
                // Bind arguments keep the chatid value out of the SQL text.
                db.execSQL(exist_sql, new Object[]{chatid, Integer.valueOf(time)});
                // The preference entry is removed in onOpen, only after the upgrade transaction
                // that wrote its row to group_timespan has committed.
                pendingPrefRemovals.add(chatid);// 从SharedPreferences中删除
            }
            // Closed before the statements below run on the same database.
            cursor.close();
            // Sets fixed chattype values on two fixed chatids. UPDATE on a missing chatid changes
            // no rows, and running it again leaves the same values, which is why block 4 can
            // repeat these lines.
            db.execSQL("update " + TableNames.IM_CHAT + " set chattype=? where chatid=?", new String[]{String.valueOf(1), "0000000000000000000"});
            db.execSQL("update " + TableNames.IM_CHAT + " set chattype=? where chatid=?", new String[]{String.valueOf(6), "1467102720"});

            // The broadcast chat and content tables are created here from the same strings
            // onCreate uses.
            db.execSQL(imBroadcastChatSql2);
            db.execSQL(imBroadcastContentSql2);
            // Without new_count, which block 5 adds.
            db.execSQL(imBroadcastReplySql2.replace("new_count INTEGER  DEFAULT 0,", ""));

            // Stacks another NOT NULL column with a default onto im_chat_content, after msg_type
            // and yhby_read_tag above.
            db.execSQL("alter table " + TableNames.IM_CHAT_CONTENT + " add yhwy_src_msg_id INTEGER NOT NULL DEFAULT 0");

            // Send-queue table for broadcasts, created from the onCreate string.
            db.execSQL(imBroadcastSendQueueSql2);

            db.execSQL("alter table " + TableNames.IM_CHAT_CONTENT
                    + " add readtime INTEGER NOT NULL DEFAULT 0");

            // Marks the database as version 3 for the checks that follow.
            oldVersion++;
        }

        // Repeats the two chattype updates for databases stored at version 3, which skipped block
        // 3; a database coming from below 3 runs them twice with the same result.
        if (oldVersion < 4) {
            db.execSQL("update " + TableNames.IM_CHAT + " set chattype=? where chatid=?", new String[]{String.valueOf(1), "0000000000000000000"});
            db.execSQL("update " + TableNames.IM_CHAT + " set chattype=? where chatid=?", new String[]{String.valueOf(6), "1467102720"});

            oldVersion++;
        }

        // Adds the column that block 3 leaves out of im_broadcast_reply, so databases passing
        // through block 3 end up with new_count.
        if (oldVersion < 5) {
            db.execSQL("alter table " + TableNames.IM_BROADCAST_REPLY
                    + " add new_count INTEGER NOT NULL DEFAULT 0");
            oldVersion++;
        }


        // From here on oldVersion is no longer raised. Each later test compares against a larger
        // number, so any stored version below N still reaches block N; for example stored 7 runs
        // blocks 8 to 18.
        if (oldVersion < 6) {
            // ALTER ADD COLUMN fails on a column that already exists, so this looks for
            // create_time in im_chat's stored CREATE text first and adds it only when absent.
            if (!this.hasSqliteMasterEntry(db, TableNames.IM_CHAT, "create_time"))
                db.execSQL("alter table " + TableNames.IM_CHAT
                        + " add create_time INTEGER NOT NULL DEFAULT 0");
        }

        // hide_type and is_show are added with NOT NULL defaults; the special-list index is
        // created right after its table.
        if (oldVersion < 7) {
            db.execSQL("alter table " + TableNames.IM_USER + " add hide_type INTEGER NOT NULL DEFAULT 0");
            db.execSQL("alter table " + TableNames.IM_DEPT + " add is_show INTEGER NOT NULL DEFAULT 0");
            db.execSQL(imSpecialListHidetypeSql);
            db.execSQL(specialListUniqueIndexSql);
            db.execSQL(imSpecialWhiteListSql);
            db.execSQL(imMmtfSql);
        }
        // Creates im_config, widens ecloud_login and im_user, and rebuilds ecloud_company from
        // scratch.
        if (oldVersion < 8) {
            db.execSQL(imConfigSql);
            db.execSQL("alter table " + TableNames.ECLOUD_LOGIN + " add autoflag INTEGER DEFAULT 0");
            db.execSQL("alter table " + TableNames.ECLOUD_LOGIN + " add serverip TEXT DEFAULT \"\"");
            db.execSQL("alter table " + TableNames.ECLOUD_LOGIN + " add serverport INTEGER DEFAULT 0");
            db.execSQL("alter table " + TableNames.ECLOUD_LOGIN + " add albumtime_self INTEGER DEFAULT 0");
            db.execSQL("alter table " + TableNames.ECLOUD_LOGIN + " add infotime_self INTEGER DEFAULT 0");
            db.execSQL("alter table " + TableNames.ECLOUD_LOGIN + " add is_info_submit INTEGER DEFAULT 0");
            db.execSQL("alter table " + TableNames.ECLOUD_LOGIN + " add info_submit_time INTEGER DEFAULT 0");
            db.execSQL("alter table " + TableNames.ECLOUD_LOGIN + " add vgrouptime INTEGER DEFAULT 0");
            db.execSQL("alter table " + TableNames.ECLOUD_LOGIN + " add blacktime INTEGER DEFAULT 0");
            db.execSQL("alter table " + TableNames.ECLOUD_LOGIN + " add defaultfreqcontacttime INTEGER DEFAULT 0");
            db.execSQL("alter table " + TableNames.ECLOUD_LOGIN + " add freqdepttime INTEGER DEFAULT 0");
            db.execSQL("alter table " + TableNames.ECLOUD_LOGIN + " add freqcontacttime INTEGER DEFAULT 0");
            db.execSQL("alter table " + TableNames.ECLOUD_LOGIN + " add grouptime INTEGER DEFAULT 0");
            db.execSQL("alter table " + TableNames.IM_DEPT + " add deptname_en VARCHAR(100)");
            db.execSQL("alter table " + TableNames.IM_USER + " add albumupdatetime INTEGER NOT NULL DEFAULT 0");
            db.execSQL("alter table " + TableNames.IM_USER + " add seralbumupdatetime INTEGER NOT NULL DEFAULT 0");
            db.execSQL("alter table " + TableNames.IM_USER + " add online_status INTEGER NOT NULL DEFAULT 0");
            // Plain DROP TABLE throws if ecloud_company does not exist, which aborts the upgrade;
            // when it succeeds, all company rows are discarded and recreated empty with the
            // current columns by the next line.
            db.execSQL("drop table " + TableNames.ECLOUD_COMPANY);
            db.execSQL(ecloudCompanySql);
            db.execSQL(statusTimestampSql);
            db.execSQL(imFgroupMemberSql);
            db.execSQL(imFgroupSql);
        }
        // username_en is nullable, so no default is needed.
        if (oldVersion < 9) {
            db.execSQL("alter table " + TableNames.IM_USER + " add username_en TEXT");
        }

        // Adds the favourite-department table and the is_top flag on im_chat.
        if (oldVersion < 10) {
            db.execSQL(imFavoriteDeptSql);
            db.execSQL("alter table " + TableNames.IM_CHAT + " add is_top INTEGER NOT NULL DEFAULT 0");
        }

        // fax and address are nullable; im_file is created in full.
        if (oldVersion < 11) {
            db.execSQL("alter table " + TableNames.IM_USER + " add fax VARCHAR(15)");
            db.execSQL("alter table " + TableNames.IM_USER + " add address VARCHAR(60)");
            db.execSQL(imFileSql);
        }

        // Creates platform_menu for databases that predate it.
        if (oldVersion < 12) {
            db.execSQL(platformMenuSql);
        }

        // Both new light_app columns are nullable.
        if (oldVersion < 13) {
            db.execSQL("alter table " + TableNames.LIGHT_APP + " add download_url VARCHAR(80)");
            db.execSQL("alter table " + TableNames.LIGHT_APP + " add boardcast VARCHAR(50)");
        }

        // Drops and recreates app_data, so existing rows are lost; plain DROP TABLE throws if the
        // table is absent.
        if (oldVersion < 14) {
            db.execSQL("drop table " + TableNames.APP_DATA);
            db.execSQL(appDataSql);
        }
        // robot is created with IF NOT EXISTS; the three robot columns on im_chat_content are
        // nullable.
        if (oldVersion < 15) {
            db.execSQL(robotSql);
            db.execSQL("alter table " + TableNames.IM_CHAT_CONTENT + " add robot_flag VARCHAR(40)");
            db.execSQL("alter table " + TableNames.IM_CHAT_CONTENT + " add robot_agent VARCHAR(40)");
            db.execSQL("alter table " + TableNames.IM_CHAT_CONTENT + " add robot_file_size VARCHAR(40)");
        }
        // The four CREATE strings use IF NOT EXISTS, so an existing table does not stop this
        // block.
        if (oldVersion < 16) {
            db.execSQL(voiceToTextSql);
            db.execSQL(imChatCollectionSql);
            db.execSQL(virtualGroupTextSql);
            db.execSQL(virtualMemberListSql);
            db.execSQL("alter table " + TableNames.IM_DEPT + " add hide_type INTEGER NOT NULL DEFAULT 2");
            // Uses the same ConferenceContract.dimissionKey column name that imUserSql uses.
            String sql = "alter table " + TableNames.IM_USER + " add " + ConferenceContract.dimissionKey + " INTEGER NOT NULL DEFAULT 0";
            db.execSQL(sql);
        }

        // Existing rows get 0 in the new message column.
        if (oldVersion < 17) {
            db.execSQL("alter table " + TableNames.IM_CHAT_CONTENT
                    + " add message TEXT NOT NULL DEFAULT 0");
        }

        // Existing light_app rows get page_sort 0.
        if (oldVersion < 18) {
            db.execSQL("alter table " + TableNames.LIGHT_APP
                    + " add page_sort INTEGER NOT NULL DEFAULT 0");
        }
    }

    /**
     * Runs on every open, after any onCreate or onUpgrade transaction has ended. The list is
     * non-empty only on the open in which this helper ran block 3.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // On ordinary opens the list is empty and SharedPreferences is not touched.
        if (!pendingPrefRemovals.isEmpty()) {
            // Must name the same preference file that block 3 read from, or the keys would stay
            // behind.
            SharedPreferences.Editor editor = context.getSharedPreferences(context.getResources()
                    .getString(R.string.packagename), Context.MODE_PRIVATE).edit();
            // Removes each migrated chatid key; a key that is already absent is a no-op for the
            // editor.
            for (String chatid : pendingPrefRemovals) {
                editor.remove(chatid);
            }
            // commit writes synchronously before the list is cleared.
            editor.commit();
            // Clearing keeps a later open by this helper from repeating the removals.
            pendingPrefRemovals.clear();
        }
    }

    /**
     * Returns true only when sqlite_master has a row whose name equals table and whose stored sql
     * text contains conditions. The sql column holds the whole CREATE statement. Any
     * exception from the query makes this return false.
     */
    private boolean hasSqliteMasterEntry(SQLiteDatabase db, String table, String conditions) {
        // Declared outside the try so the finally block can close it.
        Cursor cursor = null;
        String sql = "select * from sqlite_master where name = ? and sql like ?";
        try {
            // The pattern wraps conditions in % so it matches anywhere in the CREATE text; for
            // example table im_chat and conditions create_time become the arguments im_chat and
            // %create_time%.
            cursor = db.rawQuery(sql, new String[]{table, "%" + conditions + "%"});
            // moveToFirst is true only when at least one row matched.
            return cursor != null && cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on both the return and the exception path, so the cursor is closed either way.
            if (cursor != null && (!cursor.isClosed()))
                cursor.close();
        }
    }

    /**
     * Returns the schema version this helper creates and upgrades to.
     */
    public static int getDatabaseVersion() {
        return databaseVersion;
    }

    /**
     * Delegates to SQLiteOpenHelper.getWritableDatabase, which on first use opens the file and
     * runs onCreate or onUpgrade, then onOpen.
     */
    public SQLiteDatabase getWritableDb(String key) {
        return super.getWritableDatabase();
    }

    /**
     * Delegates to SQLiteOpenHelper.getReadableDatabase, which also runs creation and upgrade on
     * first use.
     */
    public SQLiteDatabase getReadableDb(String key) {
        return super.getReadableDatabase();
    }
}
