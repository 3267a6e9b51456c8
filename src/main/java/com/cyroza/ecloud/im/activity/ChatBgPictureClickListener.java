/*
 * Passes a click to the activity's right-button handler. The NBS enter and exit trace calls wrap
 * it so the click is recorded as one traced event.
 */
package com.cyroza.ecloud.im.activity;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ChatBgPictureClickListener implements View.OnClickListener {
    final ChatBgPictureActivity activity;


    ChatBgPictureClickListener(ChatBgPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        activity.onRightButtonClick();
        NBSEventTraceEngine.onClickEventExit();
    }
}
