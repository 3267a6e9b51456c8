package com.cyroza.ecloud.im.activity;

import android.os.AsyncTask;

import com.cyroza.ecloud.im.activity.adapter.ReplyListAdapter;
import com.cyroza.ecloud.model.CategoryNode;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the department tree of a broadcast's receivers ({"member":{"deptid":[..],
 * "userid":[..]}}) with the new-reply counts, and shows its top departments. The sender is left
 * out.
 */
class LoadReceiversTask extends AsyncTask<String, Void, Boolean> {
	final BroadcastReplyListActivity activity;

	LoadReceiversTask(BroadcastReplyListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			JSONObject member = new JSONObject(params[0]).getJSONObject("member");
			JSONArray depts = member.getJSONArray("deptid");
			JSONArray users = member.getJSONArray("userid");
			activity.excludedIds.add(activity.userId);
			for (int i = 0; i < depts.length(); i++) {
				activity.deptIds.add(depts.getInt(i));
			}
			for (int i = 0; i < users.length(); i++) {
				activity.expandedIds.add(users.getInt(i));
			}
			activity.addDepartments(depts);
			activity.addMembers(users);
			activity.computeCounts();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean loaded) {
		for (CategoryNode dept : activity.rootDepartments) {
			activity.replyNodes.add(new ContactTreeNode(dept.getId(), dept.getName(), 0, 0, null));
		}
		activity.replyAdapter = new ReplyListAdapter(activity, activity.replyNodes, activity.departmentCounts,
				activity.memberCounts);
		activity.replyListView.setAdapter(activity.replyAdapter);
		activity.replyListView.setOnItemClickListener(activity.itemClickListener);
	}
}
