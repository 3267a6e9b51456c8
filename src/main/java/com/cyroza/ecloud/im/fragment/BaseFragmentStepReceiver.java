/*
 * Passes the integer "step" extra from download-step broadcasts to the fragment's onDownloadStep;
 * the step is 0 when the extra is absent.
 */
package com.cyroza.ecloud.im.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BaseFragmentStepReceiver extends BroadcastReceiver {
    final BaseFragment fragment;

    BaseFragmentStepReceiver(BaseFragment baseFragment) {
        this.fragment = baseFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Steps are dropped unless both download views exist, so broadcasts that arrive before
        // those views are built are ignored.
        if (intent != null && intent.getAction().equals("com.cyroza.ecloud.im.download.step") && this.fragment.downloadView != null && this.fragment.downloadStepView != null) {
            this.fragment.onDownloadStep(intent.getIntExtra("step", 0));
        }
    }
}
