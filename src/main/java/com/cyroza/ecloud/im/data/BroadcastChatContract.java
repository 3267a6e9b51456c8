/*
 * Declares the authority, content URI and MIME types for broadcast chat data, plus four
 * column-name sets: chats, notices within a chat, chat members and per-user receipts. Notices and
 * members carry the same chatid column as chats, and receipts point back to a broadcast row
 * through broadcast_id. Callers build queries and ContentValues from these names, so editing a
 * value changes which column every caller reads or writes.
 */
package com.cyroza.ecloud.im.data;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 通知广播
 *
 */
public class BroadcastChatContract {
	/**
	 * The content URI adds only the scheme to this authority, so it carries no table path segment.
	 */
	public static final String authority = "com.cyroza.ecloud.im.broadcast_chat";
	public static final Uri contentUri = Uri.parse("content://" + authority);
	/**
	 * Following the vnd.android.cursor convention, the dir type describes a cursor of many rows
	 * and the item type a single row.
	 */
	public static final String dirMimeType = "vnd.android.cursor.dir/im_broadcast_chat";
	public static final String itemMimeType = "vnd.android.cursor.item/im_broadcast_chat";

	/**
	 * 通知广播表字段
	 */
	public static interface ChatColumns {
		/** 行id */
		public static final String rowId = BaseColumns._ID;
		/** 群id */
		public static final String chatId = "chatid";
		/** 群名称 */
		public static final String subject = "subject";
		/** 发送时间 */
		public static final String sendTime = "sendtime";
		/** 内容 */
		public static final String content = "content";
		/** 内容类别 0文本，1卡片*/
		public static final String contentType = "contenttype";
		/**
		 * The stored column name is spelled exactly as given here, so refer to it through this
		 * constant rather than retyping it.
		 */
		public static final String receiver = "reciver";
		public static final String selfId = "self_id";
	}

	/**
	 * 通知聊天表字段
	 */
	public static interface ChatNoticeColumns {
		/** 行id */
		public static final String rowId = BaseColumns._ID;
		/** 群id */
		public static final String chatId = "chatid";
		/** 通知编号 */
		public static final String noticeId = "noticeid";
		/** 发送时间（格式：yyyyMMddHHmmss） */
		public static final String sendTime = "sendtime";
		/** 内容 */
		public static final String content = "content";
		/** 内容类别0文本，1位置，2图片，3音频，4语音会议，5多媒体会议*/
		public static final String contentType = "contenttype";
		/** 多媒体文件Id(字母组织的字符串) */
		public static final String attachment = "attachment";
		/** 文件名称 */
		public static final String attachmentName = "attachment_name";
		/** 文件url */
		public static final String attachmentUrl = "attachment_url";
		/** 多媒体文件大小 */
		public static final String attachmentSize = "attachment_size";
		/** 发送状态 */
		public static final String sendFlag = "sendflag";
		/**
		 * ChatColumns declares the same self_id column name.
		 */
		public static final String selfId = "self_id";
		/** Json扩展字段 */
		public static final String ext = "ext";
		/** 接受广播人数 */
		public static final String reciverCount = "reciver_count";
		/** 通知标题*/
		public static final String title = "title";
	}
	
	/**
	 * Ties members to a chat through the chatid column name that the chat and notice sets also
	 * use.
	 */
	public static interface ChatMemberColumns {
		/** 行id */
		public static final String rowId = BaseColumns._ID;
		
		public static final String chatId = "chatid";
		public static final String userId = "user_id";
		public static final String deptId = "dept_id";
		public static final String sendStatus = "send_status";
	}

	/**
	 * 广播回执表
	 */
	public static interface BroadcastReceiptColumns {
		/** 行id */
		public static final String rowId = BaseColumns._ID;
		/** 广播表ID */
		public static final String broadcastId = "broadcast_id";
		/** 点击者的用户ID */
		public static final String userId = "userid";
		/** 点击次数 */
		public static final String reciveCount = "recive_count";
		/** 最新点击次数 */
		public static final String newCount = "new_count";
		/** 接收时间（格式：yyyyMMddHHmmss） */
		public static final String reciveTime = "recive_time";
	}
}
