/*
 * Chooses push registration by Build.MANUFACTURER, compared case-insensitively. The value can
 * match at most one of the two names, so at most one block runs.
 */
package com.cyroza.ecloud.image;

import android.content.Context;
import android.os.Build;

import com.cyroza.ecloud.ECloudApp;

public class PushRegistrar {
    private static final String xiaomiAppId = "YOUR_XIAOMI_APP_ID";
    private static final String xiaomiAppKey = "YOUR_XIAOMI_APP_KEY";

    public static void registerPush(Context context) {
        if (Build.MANUFACTURER.equalsIgnoreCase("huawei")) {//如果手机的供应商是华为，则初始化华为推送
            com.huawei.android.pushagent.api.b_2.b(context, true);
            com.huawei.android.pushagent.api.b_2.a(context);
        }
        if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {//如果手机的供应商是小米，则初始化小米推送
            // The second call, which passes the stored device id, runs only when readDeviceId
            // returns non-null.
            com.xiaomi.mipush.sdk.e_2.a(context, xiaomiAppId, xiaomiAppKey);
            String deviceId = ECloudApp.getInstance().readDeviceId();
            if (deviceId != null) {
                com.xiaomi.mipush.sdk.e_2.b(context, deviceId, null);
            }
        }
    }
}
