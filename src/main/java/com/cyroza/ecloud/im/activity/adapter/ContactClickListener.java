/*
 * Click handler for contact views in the chat list. The clicked view's tag must hold a user id as
 * text, and ContactViewActivity opens with that id as the "userid" extra only when the
 * organization store has a brief for that user.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.content.Intent;
import android.view.View;

import com.cyroza.ecloud.im.activity.ContactViewActivity;
import com.cyroza.ecloud.store.OrganizationDao;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ContactClickListener implements View.OnClickListener {
    final ChatMessageAdapter owner;

	ContactClickListener(ChatMessageAdapter chatMessageAdapter) {
		this.owner = chatMessageAdapter;
	}

	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		// An unknown user ends the click with no screen opened, with the trace exit repeated so
		// enter and exit stay paired; a null or non-integer tag makes this line throw.
		if (OrganizationDao.getInstance().getUserBrief(Integer.valueOf(view.getTag().toString()).intValue()) == null) {
			NBSEventTraceEngine.onClickEventExit();
			return;
		}
		Intent intent = new Intent(owner.getContext(), ContactViewActivity.class);
		intent.putExtra("userid", Integer.valueOf(view.getTag().toString()));
		owner.getContext().startActivity(intent);
		NBSEventTraceEngine.onClickEventExit();
	}

}
