/*
 * Adapts ProgressDialogManager connection callbacks to a BaseActivity, showing the progress dialog
 * on connect and dismissing it on disconnect.
 */
package com.cyroza.ecloud;

import com.cyroza.ecloud.controller.ProgressDialogManager;

class ControllerCallbackAdapter implements ProgressDialogManager.DialogCallback {
    final BaseActivity activity;

    ControllerCallbackAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnected() {
        // runOnUiThread lets the callback arrive on any thread while the dialog itself is only
        // touched on the UI thread.
        this.activity.runOnUiThread(new ShowProgressRunnable(this));
    }

    @Override
    public void onDisconnected() {
        this.activity.runOnUiThread(new DismissProgressRunnable(this));
    }
}
