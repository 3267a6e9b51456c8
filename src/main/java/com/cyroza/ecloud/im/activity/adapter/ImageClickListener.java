/*
 * Opens ImageViewActivity in file mode on the local image path given at construction, using the
 * owning UploadFileAdapter's context; the tracing engine's enter and exit calls bracket the
 * handler.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.content.Intent;
import android.view.View;

import com.cyroza.ecloud.ImageViewActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ImageClickListener implements View.OnClickListener {
    final UploadFileAdapter adapter;

    /**
     * Path of the local image file that the tapped thumbnail was decoded from.
     */
    private final String path;

    ImageClickListener(UploadFileAdapter adapter, String path) {
        this.adapter = adapter;

        this.path = path;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        Intent intent = new Intent(adapter.getContext(), ImageViewActivity.class);
        intent.putExtra(ImageViewActivity.KEY_TYPE, ImageViewActivity.KEY_FILE);
        intent.putExtra(ImageViewActivity.KEY_SOURCE, path);
        adapter.getContext().startActivity(intent);
        NBSEventTraceEngine.onClickEventExit();
    }

}
