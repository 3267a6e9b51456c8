/*
 * Long-press on a middle slot: writes that slot's article index to the list view's tag, then opens
 * the context menu.
 */
package com.cyroza.ecloud.ec.activity.adapter;

import android.view.View;

class MiddleSlotLongClickListener implements View.OnLongClickListener {

    private final int position;
    final NewsListAdapter adapter;

    MiddleSlotLongClickListener(NewsListAdapter adapter, int position) {
        super();
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View view) {
        // position is the article index i from the adapter's loop (1 to count minus 2), not the
        // list row.
        adapter.listView.setTag(position);
        view.showContextMenu();
        return true;
    }
}
