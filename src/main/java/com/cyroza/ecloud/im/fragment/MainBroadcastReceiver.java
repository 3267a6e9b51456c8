/*
 * Updates the main screen from two broadcast actions. The upgrader action shows the upgrade badge
 * on the settings fragment, if it exists, and on the main tab. The connect action refreshes the
 * connection status. A null intent or any other action is ignored.
 */
package com.cyroza.ecloud.im.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class MainBroadcastReceiver extends BroadcastReceiver{
	final MainFragmentActivity activity;
	MainBroadcastReceiver(MainFragmentActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent == null){
			return;
		}
		if(intent.getAction().equals("com.cyroza.ecloud.im.upgrader")){
			if(activity.settingsFragment != null){
				activity.settingsFragment.showUpdateBadge();
			}
			activity.upgradeBadge.setVisibility(View.VISIBLE);
		}
		else if(intent.getAction().equals("com.cyroza.ecloud.im.connect")){
			activity.refreshConnectStatus();
		}
	}

}
