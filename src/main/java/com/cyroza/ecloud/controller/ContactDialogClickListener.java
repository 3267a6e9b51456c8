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
class ContactDialogClickListener implements AdapterView.OnItemClickListener{
	final ContactController controller;
	private final Dialog dialog;
	
	ContactDialogClickListener(ContactController p_controller, Dialog dialog){
		controller = p_controller;
		this.dialog = dialog;
	}
	@SuppressLint("NewApi")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// This enter call and the exit call must wrap the whole handler, with no early return
		// between them.
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		if (position == 0) {
			controller.sendSms();
		} else if(1 == position){
			controller.callNumber(controller.contact.getLocale());
		}
		else if(2 == position){
			ClipboardManager cmb = (ClipboardManager) controller.activity.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(controller.contact.getLocale());
		}
		// The dialog closes for every position, including cancel.
		dialog.dismiss();
		NBSEventTraceEngine.onItemClickExit();
	}
}
