/*
 * Collects every enabled file of the SD list into a batch and opens ForwardActivity with content
 * type 4 and the batch under batch_forward. Each entry is a map with the same keys a single
 * forward uses: value, filesize, name and url. Nothing starts when files is null or no file is
 * enabled.
 */
package com.cyroza.ecloud.im.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;

import com.cyroza.ecloud.im.data.FileItem;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;

@NBSInstrumented
class SDForwardClickListener implements View.OnClickListener {
  final SDActivity activity;

  SDForwardClickListener(SDActivity activity) {
    this.activity = activity;
  }

  @Override
  @SuppressLint("NewApi")
  public void onClick(final View v) {
    NBSEventTraceEngine.onClickEventEnter(v, this);
    ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
    if (activity.files != null) {
      for (final FileItem item : activity.files) {
        if (item.getEnabled()) {
          final HashMap<String, Object> map = new HashMap<String, Object>();
          map.put("value", item.getFile().getAbsolutePath());
          // The long length is cast to int and stored boxed as an Integer.
          map.put("filesize", (int) item.getFile().length());
          map.put("name", item.getFile().getName());
          map.put("url", "");
          items.add(map);
        }
      }

      // Returning here still closes the trace event, keeping enter and exit paired.
      if (items.size() < 1) {
        NBSEventTraceEngine.onClickEventExit();
        return;
      }

      final Intent intent = new Intent(activity, ForwardActivity.class);
      intent.putExtra("contentType", 4);
      intent.putExtra("batch_forward", items);
      activity.startActivity(intent);
    }
    NBSEventTraceEngine.onClickEventExit();
  }
}
