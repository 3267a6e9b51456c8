/*
 * Click handler for a batch button over the current contacts: when the activity's selectAll flag
 * is set the controller selects them, otherwise it deselects them. The flag is read but never
 * changed here, and NBS trace calls bracket the work.
 */
package com.cyroza.ecloud.im.activity;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class GroupBatchClickListener implements View.OnClickListener {

    final ContactSelectActivity activity;

    GroupBatchClickListener(ContactSelectActivity contactSelectActivity) {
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
