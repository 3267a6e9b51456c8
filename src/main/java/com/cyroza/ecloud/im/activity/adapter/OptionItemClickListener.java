/*
 * Item click handler for a message option dialog. It looks up the chosen label, hands it with the
 * message's view holder to the chat adapter's option listener, then dismisses the dialog.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class OptionItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    OptionItemClickListener(ChatAdapter.OptionDialogHolder optionDialogHolder, ArrayAdapter arrayadapter, Dialog dialog) {
        this.owner = optionDialogHolder;
        adapter = arrayadapter;
        this.dialog = dialog;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // The label comes from the adapter given to the constructor, not from the clicked list's
        // adapter, and is cast to String.
        String item = (String) adapter.getItem(position);
        owner.chatAdapter.messageOptionListener.onOptionSelected(item, owner.viewHolder);
        dialog.dismiss();
        NBSEventTraceEngine.onItemClickExit();
    }

    final ChatAdapter.OptionDialogHolder owner;
    private final ArrayAdapter adapter;
    private final Dialog dialog;
}
