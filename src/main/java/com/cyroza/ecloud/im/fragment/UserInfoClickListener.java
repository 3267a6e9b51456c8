/*
 * Opens UserInfoActivity for a result with request code 0, between the click trace's enter and
 * exit calls.
 */
package com.cyroza.ecloud.im.fragment;

import android.content.Intent;
import android.view.View;

import com.cyroza.ecloud.UserInfoActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class UserInfoClickListener implements View.OnClickListener{
	final MyFragment fragment;
	UserInfoClickListener(MyFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		Intent intent = new Intent(fragment.context,UserInfoActivity.class);
		// Started through the fragment, so the result arrives in the fragment's onActivityResult.
		fragment.startActivityForResult(intent, 0);
		NBSEventTraceEngine.onClickEventExit();
	}
}
