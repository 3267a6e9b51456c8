package com.cyroza.ecloud.im.activity;

import android.os.AsyncTask;

import com.cyroza.ecloud.model.Broadcast;
import com.cyroza.ecloud.store.BroadcastStore;

import java.util.ArrayList;

/**
 * Loads every notice one app sent, newest first.
 */
class LoadNoticeDetailTask extends AsyncTask<Void, Void, ArrayList<Broadcast>> {
	final NoticeDetailListActivity activity;
	private final int appId;

	LoadNoticeDetailTask(NoticeDetailListActivity activity, int appId) {
		this.activity = activity;
		this.appId = appId;
	}

	@Override
	protected ArrayList<Broadcast> doInBackground(Void... params) {
		ArrayList<Broadcast> list = new ArrayList<Broadcast>();
		BroadcastStore.getInstance().loadBroadcastContents(list, appId);
		return list;
	}

	@Override
	protected void onPostExecute(ArrayList<Broadcast> result) {
		activity.notices.clear();
		activity.notices.addAll(result);
		activity.adapter.notifyDataSetChanged();
		activity.listView.hideLoadingLayout();
	}
}
