/*
 * Handles taps on the submit button. It disables the button, then asks the presenter to send the
 * current values with the activity's user id. The NBS calls bracket the click for the tracing
 * agent.
 */
package com.cyroza.ecloud.mail.activity;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class SubmitClickListener implements View.OnClickListener {
    final MailInfoActivity activity;

    SubmitClickListener(MailInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        activity.setSubmitEnabled(false);
        activity.presenter.submit(activity.userId);
        NBSEventTraceEngine.onClickEventExit();
    }
}
