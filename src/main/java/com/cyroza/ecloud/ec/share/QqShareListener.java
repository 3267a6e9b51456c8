/*
 * Result listener for a QQ share. Success is ignored, while an error or a cancel shows a short
 * toast. The toast uses the share tool's context, reached through the task's shareTool field.
 */
package com.cyroza.ecloud.ec.share;

import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QqShareListener implements IUiListener {
    final QqShareTask qqShareTask;

    QqShareListener(QqShareTask qqShareTask) {
        this.qqShareTask = qqShareTask;
    }

    @Override
    public void onComplete(Object value) {
    }

    @Override
    public void onError(UiError error) {
        Toast.makeText(qqShareTask.shareTool.context, "分享失败!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
        Toast.makeText(qqShareTask.shareTool.context, "分享失已取消", Toast.LENGTH_SHORT).show();
    }
}
