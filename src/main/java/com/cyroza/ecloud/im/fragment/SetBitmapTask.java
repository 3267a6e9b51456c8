/*
 * Sets a given bitmap as MyFragment's user icon; it touches a view, so it must run on the UI
 * thread.
 */
package com.cyroza.ecloud.im.fragment;

import android.graphics.Bitmap;

class SetBitmapTask implements Runnable{
	final MyFragment fragment;
	private final Bitmap bitmap;
	SetBitmapTask(MyFragment fragment, final Bitmap bitmap){
		this.fragment = fragment;
		this.bitmap = bitmap;
	}
	
	@Override
	public void run() {
		fragment.mUserIcon.setImageBitmap(bitmap);
	}

}
