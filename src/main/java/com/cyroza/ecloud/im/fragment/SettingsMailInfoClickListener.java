/*
 * Opens the mail info screen through its static start method with the settings fragment's context.
 * The call sits between trace enter and exit calls, which must stay paired around each click.
 */
package com.cyroza.ecloud.im.fragment;

import android.view.View;

import com.cyroza.ecloud.mail.activity.MailInfoActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class SettingsMailInfoClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    SettingsMailInfoClickListener(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        MailInfoActivity.start(this.fragment.context);
        NBSEventTraceEngine.onClickEventExit();
    }
}
