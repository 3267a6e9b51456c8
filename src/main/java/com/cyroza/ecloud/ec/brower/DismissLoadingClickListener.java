/*
 * Click listener that closes the dialog shown through DialogHelper for the browser fragment's
 * context. The close sits between the trace engine's enter and exit hooks, so the click is
 * recorded around the work.
 */
package com.cyroza.ecloud.ec.brower;

import android.view.View;

import com.cyroza.ecloud.utils.DialogHelper;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class DismissLoadingClickListener implements View.OnClickListener {

    final OaBrowserFragment browserFragment;

    DismissLoadingClickListener(OaBrowserFragment browserFragment) {
        this.browserFragment = browserFragment;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The fragment's context is read at click time, not when the listener is built.
        DialogHelper.getInstance(browserFragment.context).dismiss();
        NBSEventTraceEngine.onClickEventExit();
    }
}
