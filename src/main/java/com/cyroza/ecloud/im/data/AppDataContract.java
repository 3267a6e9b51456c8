/*
 * Names the three columns type, id and content, matching the columns that MemberProvider's raw
 * queries on app_data filter by and return.
 */
package com.cyroza.ecloud.im.data;

public class AppDataContract {

    public interface AppDataColumns{
        /**类型：1TOKEN,2 用户信息*/
        public static final String TYPE = "type";
        /**TOKEN为0，用户信息为用户ID*/
        public static final String ID = "id";
        /**保存信息内容*/
        public static final String CONTENT = "content";
    }
}
