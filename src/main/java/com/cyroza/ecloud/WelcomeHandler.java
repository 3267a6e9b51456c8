/*
 * Routes the welcome screen to its next activity when a message arrives, unless the activity is
 * flagged stopped. The first-launch flag in SPLASH_041 takes priority over the message and leads
 * to IntroduceActivity. Otherwise what 1 opens the main or login screen based on the started
 * preference, and what 2 starts the Intent in obj. The activity finishes afterwards, even for an
 * unknown what.
 */
package com.cyroza.ecloud;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.cyroza.ecloud.im.fragment.MainFragmentActivity;

class WelcomeHandler extends Handler {
	final WelcomeActivity activity;

	WelcomeHandler(WelcomeActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Once stopped is set, late messages are ignored, and the activity is neither redirected
		// nor finished here.
		if (!this.activity.stopped) {
			boolean isFirst = this.activity.getSharedPreferences("SPLASH_041",
					0).getBoolean("FIRST", true);
			if (isFirst) {
				this.activity.startActivity(new Intent(this.activity,
						IntroduceActivity.class));
			} else if (msg.what == 1) {
				this.activity.preferences = this.activity.getSharedPreferences(
						this.activity.getResources().getString(
								R.string.packagename), 0);
				boolean started = this.activity.preferences.getBoolean("started", false);
				// sysboot is reset and invaliduser removed, each with its own synchronous commit,
				// before the next activity starts.
				this.activity.preferences.edit().putBoolean("sysboot", false).commit();
				this.activity.preferences.edit().remove("invaliduser").commit();
				if (started) {
					this.activity.startActivity(new Intent(this.activity,
							MainFragmentActivity.class));
				} else {
					this.activity.startActivity(new Intent(this.activity,
							LoginActivity.class));
				}
			} else if (msg.what == 2) {
				// obj must hold an Intent, or the cast throws ClassCastException.
				this.activity.startActivity((Intent) msg.obj);
			}
			this.activity.finish();
		}
	}
}
