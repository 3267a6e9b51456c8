/*
 * Click listener that dismisses the given exit-login dialog, with the click-trace enter and exit
 * calls wrapped around the dismissal so the event is recorded.
 */
package com.cyroza.ecloud.component;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class DismissClickListener implements View.OnClickListener {


    final ExitLoginDialog dialog;


    DismissClickListener(ExitLoginDialog exitLoginDialog) {
        this.dialog = exitLoginDialog;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        dialog.dismiss();
        NBSEventTraceEngine.onClickEventExit();
    }

}
