/*
 * Column names for schedule rows and the content URI used to reach them through a ContentProvider.
 */
package com.cyroza.ecloud.schedule.provider;

import android.net.Uri;

// *********************************** 日程相关信息 *******************************************
public class ScheduleContract {
    /**
     * Each constant is a database column name; "_id" follows the row-id name that Android cursor
     * adapters expect.
     */
    public interface ScheduleColumns {
        public static final String id = "_id";
        public static final String creatorId = "creator_id";
        public static final String scheduleId = "schedule_id";
        public static final String title = "title";
        public static final String content = "content";
        public static final String chatId = "chatid";
        public static final String startTime = "starttime";
        public static final String endTime = "endtime";
        public static final String type = "type";
        public static final String creatorName = "creator_name";
        public static final String readFlag = "readflag";
        // 本人id
        public static final String selfId = "self_id";
    }

    /**
     * Content URI for schedule data, under the com.cyroza.ecloud.im authority.
     */
    public static final Uri contentUri = Uri
            .parse("content://com.cyroza.ecloud.im/schedule");
}
