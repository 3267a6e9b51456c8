/*
 * Forwards a list click to the activity's navigateTo with the clicked position, between NBS trace
 * calls, so all navigation work happens in the activity. SearchTextWatcher calls the same method
 * with 0 to reset.
 */
package com.cyroza.ecloud.im.activity;

import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class GroupItemClickListener implements AdapterView.OnItemClickListener {

    final ContactSelectActivity activity;

    GroupItemClickListener(ContactSelectActivity contactSelectActivity) {
        activity = contactSelectActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        activity.navigateTo(position);
        NBSEventTraceEngine.onItemClickExit();
    }
}
