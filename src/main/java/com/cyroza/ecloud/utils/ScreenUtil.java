package com.cyroza.ecloud.utils;

import android.content.Context;

/**
 * 屏幕密度换算.
 */
public final class ScreenUtil {

	private static ScreenUtil instance;

	private final float density;

	private ScreenUtil(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	public static synchronized ScreenUtil getInstance(Context context) {
		if (instance == null) {
			instance = new ScreenUtil(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * dp转px，四舍五入.
	 * 
	 * @param dp
	 * @return
	 */
	public int dpToPx(int dp) {
		return (int) (dp * density + 0.5f);
	}
}
