package com.cyroza.ecloud.network;

import java.util.HashMap;

/**
 * 登录错误码 -> 提示文字. 码来自调度服务器的状态、IM服务器的登录应答，以及登录界面自己的结果：
 * 1 35秒内无应答(重新登录)，5 15秒内无应答(首次登录)，9 无法连接服务(鉴权调用失败).
 * 表里没有的码显示"登录失败(码)".
 */
public final class ErrorMessages {

	public static final HashMap<Integer, String> MESSAGES = new HashMap<Integer, String>() {
		@Override
		public String get(Object key) {
			String message = super.get(key);
			return message != null ? message : "登录失败(" + key + ")";
		}
	};

	static {
		MESSAGES.put(1, "服务器无应答,请稍候再试");
		// 3、4 为无效用户
		MESSAGES.put(3, "用户名或密码错误");
		MESSAGES.put(4, "用户名或密码错误");
		MESSAGES.put(5, "登录超时,请稍候再试");
		MESSAGES.put(9, "无法连接到服务器,请检查网络");
		MESSAGES.put(12, "帐号已被禁用");
	}
}
