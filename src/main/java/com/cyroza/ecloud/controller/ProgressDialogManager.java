package com.cyroza.ecloud.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;

import com.cyroza.ecloud.R;

/**
 * 组织架构同步时的全局等待框，同一时间只有一个. showDialog/dismissDialog在UI线程调用；
 * 服务线程通过showProgress/dismissDialog经注册的DialogCallback转到界面的UI线程.
 */
public final class ProgressDialogManager {

	/**
	 * 界面实现：onConnected在UI线程调showDialog，onDisconnected在UI线程调dismissDialog.
	 */
	public interface DialogCallback {
		void onConnected();

		void onDisconnected();
	}

	private static ProgressDialog progressDialog;

	private static DialogCallback callback;

	/**
	 * 注册显示等待框的界面，null为取消注册.
	 */
	public static synchronized void setCallback(DialogCallback dialogCallback) {
		callback = dialogCallback;
	}

	/**
	 * 在activity上显示等待框，已显示时不重复显示.
	 */
	public static synchronized void showDialog(Activity activity) {
		if (activity == null || activity.isFinishing())
			return;
		if (progressDialog != null && progressDialog.isShowing())
			return;
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(activity.getResources().getString(R.string.loading_data));
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * 关闭等待框. 不在UI线程时交给注册的界面去关.
	 */
	public static synchronized void dismissDialog() {
		if (Looper.myLooper() != Looper.getMainLooper() && callback != null) {
			callback.onDisconnected();
			return;
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	/**
	 * 从服务线程请求显示等待框，由注册的界面在UI线程显示；没有注册的界面时不显示.
	 */
	public static synchronized void showProgress() {
		if (callback != null) {
			callback.onConnected();
		}
	}
}
