/*
 * Sets or clears the launcher icon badge through ShortcutBadger, using the application context.
 * updateBadge takes the count from the current account's unread chat messages.
 */
package com.cyroza.ecloud.utils;

import android.os.Build;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.model.ExamItem;
import com.cyroza.ecloud.store.ChatStore;

import me.leolin.shortcutbadger.ShortcutBadger;

public class PushSupport {

	public static boolean setBadgeCount(int count) {
		// Devices from this manufacturer are skipped entirely and always report false.
		if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
			return false;
		}
		// A count of zero or below removes the badge instead of applying it.
		if (count > 0) {
			return ShortcutBadger.applyCount(ECloudApp.appContext, count);
		} else {
			return clearBadge();
		}
	}
	
	public static boolean clearBadge() {
		return ShortcutBadger.removeCount(ECloudApp.appContext);
	}
	
	public static boolean updateBadge() {
		ChatStore chatStore = ChatStore.getInstance();
		if (chatStore != null) {
			ExamItem account = ECloudApp.getInstance().getDataManager();
			if (account != null) {
				int unreadCount = chatStore.getUnreadCount(String.valueOf(account.getId()));
				return setBadgeCount(unreadCount);
			}
		}
		// Returns false when there is no ChatStore or no current account.
		return false;
	}
	
}
