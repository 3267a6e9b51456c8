package com.cyroza.ecloud;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class LoginDialogClickListener implements View.OnClickListener {
    final LoginDialogActivity activity;
    private final boolean relogin;

    LoginDialogClickListener(LoginDialogActivity activity, boolean relogin) {
        this.activity = activity;
        this.relogin = relogin;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        this.activity.close(relogin);
        NBSEventTraceEngine.onClickEventExit();
    }
}
