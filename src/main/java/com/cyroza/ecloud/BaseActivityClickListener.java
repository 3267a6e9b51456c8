package com.cyroza.ecloud;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Kept between the trace enter and exit calls; work moved outside them is not traced with this
 * click.
 */
@NBSInstrumented
class BaseActivityClickListener implements View.OnClickListener {
    final BaseActivity activity;

    BaseActivityClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        this.activity.onRightButtonClick();
        NBSEventTraceEngine.onClickEventExit();
    }
}
