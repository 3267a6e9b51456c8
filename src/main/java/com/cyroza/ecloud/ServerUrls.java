/*
 * Central table of server endpoints and request parameter names. One private environment switch
 * picks one of three prefixes for baseUrl. Most nested classes build their URLs by appending a
 * path to that prefix, so changing environment moves them together when the class is initialised.
 * A few URLs choose their host per environment themselves, and MobileOfficeUrls and newsFrontUrl
 * are fixed. Each nested class groups the keys and URLs for one feature.
 */
package com.cyroza.ecloud;

public class ServerUrls {

	/**
	 * These values are compared with environment in every ternary; any value other than 0 or 1
	 * falls through to the production branch.
	 */
	public static final int envDev = 0; // 开发

	public static final int envTest = 1; // 测试

	public static final int envProd = 2; // 生产

	// 环境设置
	private static int environment = envProd;

	// 服务器前缀
	public static final String baseUrl = environment == envDev ? "http://10.199.202.43:80/portal3v/"
	        : (environment == envTest ? "http://10.199.81.117:8080/portal3v/"
	        : "http://app.office.example/portal3v/");

	/**
	 * 设备参数的key和值
	 */
	public static class DeviceParams {

		/**
		 * These fields are mutable and not final, and apart from devtype their values start empty;
		 * a request built before they are assigned sends empty values.
		 */
		public static String devtypeKey = "devtype";
		public static String devtypeValue = "1"; // android设备devtype为1
		public static String vidKey = "vid";
		public static String vidValue = "";
		public static String appversionKey = "appversion";
		public static String appversionValue = "";
		public static String sysversionKey = "sysversion";
		public static String sysversionValue = "";
		public static String phonemodelKey = "phonemodel";
		public static String phonemodelValue = "";
	}

	/**
	 * Keys for the update check request; checkUpdateUrl is built on baseUrl, so it follows the
	 * environment switch.
	 */
	public static class UpdateUrls {

		public static final String appVersionParam = "appversion";

		public static final String devTypeParam = "devtype";

		public static final String releaseParam = "release";

		public static final String appNameParam = "appname";

		public static final String ctxParam = "ctx";

		/** 检查更新 */
		public static final String checkUpdateUrl = baseUrl
		        + "util/checkupate.html";
	}

	/**
	 * Keys for the usage log request sent to addLogUrl: user, device, app and system version,
	 * model, the action visited, the service, and its duration and time.
	 */
	public static class LogUrls {

		public static final String userIdParam = "userid";

		public static final String vidParam = "vid";

		public static final String appVersionParam = "appversion";

		public static final String modelParam = "model";

		public static final String actionUrlParam = "actionurl";

		public static final String serviceParam = "service";

		public static final String durationTimeParam = "durationTime";

		public static final String operTimeParam = "opertime";

		public static final String sysTypeParam = "systype";

		public static final String sysVersionParam = "sysversion";

		public static final String devTypeParam = "devtype";

		public static final String phoneModelParam = "phonemodel";

		/** 添加日志 */
		public static final String addLogUrl = baseUrl + "api/addLog.html";
	}

	/**
	 * Keys for the feedback form under the h/ path; InternalFeedbackUrls is a separate request
	 * keyed by employeeid instead of userid.
	 */
	public static class AddFeedbackUrls {

		public static final String userIdParam = "userid";

		public static final String emailParam = "email";

		public static final String contentParam = "content";

		public static final String deviceTypeParam = "devicetype";

		public static final String vidParam = "vid";

		/** 反馈 */
		public static final String addFeedbackUrl = baseUrl
		        + "h/addfeedback.html";
	}

	/**
	 * unpushUrl does not always use baseUrl: test repeats the test prefix by hand, and production
	 * points to a separate getmessage path rather than portal3v.
	 */
	public static class MessageUrls {

		public static final String vidKey = "vid";

		@Deprecated
		public static final String messageIdKey = "messageid";

		/** 获取离线消息 */
		public static final String unpushUrl = environment == envDev ? baseUrl
		        + "api/message/unpush.html"
		        : (environment == envTest ? "http://10.199.81.117:8080/portal3v"
		        + "/api/message/unpush.html"
		        : "http://app.office.example/getmessage/api/message/unpush.html");

		/**
		 * 更新离线消息读取状态
		 */
		@Deprecated
		public static final String readUnpushUrl = baseUrl
		        + "api/message/readunpush.html";
	}

