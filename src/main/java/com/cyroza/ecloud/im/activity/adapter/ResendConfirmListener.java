package com.cyroza.ecloud.im.activity.adapter;

import android.content.DialogInterface;

class ResendConfirmListener implements DialogInterface.OnClickListener {
	final ChatMessageAdapter.ResendHolder outer;
	ResendConfirmListener(ChatMessageAdapter.ResendHolder resendHolder) {
		this.outer = resendHolder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// An item whose transfer is done (order 0) is not restarted, and its progress view is left
		// unchanged.
		if (this.outer.item.getOrder() == 0)
			return;
			
		// 0 is View.VISIBLE.
		outer.holder.getSendProgress().setVisibility(0);
		this.outer.chatMessageAdapter.startTransfer(this.outer.item);
	}
}
