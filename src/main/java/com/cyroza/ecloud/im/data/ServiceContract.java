package com.cyroza.ecloud.im.data;

/**
 * This holds column names only, with no authority or URI.
 */
public class ServiceContract {
	/**
	 * 云客服会话表字段
	 */
	public interface ServiceColumns {
		public static final String mainUserId = "main_userid"; // 创建人
		public static final String groupId = "groupid"; // 群组ID
		// K1-实时接入队列A;K2-实时接入队列B;K3-留言队列;K4-留言队列; C-电话; E-网络报错; L - 顾客离开; H - 坐席保持
		public static final String memberNum = "member_num";
		// S - 坐席状态(1 - 接听中, 0 - 未接听, 2 - 忙碌, 6 - 离线, 4 - 网络异常, 5 - 电话异常), 默认0
		public static final String singleSvcNum = "single_svc_num";
		public static final String timeoutMinute = "timeout_minute"; // 超时时长
		public static final String waitingPrompt = "waiting_prompt"; // 等待提示语
		public static final String hangupPrompt = "hangup_prompt"; // 挂起提示语
		public static final String oncallPrompt = "oncall_prompt"; // 对话欢迎语
		public static final String realCode = "real_code"; // 欢迎语
		/**
		 * "update_time" is also the column name of ConferenceColumns.updateTime. The tables
		 * differ, so a join needs qualified names.
		 */
		public static final String updateTime = "update_time"; // 更新时间
		/**
		 * 1:接入（等于1时，则需要从chat_record表查询显示的array_<br>
		 * list为空时，显示id,有就显示groupname；如果该值为0或者2，则需要云客服邀请二次销售时，
		 * 再显示） 0:从邀请表查询，3:二次邀请，4:互相邀请 2:指派,5:从原群组转过来，6是在移动金融中，无实际意义，只是用来过滤，7是在推送过来后，
		 * 再次收到消息之后listenFlag会受到监听，所以把该字段设置为7
		 */
		public static final String userId = "userid";
		/**
		 * The column name is "svc_status". Queries must use the constant.
		 */
		public static final String svcStatus = "svc_status";

		/**
		 * 服务号状态（0-未关注，1-订阅中，3-黑名单,5-申请中, 6-离开，7-挂起,10-等待接入）
		 */

		public static final String updateType = "update_type";

	}
}
