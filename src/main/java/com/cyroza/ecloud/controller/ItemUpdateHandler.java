/*
 * Updates the reply count of one message-list item when a message naming its URL arrives, then
 * redraws the chat view.
 */
package com.cyroza.ecloud.controller;

import android.os.Handler;
import android.os.Message;

import com.cyroza.ecloud.model.SortableItem;

class ItemUpdateHandler extends Handler {

	final MessageController owner;

	ItemUpdateHandler(MessageController owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message message) {
		String url = message.obj.toString();
		int iLen = owner.messageList.size() - 1;
		SortableItem messageItem;
		// Searches from the newest end and stops at the first match; the URL must parse as a long
		// for countReplies.
		for (int i = iLen; i >= 0; i--) {
			messageItem = owner.messageList.get(i);
			if (messageItem.getAvatarUrl().equals(url)) {
				messageItem.setExtra(owner.messageStore.countReplies(Long.valueOf(url)));
				owner.chatView.refresh();
				break;
			}
		}

	}
}
