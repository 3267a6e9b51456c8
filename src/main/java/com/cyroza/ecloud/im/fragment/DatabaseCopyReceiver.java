/*
 * Reacts to the database copy broadcast for MyFragment. Steps 1, 2 and 3 rebuild the fragment by
 * rerunning its setup and resume methods. Every step value, including the default 0 when the extra
 * is missing, is then forwarded to onDatabaseCopyStep.
 */
package com.cyroza.ecloud.im.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DatabaseCopyReceiver extends BroadcastReceiver{
	final MyFragment fragment;
	DatabaseCopyReceiver(MyFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final int copyStep=intent.getIntExtra("databasecopyedBroadcast", 0);
		if(copyStep==1||copyStep==3||copyStep==2){
			System.out.println("444 databaseDownloadListener download===>copyStep:"+copyStep);
			fragment.onActivityCreated(null);
			fragment.initTitleBar();
			fragment.initUserView();
			fragment.onResume();
		}
		fragment.onDatabaseCopyStep(copyStep);
	}
}
