/*
 * Click listener that forwards any click on its view to the activity's onRightButtonClick, between
 * the NBSEventTraceEngine enter and exit calls.
 */
package com.cyroza.ecloud;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class RightButtonClickListener implements View.OnClickListener {
    final BaseActivity activity;

    RightButtonClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        this.activity.onRightButtonClick();
        NBSEventTraceEngine.onClickEventExit();
    }
}
