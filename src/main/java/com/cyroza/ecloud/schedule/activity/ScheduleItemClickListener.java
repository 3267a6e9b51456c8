package com.cyroza.ecloud.schedule.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyroza.ecloud.model.SessionInfo;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Opens the tapped schedule's detail screen for result (request 2). Position 0 is the
 * pull-to-refresh header, so row n is scheduleList item n - 1.
 */
@NBSInstrumented
class ScheduleItemClickListener implements AdapterView.OnItemClickListener {
    final ScheduleListActivity activity;

    ScheduleItemClickListener(ScheduleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        int index = position - 1;
        if (index >= 0 && index < activity.scheduleList.size()) {
            SessionInfo schedule = activity.scheduleList.get(index);
            Intent intent = new Intent(activity, ScheduleDetailActivity.class);
            intent.putExtra("schedule_id", schedule.getTitle());
            activity.startActivityForResult(intent, 2);
        }
        NBSEventTraceEngine.onItemClickExit();
    }
}
