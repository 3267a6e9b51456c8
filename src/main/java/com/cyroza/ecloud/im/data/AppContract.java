/*
 * Names the columns of an app table as string constants in one nested interface, with no
 * authority, URI or MIME types of its own. rowId reuses Android's _id column name, and every other
 * value is a lower-case column key.
 */
package com.cyroza.ecloud.im.data;

import android.provider.BaseColumns;

public class AppContract {

    /**
     * Java makes interface fields implicitly public static final, so a class can implement
     * AppColumns and use these names unqualified.
     */
    public static interface AppColumns {
        /** 行id */
        public static final String rowId = BaseColumns._ID;
        /** 应用Id */
        public static final String appId = "app_id";
        /** 应用下载链接 */
        public static final String downloadUrl = "download_url";
        /** 应用状态 */
        public static final String boardcast = "boardcast";
        /** 应用鉴权状态 */
        public static final String appAuthType = "app_authtype";
        /** 应用未读消息条数 */
        public static final String appUnreadCount = "app_unreadcount";
        /** 应用名称 */
        public static final String appName = "app_name";
        /** 应用Url */
        public static final String appUrl = "app_url";
        /** 应用LogoUrl */
        public static final String appLogoUrl = "app_logo_url";
        /** 应用序号 */
        public static final String appOrder = "app_order";
        /** 应用最后时间 */
        public static final String appUpdateTime = "app_update_time";
        /** 应用提示 */
        public static final String appTip = "app_tip";
        /** 用户ID */
        public static final String userId = "user_id";

        public static final String pageSort ="page_sort";

    }

}
