package com.cyroza.ecloud.im.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Once connected, the header shows the user's avatar and signature as the server now has them.
 */
class UseImageClickListener extends BroadcastReceiver {
    final MyFragment fragment;

    UseImageClickListener(MyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.fragment.mController.refresh();
    }
}
