/*
 * Forward button handler for one row of the SD file list. For a regular file, it opens
 * ForwardActivity with content type 4 and the file's path, size and name. For anything else, such
 * as a directory, the click does nothing.
 */
package com.cyroza.ecloud.im.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;

import com.cyroza.ecloud.im.data.FileItem;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class SDFileForwardListener implements View.OnClickListener {
  final SDActivity.FileListAdapter holder;
  private final FileItem file;
  SDFileForwardListener(SDActivity.FileListAdapter holder, FileItem file) {
    this.holder = holder;
    this.file = file;
  }

  @SuppressLint("NewApi")
  @Override
  public void onClick(final View v) {
    NBSEventTraceEngine.onClickEventEnter(v, this);
    if (file.getFile().isFile()) {
      final Intent intent = new Intent(holder.activity, ForwardActivity.class);
      intent.putExtra("contentType", 4);
      intent.putExtra("value", file.getFile().getAbsolutePath());
      intent.putExtra("filesize", (int) file.getFile().length());
      intent.putExtra("name", file.getFile().getName());
      // The URL is sent empty; only the local path under value identifies the file.
      intent.putExtra("url", "");
      holder.activity.startActivity(intent);
    }
    NBSEventTraceEngine.onClickEventExit();
  }
}
