/*
 * Column names for the member rows of a schedule group, linking a user id and name to a
 * schedule_id.
 */
package com.cyroza.ecloud.schedule.provider;

// *********************************** 日程群成员相关信息 *******************************************
public class ScheduleMemberContract {
    public interface MemberColumns {
        public static final String id = "_id";
        public static final String scheduleId = "schedule_id";
        public static final String userId = "userid";
        public static final String userName = "username";
    }
}
