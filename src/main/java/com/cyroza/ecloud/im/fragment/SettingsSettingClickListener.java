package com.cyroza.ecloud.im.fragment;

import android.content.Intent;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class SettingsSettingClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    SettingsSettingClickListener(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        Intent intent = new Intent(this.fragment.context, SettingActivity.class);
        // The update flag is read from the app at click time and passed to the settings
        // screen. Trace calls must stay paired.
        intent.putExtra("hasUpdate", this.fragment.app.needsUpgrade());
        this.fragment.startActivity(intent);
        NBSEventTraceEngine.onClickEventExit();
    }
}
