/*
 * Handles a tap in a quick-dial dialog: it dials the chosen number through the owning
 * ChatController, then dismisses the dialog. The tap is wrapped in NBSEventTraceEngine enter and
 * exit calls.
 */
package com.cyroza.ecloud.controller;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class DialogItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Read for quickDialNumbers and callPhone on each click.
     */
    final ChatController owner;
    private final Dialog dialog;

    DialogItemClickListener(ChatController owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // The row at index quickDialNumbers.size(), one past the last number, only closes the
        // dialog; every other row calls the number at that index.
        if (position != this.owner.quickDialNumbers.size()) {
            this.owner.callPhone(this.owner.quickDialNumbers.get(position));
        }
        this.dialog.dismiss();
        NBSEventTraceEngine.onItemClickExit();
    }
}
