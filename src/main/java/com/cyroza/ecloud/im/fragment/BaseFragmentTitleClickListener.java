/*
 * Sends a view click to the fragment's onTitleClick. The call sits between the click trace
 * engine's enter and exit calls, which must stay paired around each click.
 */
package com.cyroza.ecloud.im.fragment;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class BaseFragmentTitleClickListener implements View.OnClickListener {
    final BaseFragment fragment;

    BaseFragmentTitleClickListener(BaseFragment baseFragment) {
        this.fragment = baseFragment;
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        this.fragment.onTitleClick();
        NBSEventTraceEngine.onClickEventExit();
    }
}
