package com.cyroza.ecloud.im.activity;

import android.os.AsyncTask;

import com.cyroza.ecloud.model.Broadcast;

import java.util.ArrayList;

/**
 * Loads one row per app that sent notices and shows them all.
 */
class LoadNoticesTask extends AsyncTask<Void, Void, ArrayList<Broadcast>> {
	final NoticeListActivity activity;

	LoadNoticesTask(NoticeListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected ArrayList<Broadcast> doInBackground(Void... params) {
		return activity.controller.queryAll();
	}

	@Override
	protected void onPostExecute(ArrayList<Broadcast> result) {
		activity.notices.clear();
		activity.notices.addAll(result);
		activity.adapter.notifyDataSetChanged();
		activity.listView.hideLoadingLayout();
	}
}
