package com.cyroza.ecloud.im.activity.adapter;

import android.content.DialogInterface;
import android.view.View;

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
			
		outer.holder.getSendProgress().setVisibility(View.VISIBLE);
		this.outer.chatMessageAdapter.startTransfer(this.outer.item);
	}
}
