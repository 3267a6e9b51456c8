/*
 * Sends a view click to the fragment's retry. The call sits between the click trace engine's enter
 * and exit calls, which must stay paired around each click.
 */
package com.cyroza.ecloud.im.fragment;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class BaseFragmentRetryClickListener implements View.OnClickListener {
    final BaseFragment fragment;

    BaseFragmentRetryClickListener(BaseFragment baseFragment) {
        this.fragment = baseFragment;
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        this.fragment.retry();
        NBSEventTraceEngine.onClickEventExit();
    }
}
