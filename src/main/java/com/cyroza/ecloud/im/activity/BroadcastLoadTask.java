package com.cyroza.ecloud.im.activity;

import android.os.AsyncTask;

import com.cyroza.ecloud.model.Broadcast;

import java.util.ArrayList;

/**
 * Loads the next page of broadcasts behind the ones shown; the footer offers more while some
 * remain.
 */
class BroadcastLoadTask extends AsyncTask<Void, Void, ArrayList<Broadcast>> {
	static final int PAGE_SIZE = 20;

	final BroadcastActivity activity;

	BroadcastLoadTask(BroadcastActivity activity) {
		this.activity = activity;
	}

	@Override
	protected ArrayList<Broadcast> doInBackground(Void... params) {
		return activity.controller.queryAll();
	}

	@Override
	protected void onPostExecute(ArrayList<Broadcast> all) {
		int from = activity.broadcasts.size();
		int to = Math.min(all.size(), from + PAGE_SIZE);
		if (from < to) {
			activity.broadcasts.addAll(all.subList(from, to));
		}
		activity.adapter.notifyDataSetChanged();
		activity.listView.resetFooter();
		if (to < all.size()) {
			activity.listView.showLoadingLayout();
		} else {
			activity.listView.hideLoadingLayout();
		}
	}
}
