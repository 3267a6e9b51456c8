/*
 * A dialog button listener that does nothing when clicked; the activity it holds is not used.
 */
package com.cyroza.ecloud.im.fragment;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener{
	final MainFragmentActivity activity;
	NoOpDialogListener(MainFragmentActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
