package com.cyroza.ecloud.im.fragment;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.cyroza.ecloud.network.NetworkUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class NetWarnClickListener implements View.OnClickListener {
    final ConversationFragment fragment;

    NetWarnClickListener(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // Without a network the bar leads to the system's network settings.
        if (NetworkUtils.getNetworkType().equals("none")) {
            this.fragment.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
