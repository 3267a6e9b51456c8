/*
 * Dismisses the dialog and does nothing else, so the ResendHolder's item is not sent again.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.content.DialogInterface;

class ResendCancelListener implements DialogInterface.OnClickListener {
	final ChatMessageAdapter.ResendHolder outer;
	ResendCancelListener(ChatMessageAdapter.ResendHolder resendHolder) {
		this.outer = resendHolder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
