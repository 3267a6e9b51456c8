/*
 * Skip-button listener that ends the introduction at once by calling finishIntroduce, the same
 * method the countdown calls when it runs out. The call is wrapped in the NBSEventTraceEngine
 * click enter and exit calls.
 */
package com.cyroza.ecloud;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class IntroduceSkipClickListener implements View.OnClickListener {
    final IntroduceActivity activity;

    IntroduceSkipClickListener(IntroduceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        this.activity.finishIntroduce();
        NBSEventTraceEngine.onClickEventExit();
    }
}
