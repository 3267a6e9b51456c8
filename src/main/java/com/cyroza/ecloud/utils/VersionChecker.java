/*
 * Compares the version string resource with the version returned by SocketClient's getServerHost,
 * each parsed as three dot-separated integers. When the server version is newer, it flags the app
 * for upgrade and broadcasts CommunicationService.UPGRADER_ACTION. The lookup blocks the caller,
 * polling every 500 ms until a non-null value arrives.
 */
package com.cyroza.ecloud.utils;

import android.content.Context;
import android.content.Intent;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.b.session.SocketClient;
import com.cyroza.ecloud.service.CommunicationService;

/**
 * 客户端版本更新工具类：将res中的客户端版本与服务端返回的版本比较，判断是否需要升级。
 */
public class VersionChecker {

	private static final class SingletonHolder {
		private static final VersionChecker instance = new VersionChecker();
	}

	private VersionChecker() {

	}

	public static VersionChecker getInstance() {
		return SingletonHolder.instance;
	}

	public boolean needsUpdate(Context context) {
		boolean update = false;

		String localVersion = context.getResources().getString(R.string.version);
		// Each version needs at least three numeric parts; fewer throws
		// ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
		String[] arr = localVersion.split("\\.");
		int localVersionSr = Integer.valueOf(arr[0]);
		int localVersionSb = Integer.valueOf(arr[1]);
		int localVersionSa = Integer.valueOf(arr[2]);

		String rightVersion = getServerVersion(context);
		String[] versionArr = rightVersion.split("\\.");
		int newSr = Integer.valueOf(versionArr[0]);
		int newSb = Integer.valueOf(versionArr[1]);
		int newSa = Integer.valueOf(versionArr[2]);

		// The first unequal part decides. Local 1.2.9 against server 1.3.0 updates because 2 < 3;
		// local 1.3.0 against 1.2.9 does not. && binds tighter than ||, so the unbracketed middle
		// term groups correctly.
		if (localVersionSr < newSr || localVersionSr == newSr && localVersionSb < newSb || (localVersionSr == newSr && localVersionSb == newSb && localVersionSa < newSa)) {
			update = true;
			ECloudApp.getInstance().setUpgradeRequired(true);
			context.sendBroadcast(new Intent(CommunicationService.UPGRADER_ACTION));
		}

		return update;
	}
	
	// 未取到服务端版本时等待后重试，出错则退回本地版本 (wait holds this object's lock)
	private synchronized String getServerVersion(Context context){
		String result = "";
		try {
			result = SocketClient.getInstance().getServerHost();
			// If wait or the retry throws, the local version is substituted and the loop ends, so
			// needsUpdate sees equal versions and returns false.
			while (result == null) {
				try {				
					this.wait(500);
					result = SocketClient.getInstance().getServerHost();
				} catch (Exception e) {
					result = context.getResources().getString(R.string.version);
				}
			}
		} catch (Exception e) {
			// no dispatch reply at all in this process (no login yet): nothing to wait for
			result = context.getResources().getString(R.string.version);
		}
		
		return result;
	}

}
