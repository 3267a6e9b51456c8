package com.cyroza.ecloud.im.data;

import android.net.Uri;

/**
 * 会议相关表定义
 *
 */
public class ConferenceContract {
	// Content Provider的authority
	public static final String authority = "com.wanda.ecloud.im.conference";
	/**
	 * This is a key string. Code that stores or reads under it must use this constant.
	 */
	public static String sysSingleConf = "syssingleconf";
	public static String baseInfoStateKey = "broadcast_conference_baseinfo_state";

	/**
	 * These are plain ints, not an enum. Code writing or reading the value under baseInfoStateKey
	 * must compare against these constants, so the four numbers must stay distinct.
	 */
	public static int baseInfoState1 = 1;
	public static int baseInfoState2 = 2;
	public static int baseInfoState3 = 3;
	public static int baseInfoState4 = 4;//当会议数据出现时，改变baseInfoStateKey的值为1，
	// 当准备参加多媒体或者语音会议之前，改变baseInfoStateKey的值为2，
	// 当参加完成多媒体会议之后，改变baseInfoStateKey的值为3，
	// 当参加完成语音会议之后，改变baseInfoStateKey的值为4，
	// 使用baseInfoStateKey时，先在静态类内声明一个变量，变量的值为0，然后根据此值判断是1，2，3分别作相应操作也可以。

	public static String memberInfoStateKey = "broadcast_conference_memberinfo_state";
	/**
	 * The value stored under memberInfoStateKey is compared against these constants. The meanings
	 * in the comment cover only 1–3, so keep these numbers stable.
	 */
	public static int memberInfoState1 = 1;// 当有任何会议被删除时，输出memberInfoStateKey的值为1,广播出会议数据，
	// 当有任何一个参会人的数据被修改的时候，memberInfoStateKey的值为2
	// 当有任何一个会议的会议状态改变时，memberInfoStateKey的值为3，
	// 需要单独写个广播类去进行广播。
	public static int memberInfoState2 = 2;
	public static int memberInfoState3 = 3;
	public static int memberInfoState4 = 4;

	/**
	 * This is built from this class's own authority, which is not the prefix the other contracts
	 * in this package use. It only resolves if a provider declares exactly this authority.
	 */
	public static final Uri contentUri = Uri.parse("content://"
			+ authority + "/im_conference");
	/**
	 * These are key names. Whoever writes a value under one of them and whoever reads it back must
	 * use the same constant.
	 */
	public static String conferenceIdKey = "conference_id";
	public static String userIdKey = "user_id";
	public static String dimissionKey = "dimission";









	/**
	 * 会议共享文件表字段
	 */
	public static interface SharedFileColumns {
		/** 文件标识 */
		public static final String fileToken = "file_token";
		/** 文件名称 */
		public static final String fileName = "file_name";
		/** 文件大小 */
		public static final String fileSize = "file_size";
		/** 更新时间 */
		public static final String updateTime = "updatetime";
		/** 文件路径 */
		public static final String filePath = "file_path";
	}

	/**
	 * 会议基本信息表字段
	 */
	public static interface ConferenceColumns {
		/** 文件数量 */
		public static final String fileNum = "file_num";
		/** 参会人员数量 */
		public static final String memberNum = "member_num";
		/** 会议记录表id */
		public static final String calendarId = "calendar_id";
		/** 是否需要备份 */
		public static final String bakup = "bakup";
		/** 主持人密码 */
		public static final String hostCode = "host_code";
		/** 参加人密码 */
		public static final String mdrCode = "mdr_code";
		/** 会议标题 */
		public static final String conferenceTitle = "conference_title";
		/** 会议开始时间 */
		public static final String startTime = "start_time";
		/** 会议结束时间 */
		public static final String endTime = "end_time";
		/** 会议时间长度 */
		public static final String conferenceLength = "conference_length";
		/** 会议状态 */
		public static final String conferenceStatus = "conference_status";
		/** 创建人账号 */
		public static final String creatorAcct = "creator_acct";
		/** 创建人 */
		public static final String creatorId = "creator_id";

		/** 会议类型 */
		public static final String confType = "conf_type";
		/** 是否实例化 1：代表实例化 0:代表非实例化 */
		public static final String isRepeat = "is_repeat";
		/** 会议重复标识 0:代表不重复 1:等频 2:双周 3:每月 */
		public static final String repeatType = "repeat_type";
		/** 会议重复标识 */
		public static final String repeatKey = "repeat_key";
		/** 0:代表一般会议，1:代表电子会议 */
		public static final String confMode = "conf_mode";
		/** 邮件会议msgid */
		public static final String confMsgId = "conf_msgid";
		/** 表示会议时长 */
		public static final String realLength = "real_length";
		/** 参与人的最大个数 */
		public static final String mbrMaxNum = "mbrmaxnum";
		/** 会议信息url */
		public static final String mbrUrl = "mbr_url";
		/** 主持人信息url */
		public static final String hostUrl = "host_url";
		/** 会议地点 */
		public static final String location = "location";
		/** 实例化会议修改标识 0:会议被新创建 1：删除 2：进行修改 3：查询到正在开的会议 */
		public static final String updateType = "update_type";
		/** 实例化会议当前修改的那个会议的时间标识 */
		public static final String updateTime = "update_time";
		/** 提前1分钟提醒 */
		public static final String messageNotice = "message_notice";
		/** 备注 */
		public static final String remarks = "remarks";
		/** 会议纪要 */
		public static final String conferenceFile = "conference_file";
		/** 是否阅读 0：未阅读 1：已阅读，默认为0 */
		public static final String isRead = "is_read";
	}

