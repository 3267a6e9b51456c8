/*
 * Confirming the dialog with any button index asks the chat info controller to delete the chat and
 * exit.
 */
package com.cyroza.ecloud.im.activity;

import android.content.DialogInterface;

class ChatInfoDialogListener implements DialogInterface.OnClickListener{
	final ChatInfoActivity activity;
	
	ChatInfoDialogListener(ChatInfoActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.chatInfoController.deleteAndExit();
	}
}
