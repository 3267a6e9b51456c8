/*
 * Starts a light app by id or by model. Id 99999 opens the mail screen; other ids are looked up in
 * LightAppDao. A model is launched by an implicit intent whose action comes from its description.
 * If that launch fails, the app is downloaded again through the shared ApkDownloadManager, after a
 * confirmation dialog when the package is already installed and straight away otherwise. Unread
 * broadcasts for the app are marked read before launching, and the optional ApkDownloadListener is
 * passed on to the download callback.
 */
package com.cyroza.ecloud.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.mail.activity.MailActivity;
import com.cyroza.ecloud.model.AppModel;
import com.cyroza.ecloud.store.BroadcastStore;
import com.cyroza.ecloud.store.LightAppDao;
import com.cyroza.ecloud.utils.download.ApkDownloadListener;
import com.cyroza.ecloud.utils.download.ApkDownloadManager;
import com.cyroza.ecloud.utils.download.DownloadManagerProvider;
import com.cyroza.ecloud.utils.download.DownloadRequest;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class AppLauncher {
	public static final String APP_LIST_SUFFIX = ";com.cyroza.ecloud.AppList";
	public static final String DEFAULT_APP_ID = "999";
	public static final String TEXT_LABEL = "添加";
	public static final int MAIL_APP_ID = 99999;
	public static final String ACTION_ADD = "add";

	public static boolean launchApp(Context context, int appId, String pushMessage) {
		return launchAppWithCallback(context, appId, pushMessage, null);
	}

	public static boolean launchAppWithCallback(Context context, int appId, String pushMessage, ApkDownloadListener callback) {
		boolean launchSuccess = false;
		// The lookup also runs for the mail id, whose model is then ignored; an unknown id shows a
		// toast and returns false.
		AppModel model = LightAppDao.getInstance().getAppById(appId);
		if (appId == MAIL_APP_ID) {
			if (BroadcastStore.getInstance() != null) {
				BroadcastStore.getInstance().markAllRead(appId);
			}

			launchSuccess = true;
			MailActivity.start(context);
		} else if (model != null) {
			if (BroadcastStore.getInstance() != null) {
				BroadcastStore.getInstance().markAllRead(appId);
			}
			launchSuccess = launchApp(context, model, pushMessage, callback);
		} else {
			Toast.makeText(context, "找不到应用...", Toast.LENGTH_SHORT).show();
		}

		return launchSuccess;
	}

	public static boolean launchApp(Context context, AppModel model, String pushMessage) {
		return launchApp(context, model, pushMessage, null);
	}

	public static boolean launchApp(Context context, AppModel model, ApkDownloadListener callback) {
		return launchApp(context, model, null, callback);
	}

	public static boolean launchApp(Context context, AppModel model, String pushMessage, ApkDownloadListener callback) {
		boolean launchSuccess = true;
		Intent intent = new Intent();
		if(pushMessage != null){
			intent.putExtra("PushMsg", pushMessage);
		}
		// Index 0 is the package name and index 1 the intent action; "com.x.app;com.x.OPEN"
		// launches action com.x.OPEN. A description with no ';' makes detail[1] throw inside the
		// try, so it counts as a failed launch.
		String[] detail = model.getAppDescription().split(";");
		Logger.error("APP",isPackageInstalled(context,detail[0])+"");
		try{
			intent.setAction(detail[1]);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			context.startActivity(intent);
		}catch(Exception e){
			e.printStackTrace();
			launchSuccess = false;
		}
		if(!launchSuccess){
			if(isPackageInstalled(context,detail[0])){
				new AlertDialog.Builder(context).setMessage("启动应用失败，是否重新下载？\n").setNegativeButton("否", null)
						.setPositiveButton("是", new ConfirmClickListener(context, model, callback)).create().show();
			}else{
				downloadAndInstall(context, model, callback);
			}
		}

		// False means a dialog was shown or a download was queued, not that the app is running.
		return launchSuccess;
	}

	/**
	 * The progress dialog is shown first and dismissed on each early exit: a null model, an empty
	 * download URL (read from getAppType), or a download already running for the same task id. The
	 * app id must parse as an int or NumberFormatException propagates. Otherwise the APK goes to
	 * <cacheDir>/<appName>.apk, and the dialog and request are handed to ApkDownloadCallback.
	 */
	static void downloadAndInstall(Context context, AppModel model, final ApkDownloadListener callback) {
		final ProgressDialog dialog = ProgressDialog.show(context, null, "应用启动中");
		if (model == null) {
			Toast.makeText(ECloudApp.appContext, "下载应用失败...", Toast.LENGTH_SHORT).show();
			dismissDialog(dialog);
		} else {
			String dirPath = context.getCacheDir().getAbsolutePath();
			final File apk = new File(dirPath + "/" + model.getAppName() + ".apk");
			String url = model.getAppType();
			if (url == null || url.isEmpty()) {
				Toast.makeText(ECloudApp.appContext, "下载应用失败...", Toast.LENGTH_SHORT).show();
				dismissDialog(dialog);
			} else {
				ApkDownloadManager manager = DownloadManagerProvider.getManager();
				int id = Integer.valueOf(model.getAppId());
				if (manager.isDownloading(id)) {
					Toast.makeText(ECloudApp.appContext, "应用下载中...", Toast.LENGTH_SHORT).show();
					dismissDialog(dialog);
				} else {
					DownloadRequest request = new DownloadRequest();
					request.setUrl(url);
					request.setTaskId(Integer.valueOf(model.getAppId()));
					request.setFilePath(apk.getAbsolutePath());
					request.setListener(new ApkDownloadCallback(apk, context, callback, request, dialog));
					manager.enqueue(request);
				}
			}
		}
	}

	static void dismissDialog(ProgressDialog dialog) {
		if (dialog.isShowing())
			dialog.dismiss();
	}

	/**
	 * Starts the chmod command without waiting for it or reading its exit status; only a failure
	 * to start the process is caught and printed.
	 */
	static void chmod(String permission, String path) {
		try {
			String command = "chmod " + permission + " " + path;
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scans every installed package, including those uninstalled with their data kept
	 * (GET_UNINSTALLED_PACKAGES); a null or empty name returns false.
	 */
	private static boolean isPackageInstalled(Context context, String packageName) {
		if (!TextUtils.isEmpty(packageName)) {
			List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(
					PackageManager.GET_UNINSTALLED_PACKAGES);
			for (PackageInfo packageInfo : packageInfos) {
				if (packageName.equals(packageInfo.packageName)) {
					return true;
				}
			}
		}

		return false;
	}


}
