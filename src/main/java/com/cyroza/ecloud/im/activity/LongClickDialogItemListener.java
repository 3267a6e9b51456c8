/*
 * Handles a choice in the long-press dialog on a broadcast's content. Row 0 copies the broadcast
 * text to the clipboard, and every choice then closes the dialog. On API 11 and later it uses
 * android.content.ClipboardManager with a plain-text clip labelled "Text"; older releases use
 * android.text.ClipboardManager.
 */
package com.cyroza.ecloud.im.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class LongClickDialogItemListener implements AdapterView.OnItemClickListener {
	/**
	 * host is the enclosing long-click listener; its activity field leads to the broadcast whose
	 * content is copied.
	 */
	final BroadcastViewActivity.ContentLongClickListener host;
    private final Dialog dialog;

	LongClickDialogItemListener(BroadcastViewActivity.ContentLongClickListener host, Dialog dialog) {
		this.host = host;
        this.dialog = dialog;
	}

	/**
	 * NewApi is suppressed because ClipData and the newer ClipboardManager are used only behind
	 * the SDK check below.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NBSEventTraceEngine.onItemClickEnter(view,position,this);
		if (position == 0) {
			// copy
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				ClipboardManager clipboard = (ClipboardManager) host.activity
						.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("Text",
						host.activity.broadcast.content);
				clipboard.setPrimaryClip(clip);
			} else {
				android.text.ClipboardManager clipboard = (android.text.ClipboardManager) host.activity
						.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(host.activity.broadcast.content);
			}
		}

		// Dismissal sits outside the position check, so rows other than 0, which do nothing else
		// here, still close the dialog.
		dialog.dismiss();
		NBSEventTraceEngine.onItemClickExit();
	}
}
