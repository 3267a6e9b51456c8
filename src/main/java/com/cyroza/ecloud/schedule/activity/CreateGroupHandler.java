/*
 * Runs on the Looper of the thread that built it and turns CreatGroupDialog result codes into UI
 * actions. Code 0 closes the dialog. Codes 1 and 2 first show a failure or timeout toast and then
 * close it. Other codes are ignored.
 */
package com.cyroza.ecloud.schedule.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class CreateGroupHandler extends Handler {
    final CreatGroupDialog dialog;

    CreateGroupHandler(CreatGroupDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 0:
                dialog.finish();
                break;
            case 1:
                Toast.makeText(dialog, "创建群组失败!", Toast.LENGTH_SHORT).show();
                dialog.finish();
                break;
            case 2:
                Toast.makeText(dialog, "网络超时!", Toast.LENGTH_SHORT).show();
                dialog.finish();
                break;
            default:
                break;
        }
    }
}
