/*
 * Declares the provider authority, content URI, MIME types and column names for received
 * broadcasts, each row holding a notice id, send time, title, content, receiver and read flag.
 */
package com.cyroza.ecloud.im.data;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 通知广播
 *
 */
public class BroadcastContract {
	/**
	 * This authority differs from the one in BroadcastChatContract, so Android routes the two to
	 * separate providers.
	 */
	public static final String authority = "com.cyroza.ecloud.im.broadcast";
	/**
	 * The im_broadcast path segment matches the suffix of both MIME types.
	 */
	public static final Uri contentUri = Uri.parse("content://" + authority + "/im_broadcast");
	public static final Uri contentUriAlt = Uri.parse("content://" + authority + "/im_broadcast");
	public static final String dirMimeType = "vnd.android.cursor.dir/im_broadcast";
	public static final String itemMimeType = "vnd.android.cursor.item/im_broadcast";

	/**
	 * 通知广播表字段
	 */
	public static interface BroadcastColumns {

		/** 行id */
		public static final String rowId = BaseColumns._ID;

		/** 广播id */
		public static final String noticeId = "noticeid";
		/** 广播时间（格式：yyyyMMddHHmmss）*/
		public static final String sendTime = "sendtime";
		/** 广播标题 */
		public static final String title = "title";
		/** 广播内容 */
		public static final String content = "content";
		/** 广播接收人 */
		public static final String receiverId = "recverid";
		/** 已读标识（0:未读 1:已读） */
		public static final String readFlag = "read_flag";
	}
}
