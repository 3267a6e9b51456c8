/*
 * Declares the preferences provider's URI and MIME types, and a table holding only an _id column
 * and a hide_status value.
 */
package com.cyroza.ecloud.im.data;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 偏好设置
 *
 */
public class PreferenceContract {
	public static final String authority = "com.cyroza.ecloud.im.preferences";
	/**
	 * The im_preferences path matches the suffix of both MIME types below.
	 */
	public static final Uri contentUri = Uri.parse("content://" + authority + "/im_preferences");
	public static final String dirMimeType = "vnd.android.cursor.dir/im_preferences";
	public static final String itemMimeType = "vnd.android.cursor.item/im_preferences";

	/**
	 * 偏好设置表字段
	 */
	public static interface PreferenceColumns {

		/** 行id */
		public static final String rowId = BaseColumns._ID;

		/** 隐藏状态 */
		public static final String hideStatus = "hide_status";
	}
}
