/*
 * Reacts to schedule notices from the service. A new-schedule notice reloads the unread folder
 * when it is selected, and otherwise requests a load from just before the first listed item. An
 * update notice removes items with a matching title and then clears the view's folders.
 */
package com.cyroza.ecloud.controller;

import android.os.RemoteException;

import com.cyroza.ecloud.model.SessionInfo;
import com.cyroza.ecloud.service.aidl.ScheduleNoticeCallback;

import java.util.Iterator;

class ScheduleEventCallback extends ScheduleNoticeCallback.Stub {
	final ScheduleController controller;

	ScheduleEventCallback(final ScheduleController controller) {
		super();
		this.controller = controller;
	}

	@Override
	public void notifySchedule(String str) throws RemoteException {
		if (this.controller.view.getSelectedIndex() == 0) {
			this.controller.refresh();
			return;
		} else {
			// With an empty list, today's start is used instead of the first item's start time.
			long time = this.controller.view.getFolders().size() > 0 ? this.controller.view
					.getFolders().get(0).getStartTime() : this.controller
					.todayStartSeconds();
			// Subtracting 1 makes the query start one second earlier, for example 1700 becomes
			// 1699.
			this.controller.requestSyncFrom(time - 1);
		}
	}

	@Override
	public void notifyScheduleUpdate(String str) throws RemoteException {
		SessionInfo date = null;
		for (Iterator<SessionInfo> it = this.controller.view.getFolders().iterator(); it
				.hasNext();) {
			date = it.next();
			if (date.getTitle().equals(str)) {
				it.remove();
			}
		}
		this.controller.view.clearFolders();
	}
}
