package com.cyroza.ecloud.im.activity;

import android.os.AsyncTask;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.ContactInfo;
import com.cyroza.ecloud.model.RankedItem;

import java.util.ArrayList;

/**
 * The grid for the users the broadcast named ("rank"): those who replied first with their reply
 * counts; the link below it tells how many receivers replied in all.
 */
class LoadReplyMembersTask extends AsyncTask<Void, Void, ArrayList<RankedItem>> {
	final BroadcastReplyActivity activity;

	LoadReplyMembersTask(BroadcastReplyActivity activity) {
		this.activity = activity;
	}

	@Override
	protected ArrayList<RankedItem> doInBackground(Void... params) {
		ArrayList<RankedItem> replied = new ArrayList<RankedItem>();
		ArrayList<RankedItem> others = new ArrayList<RankedItem>();
		for (int id : activity.rankIds) {
			if (activity.memberMap.containsKey(id)) {
				replied.add(activity.memberMap.get(id));
				continue;
			}
			ContactInfo info = activity.departmentStore.getUserBrief(id);
			if (info != null) {
				RankedItem user = new RankedItem();
				user.setDuration(id);
				user.setName(info.getName());
				user.setFlag(info.getSex());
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
		activity.moreReplyView.setText(activity.getString(R.string.more_reply, activity.memberMap.size()));
	}
}
