/*
 * Passes the text of a tapped dialog row, together with the holder's target, to the chat service,
 * then closes the dialog.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class DialogItemClickListener implements AdapterView.OnItemClickListener{
	final ChatListAdapter.ItemSink outer;
	private final ArrayAdapter adapter;
	private final Dialog dialog;

	DialogItemClickListener(ChatListAdapter.ItemSink itemSink, ArrayAdapter arrayAdapter,
			   Dialog dialog) {
		this.outer = itemSink;
		this.adapter = arrayAdapter;
		this.dialog = dialog;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		NBSEventTraceEngine.onItemClickEnter(view, pos, this);
		// The adapter's items must be strings, because the row is cast to String and the cast
		// fails for any other type.
		String choice = (String) this.adapter.getItem(pos);
		this.outer.chatListAdapter.chatService.onItemSelected(choice, this.outer.target);
		// The dialog is dismissed only after the service call has returned.
		this.dialog.dismiss();
		NBSEventTraceEngine.onItemClickExit();
	}
}
