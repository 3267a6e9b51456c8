/*
 * Handles clicks on the organization navigation path. When the app is locked a click does nothing.
 * Position 0 trims the path to the root and refreshes the list, and the last level does nothing.
 * Any other level trims the path after itself and reloads that level.
 */
package com.cyroza.ecloud.im.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.cyroza.ecloud.ECloudApp;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class OrganizationItemClickListener implements AdapterView.OnItemClickListener {
    final OrganizationFragment fragment;

    OrganizationItemClickListener(OrganizationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // Every branch ends by calling onItemClickExit, so each enter call from above gets its
        // matching exit.
        if (ECloudApp.getInstance().locked) {
            NBSEventTraceEngine.onItemClickExit();
        } else if (position == 0) {
            // Back to the root level: drop every deeper navigation level
            for (position = this.fragment.navigationItems.size() - 1; position > 0; position--) {
                this.fragment.navigationItems.remove(position);
            }
            this.fragment.navigationAdapter.notifyDataSetChanged();
            this.fragment.refreshList();
            NBSEventTraceEngine.onItemClickExit();
        } else {
            int size = this.fragment.navigationItems.size();
            // The last entry is the level already shown, so nothing is trimmed or reloaded.
            if (position == size - 1) {
                NBSEventTraceEngine.onItemClickExit();
                return;
            }
            // Keeps levels 0 to position. For example, with size 5 and position 2 it removes
            // indices 4 and 3, then reloads level 2 by its Integer ItemID.
            for (int level = size - 1; level > position; level--) {
                this.fragment.navigationItems.remove(level);
            }
            // The ItemID value must be an Integer, or this cast throws.
            OrganizationFragment.openNavigationLevel(this.fragment, ((Integer) this.fragment.navigationItems.get(position).get("ItemID")).intValue(), position);
            NBSEventTraceEngine.onItemClickExit();
        }
    }
}
