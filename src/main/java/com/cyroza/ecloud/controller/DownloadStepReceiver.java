package com.cyroza.ecloud.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Ends a manual contact refresh: step 0 of the organisation download (also the default when the
 * extra is absent) closes the refresh progress. Steps are ignored when no refresh is running.
 */
class DownloadStepReceiver extends BroadcastReceiver {
	final ContactSyncController owner;

	DownloadStepReceiver(ContactSyncController owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (owner.refreshing && intent.getIntExtra("step", 0) == 0) {
			owner.refreshing = false;
			owner.progressDialog.dismiss();
		}
	}
}
