/*
 * Runnable that ImageViewCallback posts to the UI thread: when run, it hides the page's progress
 * bar and shows the loaded bitmap in the image view, so view changes happen on the thread that
 * owns them.
 */
package com.cyroza.ecloud.im.multimage;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.cyroza.ecloud.component.SuperImageView;

class BitmapShowTask implements Runnable {
	final ImageViewCallback owner;
	private final ProgressBar progressBar;
	private final SuperImageView imageView;
	private final Bitmap bitmap;

	BitmapShowTask(ImageViewCallback owner, ProgressBar progressBar,
			SuperImageView imageView, Bitmap bitmap) {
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
