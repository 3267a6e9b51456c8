package com.cyroza.ecloud.utils;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 按文件类型生成用外部应用打开文件的Intent(ACTION_VIEW + mime type).
 */
public final class FileIntentFactory {

	private static Intent getViewIntent(File file, String mimeType) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), mimeType);
		return intent;
	}

	/**
	 * 音频、视频从头播放一次.
	 */
	private static Intent getMediaIntent(File file, String mimeType) {
		Intent intent = getViewIntent(file, mimeType);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("oneshot", 0);
		intent.putExtra("configchange", 0);
		return intent;
	}

	public static Intent getImageFileIntent(File file) {
		return getViewIntent(file, "image/*");
	}

	public static Intent getHtmlFileIntent(File file) {
		return getViewIntent(file, "text/html");
	}

	public static Intent getApkFileIntent(File file) {
		return getViewIntent(file, "application/vnd.android.package-archive");
	}

	public static Intent getAudioFileIntent(File file) {
		return getMediaIntent(file, "audio/*");
	}

	public static Intent getVideoFileIntent(File file) {
		return getMediaIntent(file, "video/*");
	}

	public static Intent getTextFileIntent(File file) {
		return getViewIntent(file, "text/plain");
	}

	public static Intent getPdfFileIntent(File file) {
		return getViewIntent(file, "application/pdf");
	}

	public static Intent getWordFileIntent(File file) {
		return getViewIntent(file, "application/msword");
	}

	public static Intent getExcelFileIntent(File file) {
		return getViewIntent(file, "application/vnd.ms-excel");
	}

	public static Intent getPptFileIntent(File file) {
		return getViewIntent(file, "application/vnd.ms-powerpoint");
	}
}
