package com.cyroza.ecloud.im.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.cyroza.ecloud.ECloudApp;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashMap;

/**
 * Handles clicks on the navigation trail; navigationItems holds one entry per opened level, with
 * index 0 as the root.
 */
@NBSInstrumented
class OrganizationItemClickListener implements AdapterView.OnItemClickListener {
    final OrganizationFragment fragment;

    OrganizationItemClickListener(OrganizationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        NBSEventTraceEngine.onItemClickEnter(view, i, this);
        // While interaction is locked the click is ignored, but the trace exit call still runs so
        // enter and exit stay paired.
        if (ECloudApp.getInstance().locked) {
            NBSEventTraceEngine.onItemClickExit();
        } else if (i == 0) {
            // Back to the root level: drop every deeper navigation level
            for (i = this.fragment.navigationItems.size() - 1; i > 0; i--) {
                this.fragment.navigationItems.remove(i);
            }
            this.fragment.navigationAdapter.notifyDataSetChanged();
            this.fragment.refreshList();
            NBSEventTraceEngine.onItemClickExit();
        } else {
            int size = this.fragment.navigationItems.size();
            // Clicking the current, last level changes nothing.
            if (i == size - 1) {
                NBSEventTraceEngine.onItemClickExit();
                return;
            }
            // Keeps levels 0 to i. For example, with size 5 and i 2 it removes indices 4 and 3,
            // then reloads level 2 by its Integer ItemID.
            for (int size2 = size - 1; size2 > i; size2--) {
                this.fragment.navigationItems.remove(size2);
            }
            OrganizationFragment.access$4400(this.fragment, ((Integer) ((HashMap) this.fragment.navigationItems.get(i)).get("ItemID")).intValue(), i);
            NBSEventTraceEngine.onItemClickExit();
        }
    }
}
