package com.cyroza.ecloud.im.activity.adapter;

import android.content.Intent;
import android.view.View;

import com.cyroza.ecloud.im.activity.ContactViewActivity;
import com.cyroza.ecloud.store.OrganizationDao;

/**
 * Avatar of a common contact: opens the user's card. The tag holds the user id as text.
 */
class ContactOpenListener implements View.OnClickListener {
	final ContactListAdapter adapter;

	ContactOpenListener(ContactListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		int userId = Integer.valueOf(view.getTag().toString());
		if (OrganizationDao.getInstance().getUserBrief(userId) == null) {
			return;
		}
		Intent intent = new Intent(adapter.getContext(), ContactViewActivity.class);
		intent.putExtra("userid", userId);
		adapter.getContext().startActivity(intent);
	}
}
