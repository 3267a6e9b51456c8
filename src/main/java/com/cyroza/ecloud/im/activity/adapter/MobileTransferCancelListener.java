/*
 * Dialog button for a MobileTransferHolder item that only dismisses the dialog, so the item's
 * transfer is not started.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.content.DialogInterface;

class MobileTransferCancelListener implements DialogInterface.OnClickListener {
	final ChatMessageAdapter.MobileTransferHolder outer;
	
	MobileTransferCancelListener(ChatMessageAdapter.MobileTransferHolder mobileTransferHolder) {
		this.outer = mobileTransferHolder;
	}

	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
