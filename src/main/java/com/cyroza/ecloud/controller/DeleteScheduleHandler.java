/*
 * Handles a deletion result on the handler's thread. Code 0 reports success and finishes the
 * activity with RESULT_OK plus the schedule id and a delete flag; any other code reports failure
 * and leaves the screen open.
 */
package com.cyroza.ecloud.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class DeleteScheduleHandler extends Handler {
	final DeleteScheduleController owner;

	DeleteScheduleHandler(final DeleteScheduleController deleteScheduleController) {
		super();
		this.owner = deleteScheduleController;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 0) {
			// Checking for null and visibility avoids dismissing a dialog that was never created
			// or is already closed.
			if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
				owner.progressDialog.dismiss();
			}
			Toast.makeText(owner.context, "删除成功", Toast.LENGTH_SHORT)
					.show();
			Activity act = (Activity) owner.context;
			Intent intent = new Intent();
			// The value stored under schedule_id is the title of the controller's schedule.
			intent.putExtra("schedule_id", owner.schedule.getTitle());
			intent.putExtra("delete", true);
			act.setResult(Activity.RESULT_OK, intent);
			act.finish();
		} else {
			if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
				owner.progressDialog.dismiss();
			}
			Toast.makeText(owner.context, "删除失败", Toast.LENGTH_SHORT)
					.show();
		}
	}
}
