/*
 * Shows a centered phone-type overlay window built from the chat_collection_dialog layout, with
 * text that combines the anti_hi_jacking string and the cached device id. Each start command
 * rebuilds the window through showWindow, removing the previous one first. The cancel and delete
 * buttons are wired to listeners that are given this service, and onDestroy takes the window down.
 */
package com.cyroza.ecloud.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;

public class FloatingWindowServer extends Service {
	private static final String TAG = "FloatingWindowServer";
	/**
	 * Set by showWindow, so it is null until the first start command.
	 */
	WindowManager windowManager;
	WindowManager.LayoutParams layoutParams;
	LinearLayout rootView;
    private TextView contentView;
    private TextView cancelButton;
    private TextView deleteButton;
    

    @Override
	public void onCreate() {
    	super.onCreate();
    	Log.i(TAG, "oncreat");
		
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// Every start command replaces any window still shown with a newly inflated one.
		showWindow();
		return Service.START_STICKY;
	}
	
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void showWindow(){
    	// Fresh parameters are built on each call, so nothing set for an earlier window carries
    	// over.
    	layoutParams = new WindowManager.LayoutParams();

        windowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        Log.i(TAG, "mWindowManager--->" + windowManager);
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;  
        layoutParams.format = 1;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // getParent is non-null only while the old root is still attached, so only an attached
        // window is removed.
        if (rootView != null && rootView.getParent() != null) {
            windowManager.removeView(rootView);
        }
        rootView = (LinearLayout) LayoutInflater.from(getApplication()).inflate(R.layout.chat_collection_dialog, null);
        // The view is added before its children are looked up and filled, so they update the
        // window already on screen.
        windowManager.addView(rootView, layoutParams);
        contentView = (TextView) rootView.findViewById(R.id.tv_collection_dialog_content);
        cancelButton = (TextView) rootView.findViewById(R.id.tv_collection_dialog_cancel);
        deleteButton = (TextView) rootView.findViewById(R.id.tv_collection_dialog_delete);
        // The text is the resource string, then the cached device id, then a fixed suffix.
        contentView.setText(getResources().getString(R.string.anti_hi_jacking) + ECloudApp.getInstance().getDeviceIdCache() + "覆盖");
        //重新测量宽高
        rootView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        cancelButton.setOnClickListener(new FloatingCloseListener(this));
        deleteButton.setOnClickListener(new ExitAppListener(this));
    }
	
	@Override
	public void onDestroy() {
		Log.i(TAG, "我会被调用吗?");
		super.onDestroy();
		// rootView is null if no start command ever ran or the cancel button removed the window.
		if (rootView != null) {
			windowManager.removeView(rootView);
		}
	}


}
