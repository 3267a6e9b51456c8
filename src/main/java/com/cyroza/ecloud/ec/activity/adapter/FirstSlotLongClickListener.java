/*
 * Long-press on a multi-article item's head slot: writes article index 0 to the list view's tag,
 * then opens the context menu and consumes the press.
 */
package com.cyroza.ecloud.ec.activity.adapter;

import android.view.View;

class FirstSlotLongClickListener implements View.OnLongClickListener {

    final NewsListAdapter adapter;

    FirstSlotLongClickListener(NewsListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View view) {
        adapter.listView.setTag(0);
        view.showContextMenu();
        return true;
    }
}
