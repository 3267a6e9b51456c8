/*
 * Reacts to the database copy broadcast for OrganizationFragment. Steps 0 to 4 re-init its views
 * and rerun onResume; 0 is also the default when the extra is missing. Every step is then passed
 * to onDatabaseCopyStep.
 */
package com.cyroza.ecloud.im.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class OrganizationDatabaseReceiver extends BroadcastReceiver{
	final OrganizationFragment fragment;
	OrganizationDatabaseReceiver(OrganizationFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final int copyStep = intent.getIntExtra(
				"databasecopyedBroadcast", 0);
		if (copyStep == 0 || copyStep == 1 || copyStep == 3
				|| copyStep == 2 || copyStep == 4) {
			System.out.println("222 databaseDownloadListener download===>copyStep:"
							+ copyStep);
			fragment.initViews();
			fragment.onResume();
		}
		fragment.onDatabaseCopyStep(copyStep);
		
	}
}
