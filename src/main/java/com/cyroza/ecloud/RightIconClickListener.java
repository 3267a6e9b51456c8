package com.cyroza.ecloud;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Same behaviour as RightButtonClickListener: any click on the attached view calls
 * onRightButtonClick on the activity.
 */
@NBSInstrumented
class RightIconClickListener implements View.OnClickListener {
    final BaseActivity activity;

    RightIconClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        this.activity.onRightButtonClick();
        NBSEventTraceEngine.onClickEventExit();
    }
}
