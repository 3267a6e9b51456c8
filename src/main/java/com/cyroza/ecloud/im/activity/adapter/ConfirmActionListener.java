/*
 * Dialog button handler that starts the transfer of the MobileTransferHolder's item through the
 * holder's ChatMessageAdapter; the dialog itself is not touched here.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.content.DialogInterface;

class ConfirmActionListener implements DialogInterface.OnClickListener {
	final ChatMessageAdapter.MobileTransferHolder outer;
	ConfirmActionListener(ChatMessageAdapter.MobileTransferHolder mobileTransferHolder) {
		this.outer = mobileTransferHolder;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
			this.outer.chatMessageAdapter.startTransfer(this.outer.item);
	}
}
