/*
 * Closes the dialog that was clicked and does nothing else; the activity it holds is not used.
 */
package com.cyroza.ecloud.im.fragment;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener{
	final MainFragmentActivity activity;
	DismissDialogListener(MainFragmentActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
