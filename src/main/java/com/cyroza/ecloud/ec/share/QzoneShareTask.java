package com.cyroza.ecloud.ec.share;

import android.app.Activity;

/**
 * Like QqShareTask, but to the Qzone, with the same result toasts.
 */
class QzoneShareTask extends QqShareTask {

    private final Activity activity;

    QzoneShareTask(QQshareTool shareTool, Activity activity) {
        super(shareTool, activity);
        this.activity = activity;
    }

    @Override
    public void run() {
        shareTool.tencent.shareToQzone(activity, shareTool.params, new QqShareListener(this));
    }
}
