package com.cyroza.ecloud.utils;

import android.app.Activity;
import android.os.Build;

/**
 * Tints the status bar of an activity: the colour is kept until applyStyle paints it, and only
 * when tinting is enabled.
 */
public class StatusBarTint {

	private final Activity activity;
	private boolean enabled;
	private int color;

	public StatusBarTint(Activity activity) {
		this.activity = activity;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setTintColor(int color) {
		this.color = color;
	}

	public void applyStyle(boolean apply, Activity target) {
		if (apply && enabled && Build.VERSION.SDK_INT >= 21) {
			(target != null ? target : activity).getWindow().setStatusBarColor(color);
		}
	}
}
