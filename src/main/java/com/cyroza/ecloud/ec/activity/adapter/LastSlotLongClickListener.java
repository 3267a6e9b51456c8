package com.cyroza.ecloud.ec.activity.adapter;

import android.view.View;

class LastSlotLongClickListener implements View.OnLongClickListener {

    private final int position;
    final NewsListAdapter adapter;

    LastSlotLongClickListener(NewsListAdapter newslistadapter, int i) {
        super();
        adapter = newslistadapter;
        position = i;
    }

    @Override
    public boolean onLongClick(View view) {
        // Receives the article count, so count minus one is the last article's index.
        adapter.listView.setTag(position - 1);
        view.showContextMenu();
        return true;
    }
}
