/*
 * Click handler for a batch button: the activity's selectAll flag decides whether the controller
 * gets selectAll or deselectAll for the listed contacts. The handler only reads the flag and never
 * changes it, and NBS trace calls bracket the work.
 */
package com.cyroza.ecloud.im.activity;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ContactBatchClickListener implements View.OnClickListener {

    final ContactSelectActivity activity;

    ContactBatchClickListener(ContactSelectActivity contactSelectActivity) {
        activity = contactSelectActivity;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (activity.selectAll) {
            activity.controller.selectAll(activity.contacts);
        } else {
            activity.controller.deselectAll(activity.contacts);
        }
        NBSEventTraceEngine.onClickEventExit();
    }

}
