/*
 * Long-click handler that opens the pressed view's context menu and returns true, so the long
 * press is consumed and no click follows it.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.view.View;

class LongPressMenuListener implements View.OnLongClickListener {

    final ChatMessageAdapter owner;

    LongPressMenuListener(ChatMessageAdapter owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        v.showContextMenu();
        return true;
    }
}
