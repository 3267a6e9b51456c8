package com.cyroza.ecloud.controller;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class CallDialogClickListener implements AdapterView.OnItemClickListener{
	final ContactController controller;
	private final Dialog dialog;
	
	CallDialogClickListener(ContactController p_controller, Dialog dialog){
		controller = p_controller;
		this.dialog = dialog;
	}
	@SuppressLint("NewApi")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// This enter call and the exit call at the end must wrap the whole handler. Every branch
		// reaches the exit call.
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		if (position == 0) {
			controller.callNumber(controller.contact.getSerialNumber());
			this.dialog.dismiss();
		} else if(1 == position){
			// The copied text is the same serial number shown as the dialog title.
			ClipboardManager cmb = (ClipboardManager) controller.activity.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(controller.contact.getSerialNumber());
			this.dialog.dismiss();
		}
		else {
			this.dialog.dismiss();
		}
		NBSEventTraceEngine.onItemClickExit();
	}
}
