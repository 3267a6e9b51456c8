/*
 * Opens the file helper screen from the settings fragment, using the fragment's context for the
 * intent and starting it through the fragment. The launch sits between trace enter and exit calls
 * that must stay paired.
 */
package com.cyroza.ecloud.im.fragment;

import android.content.Intent;
import android.view.View;

import com.cyroza.ecloud.im.activity.FileHelperActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class SettingsFileHelperClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    SettingsFileHelperClickListener(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        this.fragment.startActivity(new Intent(this.fragment.context, FileHelperActivity.class));
        NBSEventTraceEngine.onClickEventExit();
    }
}
