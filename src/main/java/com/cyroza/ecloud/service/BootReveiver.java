/*
 * On boot completion, registers for push and clears the saved chat state. If the app had been
 * started and boot start is enabled, it also marks sysboot and starts CommunicationService in
 * foreground mode.
 */
package com.cyroza.ecloud.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.image.PushRegistrar;

public class BootReveiver extends BroadcastReceiver {
	private static final String TAG = "BootService";
	@Override
	public void onReceive(Context context, Intent intent) {

		SharedPreferences sp = context.getSharedPreferences(context.getResources().getString(R.string.packagename), Context.MODE_PRIVATE);
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {//是否是开机启动
			PushRegistrar.registerPush(context);
			Log.i(TAG, "监听到开机启动");
			boolean isStart = sp.getBoolean("started", false);
			// Missing keys mean not started and boot start allowed, so the service starts only
			// once started has been saved as true.
			boolean shouldStart = sp.getBoolean("boot", true);
			//开机注销
            sp.edit().remove("ischat").commit();
            sp.edit().remove("chatid").commit();
            sp.edit().remove("manfragment").commit();
            if (isStart&&shouldStart) {
				sp.edit().putBoolean("sysboot", true).commit();
				Intent mintent = new Intent(context,CommunicationService.class);
				mintent.setAction("com.cyroza.ecloud.communication.FOREGROUND");
				context.startService(mintent);
			}
		}
	}

}
