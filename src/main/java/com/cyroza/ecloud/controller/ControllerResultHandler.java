/*
 * Turns result codes posted to the controller's handler into UI feedback on the handler's thread.
 * Each code except 4 dismisses the progress dialog and shows a toast, and codes 0 and 2 also
 * finish the activity.
 */
package com.cyroza.ecloud.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

@SuppressLint("HandlerLeak")
class ControllerResultHandler extends Handler {
	final MemberSelectController controller;
	
	ControllerResultHandler(final MemberSelectController controller) {
		super();
		this.controller = controller;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The cast assumes the controller's context is an Activity; any other Context throws
		// ClassCastException on every message.
		Activity act = (Activity) controller.context;
		switch (msg.what) {
		case 0:
			controller.progressDialog.dismiss();
			Toast.makeText(controller.context, "创建成功", Toast.LENGTH_SHORT)
					.show();
			// Only the create path sets RESULT_OK; the modify path below finishes without a
			// result.
			act.setResult(Activity.RESULT_OK, new Intent());
			act.finish();
			break;
		case 2:
			controller.progressDialog.dismiss();
			Toast.makeText(controller.context, "修改成功", Toast.LENGTH_SHORT)
					.show();
			act.finish();
			break;
		case 4:
			// Code 4 leaves the progress dialog untouched; codes not listed, such as 1, do
			// nothing.
			controller.view.showEmptyList();
			break;
		case 3:
			controller.progressDialog.dismiss();
			Toast.makeText(controller.context, "网络超时!", Toast.LENGTH_SHORT)
					.show();
			break;
		case -1:
			controller.progressDialog.dismiss();
			Toast.makeText(controller.context, "操作失败", Toast.LENGTH_SHORT)
					.show();
		}
	}
}
