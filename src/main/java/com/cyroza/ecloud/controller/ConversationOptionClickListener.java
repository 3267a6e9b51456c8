package com.cyroza.ecloud.controller;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.ChatSummary;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Options of a long-pressed session, matched by their label as ConversationController lists them.
 */
@NBSInstrumented
class ConversationOptionClickListener implements AdapterView.OnItemClickListener {

	final ConversationController controller;
	private final ChatSummary item;
	private final Dialog dialog;

	ConversationOptionClickListener(ConversationController controller, ChatSummary item, Dialog dialog) {
		this.controller = controller;
		this.item = item;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		dialog.dismiss();
		String label = (String) parent.getItemAtPosition(position);
		if (label.equals(controller.context.getString(R.string.chat_remove_lable))) {
			controller.removeConversation(item);
			// The view reloads the list with its current search text.
			controller.view.showLoading();
		} else if (label.equals(controller.context.getString(R.string.chat_auto_read_lable))) {
			controller.delete(controller.shown);
		} else if (label.equals(controller.context.getString(R.string.add_contact_lable))) {
			// A PC session's partner is its peer, a single chat's its chat id.
			if (item.getChatType() == 7) {
				controller.addContact(String.valueOf(item.getPeerId()));
			} else {
				controller.addContact(item.getChatId());
			}
		} else if (label.equals(controller.context.getString(R.string.add_group_lable))) {
			controller.addGroup(item.getChatId(), item.getSubject());
		}
		NBSEventTraceEngine.onItemClickExit();
	}
}
