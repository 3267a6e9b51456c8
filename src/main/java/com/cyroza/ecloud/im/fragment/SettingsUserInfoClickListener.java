/*
 * Opens the user info screen for a result with request code 0, started through the fragment so the
 * result comes back to its onActivityResult. The launch sits between paired trace enter and exit
 * calls.
 */
package com.cyroza.ecloud.im.fragment;

import android.content.Intent;
import android.view.View;

import com.cyroza.ecloud.UserInfoActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class SettingsUserInfoClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    SettingsUserInfoClickListener(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        this.fragment.startActivityForResult(new Intent(this.fragment.context, UserInfoActivity.class), 0);
        NBSEventTraceEngine.onClickEventExit();
    }
}
