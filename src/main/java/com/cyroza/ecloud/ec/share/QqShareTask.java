/*
 * Runnable that passes the given activity, the tool's prepared bundle and a new QqShareListener to
 * the tool's Tencent object via shareToQQ.
 */
package com.cyroza.ecloud.ec.share;

import android.app.Activity;

class QqShareTask implements Runnable {

    private final Activity activity;
    final QQshareTool shareTool;

    QqShareTask(QQshareTool shareTool, Activity activity) {
        this.shareTool = shareTool;
        this.activity = activity;
    }

    @Override
    public void run() {
        shareTool.tencent.shareToQQ(activity, shareTool.params, new QqShareListener(this));
    }
}
