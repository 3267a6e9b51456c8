package com.cyroza.ecloud.controller;

import android.os.AsyncTask;

import com.cyroza.ecloud.model.SortableItem;

import java.util.ArrayList;

/**
 * Reads the broadcasts already sent in this chat, oldest first, into the shared list and redraws
 * it.
 */
class LoadingTask extends AsyncTask<Void, Void, ArrayList<SortableItem>> {
	final MessageController owner;

	LoadingTask(MessageController owner) {
		this.owner = owner;
	}

	@Override
	protected ArrayList<SortableItem> doInBackground(Void... params) {
		return owner.messageStore.getBroadcasts(owner.chatTitle, owner.chatType);
	}

	@Override
	protected void onPostExecute(ArrayList<SortableItem> result) {
		owner.messageList.clear();
		owner.messageList.addAll(result);
		owner.chatView.refresh();
	}
}
