/*
 * Receives ImageLoader results for one preview page. On success it hides the spinner and posts a
 * BitmapShowTask through the adapter's context, which must be an Activity, so the bitmap is set on
 * the UI thread. On failure it only hides the spinner, leaving the page without an image.
 */
package com.cyroza.ecloud.im.multimage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.cyroza.ecloud.component.SuperImageView;

/**
 * 显示图片结果回调处理类
 */
class ImageViewCallback implements ImageLoader.LoadCallback {
	final ImagePagerAdapter adapter;
	private final ProgressBar progressBar;
	private final SuperImageView imageView;

	ImageViewCallback(ImagePagerAdapter adapter, ProgressBar progressBar, SuperImageView imageView) {
		super();
		this.adapter = adapter;
		this.progressBar = progressBar;
		this.imageView = imageView;
	}

	@Override
	public void onLoaded(Bitmap photo) {
		progressBar.setVisibility(View.GONE);
		// 在界面上展示图片
		((Activity) adapter.context).runOnUiThread(new BitmapShowTask(this, progressBar, imageView, photo));
	}

	@Override
	public void onFailed() {
		progressBar.setVisibility(View.GONE);
	}
}
