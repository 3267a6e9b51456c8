/*
 * Returns the contact selection screen to its first page: it hides the back-to-contacts button,
 * moves the pager to item 0 and restores the add-chat title string.
 */
package com.cyroza.ecloud.im.activity;

import android.view.View;

import com.cyroza.ecloud.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class TitleResetClickListener implements View.OnClickListener {
	final ContactSelectActivity activity;

	TitleResetClickListener(ContactSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		activity.backToContactButton.setVisibility(View.GONE);
		activity.viewPager.setCurrentItem(0);
		activity.titleText.setText(R.string.chat_add_title_lable);
		NBSEventTraceEngine.onClickEventExit();
	}
}
