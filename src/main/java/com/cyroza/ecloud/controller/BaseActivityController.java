/*
 * Drives the login screen, with connect() filling the form from saved data and binding
 * CommunicationService, and login() running a two-stage login. A LoginTask thread logs the
 * SocketClient in and posts 1 or 0 to LoginResultHandler. On 1 with a zero client status, server
 * details are saved, the service is started, and a LoginThread asks the bound service to authorize
 * and then waits for the result that LoginServiceCallback feeds in. BaseFinishTask shows the final
 * code, and on 0 it saves the login and opens the main screen. connect() must run before login(),
 * because the later stages call the bound service.
 */
package com.cyroza.ecloud.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.widget.Toast;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.callback.LoginView;
import com.cyroza.ecloud.im.fragment.MainFragmentActivity;
import com.cyroza.ecloud.network.ErrorMessages;
import com.cyroza.ecloud.b.session.SocketClient;
import com.cyroza.ecloud.service.CommunicationService;
import com.cyroza.ecloud.service.aidl.ICommunicationService;
import com.cyroza.ecloud.service.aidl.LoginCallback;
import com.cyroza.ecloud.store.OrganizationDao;

import java.util.Vector;

public class BaseActivityController {

	LoginView view;

	protected Activity activity;

	protected ProgressDialog progressDialog;

	protected Handler handler;

	protected BaseFinishTask resultHandler;

	protected LoginThread loginThread;

	protected SharedPreferences preferences;

	/**
	 * Registered with the bound service when the connection is made; its onLogin hands results to
	 * loginThread.
	 */
	LoginCallback.Stub serviceCallback = new LoginServiceCallback(this);

	/**
	 * Set by LoginServiceConnection once the bind completes; LoginThread, stopSession and
	 * disconnect all call through it.
	 */
	ICommunicationService service;

	private ServiceConnection serviceConnection = new LoginServiceConnection(
			this);

	/**
	 * Set by connect() from stored data and replaced by login() with the form values; LoginTask
	 * reads userName from its own thread.
	 */
	String userName;
	String password;

	/**
	 * Created by login(), so it handles messages on the looper of the thread that called login().
	 * Code 1 means the socket login worked, and any other code is shown as a connection failure.
	 */
	private class LoginResultHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			if (message.what == 1) {
				SocketClient client = SocketClient.getInstance();
				// A nonzero status ends the login here, with the ErrorMessages text for that
				// status code.
				if (client.getStatus() != 0) {
					progressDialog.dismiss();
					Toast.makeText(activity,
							ErrorMessages.MESSAGES.get(client.getStatus()),
							Toast.LENGTH_SHORT).show();
					return;
				}

