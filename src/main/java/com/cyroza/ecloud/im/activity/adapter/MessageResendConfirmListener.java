package com.cyroza.ecloud.im.activity.adapter;

import android.app.Dialog;
import android.view.View;

import com.cyroza.ecloud.model.TaskInfo;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class MessageResendConfirmListener implements View.OnClickListener {

    private final TaskInfo item;

    final ChatMessageAdapter owner;

    private final Dialog dialog;

    MessageResendConfirmListener(ChatMessageAdapter owner, TaskInfo item, Dialog dialog) {
        this.owner = owner;
        this.item = item;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // OK on the resend dialog sends the message again before the dialog closes. If that call
        // throws, the dismiss and the trace exit are not reached.
        owner.startTransfer(item);
        dialog.dismiss();
        NBSEventTraceEngine.onClickEventExit();
    }
}
