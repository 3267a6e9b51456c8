/*
 * Finishes every activity in the application's activity stack and then the main activity. This
 * happens only when the socket client's session id equals 1; otherwise the click does nothing.
 */
package com.cyroza.ecloud.im.fragment;

import android.content.DialogInterface;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.b.session.SocketClient;

class ExitAllDialogListener implements DialogInterface.OnClickListener{
	final MainFragmentActivity activity;
	ExitAllDialogListener(MainFragmentActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(SocketClient.getInstance().getSessionId() == 1){
			for(int i=0; i<ECloudApp.getInstance().activityStack.size(); i++){
				ECloudApp.activityStack.get(i).finish();
			}
			activity.finish();
		}
	}

}
