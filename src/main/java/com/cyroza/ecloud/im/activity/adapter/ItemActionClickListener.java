/*
 * Handles a click on a dialog entry by passing the stored task to the adapter's item-action
 * listener and then closing the dialog, with the handler body wrapped in the tracing engine's
 * enter and exit calls.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.app.Dialog;
import android.view.View;

import com.cyroza.ecloud.model.TaskInfo;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ItemActionClickListener implements View.OnClickListener {
    final ChatListAdapter adapter;
    private final TaskInfo item;
    private final Dialog dialog;

    ItemActionClickListener(ChatListAdapter adapter, TaskInfo item, Dialog dialog) {
        this.adapter = adapter;
        this.item = item;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // The listener runs before dismiss is called, so it is invoked while the dialog is still
        // showing.
        this.adapter.itemActionListener.onItemAction(this.item);
        this.dialog.dismiss();
        NBSEventTraceEngine.onClickEventExit();
    }
}
