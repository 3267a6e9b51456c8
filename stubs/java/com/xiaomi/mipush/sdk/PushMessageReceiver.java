// Stand-in for the Xiaomi push SDK message receiver. Xiaomi push is not rebuilt here: no push
// service sends it anything, so onReceive has nothing to hand on and the callbacks keep their
// empty defaults.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void a(Context context, h_2 message) {
    }

    public void a(Context context, f_2 message) {
    }
}
