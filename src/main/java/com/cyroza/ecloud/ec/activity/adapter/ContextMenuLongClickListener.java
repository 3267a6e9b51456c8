package com.cyroza.ecloud.ec.activity.adapter;

import android.view.View;

/**
 * Opens the context menu without changing the list's tag. Returning true consumes the press.
 */
class ContextMenuLongClickListener implements View.OnLongClickListener {

    final NewsListAdapter adapter;

    ContextMenuLongClickListener(NewsListAdapter newslistadapter) {
        super();
        adapter = newslistadapter;
    }

    @Override
    public boolean onLongClick(View view) {
        view.showContextMenu();
        return true;
    }
}
