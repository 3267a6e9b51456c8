package com.cyroza.ecloud.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The platform chat's input field (service_chat). A tap on its right compound drawable is caught
 * by the screen's touch listener.
 */
public class MyEditText extends EditText {

	public MyEditText(Context context) {
		super(context);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
