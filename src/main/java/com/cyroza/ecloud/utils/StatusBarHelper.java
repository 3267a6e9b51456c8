/*
 * Colors an activity's status bar: on API 19 and above it first makes the status bar translucent,
 * then StatusBarTint draws the given color behind it.
 */
package com.cyroza.ecloud.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarHelper {

	public static void setStatusBarColor(Activity activity, int color) {
		if (Build.VERSION.SDK_INT >= 19) {
			// FLAG_TRANSLUCENT_STATUS only exists from API 19, which is why there is a version
			// check here and @TargetApi on setTranslucent.
			setTranslucent(activity, true);
		}
		StatusBarTint tintManager = new StatusBarTint(activity);
		// enable status bar tint
		tintManager.setStatusBarTintEnabled(true);
		// set a custom tint color
		tintManager.setTintColor(color);
		tintManager.applyStyle(true, activity);
	}

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void setTranslucent(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Only this bit is set or cleared, so other window flags are kept; setAttributes then
        // applies the change.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
	
}
