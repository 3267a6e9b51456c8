/*
 * Negative button of the mobile-data download prompt: it only dismisses the prompt, so no transfer
 * starts.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.content.DialogInterface;

class MobileDownloadCancelListener implements DialogInterface.OnClickListener {
	final FileItemClickListener outer;
	
	MobileDownloadCancelListener(FileItemClickListener fileItemClickListener) {
		this.outer = fileItemClickListener;
	}

	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
