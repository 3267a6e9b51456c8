package com.cyroza.ecloud.controller;

import android.os.RemoteException;

import com.cyroza.ecloud.ec.message.ArticleList;
import com.cyroza.ecloud.service.aidl.PlatformMessageCallback;

class MessageListener extends PlatformMessageCallback.Stub {
	final PlatformMessageController owner;

	MessageListener(PlatformMessageController owner) {
		this.owner=owner;
	}

	/**
	 * Status codes are ignored.
	 */
	@Override
	public void onPlatformMessageCode(int status) throws RemoteException {
		
	}

	@Override
	public void onPlatformMessage(String message, long id)
			throws RemoteException {
		// Runs on a binder thread. Ids of 0 or below are ignored. Otherwise the row is loaded, the
		// chat is marked read, and the row is shown.
		if(id>0){
			ArticleList item=owner.messageStore.getPlatformChatById(id, owner.type);
			owner.messageStore.markPlatformRead(owner.targetId, owner.type);
			owner.view.showSticker(item);
		}
	}
}
