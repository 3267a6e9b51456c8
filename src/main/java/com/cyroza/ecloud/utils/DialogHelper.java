package com.cyroza.ecloud.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.cyroza.ecloud.R;

/**
 * 每次只显示一个对话框：等待框(show)或提示框(showMessage). 换了Context时先关掉前一个界面的对话框.
 */
public final class DialogHelper {

	private static DialogHelper instance;

	private final Context context;

	private Dialog dialog;

	private DialogHelper(Context context) {
		this.context = context;
	}

	public static synchronized DialogHelper getInstance(Context context) {
		if (instance == null || instance.context != context) {
			if (instance != null) {
				instance.dismiss();
			}
			instance = new DialogHelper(context);
		}
		return instance;
	}

	/**
	 * 显示等待框，点外部或返回键可关闭.
	 * 
	 * @param message
	 */
	public void show(String message) {
		dismiss();
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(true);
		dialog = progressDialog;
		dialog.show();
	}

	/**
	 * 显示带"确定"按钮的提示框.
	 * 
	 * @param message
	 */
	public void showMessage(String message) {
		dismiss();
		dialog = new AlertDialog.Builder(context)
				.setTitle(context.getResources().getString(R.string.hint))
				.setMessage(message)
				.setPositiveButton(context.getResources().getString(R.string.ok), null)
				.create();
		dialog.show();
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
