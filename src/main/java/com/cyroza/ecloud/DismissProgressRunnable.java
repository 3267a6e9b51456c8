package com.cyroza.ecloud;

import com.cyroza.ecloud.controller.ProgressDialogManager;

class DismissProgressRunnable implements Runnable {
    final ControllerCallbackAdapter controller;

    DismissProgressRunnable(ControllerCallbackAdapter controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // Posted by onDisconnected; dismisses the progress dialog on the UI thread.
        ProgressDialogManager.dismissDialog();
    }
}
