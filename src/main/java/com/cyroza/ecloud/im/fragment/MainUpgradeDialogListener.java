package com.cyroza.ecloud.im.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.utils.NotificationHelper;

/**
 * "立即升级" in the main screen's upgrade dialog: downloads the installer the dispatch server
 * named, with the download notification and the percentage in the activity's progress dialog.
 */
class MainUpgradeDialogListener implements DialogInterface.OnClickListener{
	final MainFragmentActivity activity;
	MainUpgradeDialogListener(MainFragmentActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setMessage(activity.getResources().getString(R.string.downing_new_version) + 0 + "%");
		activity.progressDialog.show();
		NotificationHelper.showDownloadNotification(activity, ECloudApp.getInstance().getUpgradeUrl(),
				new DownloadProgressListener(this));
	}

}
