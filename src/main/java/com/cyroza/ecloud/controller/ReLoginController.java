/*
 * Logs the user back in through the bound communication service, using the stored account and
 * password, and then shows the outcome. connect binds the service. login shows a blocking progress
 * dialog and starts a thread that checks authorization and then waits for one result code passed
 * to enqueue. That code goes to a handler that dismisses the dialog, shows a toast for any failure
 * and can finish the activity. exitApp separately finishes each non-null activity in the app's
 * stack.
 */
package com.cyroza.ecloud.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.widget.Toast;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.network.ErrorMessages;
import com.cyroza.ecloud.network.NetworkUtils;
import com.cyroza.ecloud.service.CommunicationService;
import com.cyroza.ecloud.service.aidl.ICommunicationService;
import com.cyroza.ecloud.service.aidl.LoginCallback;

import java.util.Vector;

public class ReLoginController {
	private Activity activity;
	private ProgressDialog progressDialog;

	ICommunicationService service;

	LoginThread loginThread;

	private LoginResultHandler loginHandler;
	/**
	 * Copied into the handler when login runs, so connect must be called before login for its
	 * value to apply.
	 */
	private boolean finishOnResult = true;

	LoginCallback.Stub loginCallback = new ReLoginCallback(this);

	private ServiceConnection serviceConnection = new ReLoginServiceConnection(this);

	public void exitApp() {
		ECloudApp.getInstance().setExiting(true);
		for (Activity activity : ECloudApp.activityStack) {
			if (activity != null)
				activity.finish();
		}
	}

	public void connect(boolean finishOnResult) {
		this.finishOnResult = finishOnResult;
		Intent intent = new Intent(activity, CommunicationService.class);
		activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * The listener is removed before unbinding. A RemoteException is only logged, and the unbind
	 * still happens.
	 */
	public void disconnect() {
		try {
			if (this.service != null) {
				this.service.removeConnectionListener(loginCallback);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		activity.unbindService(serviceConnection);
	}

	/**
	 * The context must be an Activity, or the cast fails.
	 */
	public ReLoginController(Context c) {
		this.activity = (Activity) c;
	}

	/**
	 * service must already be set by the connection before the thread runs. The dialog cannot be
	 * cancelled and is dismissed only by the handler.
	 */
	public void login() {
		String username = ECloudApp.getInstance().getDataManager().getLoginAccount();
		String password = ECloudApp.getInstance().getDataManager().getLoginPassword();

		progressDialog = ProgressDialog.show(activity, null, activity.getResources().getString(R.string.logining), false,
				false);
		loginHandler = new LoginResultHandler(progressDialog, activity, finishOnResult);

		loginThread = new LoginThread(username, password);
		loginThread.start();
	}

	class LoginThread extends Thread {

		private final String password;
		private final String account;
		private Vector<Integer> pendingCodes = new Vector<Integer>();

		public LoginThread(String account, String password) {
			this.account = account;
			this.password = password;
		}

		@Override
		public void run() {

			boolean isAuth = false;

			try {
				isAuth = service.isAuthorized(account, password);
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}

			// A failed check, or a RemoteException that leaves isAuth false, reports code 9 at
			// once without waiting.
			if (!isAuth) {
				loginHandler.sendEmptyMessage(9);
				return;
			}

			int reason;
			synchronized (pendingCodes) {

				try {
					// Waits up to 35 s. A code queued before the wait begins is read at once,
					// without waiting.
					if (pendingCodes.isEmpty())
						pendingCodes.wait(35000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// 服务器无应答
				if (pendingCodes.isEmpty()) {
					reason = 1;
					loginHandler.sendEmptyMessage(reason);
				} else {
					reason = pendingCodes.remove(0);
					loginHandler.sendEmptyMessage(reason);
				}
			}
		}

		/**
		 * run() reads only the first queued code. The lock and notify let it arrive either before
		 * or during the wait.
		 */
		public void enqueue(int reason) {
			synchronized (pendingCodes) {
				pendingCodes.add(reason);
				pendingCodes.notify();
			}
		}
	}

	static class LoginResultHandler extends Handler {

		private ProgressDialog progressDialog;
		private Activity activity;
		private boolean finishOnResult;

		public LoginResultHandler(ProgressDialog progressDialog, Activity activity, boolean finishOnResult) {
			this.progressDialog = progressDialog;
			this.activity = activity;
			this.finishOnResult = finishOnResult;

		}

		/**
		 * Code 0 shows nothing. Any other code shows the overload notice, or else the forbidden
		 * notice, each only when the network type is not "none". Otherwise it shows the
		 * ErrorMessages text for that code.
		 */
		@Override
		public void handleMessage(Message message) {

			progressDialog.dismiss();
			int reason = message.what;
			switch (reason) {
			case 0:

				break;
			default:
				if (ECloudApp.getInstance().isOverloaded()
						&& !NetworkUtils.getNetworkType().equals("none")) {
					Toast.makeText(activity, activity.getResources().getString(R.string.server_overload_hint),
							Toast.LENGTH_SHORT).show();
				} else if (ECloudApp.getInstance().isForbidden()
						&& !NetworkUtils.getNetworkType().equals("none")) {
					Toast.makeText(ECloudApp.getInstance(),
							ECloudApp.getInstance().getResources().getString(R.string.forbidden_notify_title),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, ErrorMessages.MESSAGES.get(reason), Toast.LENGTH_SHORT).show();
				}
				break;
			}

			// Runs for every code, success included, so with finishOnResult set the activity
			// closes after any outcome.
			if (finishOnResult) {
				activity.finish();
			}
		}
	}

}
