/*
 * Ends a contact refresh started by RefreshConfirmListener. While refreshInProgress is set, a step
 * broadcast with step 0 dismisses the progress dialog, clears the flag and sends the notice with
 * the user id and updateTimeStamp.
 */
package com.cyroza.ecloud.image;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.cyroza.ecloud.ECloudApp;

class DownloadStepReceiver extends BroadcastReceiver {
	final IMManager manager;

	DownloadStepReceiver(IMManager manager) {
		this.manager = manager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !intent.getAction().equals("com.cyroza.ecloud.im.download.step"))
			return;
		if (manager.refreshInProgress) {
			// A missing extra reads as 0, so an intent without it also ends the refresh.
			int downStep = intent.getIntExtra("step", 0);
			if (downStep == 0) {
				manager.progressDialog.dismiss();
				manager.refreshInProgress = false;
				try {
					manager.communicationService.sendNotice(String.valueOf(ECloudApp.getInstance().getDataManager()
							.getUserId()), manager.updateTimeStamp);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
