/*
 * Opens the contact screen for the user id stored as the clicked view's tag, but only when the
 * organization store knows that user.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.content.Intent;
import android.view.View;

import com.cyroza.ecloud.im.activity.ContactViewActivity;
import com.cyroza.ecloud.store.OrganizationDao;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ContactOpenClickListener implements View.OnClickListener {
	final ChatMessageAdapter outer;
	
	ContactOpenClickListener(ChatMessageAdapter chatMessageAdapter) {
		this.outer = chatMessageAdapter;
	}

	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		// The tag must be a decimal user id, since Integer.valueOf throws for anything else; the
		// tag is parsed a second time for the intent extra.
		String id = view.getTag().toString();
		int userId = Integer.valueOf(id);
		// An id with no stored user brief returns without opening anything, still pairing the
		// trace enter with its exit.
		if(OrganizationDao.getInstance().getUserBrief(userId) == null){
			NBSEventTraceEngine.onClickEventExit();
			return ;
		}
		Intent intent=new Intent(outer.getContext(), ContactViewActivity.class);
		intent.putExtra("userid", Integer.valueOf(view.getTag().toString()));
		outer.getContext().startActivity(intent);
		NBSEventTraceEngine.onClickEventExit();
	}
}
