/*
 * Declares the URI, MIME types and columns for public group rows: a group id and name, a user id,
 * a deleted flag and a tag.
 */
package com.cyroza.ecloud.im.data;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 公共群组
 *
 */
public class CommonGroupContract {

	/**
	 * FixedGroupContract uses the same authority; only the commongroup and fixedgroup path
	 * segments tell the two tables apart.
	 */
	public static final String authority = "com.cyroza.ecloud.im";
	public static final Uri contentUri = Uri.parse("content://"+authority+"/commongroup");
	public static final String dirMimeType = "vnd.android.cursor.dir/commongroup";
	public static final String itemMimeType = "vnd.android.cursor.item/commongroup";

	/**
	 * 公共群组表字段
	 */
	public interface CommonGroupColumns {
		/** 行id */
		public static final String rowId = BaseColumns._ID;
		/** 群id */
		public static final String groupId = "groupid";
		/** 群名称 */
		public static final String groupName = "groupname";
		/** 用户id */
		public static final String userId = "userid";
		/** 是否删除（0：未删除，1：已删除） */
		public static final String isDeleted = "isdeleted";

		public static final String groupTag = "grouptag";
	}
}