	/**
	 * employeeIdParam and listEmployeeIdParam hold the same string; one is for the add request and
	 * one for loading the user's own feedback list.
	 */
	public static class InternalFeedbackUrls {

		public static final String employeeIdParam = "employeeid";

		public static final String clientTypeParam = "clienttype";

		public static final String clientSystemParam = "clientsystem";

		public static final String clientVersionParam = "clientversion";

		public static final String contentParam = "content";

		public static final String emailParam = "email";

		public static final String vidParam = "vid";

		public static final String listEmployeeIdParam = "employeeid";

		/** 提交反馈 */
		public static final String addFeedbackUrl = baseUrl
		        + "api/internal/feedback/add.html";

		/** 我的反馈列表 */
		public static final String loadFeedbackUrl = baseUrl
		        + "api/internal/feedback/load.html";
	}

	/**
	 * The employeeid, serviceresid and msgcode keys each appear several times with equal strings,
	 * one constant per request (list, detail, read).
	 */
	public static class ServiceUrls {

		public static final String employeeIdParam = "employeeid";

		public static final String containerCodeParam = "containercode";

		/** 服务号值 */
		public static final String serviceValue = "SERVICE";

		/** OA值 */
		public static final String oaHomeValue = "OAHOME";

		/** APP首页值 */
		public static final String appHomeValue = "APPHOME";

		public static final String listEmployeeIdParam = "employeeid";

		public static final String serviceResIdParam = "serviceresid";

		public static final String startParam = "start";

		public static final String numParam = "num";

		public static final String detailEmployeeIdParam = "employeeid";

		public static final String detailServiceResIdParam = "serviceresid";

		public static final String msgCodeParam = "msgcode";

		public static final String readEmployeeIdParam = "employeeid";

		public static final String readMsgCodeParam = "msgcode";

		/**
		 * 查询服务号容器列表
		 */
		@Deprecated
		public static final String containerListUrl = baseUrl
		        + "api/service/container/list.html";

		/** 服务号接口 */
		public static final String serviceListUrl = baseUrl
		        + "api/service/list.html";

		/** 服务号内容列表 */
		public static final String contentListUrl = baseUrl
		        + "api/service/content/list.html";

		/** 查询服务号菜单 */
		public static final String menuUrl = baseUrl + "api/service/menu.html";

		/** 查询服务号菜单下的消息列表 */
		public static final String menuMessageUrl = baseUrl
		        + "api/service/menu/message.html";

		/** 该服务账号下是否有未读的消息 */
		public static final String contentIsReadUrl = baseUrl
		        + "api/service/content/isread.html";
	}

	/**
	 * statusZero to statusTwo and listStatusZero to listStatusThree are string codes, not ints;
	 * the list set has one extra code, 3.
	 */
	public static class OaUrls {

		public static final String employeeIdParam = "employeeid";

		public static final String typeParam = "type";

		public static final String startParam = "start";

		public static final String numParam = "num";

		public static final String statusZero = "0";

		public static final String statusOne = "1";

		public static final String statusTwo = "2";

		public static final String listEmployeeIdParam = "employeeid";

		public static final String listTypeParam = "type";

		public static final String listStartParam = "start";

		public static final String listNumParam = "num";

		public static final String listStatusZero = "0";

		public static final String listStatusOne = "1";

		public static final String listStatusTwo = "2";

		public static final String listStatusThree = "3";

		public static final String userIdParam = "userid";

		public static final String containerEmployeeIdParam = "employeeid";

		public static final String containerCodeParam = "containercode";

		/** OA值 */
		public static final String oaHomeValue = "OAHOME";

		/** 审批 */
		public static final String oaApproveUrl = baseUrl
		        + "oaapprove/oaapprovelist.html";

		/** 通知公告 */
		public static final String oaNoticeUrl = baseUrl + "oa/oanotice.html";

		/** 日报列表 */
		@Deprecated
		public static final String reportListUrl = baseUrl
		        + "report/reportList.html";

		/** 获取数量 */
		public static final String synccountUrl = baseUrl
		        + "api/service/synccount.html";
	}

	/**
	 * Keys and URLs for profile reading, working days, profile updates and portrait upload, all
	 * built on baseUrl.
	 */
	public static class UserUrls {

		public static final String userIdParam = "userid";

		public static final String imageBytesParam = "imagebytes";

		/** 用户个人信息 */
		public static final String userInfoUrl = baseUrl + "user/userinfo.html";

