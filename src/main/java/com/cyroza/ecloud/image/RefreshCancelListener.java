/*
 * Cancel button of the refresh dialog. It skips the refresh but still sends the notice with the
 * user id and updateTimeStamp, the same call DownloadStepReceiver makes after a finished refresh.
 */
package com.cyroza.ecloud.image;

import android.content.DialogInterface;
import android.os.RemoteException;

import com.cyroza.ecloud.ECloudApp;

class RefreshCancelListener implements DialogInterface.OnClickListener {
	final EntireUpdateReceiver owner;

	RefreshCancelListener(EntireUpdateReceiver owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		try {
			owner.manager.communicationService.sendNotice(String.valueOf(ECloudApp.getInstance().getDataManager()
					.getUserId()), owner.manager.updateTimeStamp);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
