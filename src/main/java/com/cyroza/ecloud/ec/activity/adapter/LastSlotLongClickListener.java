/*
 * Long-press on a multi-article item's bottom slot: writes the last article's index to the list
 * view's tag before opening the context menu.
 */
package com.cyroza.ecloud.ec.activity.adapter;

import android.view.View;

class LastSlotLongClickListener implements View.OnLongClickListener {

    private final int articleCount;
    final NewsListAdapter adapter;

    LastSlotLongClickListener(NewsListAdapter adapter, int articleCount) {
        super();
        this.adapter = adapter;
        this.articleCount = articleCount;
    }

    @Override
    public boolean onLongClick(View view) {
        // With four articles, articleCount is 4 and the tag becomes 3.
        adapter.listView.setTag(articleCount - 1);
        view.showContextMenu();
        return true;
    }
}
