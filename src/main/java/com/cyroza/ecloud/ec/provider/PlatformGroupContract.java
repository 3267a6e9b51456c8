/*
 * Names the content URI, MIME types and column names for platform groups: GroupColumns for group
 * rows and GroupMemberColumns for rows linking a member ID to a group ID.
 */
package com.cyroza.ecloud.ec.provider;

import android.net.Uri;

/**
 * 平台群组表
 * 
 */
public class PlatformGroupContract {

	public static final String AUTHORITY = "com.cyroza.ecloud.ec";
	public static final String CONTENT_TYPE_DIR = "vnd.android.cursor.dir/platformgroup";
	public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/platformgroup";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/platformgroup");

	public interface GroupColumns {

		/**
		 * id
		 */
		String ID = "_id";

		/**
		 * 用户id
		 */
		String USER_ID = "userid";

		/**
		 * 群组ID
		 */
		String GROUP_ID = "groupid";

		/**
		 * 群号id
		 */
		String CODE = "code";

		/**
		 * 群名
		 */
		String NAME = "name";

		/**
		 * 创建人id
		 */
		String CREATE_ID = "createid";

		/**
		 * 标识新
		 */
		String NEW_FLAG = "newflag";

		/**
		 * 群内指令
		 */
		String ADMIN_MSG = "adminmsg";

		/**
		 * 业务代码
		 */
		String SCREEN = "screen";
	}

	/**
	 * Uses the same "groupid" column name as GroupColumns.GROUP_ID, so member rows can be matched
	 * to their group.
	 */
	public interface GroupMemberColumns {

		/**
		 * id
		 */
		String ID = "_id";

		/**
		 * 组ID
		 */
		String GROUP_ID = "groupid";

		/**
		 * 成员ID
		 */
		String MEMBER_ID = "memberid";

	}
}
