/*
 * Shows the image_gallery_plugin layout with no further setup and reports TAG as its page name.
 */
package com.cyroza.ecloud.im.activity;

import android.os.Bundle;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.R;

public class ImageGalleryActivity extends BaseActivity {
	public final static String TAG = "ImageGalleryActivity";
	@Override
	protected String getPageName() {
		return TAG;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_gallery_plugin);
	}
}
