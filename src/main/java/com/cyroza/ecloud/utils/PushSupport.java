package com.cyroza.ecloud.utils;

import android.os.Build;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.model.ExamItem;
import com.cyroza.ecloud.store.ChatStore;

import me.leolin.shortcutbadger.ShortcutBadger;

public class PushSupport {

	public static boolean isSupported(int userId) {
		if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
			return false;
		}
		if (userId > 0) {
			return ShortcutBadger.applyCount(ECloudApp.appContext, userId);
		} else {
			return isSupportedDefault();
		}
	}
	
	public static boolean isSupportedDefault() {
		return ShortcutBadger.removeCount(ECloudApp.appContext);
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
