/*
 * Shared string keys, action names, markup tags, numeric values and one request-signing helper
 * used across the app. Most members are static final with constant initializers, so Java copies
 * their values into every class that reads them, and changing one means rebuilding those readers.
 * The non-final statics, such as ACCOUNT, CURRENT_VALUE and LOGIN_TYPE_ONE, are plain mutable
 * fields shared by the whole process, so an assignment anywhere is seen everywhere. buildSignature
 * is the only method: it joins its arguments with a fixed salt and returns the lower-cased digest
 * from Md5Util.
 */
package com.cyroza.ecloud;

import com.cyroza.ecloud.utils.Md5Util;

public class AppConstants {
    /**
     * All action strings share one dotted prefix. A sender and its receiver must use the identical
     * constant, because intent action matching is an exact string comparison.
     */
    public static final String ACTION_ACTIVITY_CHANGED = "cn.wanda.app.gw.activity_changed";
    public static final String ACTION_LOCALE_CHANGED = "cn.wanda.app.gw.locale_changed";
    public static final String ACTION_OA_LOGOUT = "cn.wanda.app.gw.oa_logout";
    public static final String ACTION_OA_UNREAD_COUNT = "cn.wanda.app.gw.oa_unread_count";
    public static final String ACTION_USER_INFO_CHANGED = "cn.wanda.app.gw.userInfo_changed";
    public static final String ACTION_USER_INFO_FAILED = "cn.wanda.app.gw.userInfo_failed";
    /**
     * This field is not final, so code can reassign the key at run time, and later readers then
     * get the new value.
     */
    public static String ACCOUNT = "account";
    public static final String ADVERT_APP_VERSION = "advert_appversion";
    public static final String ADVERT_ENDTIME = "advert_endtime";
    public static final String ADVERT_IFFORCE = "advert_ifforce";
    public static final String ADVERT_IFSKIP = "advert_ifskip";
    public static final String ADVERT_IFUPDATE = "advert_ifupdate";
    public static final String ADVERT_IMAGE_URL = "advert_image_url";
    public static final String ADVERT_INFO = "advert_info";
    public static final String ADVERT_INFO_SP = "advert_info_sp";
    public static final String ADVERT_MSG = "advert_msg";
    public static final String ADVERT_SDCARD_FILEPATH = "advert_sdcard_filepath";
    public static final String ADVERT_STARTTIME = "advert_starttime";
    public static final String ADVERT_STATE = "advert_state";
    public static final String ADVERT_TITLE = "advert_title";
    public static final String ADVERT_TYPE = "advert_type";
    public static final String ADVERT_URL = "advert_url";
    public static final String ADVERT_URLTYPE = "advert_urltype";
    /**
     * AGENT_TAG and AGENT_END_TAG form a bracket pair, in which the end marker is the start marker
     * with a slash after the opening bracket.
     */
    public static final String AGENT_END_TAG = "[/AGENT]";
    public static final String AGENT_TAG = "[AGENT]";
    public static final String APPLICATION_STATUS = "application_status";
    public static final String APP_KEY = "appKey";
    public static final String APP_LOGIN_INFO = "app_login_info";
    public static final String APP_MSG_PUSH_INFO = "app_msg_push_info";
    public static final String APP_PORTRAIT_INFO = "app_portrait_info";
    public static final String APP_REPORT_INFO = "app_report_info";
    public static final String APP_SERVICE_INFO = "app_service_info";
    public static final String APP_VERSION = "appVersion";
    /**
     * Ends with the XML CDATA terminator "]]>", so it matches the close of an Articles element
     * that sits at the very end of a CDATA section.
     */
    public static final String ARTICLES_END = "</Articles>]]>";
    public static final String AUTH_USER_AUTH_MAC = "AuthUser_AuthMAC";
    public static final String AUTH_USER_AUTH_NUM = "AuthUser_AuthNum";
    public static final String AUTH_USER_AUTH_TOKEN = "AuthUser_AuthToken";
    public static final String BROWSER = "browser";
    public static final String CLEAR_CACHE = "clear_cache";
    /**
     * The codes are held as strings, so they must be compared with equals against string values
     * and never against ints. For example, CODE_101 equals "101" but not the int 101.
     */
    public static final String CODE_101 = "101";
    public static final String CODE_102 = "102";
    public static final String CODE_103 = "103";
    public static final String CODE_104 = "104";
    public static final String CODE_108 = "108";
    public static final String CODE_110 = "110";
    public static final String CODE_111 = "111";
    public static String COMBINE_OA_KEY = "SXIT2014combineOA";
    /**
     * Starts as null and is not final, so readers must handle null until some code assigns it.
     */
    public static String CURRENT_VALUE = null;
    public static final String DEVICE_ID = "deviceId";
    public static final String EMPTY_STRING = "";
    public static final boolean FLAG_FALSE_A = false;
    public static final boolean FLAG_FALSE_B = false;
    public static final boolean FLAG_TRUE_A = true;
    public static final boolean FLAG_TRUE_B = true;
    public static final String HOME = "home";
    /**
     * HOME_DAY_FLAG (0) and HOME_NIGHT_FLAG (1) sit beside the HOME_DAY_PAGE and HOME_NIGHT_PAGE
     * keys, giving a day value and a night value for each.
     */
    public static final int HOME_DAY_FLAG = 0;
    public static final String HOME_DAY_PAGE = "homeDayPage";
    public static final String HOME_NIGHT_PAGE = "homeNightPage";
    public static final int HOME_NIGHT_FLAG = 1;
    public static final String HOME_BACKGROUND_SP = "home_backgroud_sp";
    public static String ERROR_LOG = "error_log";
    public static final String ICON_URL = "iconUrl";
    public static final int INT_1193040 = 1193040;
    public static final int INT_1472656 = 1472656;
    public static final int INT_140 = 140;
    public static final int INT_65536 = 65536;
    public static final int INT_ONE_A = 1;
    public static final int INT_ONE_B = 1;
    public static final int INT_ONE_C = 1;
    public static final int INT_TWO_A = 2;
    public static final int INT_ZERO_A = 0;
    public static final int INT_ZERO_B = 0;
    public static String IS_FIRST_LOGIN = "is_first_login";
    public static final String IS_LOGIN = "isLogin";
    public static String IS_OVERDUE = "is_overdue";
    public static String IS_SETTING = "is_setting";
    /**
     * Each *_NAME_TAG is a complete <name>...</name> element. A substring search finds it only
     * when the element text matches exactly, with no spaces inside the tags.
     */
    public static final String IMG_MSG_NAME_TAG = "<name>imgmsg</name>";
    public static final String MUSIC_MSG_NAME_TAG = "<name>musicmsg</name>";
    public static final String IMG_TXT_MSG_NAME_TAG = "<name>imgtxtmsg</name>";
    public static final String VIDEO_MSG_NAME_TAG = "<name>videomsg</name>";
    public static final String WIKI_NAME_TAG = "<name>wiki</name>";
    public static final String RELATED_QUESTIONS_TAG = "<relatedQuestions>";
    public static final String HREF_PREFIX = "href=";
    public static final String IM_IS_LOGIN = "im_is_login";
    public static final String JTOA = "JTOA";
    public static final String LAST_USER = "lastuser";
    public static final String LAST_USER_PASSWORD = "lastuser_password";
    public static final String LINK_TAG = "[link]";
    public static final String LINK_SUBMIT = "link submit";
    public static String LOCALE_SETTING = "localeSetting";
    /**
     * Ends with a dot, so a suffix appended to it yields a dotted key.
     */
    public static String LOCUS_PASSWORD_PREFIX = "com.wanda.oa.security.LocusPassWordView.";
    public static final String LOGIN_INFO_SP = "login_info";
    /**
     * The login-type ints are mutable and declared out of numeric order: ONE is 1, TWO is 2 and
     * THREE is 3 regardless of position.
     */
    public static int LOGIN_TYPE_ONE = 1;
    public static int LOGIN_TYPE_THREE = 3;
    public static int LOGIN_TYPE_TWO = 2;
    public static String MESSAGE_NOTICE = "messageNotice";
    public static final String MSG_JSON_PREFIX = "{\"msgtype";
    /**
     * The regex matches text running from a {"msgtype opening up to a } that ends the input. Its
     * .* is greedy and does not cross line breaks, so a body containing a newline does not match.
     * MSG_JSON_PREFIX is the same literal opening, suited to a quick startsWith or indexOf test.
     */
    public static final String MSG_JSON_REGEX = "\\{\"msgtype.*}$";
    public static final String MSG_PUSH_INFO = "msg_push_info";
    public static final String NOTICE = "notice";
    public static String NOTIFICATION_ICON_NOTICE = "notivicationIconNotice";
    public static String OA_APPROVE = "oaaprove";
    public static final String OA_CHAT_VIEW_URL = "wandaappoa://chatView";
    public static String OA_COMMON = "oa_common";
    public static String OA_COUNT = "oa_count";
    public static final String OA_HOME_VIEW_URL = "wandaappoahomeView";
    public static final String OA_NOTICE_URL = "wdappoa://notice";
    public static final String OA_SCHEME = "wandaappoa";
    /**
     * OA_SCHEME_PREFIX is OA_SCHEME plus "://", and OA_CHAT_VIEW_URL begins with that prefix.
     */
    public static final String OA_SCHEME_PREFIX = "wandaappoa://";
    public static final String OA_SERVICE_RECEIVE_STATE = "oa_service_receive_state";
    public static final String OA_UNREAD_COUNT = "oa_unread_count";
    /**
     * These are the pieces for building a query string: QUERY_START, then key PARAM_EQUALS value
     * pairs joined by PARAM_SEPARATOR, as in ?a=1&b=2.
     */
    public static final String PARAM_EQUALS = "=";
    public static final String PARAM_SEPARATOR = "&";
    public static String PASSWORD = "password";
    public static final String PUSH_SERVICE_SWITCH = "push_service_switch";
    public static final String QUERY_START = "?";
    /**
     * User-facing prefix that ends with a full-width colon rather than an ASCII one.
     */
    public static final String QUESTION_PREFIX = "您问小虫：";
    public static final String REPORT_APP_TOP = "report_app_top";
    public static final String REPORT = "report";
    public static final String REQUEST_TS = "requestTs";
    public static final String RSA_USER_PWD = "rsa_user_pwd";
    public static final String SERVICE_APP_TOP = "service_app_top";
    public static final String SIGNATURE = "signature";
    public static final String SETTING_INFO = "setting_info";
    public static String SHAKE_NOTICE = "shakeNotice";
    public static final String SJBPT = "SJBPT";
    public static int STATE_ONE = 1;
    public static int STATE_TWO = 2;
    public static final String TODO = "todo";
    public static final String UNREAD_COUNT = "unReadCount";
    public static final String USER_EMAIL = "userEmail";
    public static final String USER_ID = "userId";
    public static final String USER_INFO_SP = "userInfo_sp";
    public static final String USER_LOGIN_ID = "userLoginId";
    public static final String USER_PWD = "User_Pwd";
    public static final String VID = "vid";
    public static String VOICE_NOTICE = "voiceNotice";
    public static final String WX_END_TAG = "[/wx]";
    public static final String YDYYPT = "YDYYPT";

    // Lower-case MD5 of the timestamp, vid and user id followed by the signing salt
    public static String buildSignature(int requestTs, String vid, String userId) {
        // requestTs becomes its decimal text, and vid, userId and the salt are appended with no
        // separators. For example, 42, "v7" and "u9" give "42v7u9" followed by the salt. A null
        // vid or userId is appended as the text "null".
        String src = String.valueOf(new StringBuilder(String.valueOf(String.valueOf(requestTs))).append(vid).append(userId).toString()) + "SIGNATURE_SALT_PLACEHOLDER";
        new StringBuilder();
        // Lower-casing makes the signature independent of the letter case that Md5Util.md5
        // produces.
        return Md5Util.md5(src).toLowerCase();
    }
}
