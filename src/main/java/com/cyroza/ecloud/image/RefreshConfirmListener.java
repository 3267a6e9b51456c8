/*
 * OK button of the refresh dialog. It marks a refresh in progress, shows a progress dialog on the
 * current activity and asks the communication service to reconnect.
 */
package com.cyroza.ecloud.image;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.RemoteException;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;

class RefreshConfirmListener implements DialogInterface.OnClickListener {
	final EntireUpdateReceiver owner;

	RefreshConfirmListener(EntireUpdateReceiver owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Read by DownloadStepReceiver, which dismisses the dialog and runs sendNotice when step 0
		// arrives.
		owner.manager.refreshInProgress = true;
		// The dialog is not cancelable, so only DownloadStepReceiver's step-0 handling dismisses
		// it, even if reconnect throws.
		owner.manager.progressDialog = ProgressDialog.show(
				owner.manager.currentActivity,
				null,
				ECloudApp.getInstance().getResources()
						.getString(R.string.refreshing_contact), false, false);
		try {
			owner.manager.communicationService.reconnect();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