	/**
	 * 会议人员表字段
	 */
	public static interface MemberColumns {
		/** 添加会议人 */
		public static final String dwMbrId = "dw_mbrid";
		/** 收到会议人 */
		public static final String dwOperaId = "dw_operaid";
		/** 回执状态 tran_col ->InviteState */
		public static final String cisAccept = "cis_accept";
		/** 时间 */
		public static final String dwUpdateTime = "dw_updatetime";
		/** 是否阅读 0：未阅读 1：已阅读，默认为0 */
		public static final String isRead = "is_read";
		/**
		 * 3-与会人为主持人，1 - 与会人为普通发言人，2 - 与会人为旁听人 //4: 语音会议【与会人员】,5:语音会议【成员信息】
		 * 与会人为多媒体会议的发言人 (会议添加人员后，level == -1，代表与会人员还不是一个会议
		 * 成员，具体看：isDialogHandler())
		 */
		public static final String level = "level";
	}

	/**
	 * 会议日程会议纪要附件表字段
	 */
	public static interface ConferenceFileColumns {
		/**
		 * The key column here is "id", not BaseColumns._ID ("_id"). A cursor over this table has
		 * no "_id" unless the query aliases it, and CursorAdapter requires "_id".
		 */
		public static final String id = "id";
		/** 文件名称 */
		public static final String fileName = "file_name";
		/** 文件大小 */
		public static final String fileSize = "file_size";
		/** 上传者 */
		public static final String uploader = "uploader";
	}

	/**
	 * 会议人员信息表字段
	 */
	public static interface ConferenceUserColumns {
		/**
		 * This is also "id" rather than "_id". The same aliasing rule applies when these rows back
		 * a CursorAdapter.
		 */
		public static final String id = "id";
		/** 用户名称 */
		public static final String userName = "user_name";
		/** 用户账号 */
		public static final String userCode = "user_code";
	}

	/**
	 * 会议操作字段
	 */
	public static interface ConferenceOpColumns {
		/** 当前登录用户账号 */
		public static final String cUserId = "c_user_id";
		/** 账号种类1:手机 0:PC */
		public static final String cTerminal = "c_terminal";
		/** 用户当前操作 0:查询 1:参加 2:拒绝 3:取消 4:删除 5:修改 6:创建 */
		public static final String cOpertype = "c_opertype";
		/** 辅助为0 */
		public static final String fileNum = "file_num";
		/** 1：Vector<ConfInfoParam> (主Vector) 2: Vector<INT> m_vecMbrIds //
		 * 创建时
		 * 取值范围

		分享添加：
		1：Vector<ConfInfoParam> (主Vector)
		2: Vector<INT> m_vecMbrIds // 创建时
		3: Vector<SHARE_USER_PARAM> m_vecShares // 分享, 协同时
		4: Vector<INT> m_vecMbrIds // 共享时
		5: Vector<SHARE_USER_PARAM> m_vecShares // 共享时 */
		public static final String dataType = "data_type";
		/** 子 Vector 条数(给服务器端 出错断句)
		2 -- 创建时有几个与会人
		4 -- 共享时为 1， 单聊群聊有几个与会人
		*/
		public static final String level = "level";

	}

	/**
	 * The first three columns have the same names and value meanings as in ConferenceOpColumns.
	 * mdr_num takes the place of file_num, and there is no level column.
	 */
	public static interface MdrOpColumns {
		/** 当前登录用户账号 */
		public static final String cUserId = "c_user_id";
		/** 账号种类1:手机 0:PC */
		public static final String cTerminal = "c_terminal";
		/** 用户当前操作 0:查询 1:参加 2:拒绝 3:取消 4:删除 5:修改 6:创建 */
		public static final String cOpertype = "c_opertype";
		/** 辅助为0 */
		public static final String mdrNum = "mdr_num";
		/** 1：Vector<ConfInfoParam> (主Vector) 2: Vector<INT> m_vecMbrIds * 取值范围 */
		public static final String dataType = "data_type";

	}
	/**
	 * 会议日程用户登陆
	 */
	public static interface ConferenceLoginColumns{
		/** 登陆用户ID*/
		public static final String cUserId = "c_user_id";
		/**分配的账号*/
		public static final String confUserUsercode= "confuser_usercode";
		/**会议用户ID*/
		public static final String confUserId = "conf_userId";
		/**会议用户密码*/
		public static final String confPwd = "conf_pwd";
		/** 账号类型 */
		public static final String acctType = "acct_type";
		/**默认中文 1:中文 2:English*/
		public static final String confLang = "conf_lang";
		/** 1：辅助不用 */
		public static final String updateType = "update_type";

	}
}
