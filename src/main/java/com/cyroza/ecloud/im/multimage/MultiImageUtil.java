/*
 * Static helpers for the picture picker. They format a byte total as the "原图" label, read file
 * sizes, count and collect selected items in list order, and write a downscaled JPEG copy of large
 * images. MAX_SELECT is the limit shown in the preview's send label.
 */
package com.cyroza.ecloud.im.multimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.cyroza.ecloud.utils.BitmapUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册帮助类
 */
@NBSInstrumented
public class MultiImageUtil {
	private static final String TAG = "MuiltImageUtil";
	public static final int MAX_SELECT = 9;

	/**
	 * 格式化文件尺寸
	 */
	public static String formatSize(long size) {
		// Zero yields the bare label; otherwise KB up to 1024 show whole K, and above that M with
		// two decimals.
		String showSize = "原图";
		if (size != 0) {
			double s = size * 1.0;
			double kb = s / 1024;
			// Example: 512000 bytes is 500 KB, giving "原图(500K)"; 3145728 bytes is 3072 KB, so
			// 3.00 MB, giving "原图(3.00M)".
			if (kb <= 1024) {
				showSize = String.format("原图(%.0fK)", kb);
			} else {
				double mb = kb / 1024;
				showSize = String.format("原图(%.2fM)", mb);
			}
		}
		return showSize;
	}

	/**
	 * 取得文件大小
	 */
	public static long getFileSize(String path) {
		File file = new File(path);
		FileInputStream fis;
		long size = 0;
		try {
			if (!file.exists()) {
				Log.e(TAG, "图片不存在:" + path);
			} else {
				fis = new FileInputStream(file);
				// The size is the stream's available byte count. It is 0 when the file is missing
				// or an exception is caught, so a caller's running total is unchanged in those
				// cases.
				size = fis.available();
				fis.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return size;
	}

	/**
	 * 统计选中图片数
	 */
	public static int countChecked(List<PictureFolderItem> pictureList) {
		int count = 0;
		for (PictureFolderItem model : pictureList) {
			if (model.isSelected()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 取得选中图片路径
	 */
	public static ArrayList<String> getCheckedPaths(List<PictureFolderItem> pictureList) {
		ArrayList<String> paths = new ArrayList<String>();
		for (PictureFolderItem model : pictureList) {
			if (model.isSelected()) {
				paths.add(model.getFilePath());
			}
		}
		return paths;
	}

	/**
	 * 对图片进行压缩，生成新的文件
	 */
	public static String compressImage(String filePath, String compressPath, int compressWidthFactor) {
		// Returns null if external storage is not mounted; the original path for files of 100 KB
		// or less, small decodes or any failure; otherwise the new file's path.
		String newFilePath = filePath;
		String sdStatus = Environment.getExternalStorageState();
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			newFilePath = null;
		} else {
			// 不超过100K，则不压缩
			if (new File(filePath).length() > 51200 * 2) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// The first decode reads only the dimensions into opts.outWidth and outHeight,
				// without allocating pixels.
				opts.inJustDecodeBounds = true;
				NBSBitmapFactoryInstrumentation.decodeFile(filePath, opts);
				opts.inJustDecodeBounds = false;
				int w = opts.outWidth;
				int h = opts.outHeight;
				// The target is the original size divided by the factor: 4000x3000 with factor 2
				// gives 2000x1500. A factor of 0 throws ArithmeticException here, before the try.
				int reqW = w / compressWidthFactor;
				int reqH = h / compressWidthFactor;

				Bitmap scaledBitmap = null;
				String zoomfileName = null;
				try {
					Bitmap decodedBitmap = BitmapUtils.decodeScaledBitmap(filePath, reqW, reqH, BitmapUtils.ScaleMode.FIT);
					// Only a decode wider or taller than 800 px is rescaled and saved; a smaller
					// one is recycled and the original path is kept.
					if (decodedBitmap.getWidth() > 800 || decodedBitmap.getHeight() > 800) {
						scaledBitmap = BitmapUtils.scaleBitmap(decodedBitmap, reqW, reqH, BitmapUtils.ScaleMode.FIT);
						File file = new File(compressPath);
						if (!file.exists()) {
							file.mkdirs();
						}
						// The copy is named by the current millisecond time plus ".jpg" inside
						// compressPath, which is created if absent.
						zoomfileName = String.valueOf(System.currentTimeMillis());
						zoomfileName = zoomfileName + ".jpg";
						File compressFile = new File(file.getAbsolutePath(), zoomfileName);
						String compressFilePath = compressFile.getAbsolutePath();
						try {
							FileOutputStream outputStream = new FileOutputStream(compressFile);
							boolean saved = scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
							outputStream.flush();
							outputStream.close();
							// The path switches to the copy only if the JPEG at quality 70 was
							// written; a failed write leaves the original path.
							if (saved && compressFilePath != null) {
								newFilePath = compressFilePath;
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
						scaledBitmap.recycle();
					} else {
						decodedBitmap.recycle();
					}
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}

		return newFilePath;
	}
}
