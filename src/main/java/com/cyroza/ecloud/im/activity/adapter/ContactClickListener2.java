/*
 * Opens ContactViewActivity for the user id stored as the clicked view's tag, but only when
 * OrganizationDao returns a brief for that id.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.content.Intent;
import android.view.View;

import com.cyroza.ecloud.im.activity.ContactViewActivity;
import com.cyroza.ecloud.store.OrganizationDao;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ContactClickListener2 implements View.OnClickListener {
	final ChatAdapter owner;

	ContactClickListener2(ChatAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// The tag's string form must be an integer, or Integer.valueOf throws
		// NumberFormatException; a null tag throws before that.
		int userid = Integer.valueOf(v.getTag().toString());
		if (null == OrganizationDao.getInstance().getUserBrief(userid)) {
			// For an unknown user the trace is closed and no activity starts.
			NBSEventTraceEngine.onClickEventExit();
			return;
		}
		Intent it = new Intent(owner.getContext(), ContactViewActivity.class);
		it.putExtra("userid", Integer.valueOf(v.getTag().toString()));
		owner.getContext().startActivity(it);
		NBSEventTraceEngine.onClickEventExit();
	}
}
