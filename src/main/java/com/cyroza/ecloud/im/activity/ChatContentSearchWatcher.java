/*
 * Reruns the chat content search on every edit of the search text. It sets the clear button and
 * search mask, empties the result list, and asks the record controller to load records for the new
 * keyword with a start argument of 0.
 */
package com.cyroza.ecloud.im.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class ChatContentSearchWatcher implements TextWatcher{
	final ChatContentRecordActivity activity;
	
	ChatContentSearchWatcher(ChatContentRecordActivity activity){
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
		// Empty text hides the clear button and shows the mask; any text shows the button and
		// hides the mask.
		if(text==null||"".equals(text)){
			activity.clearInputButton.setVisibility(View.GONE);
			activity.showSearchMask();
		}else{
			activity.clearInputButton.setVisibility(View.VISIBLE);
			activity.searchMask.setVisibility(View.GONE);
		}
		// Results from the previous keyword are cleared first so they do not stay in the list
		// beside the new matches.
		activity.records.clear();
		activity.searchKeyword = text;
		activity.recordController.loadRecords(activity.searchKeyword, 0);
	}
}
