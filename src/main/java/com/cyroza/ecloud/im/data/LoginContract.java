/*
 * Declares the login provider's URI and MIME types and two column sets. The first covers a saved
 * login: user and company ids, credentials, save and auto-login flags, the IM server address and
 * port, and timestamps for several kinds of per-user data. The second describes a company row,
 * with its name and a series of update-time columns, one for each data category.
 */
package com.cyroza.ecloud.im.data;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 用户登录信息
 *
 */
public class LoginContract {
	// Content Provider的authority
	public static final String authority = "com.cyroza.ecloud.im.authenticate";
	public static final Uri contentUri = Uri.parse("content://"
			+ authority + "/ecloud_login");
	public static final String dirMimeType = "vnd.android.cursor.dir/ecloud_login";
	public static final String itemMimeType = "vnd.android.cursor.item/ecloud_login";
	
	
	/**
	 * 用户登录信息表字段
	 */
	public static interface LoginColumns {
		
		/** 用户id */
		public static final String userId = "userid";
		/** 工号 */
		public static final String userCode = "usercode";
		/** 企业id */
		public static final String companyId = "companyid";
		/** 登录用户 */
		public static final String loginUser = "loginuser";
		/** 登录密码 */
		public static final String password = "password";
		/** 登录时间 */
		public static final String loginTime = "logintime";
		/** 保存密码标识 */
		public static final String saveFlag = "saveflag";
		/** 自动登录标识 */
		public static final String autoFlag = "autoflag";
		/** IM服务端地址*/
		public static final String serverIp = "serverip";
		/** IM服务端端口*/
		public static final String serverPort = "serverport";
		/** 自己的相册更新时间 */
		public static final String albumTimeSelf = "albumtime_self";
		/** 自己的资料更新时间 */
		public static final String infoTimeSelf = "infotime_self";

		/**是否提交信息*/
		public static final String isInfoSubmit = "is_info_submit";
		/**提交信息时间*/
		public static final String infoSubmitTime = "info_submit_time";

		/**
		 * The vgrouptime key sits with the other per-user time columns in this set.
		 */
		public static final String vGroupTime = "vgrouptime";
		/** 黑名单时间 */
		public static final String blackTime = "blacktime";
		/** 默认常联系人时间*/
		public static final String defaultFreqContactTime = "defaultfreqcontacttime";
		/** 常联部门时间*/
		public static final String freqDeptTime = "freqdepttime";
		/** 常联不在通讯录中的人员时间 */
		public static final String freqContactTime = "freqcontacttime";
		/** 群组时间 */
		public static final String groupTime = "grouptime";
	}

	/**
	 * Company columns have no URI of their own; the only URI in this contract points at
	 * ecloud_login.
	 */
	public static interface CompanyColumns {
		/**
		 * This set has a rowId mapped to _id, while LoginColumns has none.
		 */
		public static final String rowId = BaseColumns._ID;
		/**
		 * Holds the same companyid key as LoginColumns.companyId, so a login row can be linked to
		 * its company row.
		 */
		public static final String companyId = "companyid";
		public static final String name = "name";
		public static final String eUpdateTime = "eupdatetime";
		public static final String dUpdateTime = "dupdatetime";
		public static final String uUpdateTime = "uupdatetime";
		public static final String duUpdateTime = "duupdatetime";
		public static final String contactTime = "contacttime";
		public static final String albumTime = "albumtime";
		public static final String infoTime = "infotime";
		public static final String companyTime = "companytime";
		public static final String eRankTime = "eranktime";
		public static final String positionTime = "positiontime";
		public static final String regionTime = "regiontime";
		/**
		 * Shares the _en suffix with username_en and deptname_en in the contact and department
		 * contracts.
		 */
		public static final String nameEn = "name_en";
	}
}