		/** 用户上下班时间接口 */
		public static final String workingDaysUrl = baseUrl
		        + "user/workingdays.html";

		/** 用户更新个人信息 */
		public static final String updateProfileUrl = baseUrl
		        + "user/updateprofile.html";

		/**
		 * 上传头像
		 */
		public static final String uploadPortraitUrl = baseUrl
		        + "upload/uploadportrait.html";
	}

	/**
	 * resolutionKey and typeKey go with the background and advert sync endpoints, which both sit
	 * under the h/ path.
	 */
	public static class HomeConstants {
		public static final String resolutionKey = "resolution";

		public static final String typeKey = "type";

		public static final String backgroundUrl = baseUrl
		        + "h/background.html";

		public static final String syncAdvertUrl = baseUrl
		        + "h/getsyncadvert.html";
	}

	/**
	 * This entry points to a .jsp page, not an .html endpoint like the others.
	 */
	public static class AuthErrorUrls {

		public static final String userAuthErrorUrl = baseUrl
		        + "userautherror.jsp";
	}

	/**
	 * Keys for device registration at regUrl: device token, type and id, app and system version,
	 * phone model and system type.
	 */
	public static class RegisterUrls {

		/** 注册 */
		public static final String devicetokenKey = "devicetoken";

		public static final String devtypeKey = "devtype";

		public static final String appversionKey = "appversion";

		public static final String devidKey = "devid";

		public static final String sysversionKey = "sysversion";

		public static final String phonemodelKey = "phonemodel";

		public static final String systypeKey = "systype";

		/** 注册接口 */
		public static final String regUrl = baseUrl + "m/reg.html";
	}

	/**
	 * Keys for the login request at ssoLoginUrl: vid, username, password, app key and app version.
	 */
	public static class SsoLoginUrls {

		public static final String vidKey = "vid";

		public static final String usernameKey = "username";

		public static final String passwordKey = "password";

		public static final String appkeyKey = "appkey";

		public static final String appversionKey = "appversion";

		/** 登录认证 */
		public static final String ssoLoginUrl = baseUrl + "m/ssoLogin.html";
	}

	/**
	 * These hosts are fixed and ignore the environment switch, so dev and test builds still use
	 * them; errorCode502 is a String, not an int.
	 */
	public static class MobileOfficeUrls {

		/** 502错误代码 */
		public static final String errorCode502 = "502";

		/** 办公前缀 */
		public static final String hostUrl = "http://app.office.example";

		/** 办公接口前缀 */
		public static final String apiBaseUrl = "http://app.office.example/mobileOffice_if_v1_2/";

		/** 办公会议接口前缀 */
		public static final String meetingUrl = "http://app.office.example/mobileOffice_if_v1_2/meeting/";
	}

	/**
	 * newsFrontUrl is fixed, while newsListUrl and readNewsUrl each pick a host per environment,
	 * on dev and test hosts that differ from baseUrl's.
	 */
	public static class NewsUrls {

		public static final String vidKey = "vid";

		// 报纸目录地址
		public static final String newsFrontUrl = "http://app.office.example/newspaper/front/news";

		/** 报纸列表 */
		public static final String newsListUrl = environment == envDev ? "http://10.199.202.44:8090/newspaper/news/newslist"
		        : (environment == envTest ? "http://10.199.82.29:8090/newspaper/news/newslist"
		        : "http://app.office.example/newspaper/news/newslist");

		/** 阅读报纸 */
		public static final String readNewsUrl = environment == envDev ? "http://10.199.202.44:8090/newspaper/news/readnews"
		        : (environment == envTest ? "http://10.199.82.29:8090/newspaper/news/readnews"
		        : "http://app.office.example/newspaper/news/readnews");
	}

	/**
	 * Keys and URLs for the org and contact directory: orgCode and keywords filter the query, and
	 * pageNum and pageSize page the results.
	 */
	public static class EhrUrls {

		public static final String orgCodeKey = "orgCode";

		public static final String keywordsKey = "keywords";

		public static final String pageNumKey = "pageNum";

		public static final String pageSizeKey = "pageSize";

		public static final String subOrgsUrl = baseUrl + "ehr/getSubOrgs.html";

		public static final String contactInfoUrl = baseUrl
		        + "ehr/getContactInfo.html";

		public static final String contactsUrl = baseUrl
		        + "ehr/getContacts.html";
	}
}
