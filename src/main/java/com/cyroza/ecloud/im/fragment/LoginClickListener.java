package com.cyroza.ecloud.im.fragment;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class LoginClickListener implements View.OnClickListener {
    final ConversationFragment fragment;

    LoginClickListener(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // The relogin / upgrade button of the connection bar.
        this.fragment.login_app(view);
        NBSEventTraceEngine.onClickEventExit();
    }
}
