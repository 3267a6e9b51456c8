package com.cyroza.ecloud.controller;

import android.content.Context;

import com.cyroza.ecloud.model.Broadcast;
import com.cyroza.ecloud.store.BroadcastStore;

import java.util.ArrayList;

/**
 * The received broadcasts and notices (im_broadcast): one row per sending app, newest first, with
 * its unread count. Used by the broadcast list and the notice lists.
 */
public class ChatListController {

	/** The table holds only the logged-in user's rows, so neither argument narrows the query. */
	public ChatListController(Context context, int ownerId) {
	}

	public ArrayList<Broadcast> queryAll() {
		ArrayList<Broadcast> list = new ArrayList<Broadcast>();
		BroadcastStore.getInstance().loadBroadcasts(list);
		return list;
	}
}
