/*
 * Opens a ChatImageTextAdapter row's link with a VIEW intent, taking the URL from the item's email
 * field at the position captured when the row was bound.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class LinkClickListener implements View.OnClickListener {
    final ChatImageTextAdapter adapter;

    private final int position;

    LinkClickListener(ChatImageTextAdapter adapter, int position) {
        this.adapter = adapter;

        this.position = position;
    }

    // 打开链接
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Reads the adapter's list at click time, so the captured position must still be valid in
        // that list.
        String link = adapter.items.get(position).getEmail();
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // Uri.parse accepts any string; if no installed app handles the resulting intent,
        // startActivity throws ActivityNotFoundException.
        Uri content_url = Uri.parse(link);
        intent.setData(content_url);
        adapter.context.startActivity(intent);
        NBSEventTraceEngine.onClickEventExit();
    }

}
