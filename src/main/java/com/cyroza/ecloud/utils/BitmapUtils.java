package com.cyroza.ecloud.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 按目标宽高缩放图片：先以采样率解码，再绘制成目标比例的新图.
 */
public final class BitmapUtils {

	/**
	 * FIT: 整张图片按原比例缩放到目标框以内.
	 */
	public enum ScaleMode {
		FIT
	}

	/**
	 * 以采样率解码图片文件，解码结果不小于按mode算出的目标尺寸.
	 * 
	 * @param path
	 * @param dstWidth
	 * @param dstHeight
	 * @param mode
	 * @return 无法解码时返回null
	 */
	public static Bitmap decodeScaledBitmap(String path, int dstWidth, int dstHeight, ScaleMode mode) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = calculateSampleSize(options.outWidth, options.outHeight, dstWidth, dstHeight);
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 缩放成新图片，原图不变也不回收.
	 * 
	 * @param bitmap
	 * @param dstWidth
	 * @param dstHeight
	 * @param mode
	 * @return bitmap为null时返回null
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int dstWidth, int dstHeight, ScaleMode mode) {
		if (bitmap == null)
			return null;
		Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Rect dstRect = calculateDstRect(bitmap.getWidth(), bitmap.getHeight(), dstWidth, dstHeight);
		Bitmap scaled = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(scaled);
		canvas.drawBitmap(bitmap, srcRect, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));
		return scaled;
	}

	private static int calculateSampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
		if (srcWidth <= 0 || srcHeight <= 0 || dstWidth <= 0 || dstHeight <= 0)
			return 1;
		// 宽高比更大的一边决定缩放
		final float srcAspect = (float) srcWidth / (float) srcHeight;
		final float dstAspect = (float) dstWidth / (float) dstHeight;
		if (srcAspect > dstAspect) {
			return Math.max(1, srcWidth / dstWidth);
		} else {
			return Math.max(1, srcHeight / dstHeight);
		}
	}

	private static Rect calculateDstRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
		final float srcAspect = (float) srcWidth / (float) srcHeight;
		final float dstAspect = (float) dstWidth / (float) dstHeight;
		if (srcAspect > dstAspect) {
			return new Rect(0, 0, dstWidth, Math.max(1, (int) (dstWidth / srcAspect)));
		} else {
			return new Rect(0, 0, Math.max(1, (int) (dstHeight * srcAspect)), dstHeight);
		}
	}
}
