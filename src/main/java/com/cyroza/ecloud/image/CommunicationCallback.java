/*
 * Receives group chat events from the remote service and passes each status code to the manager's
 * chat-creation thread when the event is for the manager's current group.
 */
package com.cyroza.ecloud.image;

import android.os.RemoteException;

import com.cyroza.ecloud.service.aidl.GroupChatCallback;

class CommunicationCallback extends GroupChatCallback.Stub {
	final IMManager manager;

	CommunicationCallback(IMManager manager) {
		this.manager = manager;
	}

	@Override
	public void onGroupChatMessage(int statusCode, String uniqueIdentifier)
			throws RemoteException {
		// Events for other groups are ignored, and notices wake the same waiting thread as
		// messages.
		if (uniqueIdentifier.equals(manager.groupId)) {
			manager.chatCreateThread.cancelAndNotify(statusCode);
		}
	}

	@Override
	public void onGroupChatNotice(int statusCode, String uniqueIdentifier)
			throws RemoteException {
		if (uniqueIdentifier.equals(manager.groupId)) {
			manager.chatCreateThread.cancelAndNotify(statusCode);
		}
	}
}
