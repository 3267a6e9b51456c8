// Stand-in for the Huawei push SDK receiver base; only its Event kinds are used by the app.
package com.huawei.android.pushagent;

public class PushReceiver {

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN, PLUGINRSP
    }
}
