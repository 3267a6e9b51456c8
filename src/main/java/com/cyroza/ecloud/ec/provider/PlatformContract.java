/*
 * Names the content URI, MIME types and column names for platform account rows. PID is a column
 * separate from the row's "_id".
 */
package com.cyroza.ecloud.ec.provider;

import android.net.Uri;

/**
 * 平台账号表
 *
 */
public class PlatformContract {

    public static final String AUTHORITY = "com.cyroza.ecloud.ec";
    public static final String CONTENT_TYPE_DIR = "vnd.android.cursor.dir/platform";
    public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/platform";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/platform");

    /**
     * ID uses "_id" so cursors over this table work with Android's cursor adapters.
     */
    public interface PlatformColumns {

        /**
         * id
         */
        String ID = "_id";

        /**
         * 平台号
         */
        String PID = "pid";

        /**
         * 所属用户
         */
        String USER_ID = "userid";

        /**
         * 代码
         */
        String CODE = "code";

        /**
         * 名称
         */
        String NAME = "name";

        /**
         * 描述
         */
        String DESCRIPTION = "description";

        /**
         * 头像网址
         */
        String ICON_URL = "iconurl";

        /**
         * 头像地址
         */
        String ICON_PATH = "iconpath";

        /**
         * 关注
         */
        String ATTENTION = "attention";

        /**
         * 业务代码
         */
        String SCREEN = "screen";

        /**
         * 状态
         */
        String APP_STATUS = "appstatus";

    }

}
