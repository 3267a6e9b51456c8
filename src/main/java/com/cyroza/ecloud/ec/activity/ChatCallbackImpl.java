/*
 * Receives conversation events from the remote communication service through the AIDL
 * ConversationCallback stub. It acts only on a finished sync, by having PlatformChatListActivity
 * reload its chat list; fetch, update, move and removal events are accepted and ignored.
 */
package com.cyroza.ecloud.ec.activity;

import android.os.RemoteException;

import com.cyroza.ecloud.service.aidl.ConversationCallback;

import java.util.Map;

class ChatCallbackImpl extends ConversationCallback.Stub {

	/**
	 * The activity is held for the stub's lifetime so that sync events can reach its list.
	 */
	final PlatformChatListActivity activity;

	ChatCallbackImpl(PlatformChatListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConversationSynced() throws RemoteException {
		this.activity.loadChats();
	}

	@Override
	public void onConversationsFetched(Map datas) throws RemoteException {
	}

	@Override
	public void onConversationUpdated(String oldId, String newId, int oldTop, int newTop,
			int width) throws RemoteException {
	}

	@Override
	public void onConversationMoved(String item, String before, String after, int freshCnt,
			int imgType) throws RemoteException {
	}

	@Override
	public void onConversationRemoved(String conversationId) throws RemoteException {
	}
}
