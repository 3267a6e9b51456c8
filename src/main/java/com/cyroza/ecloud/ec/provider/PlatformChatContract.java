/*
 * Names the content URI, MIME types and column names for platform chat data. ChatColumns lists the
 * columns of the platformchat rows, and ChatMessageColumns lists the attachment fields, which
 * carry a msgid column.
 */
package com.cyroza.ecloud.ec.provider;

import android.net.Uri;

/**
 * 平台聊天表
 * 
 */
public class PlatformChatContract {

	public static final String AUTHORITY = "com.cyroza.ecloud.ec";
	/**
	 * Follows Android's dir/item MIME convention: the dir type is for a set of rows and the item
	 * type for a single row.
	 */
	public static final String CONTENT_TYPE_DIR = "vnd.android.cursor.dir/platformchat";
	public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/platformchat";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/platformchat");

	/**
	 * ID is "_id", the column name that Android's cursor adapters require.
	 */
	public interface ChatColumns {

		/**
		 * id
		 */
		String ID = "_id";

		/**
		 * 用户id
		 */
		String USER_ID = "userid";

		/**
		 * 平台号
		 */
		String PID = "pid";

		/**
		 * 标识新
		 */
		String NEW_FLAG = "newflag";

		/**
		 * 消息类型
		 */
		String MSG_TYPE = "msgtype";

		/**
		 * 发送时间
		 */
		String CHAT_TIME = "chattime";

		/**
		 * 文本内容
		 */
		String CONTENT = "content";

		/**
		 * 收/发标识
		 */
		String FROM_TO_FLAG = "fromtoflag";

		/**
		 * 状态
		 */
		String STATUS = "status";

		/**
		 * 存放文件大小
		 */
		String ATTACH_SIZE = "attachsize";

	}

	public interface ChatMessageColumns {

		/**
		 * id
		 */
		String ID = "_id";

		/**
		 * 消息ID
		 */
		String MSG_ID = "msgid";

		/**
		 * 标题
		 */
		String ATTACH_NAME = "attachname";
		/**
		 * 描述
		 */
		String ATTACH_DESC = "attachdesc";
		/**
		 * 图片URL
		 */
		String ATTACH_URL = "attachurl";
		/**
		 * 图片缓存路径
		 */
		String ATTACH_PATH = "attachpath";
		/**
		 * 新闻URL
		 */
		String ATTACH_LINK = "attachlink";

	}
}
