/*
 * Handles a choice in ChatImageTextAdapter's long-press dialog. It reads the tapped label from the
 * dialog's ArrayAdapter, passes it with the owning adapter's mode to that adapter's
 * ChatItemListener, then closes the dialog.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ImageTextMenuClickListener implements AdapterView.OnItemClickListener {
    final ChatImageTextAdapter.ItemLongClickListener longClickListener;

    private final ArrayAdapter adapter;

    private final Dialog dialog;

    ImageTextMenuClickListener(ChatImageTextAdapter.ItemLongClickListener longClickListener, ArrayAdapter adapter, Dialog dialog) {
        this.longClickListener =longClickListener;

        this.adapter = adapter;

        this.dialog = dialog;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        String text = (String) adapter.getItem(position);
        // The listener receives the label text itself, such as the delete or forwarding string,
        // not an index. The owning adapter must have been built with a listener for this call to
        // reach one.
        longClickListener.owner.listener.onItemAction(text, longClickListener.owner.mode);
        dialog.dismiss();
        NBSEventTraceEngine.onItemClickExit();
    }

}
