package com.cyroza.ecloud.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.util.DisplayMetrics;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.Account;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 图片处理工具类：按尺寸采样解码、圆角、灰化、模糊、旋转、压缩保存，以及默认头像和文件图标的选择。
 */
public final class ImageUtils {

	// 列表缩略图的采样目标尺寸(px)
	private static final int SMALL_SIZE = 320;

	// 群头像的边长(px)
	private static final int GROUP_AVATAR_SIZE = 120;

	/**
	 * 圆角图片. 原图不回收，调用方缓存的是原图.
	 * 
	 * @param bitmap
	 * @param radius
	 *            圆角半径(px)
	 * @return
	 */
	public static Bitmap toRoundedBitmap(Bitmap bitmap, float radius) {
		if (bitmap == null)
			return null;
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.BLACK);
		canvas.drawRoundRect(rectF, radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 按目标尺寸采样解码图片文件，无法解码时返回null.
	 * 
	 * @param file
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static Bitmap decodeSampledBitmap(File file, int reqWidth, int reqHeight) {
		return decodeSampledBitmap(file.getAbsolutePath(), reqWidth, reqHeight);
	}

	/**
	 * 按屏幕尺寸解码图片(预览、聊天背景).
	 * 
	 * @param path
	 * @return
	 */
	public static Bitmap decodeScaledBitmap(String path) {
		DisplayMetrics dm = ECloudApp.getInstance().getResources().getDisplayMetrics();
		return decodeSampledBitmap(path, dm.widthPixels, dm.heightPixels);
	}

	/**
	 * 按列表缩略图尺寸解码图片(封面、logo).
	 * 
	 * @param path
	 * @return
	 */
	public static Bitmap decodeSmallBitmap(String path) {
		return decodeSampledBitmap(path, SMALL_SIZE, SMALL_SIZE);
	}

	private static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0)
			return null;
		options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 取2的幂作为采样率，采样后的宽高都不小于目标宽高.
	 */
	private static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		if (reqWidth <= 0 || reqHeight <= 0)
			return inSampleSize;
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * 头像灰化(离线状态).
	 * 
	 * @param bitmap
	 * @return
	 */
	public static Bitmap dimBitmap(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	/**
	 * 模糊图片：横向、纵向各做一次给定半径的均值模糊.
	 * 
	 * @param bitmap
	 * @param radius
	 *            模糊半径(px)
	 * @return
	 */
	public static Bitmap blurBitmap(Bitmap bitmap, float radius) {
		if (bitmap == null)
			return null;
		int r = Math.round(radius);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		if (r > 0) {
			int[] temp = new int[w * h];
			boxBlur(pixels, temp, w, h, r, true);
			boxBlur(temp, pixels, w, h, r, false);
		}
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		output.setPixels(pixels, 0, w, 0, 0, w, h);
		return output;
	}

	/**
	 * 一个方向上的均值模糊，边缘处只对范围内的像素求平均.
	 */
	private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
		int lines = horizontal ? h : w;
		int length = horizontal ? w : h;
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < length; i++) {
				int a = 0, red = 0, g = 0, b = 0, count = 0;
				int from = Math.max(0, i - r);
				int to = Math.min(length - 1, i + r);
				for (int k = from; k <= to; k++) {
					int p = horizontal ? in[line * w + k] : in[k * w + line];
					a += (p >>> 24) & 0xff;
					red += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
					count++;
				}
				int index = horizontal ? line * w + i : i * w + line;
				out[index] = ((a / count) << 24) | ((red / count) << 16) | ((g / count) << 8) | (b / count);
			}
		}
	}

	/**
	 * 旋转图片.
	 * 
	 * @param bitmap
	 * @param degrees
	 * @return 旋转后的新图片，失败时返回原图
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		if (bitmap == null || degrees % 360 == 0)
			return bitmap;
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		try {
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return bitmap;
		}
	}

	/**
	 * 读取照片EXIF中的旋转角度.
	 * 
	 * @param path
	 * @return 0、90、180或270
	 */
	public static int readExifRotation(String path) {
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 压缩保存图片(JPEG质量80).
	 * 
	 * @param bitmap
	 * @param dir
	 * @param name
	 * @return 保存后的路径，失败时返回null
	 */
	public static String saveCompressedBitmap(Bitmap bitmap, String dir, String name) {
		return saveBitmap(bitmap, dir, name, 80);
	}

	/**
	 * 低质量保存图片(JPEG质量50).
	 * 
	 * @param bitmap
	 * @param dir
	 * @param name
	 * @return 保存后的路径，失败时返回null
	 */
	public static String saveBitmapLowQuality(Bitmap bitmap, String dir, String name) {
		return saveBitmap(bitmap, dir, name, 50);
	}

	private static String saveBitmap(Bitmap bitmap, String dir, String name, int quality) {
		if (bitmap == null)
			return null;
		File dirFile = new File(dir);
		if (!dirFile.exists())
			dirFile.mkdirs();
		File file = new File(dirFile, name);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fos != null)
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return file.getAbsolutePath();
	}

	/**
	 * 没有相册时的默认头像：文件助手用文件图标，性别0为女，其它为男.
	 * 
	 * @param userId
	 * @param sex
	 * @return 资源ID
	 */
	public static int getAvatarDrawable(int userId, int sex) {
		if (userId == 490000)
			return R.drawable.file_icon;
		return sex == 0 ? R.drawable.lady : R.drawable.man;
	}

	/**
	 * 按文件扩展名取文件图标，扩展名表与打开文件时用的相同.
	 * 
	 * @param name
	 * @param context
	 * @return 资源ID
	 */
	public static int getFileIconRes(String name, Context context) {
		if (endsWithAny(name, context.getResources().getStringArray(R.array.fileEndingImage)))
			return R.drawable.chat_files_image;
		if (endsWithAny(name, context.getResources().getStringArray(R.array.fileEndingWebText)))
			return R.drawable.chat_files_html;
		if (endsWithAny(name, context.getResources().getStringArray(R.array.fileEndingPackage)))
			return R.drawable.chat_files_zip;
		if (endsWithAny(name, context.getResources().getStringArray(R.array.fileEndingAudio)))
			return R.drawable.chat_files_music;
		if (endsWithAny(name, context.getResources().getStringArray(R.array.fileEndingVideo)))
			return R.drawable.chat_files_video;
		if (endsWithAny(name, context.getResources().getStringArray(R.array.fileEndingText)))
			return R.drawable.chat_files_txt;
		if (endsWithAny(name, context.getResources().getStringArray(R.array.fileEndingPdf)))
			return R.drawable.chat_files_pdf;
		if (endsWithAny(name, context.getResources().getStringArray(R.array.fileEndingWord)))
			return R.drawable.chat_files_word;
		if (endsWithAny(name, context.getResources().getStringArray(R.array.fileEndingExcel)))
			return R.drawable.chat_files_excel;
		if (endsWithAny(name, context.getResources().getStringArray(R.array.fileEndingPPT)))
			return R.drawable.chat_files_ppt;
		return R.drawable.chat_files_unkno;
	}

	private static boolean endsWithAny(String name, String[] endings) {
		for (String ending : endings) {
			if (name.endsWith(ending))
				return true;
		}
		return false;
	}

	/**
	 * 群头像：取前4个成员的头像拼成一张图，没有相册的成员用默认头像.
	 * 
	 * @param members
	 *            getLevel()为用户ID，getAge()为性别
	 * @param context
	 * @return 没有成员时返回null
	 */
	public static Bitmap createGroupAvatar(ArrayList<Account> members, Context context) {
		if (members == null || members.isEmpty())
			return null;
		int count = Math.min(members.size(), 4);
		int columns = count == 1 ? 1 : 2;
		int rows = count <= 2 ? 1 : 2;
		int gap = 2;
		int cell = (GROUP_AVATAR_SIZE - gap * (columns + 1)) / columns;
		int top = (GROUP_AVATAR_SIZE - rows * cell - (rows - 1) * gap) / 2;

		Bitmap output = Bitmap.createBitmap(GROUP_AVATAR_SIZE, GROUP_AVATAR_SIZE, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		canvas.drawColor(Color.rgb(0xdd, 0xdd, 0xdd));
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
		for (int i = 0; i < count; i++) {
			Account member = members.get(i);
			Bitmap avatar = CtxStorageUtils.loadBitmapById(member.getLevel(), cell, cell, 1);
			if (avatar == null) {
				avatar = BitmapFactory.decodeResource(context.getResources(), getAvatarDrawable(member.getLevel(), member.getAge()));
			}
			if (avatar == null)
				continue;
			int row = i / columns;
			int column = i % columns;
			// 三人时最后一个居中
			int rowCount = (row == rows - 1) ? count - row * columns : columns;
			int left = (GROUP_AVATAR_SIZE - rowCount * cell - (rowCount - 1) * gap) / 2 + column * (cell + gap);
			int y = top + row * (cell + gap);
			canvas.drawBitmap(avatar, null, new Rect(left, y, left + cell, y + cell), paint);
		}
		return output;
	}
}
