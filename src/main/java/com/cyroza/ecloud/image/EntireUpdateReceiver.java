/*
 * Offers a contact refresh when a newer full-update notice arrives. The notice's timeStamp is
 * compared with the manager's updateTimeStamp, and only a larger value is stored. Only then does a
 * dialog appear on the current activity, whose OK button hands off to RefreshConfirmListener and
 * whose cancel button hands off to RefreshCancelListener. The message text depends on whether the
 * network type is mobile.
 */
package com.cyroza.ecloud.image;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.network.NetworkUtils;

class EntireUpdateReceiver extends BroadcastReceiver {
	final IMManager manager;

	EntireUpdateReceiver(IMManager manager) {
		this.manager = manager;
	}

	@Override
	public void onReceive(Context context, Intent intentData) {
		// The dialog needs an activity as its context, so nothing happens while none is set.
		if (manager.currentActivity == null || intentData == null)
			return;
		try {
			if (intentData.getAction().equals("com.cyroza.ecloud.im.entireupdate.notice")) {
				int timeStamp = intentData.getIntExtra("timeStamp", 0);
				if (manager.updateTimeStamp < timeStamp) {
					// The stamp is stored before the dialog is shown, so a repeated notice with
					// the same stamp shows no second dialog. A missing extra reads as 0.
					manager.updateTimeStamp = timeStamp;
					AlertDialog.Builder builder = new AlertDialog.Builder(manager.currentActivity);
					builder.setTitle(ECloudApp
							.getInstance()
							.getResources()
							.getString(R.string.txt_setting_refresh_contact));
					String network = NetworkUtils.getNetworkType();
					if (network.equals("mobile")) {
						builder.setMessage(ECloudApp.getInstance().getResources()
								.getString(R.string.inform_refresh_contact_not_wifi));
					} else {
						builder.setMessage(ECloudApp
								.getInstance()
								.getResources()
								.getString(R.string.inform_refresh_contact));
					}
					builder.setPositiveButton(
							ECloudApp.getInstance().getResources().getString(R.string.ok),
							new RefreshConfirmListener(this));
					builder.setNegativeButton(
							ECloudApp.getInstance().getResources()
									.getString(R.string.refresh_contact_cancel),
							new RefreshCancelListener(this));
					builder.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
