/*
 * Refreshes AppListActivity's app list on this handler's thread: message 0 reloads every visible
 * app for activity.userId, and message 1 redraws only the row whose position is in msg.obj.
 */
package com.cyroza.ecloud.im.activity;

import android.os.Handler;
import android.os.Message;

import com.cyroza.ecloud.store.LightAppDao;

class AppListHandler extends Handler {
	final AppListActivity activity;

	AppListHandler(AppListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				// The list is cleared and refilled in place rather than replaced, so any holder of
				// the same list reference sees the reloaded apps.
				activity.appList.clear();
				activity.appList.addAll(LightAppDao.getInstance().getVisibleAppsByUser(activity.userId));
				activity.adapter.notifyDataSetChanged();
				break;
			case 1:
				// msg.obj must be a boxed Integer; a null would throw on unboxing and another type
				// would fail the cast.
				int position = (Integer) (msg.obj);
				activity.adapter.notifyItemChanged(position);
				break;
		}
	}
}
