package com.cyroza.ecloud.utils;

import android.os.Build;

import badge.core.api.BadgeCounter;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.model.ExamItem;
import com.cyroza.ecloud.store.ChatStore;

public class PushSupport {

	public static boolean isSupported(int userId) {
		if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
			return false;
		}
		if (userId > 0) {
			return BadgeCounter.setCount(ECloudApp.appContext, userId);
		} else {
			return isSupportedDefault();
		}
	}
	
	public static boolean isSupportedDefault() {
		return BadgeCounter.clearCount(ECloudApp.appContext);
	}
	
	public static boolean isLoggedIn() {
		ChatStore cf = ChatStore.getInstance();
		if (cf != null) {
			ExamItem examVo = ECloudApp.getInstance().getDataManager();
			if (examVo != null) {
				int userId = cf.getUnreadCount(String.valueOf(examVo.getId()));
				return isSupported(userId);
			}
		}
		return false;
	}
	
}
