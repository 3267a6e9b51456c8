/*
 * Declares the URI, MIME types and columns for fixed groups: group id, name and owner, who last
 * changed the name and notice and when, a group timestamp and member count, and a member user id
 * and type.
 */
package com.cyroza.ecloud.im.data;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 固定群组
 *
 */
public class FixedGroupContract {

	/**
	 * CommonGroupContract uses the same authority, so only the fixedgroup path segment separates
	 * the two tables in a URI.
	 */
	public static final String authority = "com.cyroza.ecloud.im";
	public static final Uri contentUri = Uri.parse("content://"+authority+"/fixedgroup");
	public static final String dirMimeType = "vnd.android.cursor.dir/fixedgroup";
	/**
	 * Under the Android cursor MIME convention, the item type is for one row and the dir type for
	 * many.
	 */
	public static final String itemMimeType = "vnd.android.cursor.item/fixedgroup";

	/**
	 * 固定群组表字段
	 */
	public interface FixedGroupColumns {
		/** 行id */
		public static final String rowId = BaseColumns._ID;
		/** 群id */
		public static final String groupId = "groupid";
		/** 群名称 */
		public static final String groupName = "groupname";
		/** 群主id */
		public static final String createrId = "createrid";
		/** 群名称修改人 */
		public static final String nameChangeId = "namechangeid";
		/** 群名称修改时间 */
		public static final String nameChangeTime = "namechangetime";
		/** 群公告 */
		public static final String groupNotice = "groupnotice";
		/** 群公告修改人 */
		public static final String noticeChangeId = "noticechangeid";
		/** 群公告修改时间 */
		public static final String noticeChangeTime = "noticechangetime";
		/** 群时间戳 */
		public static final String groupTime = "grouptime";
		/** 群成员人数 */
		public static final String groupUserNumber = "groupusernumber";
		/** 群成员id */
		public static final String userId = "userid";
		/** 群成员类型 */
		public static final String userType = "usertype";

		
		
	}
}
