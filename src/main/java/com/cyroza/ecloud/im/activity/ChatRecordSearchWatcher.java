/*
 * Reruns the chat record search on each edit. The clear button shows only while text is present,
 * the keyword is stored on the activity, and old results are cleared before searchRecords runs
 * with the new keyword.
 */
package com.cyroza.ecloud.im.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class ChatRecordSearchWatcher implements TextWatcher {
	final ChatRecordActivity activity;
	
	ChatRecordSearchWatcher(ChatRecordActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String text = s.toString();
		if(text==null||"".equals(text)){
			activity.clearButton.setVisibility(View.GONE);
		}else{
			activity.clearButton.setVisibility(View.VISIBLE);
		}
		activity.keyword = text;
		activity.recordController.clearResults();
		activity.recordController.searchRecords(activity.keyword);
	}
}
