/*
 * An AlertDialog with a custom window layout holding a login row and an exit row; tapping either
 * passes the row's view id to the caller's listener and then dismisses the dialog. The login row
 * is hidden when the app reports no logged-in user. The outer layout gets a DismissClickListener
 * built around this dialog, and back or an outside touch cancels it.
 */
package com.cyroza.ecloud.component;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 自定义退出/注销弹出框
 * 
 */
@NBSInstrumented
public class ExitLoginDialog extends AlertDialog implements View.OnClickListener{
	
	
	private Context context;
    private LinearLayout loginDialogLayout;
    private LinearLayout exitDialogLayout;
    private OnExitDialogListener listener;
    private RelativeLayout dialogLayout;
    private ECloudApp app;
    
	public ExitLoginDialog(Context context, OnExitDialogListener listener, ECloudApp app) {
		super(context);
		this.context = context;
		this.listener = listener;
		this.app = app;
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = this.getWindow();
		// The content is set on the window here, so the findViewById calls below work only after
		// super.onCreate and this line.
		window.setContentView(R.layout.exit_login_dialog);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setWindowAnimations(R.style.exit_login_dialog_style);
		loginDialogLayout = (LinearLayout)this.findViewById(R.id.login_dialog_layout);
		exitDialogLayout =  (LinearLayout)this.findViewById(R.id.exit_dialog_layout);
		dialogLayout =  (RelativeLayout)this.findViewById(R.id.dialog_layout);
		loginDialogLayout.setOnClickListener(this);
		exitDialogLayout.setOnClickListener(this);
		if (!this.app.isLoggedIn()) {
			loginDialogLayout.setVisibility(View.GONE);
		}
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
		dialogLayout.setOnClickListener(new DismissClickListener(this));
	}


    //注销、退出登陆相关listener
	public static interface OnExitDialogListener {
		/**
		 * Receives the tapped view's id, such as R.id.exit_dialog_layout, so implementations tell
		 * the rows apart by id.
		 */
		void onExitItemClick(int viewId);
	}

	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		int id = view.getId();
		// The callback runs before dismissal, so the listener sees the dialog still showing.
		listener.onExitItemClick(id);
		dismiss();
		NBSEventTraceEngine.onClickEventExit();
	}
	
	
	
}
