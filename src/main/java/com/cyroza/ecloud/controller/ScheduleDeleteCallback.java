/*
 * On a broadcast from the service, finds the message item whose avatar URL equals the schedule id
 * as text. It sets that item's level to 0 and refreshes the chat view.
 */
package com.cyroza.ecloud.controller;

import android.os.RemoteException;

import com.cyroza.ecloud.model.SortableItem;
import com.cyroza.ecloud.service.aidl.BroadcastMessageCallback;

class ScheduleDeleteCallback extends BroadcastMessageCallback.Stub {
	final MessageController owner;

	ScheduleDeleteCallback(MessageController msgController) {
		this.owner = msgController;
	}

	@Override
	public void onBroadcastReceived(int respCode, long scheduleId)
			throws RemoteException {
		// The scan runs from the end and returns at the first match, so at most one item changes;
		// for example, id 42 matches the string "42".
		for (int i = this.owner.messageList.size() - 1; i >= 0; i--) {
			SortableItem ch = this.owner.messageList.get(i);
			if (ch.getAvatarUrl().equals(String.valueOf(scheduleId))) {
				ch.setLevel(0);
				this.owner.chatView.refresh();
				return;
			}
		}
	}
}
