/*
 * Receives the remote login result. On 0 it stores the manager's user name and password in the
 * data manager and marks the app logged in. Unless isFlagG is set, it also saves the login through
 * OrganizationDao.
 */
package com.cyroza.ecloud.image;

import android.content.Intent;
import android.os.RemoteException;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.store.OrganizationDao;
import com.cyroza.ecloud.utils.FileLogger;

class LoginCallback extends com.cyroza.ecloud.service.aidl.LoginCallback.Stub {
	final IMManager manager;

	LoginCallback(IMManager manager) {
		this.manager = manager;
	}

	@Override
	public void onLogin(int result) throws RemoteException {
		FileLogger.writeLog("登录返回码:" + result);
		if (result == 0) {
			ECloudApp app = ECloudApp.getInstance();
			app.getDataManager().setUserName(manager.userName);
			app.getDataManager().setPassword(manager.password);
			app.setLoggedIn(true);
			if (!ECloudApp.getInstance().isFlagG()) {
				OrganizationDao.getInstance().saveLogin(
						app.getDataManager().getUserId(), app.getDataManager().getSessionKey(),
						app.getDataManager().getLoginType(), manager.userName, manager.password, true);
			}
		}

		// Every result, including a failure, is broadcast with its code. Then the manager's
		// loginListener is removed from the connection listeners, undoing the registration that
		// MessageHandler makes before the login thread starts.
		Intent intent = new Intent();
		intent.setAction("com.wanda.ecloud.im.login");
		intent.putExtra("code", result);
		manager.context.sendBroadcast(intent);
		FileLogger.writeLog("IMManager mLoginCallback result:" + result);
		manager.communicationService.removeConnectionListener(manager.loginListener);
	}
}
