package com.cyroza.ecloud.controller;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.RemoteException;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashSet;

/**
 * Adds the users picked in the contact picker to the common contacts. selected is the picker's
 * result, [{"userid":..,"username":..}, ...]. The users are stored locally (the store tells the
 * contact list to reload) and the server is told with updateMemberIds(1, 1, ids).
 */
class AddCommonContactTask extends AsyncTask<Void, Void, Void> {
	final ContactListController owner;
	private final String selected;
	private final ProgressDialog progressDialog;

	AddCommonContactTask(ContactListController owner, String selected, ProgressDialog progressDialog) {
		this.owner = owner;
		this.selected = selected;
		this.progressDialog = progressDialog;
	}

	@Override
	protected Void doInBackground(Void... params) {
		HashSet<Integer> ids = new HashSet<Integer>();
		try {
			JSONArray array = new JSONArray(selected);
			for (int i = 0; i < array.length(); i++) {
				int id = array.getJSONObject(i).getInt("userid");
				if (id != owner.userId) {
					ids.add(id);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (ids.isEmpty()) {
			return null;
		}
		owner.contactStore.addFavoriteUsers(owner.userId, ids);
		int[] userIds = new int[ids.size()];
		int i = 0;
		for (int id : ids) {
			userIds[i++] = id;
		}
		if (owner.communicationService != null) {
			try {
				owner.communicationService.updateMemberIds(1, 1, userIds);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
