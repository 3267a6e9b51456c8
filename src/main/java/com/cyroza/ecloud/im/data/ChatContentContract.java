/*
 * Defines the chat message store: an authority, a nested holder for its URI and MIME types, and
 * column sets for messages, users, attachments and per-user read status. Messages and read-status
 * rows share the msg_id and userid column names, so a read record can be matched back to its
 * message and user. UserColumns repeats userid, which gives a user name for the same id.
 */
package com.cyroza.ecloud.im.data;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 聊天表
 *
 */
public class ChatContentContract {
	public static final String authority = "com.cyroza.ecloud.im.chat_content";

    /**
     * A static final nested class that holds only constants; its URI appends the
     * ecloud_chat_content path to the authority.
     */
    public static final class ChatContentUris{
    	public static final Uri contentUri = Uri.parse("content://"+authority+"/ecloud_chat_content");
    	public static final String dirMimeType = "vnd.android.cursor.dir/ecloud_chat_content";
    	public static final String itemMimeType = "vnd.android.cursor.item/ecloud_chat_content";
    }

	//聊天内容表字段
	public interface ChatContentColumns {
		/** 行id */
		public static final String rowId = BaseColumns._ID;

		//1、单聊时，该字段为对方userid
		//2、群聊时，该字段为会话id
		public static final String msgId= "msg_id";
		
		//1、单聊时，该字段为对方userid  && 本人userid
		//2、群聊时，该字段为发言用户id
		public static final String userId = "userid";
		//本人userid
		public static final String ownerId= "ownerid";
		
		// 聊天内容
		public static final String content = "content";
		//消息类型 0 文本；1 媒体文件；2 媒体会议
		public static final String contentType = "contenttype";
		// 聊天时间
		public static final String chatTime = "chattime";
		// 多媒体文件Id(字母组织的字符串)
		public static final String attachment = "attachment";
		// 文件名称
		public static final String attachmentName = "attachment_name";
		// 文件url
		public static final String attachmentUrl = "attachment_url";
		// 多媒体文件大小
		public static final String attachmentSize = "attachment_size";
		// 已读标示0 未读，1已读
		public static final String readFlag = "readflag";
		// 阅读时间
		public static final String readTime = "readtime";
		// 发送状态（针对商店）0 发送成功 2 发送中，3 发送失败,4发送已撤销
		public static final String sendFlag = "sendflag";
		
		// 回执标（是否需要已读回执）,0不需要，1需要
		public static final String receipt = "receipt";
		// 是否已经监听  0未监听 1已监听
		public static final String listenFlag = "listenflag";
		// 是否已经生成缩略图，0：未生成缩略图，1：生成了缩略图
		public static final String isThumbnail = "isthumbnail";
		// 消息来往标志，根据该字段区别是用户消息还是系统消息
		//0接收消息 1发送消息(对方消息，自己发出的消息)
		public static final String fromToFlag = "fromToFlag";
		//消息通知变更接收标志，0：已接收；1：待接受
		public static final String yhbyReadTag = "yhby_read_tag";
		//回执已读标示(以该字段为准),0:代表未读；1:代表已读
		public static final String receiptReadTag = "receipt_read_tag";
		//保存共享群组的srcmsgId
		public static final String yhwySrcMsgId = "yhwy_src_msg_id";

        // 消息盒子分组类别 1:消息 种类1通知信息   2:消息种类2系统消息
        public static final String msgType = "msg_type";

		// 机器人标识
		public static final String robotFlag = "robot_flag";
		// 机器人代理
		public static final String robotAgent = "robot_agent";

		// 如果是小语音文件，把文件放在数据库里，没有存文件路径
		public static final String robotFileSize = "robot_file_size";

        // 用于控制消息展示，(富文本消息数据)
        public static final String message = "message";
	}
	
	/**
	 * The userid and username keys are the same strings that ChatContentColumns and
	 * ReadStatusColumns use.
	 */
	public interface UserColumns {
		public static final String userId = "userid";
		public static final String userName = "username";
		public static final String rowId = BaseColumns._ID;
	}
	
	/**
	 * Here the read flag is read_flag, while ChatContentColumns uses readflag, so column names
	 * cannot be copied between these sets.
	 */
	public interface ChatAttachmentColumns {
		/** 行id */
		public static final String rowId = BaseColumns._ID;
		
		public static final String attachmentId = "attachment_id";
		public static final String readFlag = "read_flag";
	}
	
	/**
	 * Each row pairs a msg_id with a userid and stores that user's name, read time and read flag.
	 */
	public interface ReadStatusColumns {
		public static final String rowId = BaseColumns._ID;
		
		public static final String msgId = "msg_id";
		public static final String userId = "userid";
		public static final String userName = "username";
		public static final String readTime = "read_time";
		public static final String readFlag = "read_flag";
		
	}
}
