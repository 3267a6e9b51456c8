package com.cyroza.ecloud.im.activity;

import android.os.AsyncTask;

import com.cyroza.ecloud.model.RankedItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The grid for a broadcast to one department: its members, those who replied first with their
 * reply counts. The sender is not listed.
 */
class LoadMemberDeptTask extends AsyncTask<Void, Void, ArrayList<RankedItem>> {
	final BroadcastReplyActivity activity;
	private final int deptId;

	LoadMemberDeptTask(BroadcastReplyActivity activity, int deptId) {
		this.activity = activity;
		this.deptId = deptId;
	}

	@Override
	protected ArrayList<RankedItem> doInBackground(Void... params) {
		HashMap<Integer, RankedItem> users = activity.chatStore.getDeptUsers(deptId);
		ArrayList<RankedItem> replied = new ArrayList<RankedItem>();
		ArrayList<RankedItem> others = new ArrayList<RankedItem>();
		for (RankedItem user : users.values()) {
			int id = user.getDuration();
			if (id == activity.userId) {
				continue;
			}
			if (activity.memberMap.containsKey(id)) {
				replied.add(activity.memberMap.get(id));
			} else {
				others.add(user);
			}
		}
		replied.addAll(others);
		return replied;
	}

	@Override
	protected void onPostExecute(ArrayList<RankedItem> result) {
		activity.memberList.clear();
		activity.memberList.addAll(result);
		activity.memberAdapter.notifyDataSetChanged();
	}
}
