/*
 * Runnable posted by onConnected that shows the progress dialog for the adapter's activity once it
 * runs on the UI thread.
 */
package com.cyroza.ecloud;

import com.cyroza.ecloud.controller.ProgressDialogManager;

class ShowProgressRunnable implements Runnable {
    final ControllerCallbackAdapter controller;

    ShowProgressRunnable(ControllerCallbackAdapter controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        ProgressDialogManager.showDialog(this.controller.activity);
    }
}
