package com.cyroza.ecloud.im.multimage;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Posted to the UI thread; hides the spinner and then shows the loaded bitmap.
 */
class BitmapShowTask implements Runnable {
	final ImageViewCallback owner;
	private final ProgressBar progressBar;
	private final TouchImageView imageView;
	private final Bitmap bitmap;

	BitmapShowTask(ImageViewCallback owner, ProgressBar progressBar,
			TouchImageView imageView, Bitmap bitmap) {
		this.owner = owner;
		this.progressBar = progressBar;
		this.imageView = imageView;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		progressBar.setVisibility(View.GONE);
		imageView.setImageBitmap(bitmap);
	}
}