				// The server address, port and two more server values go into the preferences file
				// named by the packagename string resource.
				preferences = activity.getSharedPreferences(activity
						.getResources().getString(R.string.packagename),
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("serviceip", client.getServerAddr());
				editor.putInt("serviceport", client.getServerPortNum());
				editor.putString("version", client.getServerHost());
				editor.putString("upgradeurl", client.getServerName());
				editor.commit();

				// Starting the service as well as binding it keeps it running independently of
				// this binding.
				Intent intent = new Intent(activity.getApplicationContext(),
						CommunicationService.class);
				activity.startService(intent);
				// Must exist before loginThread starts, because the thread posts its result code
				// to it.
				resultHandler = new BaseFinishTask(progressDialog, activity);

				resultHandler.setPassword(password);
				resultHandler.setUserName(userName);
				resultHandler.setRememberPassword(view.isRememberPassword());
				loginThread = new LoginThread(userName, password);
				loginThread.start();
			} else {
				progressDialog.dismiss();
				Toast.makeText(activity, "无法连接到服务,请稍候再试", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Second stage, which asks the bound service to authorize and then waits for the code that
	 * LoginServiceCallback passes to addResult.
	 */
	class LoginThread extends Thread {
		private final String userName;
		private final String password;
		private Vector<Integer> results = new Vector<Integer>();

		public LoginThread(String userName, String password) {
			this.userName = userName;
			this.password = password;
		}

		@Override
		public void run() {
			boolean flag = false;
			try {
				flag = service.isAuthorized(userName, password);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			// A false answer and a RemoteException both end in code 9.
			if (!flag) {
				resultHandler.sendEmptyMessage(9);
			} else {
				// Checking isEmpty under the lock before waiting keeps a result that arrived first
				// from being lost, since its notify has already fired.
				synchronized (results) {
					try {
						// Waits at most 15 seconds; addResult wakes it early.
						if (results.isEmpty()) {
							results.wait(15 * 1000);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Still empty means the wait timed out or was interrupted, reported as code 5.
					// Otherwise the oldest queued code is posted, for example 0 for success.
					if (results.isEmpty()) {
						resultHandler.sendEmptyMessage(5);
					} else {
						int result = results.remove(0);
						resultHandler.sendEmptyMessage(result);
					}
				}
			}
		}

		/**
		 * Called from the binder thread by LoginServiceCallback; notify wakes run() if it is
		 * waiting.
		 */
		public void addResult(int flag) {
			synchronized (results) {
				results.add(flag);
				results.notify();
			}
		}
	}

	public BaseActivityController(Activity activity, LoginView loginView) {
		this.view = loginView;
		this.activity = activity;
	}

	public void connect() {
		// The activity is re-read from the view on each call, replacing the one given to the
		// constructor.
		this.activity = (Activity) view.getActivity();
		ECloudApp app = ECloudApp.getInstance();

		userName = app.getDataManager().getLoginAccount();
		password = app.getDataManager().getPassword();
		view.setAccount(userName);
		// A password stored with its remember flag comes back with the box ticked.
		if (app.getDataManager().getSaveFlag() == 1) {
			view.setPassword(password);
			view.setRememberPassword(true);
		}

		// BIND_AUTO_CREATE creates the service if it is not running; LoginServiceConnection then
		// stores the interface in service.
		Intent intent = new Intent(activity, CommunicationService.class);
		activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Unregisters the callback before unbinding; any exception from that call is printed and
	 * unbinding still goes ahead.
	 */
	public void disconnect() {
		if (serviceConnection != null) {
			try {
				service.removeConnectionListener(serviceCallback);
			} catch (Exception e) {
				e.printStackTrace();
			}
			activity.unbindService(serviceConnection);
		}
	}

	public void login() {
		userName = view.getAccount().toLowerCase();
		password = view.getPassword();
		// Blank names and passwords stop with a toast before any dialog or thread is created.
		if (userName == null || "".equals(userName.trim())) {
			Toast.makeText(activity, R.string.login_label_username,
					Toast.LENGTH_SHORT).show();
			view.onLoginStart();
			return;
		}
		if (password == null || "".equals(password.trim())) {
			Toast.makeText(activity, R.string.login_label_password,
					Toast.LENGTH_SHORT).show();
			view.onLoginEnd();
			return;
		}
		// The dialog cannot be cancelled by the user; only LoginResultHandler and BaseFinishTask
		// dismiss it.
		progressDialog = new ProgressDialog(activity, 3);
		progressDialog.setTitle(null);
		progressDialog.setMessage("正在登录...");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
		// The handler must exist before LoginTask runs, because the task posts to owner.handler.
		initResultHandler();
		new Thread(new LoginTask(this)).start();
	}

	/**
	 * Protected so a subclass can install a different result handler.
	 */
	protected void initResultHandler() {
		handler = new LoginResultHandler();
	}

	public void stopSession() {
		try {
			service.isReady();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Final stage, which handles messages on the looper of the thread that built it inside
	 * LoginResultHandler. It dismisses the dialog, and for any nonzero code, such as 5 on timeout
	 * or 9 on refused authorization, it shows the ErrorMessages text and stops.
	 */
	static class BaseFinishTask extends Handler {
		private Activity activity;
		private ProgressDialog dialog;
		private String userName;
		private String password;
		private boolean rememberPassword;

		public BaseFinishTask(ProgressDialog dialog, Activity activity) {
			this.dialog = dialog;
			this.activity = activity;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public void setRememberPassword(boolean rememberPassword) {
			this.rememberPassword = rememberPassword;
		}

		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			int result = msg.what;
			if (result != 0) {
				Toast.makeText(activity, ErrorMessages.MESSAGES.get(result),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// If the app is already marked as logged in (the service's login reply marks it), the
			// login is saved and the data manager updated. Otherwise the user's config is loaded too.
			if (ECloudApp.getInstance().loggedIn) {
				ECloudApp app = ECloudApp.getInstance();
				OrganizationDao.getInstance().saveLogin(app.getDataManager().getUserId(), app.getDataManager().getSessionKey(),
						app.getDataManager().getLoginType(), userName, password, rememberPassword);
				app.getDataManager().setUserName(userName);
				app.getDataManager().setPassword(password);
				app.getDataManager().setRememberPassword(
						rememberPassword ? 1 : 0);
				Intent intent = new Intent(activity, MainFragmentActivity.class);
				activity.startActivity(intent);
				activity.finish();
			} else {
				OrganizationDao dao = OrganizationDao.getInstance();
				ECloudApp app = ECloudApp.getInstance();
				dao.saveLogin(app.getDataManager().getUserId(), app
						.getDataManager().getSessionKey(), app.getDataManager()
						.getLoginType(), userName, password, rememberPassword);

				app.getDataManager().setUserName(userName);
				app.getDataManager().setPassword(password);



				app.getDataManager().setRememberPassword(
						rememberPassword ? 1 : 0);
				dao.loadConfig(app.getDataManager().getUserId(),
						app.getSettingsData());
				openMainActivity(activity);
			}
		}

		/**
		 * Protected so subclasses can change where a successful login leads; finishing the
		 * activity removes the login screen from the back stack.
		 */
		protected void openMainActivity(Activity activity) {
			activity.startActivity(new Intent(activity,
					MainFragmentActivity.class));
			activity.finish();
		}
	}

}
