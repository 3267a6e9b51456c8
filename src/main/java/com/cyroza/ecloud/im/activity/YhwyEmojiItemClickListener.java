/*
 * Inserts an emoticon tag at the cursor of the Yhwy chat input when a face is tapped. The grid
 * item's string form is parsed as a resource id, mapped to its name and written as "[/name]".
 */
package com.cyroza.ecloud.im.activity;

import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;

import com.cyroza.ecloud.im.activity.adapter.FaceAdapter;
import com.cyroza.ecloud.model.EmoticonUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class YhwyEmojiItemClickListener implements AdapterView.OnItemClickListener {
	final YhwyChatActivity activity;

	YhwyEmojiItemClickListener(YhwyChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NBSEventTraceEngine.onItemClickEnter(view,position,this);
		FaceAdapter adapter = (FaceAdapter) parent.getAdapter();
		Object item = adapter.getItem(position);
		// Integer.valueOf throws NumberFormatException unless the item's string form is a decimal
		// integer.
		int resId = Integer.valueOf(item.toString());
		String emojiName = EmoticonUtil.faceResIdToName.get(resId);
		int start = activity.inputEditText.getSelectionStart();
		Editable editable = activity.inputEditText.getText();
		String emoji = String.format("[/%s]", emojiName);
		// The tag goes in front of any selection. Example: cursor at 2 in "hey" with name "ok"
		// gives "he[/ok]y".
		editable.insert(start, emoji);
		NBSEventTraceEngine.onItemClickExit();
	}
}
