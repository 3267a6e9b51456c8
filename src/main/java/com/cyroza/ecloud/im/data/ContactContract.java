/*
 * Declares the contact provider: an authority, a nested holder for three content URIs and the user
 * MIME types, and the column names of a user row. Profile fields such as names, phones, email and
 * address sit beside picture state (album, its two update times, local path and thumbnail). The
 * row also carries lookup keys for rank, work, region and department ids. Every value is a plain
 * string key, so queries and ContentValues built from these constants stay in step with one
 * another.
 */
package com.cyroza.ecloud.im.data;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 通讯录表
 *
 */
public class ContactContract {
	public static final String authority = "com.cyroza.ecloud.im.contact";

    /**
     * The ecloud_user, ecloud_user_album and ecloud_revoke_album paths share one authority, so all
     * three resolve to whichever provider is registered for it.
     */
    public static final class ContactUris{
    	public static final Uri contentUri = Uri.parse("content://"+authority+"/ecloud_user");
        public static final Uri albumUri = Uri.parse("content://" + authority + "/ecloud_user_album");
        public static final Uri revokeAlbumUri = Uri.parse("content://" + authority + "/ecloud_revoke_album");
    	/**
    	 * These MIME types name only the ecloud_user path; the two album URIs have no type
    	 * constants here.
    	 */
    	public static final String dirMimeType = "vnd.android.cursor.dir/ecloud_user";
    	public static final String itemMimeType = "vnd.android.cursor.item/ecloud_user";
    }

	/**
	 * rowId maps to _id, the column Android's cursor adapters expect.
	 */
	public interface ContactColumns{
		//行id
		public static final String rowId = BaseColumns._ID;
        /**企业用户ID*/
        public static final String userId = "user_id";
		/** 用户名(昵称) */
		public static final String userName = "username";
        /** 员工账号 */
        public static final String userCode = "usercode";
		/** 性别 */
		public static final String sex = "sex";
		/** 电话 */
		public static final String tel = "tel";
		/** 内线电话 */
		public static final String houseTel = "housetel";
		/** 紧急电话 */
		public static final String emergencyTel = "emergencytel";
		/** 手机号 */
		public static final String phone = "phone";

		/** 邮箱 */
		public static final String email = "email";
		/** 传真 */
		public static final String fax = "fax";
		/** 地址 */
		public static final String address = "address";
        /** 企业ID */
        public static final String enterpriseId = "enterpriseid";

		/**相册*/
		public static final String album = "album";
        /** 相册更新时间 */
        public static final String albumUpdateTime = "albumupdatetime";
        /** 相册更新时间 */
        public static final String serAlbumUpdateTime = "seralbumupdatetime";
        /** 头像本地路径 */
        public static final String localAlbum = "localalbum";

		/** 个性签名 */
		public static final String sign = "sign";
        /** 岗位信息*/
        public static final String position = "position";

		/** 名字首字母 */
		public static final String pinyin = "pinyin";

        public static final String initialize = "initialize";
        /** 头像缩略图 */
        public static final String thumbnail = "thumbnail";

        // **********其它字段***************
        //职级ID
        public static final String rankId = "rank_id";
        //工种ID
        public static final String workId = "work_id";
        //地区ID（南区，east等...）
        public static final String regionId = "region_id";

        //是否有红点，　0:则展示新数量，　1:不展示红点
        public static final String hideType = "hide_type";


        //用户状态
        public static final String onlineStatus = "online_status";

        /**
         * Uses the same _en suffix as deptname_en in DeptContract and name_en in
         * LoginContract.CompanyColumns.
         */
        public static final String usernameEn = "username_en";
        //部门id
        public static final String deptId = "dept_id";
	}
}
