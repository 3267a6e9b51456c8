/*
 * Text watcher that caps an EditText at a maximum length and, when given a counter view, shows the
 * current length as "length/max".
 */
package com.cyroza.ecloud.component;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

public class LengthLimitWatcher implements TextWatcher {
	
	private int maxLength;
	
	private EditText editText;
	private TextView counter;

	public LengthLimitWatcher(int maxLength, EditText editText) {
		this.maxLength = maxLength;
		this.editText = editText;
	}
	
	public LengthLimitWatcher(int maxLength, EditText editText, TextView counter) {
		this.maxLength = maxLength;
		this.editText = editText;
		this.counter = counter;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (counter != null) {
			// Counts s as it is passed in, before any truncation below, so pasting 13 characters
			// into a field limited to 10 shows "13/10" at this point.
			StringBuffer countText = new StringBuffer().append(s.length()).append("/").append(maxLength);
			counter.setText(countText.toString());
		}
		
		Editable editable = editText.getText();
		int len = editable.length();

		// Truncating rebuilds the text, so the cursor end is read first and clamped afterwards.
		// With max 10 and the cursor at 13 after a paste, the text is cut to 10 characters and the
		// cursor is set to 10.
		if (len > maxLength) {
			int selEndIndex = Selection.getSelectionEnd(editable);
			String text = editable.toString();
			// 截取新字符串
			String newStr = text.substring(0, maxLength);
			editText.setText(newStr);
			editable = editText.getText();

			// 新字符串的长度
			int newLen = editable.length();
			// 旧光标位置超过字符串长度
			if (selEndIndex > newLen) {
				selEndIndex = editable.length();
			}
			// 设置新光标所在的位置
			Selection.setSelection(editable, selEndIndex);
		}
	}

}
