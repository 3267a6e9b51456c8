/*
 * Declares the department provider authority, a URI and MIME holder for ecloud_dept, and the
 * column names of a department row. Each row points to its parent through parentid and carries a
 * sequence number.
 */
package com.cyroza.ecloud.im.data;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 部门表
 *
 */
public class DeptContract {
	
	public static final String authority = "com.cyroza.ecloud.im.dept";

	public static final class DeptUris{
		public static final Uri contentUri = Uri.parse("content://"+authority+"/ecloud_dept");
		public static final String dirMimeType = "vnd.android.cursor.dir/ecloud_dept";
		public static final String itemMimeType = "vnd.android.cursor.item/ecloud_dept";
	}
	
	/**
	 * Department ids are stored as deptid here, while ContactContract stores a user's department
	 * as dept_id.
	 */
	public interface DeptColumns{
		//行id
		public static final String rowId = BaseColumns._ID;

		//部门id
		public static final String deptId = "deptid";
		//部门名称
		public static final String deptName = "deptname";

        /**
         * Uses an _en suffix, like username_en in ContactContract.
         */
        public static final String deptNameEn = "deptname_en";
		//企业ID
		public static final String enterpriseId = "enterpriseid";
		//父级目录id
		public static final String parentId = "parentid";
		//序号
		public static final String sequence = "sequence";
        //本部门下面的用户
        public static final String deptUsers = "deptusers";
		//部门电话
		public static final String tel = "tel";
		//显示标示
		public static final String isShow = "is_show";
        //是否有红点，　0:则展示新数量，　1:不展示红点
        public static final String hideType = "hide_type";
	}
}
