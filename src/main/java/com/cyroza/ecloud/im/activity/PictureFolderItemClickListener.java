/*
 * Opens PictureFolderPreviewActivity for the tapped folder, passing its name and the paths
 * selected so far, and waits for a result under request code 0.
 */
package com.cyroza.ecloud.im.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class PictureFolderItemClickListener implements AdapterView.OnItemClickListener {
  final PictureFolderActivity activity;
  PictureFolderItemClickListener(final PictureFolderActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(final AdapterView<?> parent, final View view, final int position,
      final long id) {
    NBSEventTraceEngine.onItemClickEnter(view, position, this);
    final Intent intent = new Intent(activity, PictureFolderPreviewActivity.class);
    // position indexes folders directly, so the adapter must list folders in the same order.
    intent.putExtra("folder", activity.folders.get(position).getName());
    intent.putExtra("paths", activity.selectedPaths);
    activity.startActivityForResult(intent, 0);
    NBSEventTraceEngine.onItemClickExit();
  }
}
