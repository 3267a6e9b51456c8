/*
 * Click handler that closes the Dialog given at construction, between the NBS trace enter and exit
 * calls. It takes no other action on any message.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.app.Dialog;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class MessageResendCancelListener implements View.OnClickListener {

    private final Dialog dialog;

    final ChatMessageAdapter owner;

    MessageResendCancelListener(ChatMessageAdapter owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        dialog.dismiss();
        NBSEventTraceEngine.onClickEventExit();
    }
}
