package com.cyroza.ecloud.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that reports its size changes, from which the chat screens infer the soft
 * keyboard.
 */
public class ChatRelativeLayout extends RelativeLayout {

	public interface OnSizeChangedListener {
		void onSizeChanged(int w, int h, int oldw, int oldh);
	}

	private OnSizeChangedListener sizeChangedListener;

	public ChatRelativeLayout(Context context) {
		super(context);
	}

	public ChatRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSizeChangedListener(OnSizeChangedListener listener) {
		this.sizeChangedListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (sizeChangedListener != null) {
			sizeChangedListener.onSizeChanged(w, h, oldw, oldh);
		}
	}
}
