/*
 * Inserts a face token into ChatActivity's input box when a face grid cell is tapped. The adapter
 * item is parsed as a resource id and mapped to a name through EmoticonUtil.faceResIdToName. The
 * result is written as [/name] at the cursor.
 */
package com.cyroza.ecloud.im.activity;

import android.view.View;
import android.widget.AdapterView;

import com.cyroza.ecloud.im.activity.adapter.FaceAdapter;
import com.cyroza.ecloud.model.EmoticonUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class EmojiItemClickListener implements AdapterView.OnItemClickListener {
	final ChatActivity chatActivity;

	EmojiItemClickListener(ChatActivity chatActivity) {
		this.chatActivity = chatActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		// The parent's adapter must be a FaceAdapter, and its item's string form must parse as an
		// integer, or this line throws.
		int resId = Integer.valueOf(((FaceAdapter) parent.getAdapter()).getItem(position).toString());
		String imgName = EmoticonUtil.faceResIdToName.get(resId);
		// The selection start is the cursor position, so the token lands where the user is typing
		// rather than at the end.
		int index = chatActivity.inputEditText.getSelectionStart();
		chatActivity.inputEditText.getText().insert(index, String.format("[/%s]", imgName));
		NBSEventTraceEngine.onItemClickExit();
	}
}
