/*
 * Runnable that puts the given bitmap into the activity's user logo view; because it touches a
 * view, it must run on the UI thread.
 */
package com.cyroza.ecloud;

import android.graphics.Bitmap;

class AvatarSetRunnable implements Runnable {
	final UserInfoActivity activity;
	private final Bitmap bitmap;

	AvatarSetRunnable(UserInfoActivity activity, Bitmap bitmap) {
		this.activity = activity;
		this.bitmap = bitmap;
	}

	public void run() {
		this.activity.ivUserLogo.setImageBitmap(this.bitmap);
	}
}
