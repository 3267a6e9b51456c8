/*
 * Marks the application as exiting and then finishes the main activity, so the flag is set before
 * the activity closes.
 */
package com.cyroza.ecloud.im.fragment;

import android.content.DialogInterface;

import com.cyroza.ecloud.ECloudApp;

class ExitConfirmListener implements DialogInterface.OnClickListener{
	final MainFragmentActivity activity;
	ExitConfirmListener(MainFragmentActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		ECloudApp.getInstance().setExiting(true);
		activity.finish();
	}

}
