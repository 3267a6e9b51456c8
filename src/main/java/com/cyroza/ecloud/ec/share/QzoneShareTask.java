package com.cyroza.ecloud.ec.share;

import android.app.Activity;

/**
 * Like QqShareTask, but to the Qzone, with the same result toasts.
 */
class QzoneShareTask extends QqShareTask {

    private final Activity activity;

    QzoneShareTask(QQshareTool qQshareTool, Activity activity) {
        super(qQshareTool, activity);
        this.activity = activity;
    }

    @Override
    public void run() {
        shareTool.tencent.shareToQzone(activity, shareTool.params, new QqShareListener(this));
    }
}
