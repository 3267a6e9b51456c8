/*
 * Holds a RoamDataEditCallback observer and a Handler, each constructed with this instance when
 * the helper is created.
 */
package com.cyroza.ecloud.service;

import android.os.Handler;

import com.cyroza.ecloud.service.aidl.RoamDataEditCallback;

public class ServiceHelper {
    public static final int DEFAULT_FLAG = 1;

    public void setFlag(int flag) {
    }

    public RoamDataEditCallback observer = new ProgressCallback(this);
    Handler handler = new CallbackHandler(this);

}
