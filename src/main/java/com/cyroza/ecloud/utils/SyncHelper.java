package com.cyroza.ecloud.utils;

import com.cyroza.ecloud.model.ChatSetting;
import com.cyroza.ecloud.store.RobotMenuStore;

/**
 * 机器人菜单同步. setKey给出机器人的用户ID后，SyncWorker在后台取菜单并存入RobotMenuStore.
 */
public class SyncHelper {

	/**
	 * 菜单加载结果，在SyncWorker线程回调.
	 */
	public interface MenuListener {
		void onMenuLoaded(int userId);

		void onMenuLoadFailed();
	}

	// 最近一次菜单请求的URL
	String key;
	// 菜单文本，每行以"\n"结尾
	String name = "";
	ChatSetting info;
	RobotMenuStore store;
	MenuListener listener;

	/**
	 * 开始同步该用户的菜单.
	 * 
	 * @param userId
	 *            机器人的用户ID
	 */
	public void setKey(int userId) {
		name = "";
		new SyncWorker(this, userId).start();
	}
}
