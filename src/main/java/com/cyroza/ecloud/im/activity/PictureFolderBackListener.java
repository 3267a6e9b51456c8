/*
 * Back button handler for the folder list that finishes PictureFolderActivity without setting a
 * result here, between the trace engine's enter and exit calls that bracket the click.
 */
package com.cyroza.ecloud.im.activity;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class PictureFolderBackListener implements View.OnClickListener {
  final PictureFolderActivity activity;
  PictureFolderBackListener(final PictureFolderActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View v) {
    NBSEventTraceEngine.onClickEventEnter(v, this);
    activity.finish();
    NBSEventTraceEngine.onClickEventExit();
  }
}
