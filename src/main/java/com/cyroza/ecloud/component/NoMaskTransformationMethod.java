package com.cyroza.ecloud.component;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

/**
 * Shows the typed text as it is: no characters are masked or replaced.
 */
public class NoMaskTransformationMethod implements TransformationMethod {

	@Override
	public CharSequence getTransformation(CharSequence source, View view) {
		return source;
	}

	@Override
	public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction,
			Rect previouslyFocusedRect) {
	}
}
