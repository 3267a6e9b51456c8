/*
 * Click handler that opens the video picker list from VideoActivity, wrapped in paired tracing
 * enter and exit calls.
 */
package com.cyroza.ecloud.im.video;

import android.content.Intent;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class OpenVideoListClickListener implements View.OnClickListener {
    final VideoActivity videoActivity;


    OpenVideoListClickListener(VideoActivity activity) {
        this.videoActivity = activity;
    }

    public void onClick(View view) {
    	 NBSEventTraceEngine.onClickEventEnter(view, this);
        Intent intent = new Intent(this.videoActivity, VideoInfoListActivity.class);
        // Request code 0; the picker returns the chosen path in its "paths" extra, which arrives
        // in VideoActivity's onActivityResult.
        this.videoActivity.startActivityForResult(intent, 0);
        NBSEventTraceEngine.onClickEventExit();
    }
}
