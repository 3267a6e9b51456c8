/*
 * Positive button of the mobile-data download prompt: it starts the transfer of the file item
 * reached through the click listener's holder.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.content.DialogInterface;

class MobileDownloadConfirmListener implements DialogInterface.OnClickListener {
	final FileItemClickListener outer;
	
	MobileDownloadConfirmListener(FileItemClickListener fileItemClickListener) {
		this.outer = fileItemClickListener;
	}

	
	@Override
	public void onClick(DialogInterface dialog, int which) {
			outer.outer.chatMessageAdapter.startTransfer(outer.outer.item);
	}
}
