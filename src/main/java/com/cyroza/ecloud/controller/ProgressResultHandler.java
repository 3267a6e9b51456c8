/*
 * Reacts to the outcome of a connection step on the handler's thread. When what is 1 and the
 * socket client status is zero, it saves the server settings to preferences and starts the
 * communication service. It then starts a login thread with the controller's stored credentials,
 * with an ActivityFinishTask as the controller's result handler. A nonzero status, or any other
 * message code, dismisses the progress dialog and shows an error toast.
 */
package com.cyroza.ecloud.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.network.ErrorMessages;
import com.cyroza.ecloud.b.session.SocketClient;
import com.cyroza.ecloud.service.CommunicationService;

@SuppressLint("HandlerLeak")
class ProgressResultHandler extends Handler {
	final ProgressDialogController owner;

	ProgressResultHandler(final ProgressDialogController owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(final Message msg) {
		if (msg.what == 1) {
			SocketClient clietn = SocketClient.getInstance();
			// A nonzero status selects the toast text by acting as the key into
			// ErrorMessages.MESSAGES.
			if (clietn.getStatus() != 0) {
				this.owner.progressDialog.dismiss();
				Toast.makeText(
						this.owner.activity,
						ErrorMessages.MESSAGES.get(clietn
								.getStatus()), Toast.LENGTH_SHORT).show();
				return;
			}

			// save the configuration to preferences
			owner.preferences = owner.activity.getSharedPreferences(
					owner.activity.getResources()
							.getString(
									R.string.packagename),
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = owner.preferences.edit();
			editor.putString("serviceip", clietn.getServerAddr());
			editor.putInt("serviceport", clietn.getServerPortNum());
			editor.putString("version", clietn.getServerHost());
			editor.putString("upgradeurl", clietn.getServerName());
			// commit() writes synchronously, so the server settings are stored before the service
			// below is started.
			editor.commit();

			// start communication service
			Intent intent = new Intent(
					owner.activity.getApplicationContext(),
					CommunicationService.class);
			owner.activity.startService(intent);

			// connect in the background
			owner.resultHandler = new ActivityFinishTask(this,
					owner.progressDialog,
					owner.activity);
			// The finish task is given the same credentials as the login thread, and both are in
			// place before start() runs the thread.
			owner.resultHandler.setPassword(owner.password);
			owner.resultHandler.setUserName(owner.userName);
			// LoginThread is an inner class of the controller, so it is created through
			// owner.new.
			owner.loginThread = owner.new LoginThread(
					owner.userName, owner.password);
			owner.loginThread.start();
		} else {
			this.owner.progressDialog.dismiss();
			Toast.makeText(this.owner.activity, "无法连接到服务,请稍候再试", Toast.LENGTH_SHORT)
					.show();
		}
	}
}
