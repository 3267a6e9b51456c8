package com.cyroza.ecloud.im.activity.adapter;

import android.content.DialogInterface;

/**
 * Negative button of the delete holder's dialog. It only closes the dialog.
 */
class MobileTransferCancelListener implements DialogInterface.OnClickListener {
	final ChatMessageAdapter.MessageDeleteHolder outer;
	
	MobileTransferCancelListener(ChatMessageAdapter.MessageDeleteHolder messageDeleteHolder) {
		this.outer = messageDeleteHolder;
	}

	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
