/*
 * Click handler for the picture screen that forwards every click to the activity's
 * onRightButtonClick, wrapped in the trace engine's enter and exit calls so the event is recorded.
 */
package com.cyroza.ecloud.im.activity;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class PictureClickListener implements View.OnClickListener {
  final PictureActivity activity;
  PictureClickListener(final PictureActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View v) {
    NBSEventTraceEngine.onClickEventEnter(v, this);
    activity.onRightButtonClick();
    NBSEventTraceEngine.onClickEventExit();
  }
}
