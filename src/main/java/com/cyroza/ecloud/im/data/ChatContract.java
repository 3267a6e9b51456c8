/*
 * Declares the chat session list: an authority, a content URI and MIME types for im_chat. One
 * column set holds each conversation's latest content, unread count, type and flags. A second,
 * smaller set maps a group id to a time span.
 */
package com.cyroza.ecloud.im.data;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 聊天
 *
 */
public class ChatContract {
	public static final String authority = "com.cyroza.ecloud.im.im_chat";
	public static final Uri contentUri = Uri.parse("content://com.cyroza.ecloud.im_chat");
	/**
	 * The dir type is for cursors over many session rows and the item type for one.
	 */
	public static final String dirMimeType = "vnd.android.cursor.dir/im_chat";
	public static final String itemMimeType = "vnd.android.cursor.item/im_chat";
	
	//聊天会话表字段
	public interface ChatRecordColumns {
		// 会话id,单聊为对方userid，讨论组为会话id
		public static final String chatId = "chatid";
		//单聊时，该字段为对方userid
		public static final String userId = "userid";
		// 最后聊天内容
		public static final String content = "content";
		//消息类型 0 文本；1 媒体文件；2 媒体会议
		public static final String contentType = "contenttype";
		// 最后聊天时间
		public static final String chatTime = "chattime";
		// 主题
		public static final String subject = "subject";
		// 标识 0 单聊，1 群聊
		public static final String chatType = "chattype";
		// 讨论组创建人
		public static final String creatorId = "creatorid";
		// 新消息数
		public static final String newCount = "newcount";
		// 是否删除 0 未删除，1 已删除
		public static final String deleted = "deleted";
		// 群组类型  0:讨论组，1 固定群组，2 公共群组
		public static final String groupType = "group_type";
		// 回执标（是否需要已读回执）,0不需要，1需要
		public static final String receipt = "receipt";

		// 消息盒子分组类别 1:消息 种类1通知信息  2:消息种类2系统消息
		public static final String msgType = "msg_type";


		//创建时间
		public static final String createTime = "create_time";
		// 是否置顶
		public static final String isTop= "is_top";
	}


	/**
	 * Kept apart from ChatRecordColumns, which has no _id constant; these rows hold an _id, a
	 * group_id and a timespan value.
	 */
	public static interface ChatTimeColumns {
		public static final String rowId = BaseColumns._ID;
		public static final String groupId = "group_id";
		public static final String timespan = "timespan";
	}
}
