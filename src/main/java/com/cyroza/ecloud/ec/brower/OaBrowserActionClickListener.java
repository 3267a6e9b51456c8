/*
 * Click listener that relays a tap to the browser fragment's onActionClick between the trace
 * engine's enter and exit hooks. The fragment holds the action's logic and this class only
 * forwards the event.
 */
package com.cyroza.ecloud.ec.brower;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class OaBrowserActionClickListener implements View.OnClickListener {

    final OaBrowserFragment browserFragment;

    OaBrowserActionClickListener(OaBrowserFragment browserFragment) {
        this.browserFragment = browserFragment;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        browserFragment.onActionClick();
        NBSEventTraceEngine.onClickEventExit();
    }
}
