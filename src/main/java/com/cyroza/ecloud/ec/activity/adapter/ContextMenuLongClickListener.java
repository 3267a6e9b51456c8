package com.cyroza.ecloud.ec.activity.adapter;

import android.view.View;

/**
 * Marks the single article (index 0) as the context menu's target and opens the menu. Returning
 * true consumes the press.
 */
class ContextMenuLongClickListener implements View.OnLongClickListener {

    final NewsListAdapter adapter;

    ContextMenuLongClickListener(NewsListAdapter adapter) {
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
