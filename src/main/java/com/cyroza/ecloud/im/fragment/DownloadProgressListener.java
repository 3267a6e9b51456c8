/*
 * Reports APK download progress in the activity's progress dialog. Each progress call replaces the
 * message with the downloading text plus the percent, so 42 shows the text followed by "42%". Both
 * completion and error dismiss the dialog and return false.
 */
package com.cyroza.ecloud.im.fragment;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.utils.download.ApkDownloadListener;

import java.io.File;

class DownloadProgressListener implements ApkDownloadListener{
	final MainUpgradeDialogListener owner;
	DownloadProgressListener(MainUpgradeDialogListener owner){
		this.owner = owner;
	}
	
	@Override
	public boolean onComplete(int id, File file) {
		owner.activity.progressDialog.dismiss();
		return false;
	}

	@Override
	public void onProgress(final int id, final int progress) {
		owner.activity.progressDialog.setMessage(owner.activity.getResources().getString(R.string.downing_new_version) + progress+"%");
	}

	@Override
	public boolean onError(String url) {
		owner.activity.progressDialog.dismiss();
		return false;
	}

}
