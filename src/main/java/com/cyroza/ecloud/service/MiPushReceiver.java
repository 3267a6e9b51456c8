/*
 * Subclasses the push SDK's PushMessageReceiver and overrides two of its callbacks; each one only
 * hands its message to the superclass.
 */
package com.cyroza.ecloud.service;

import android.content.Context;

import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * 小米消息推送接收类
 */
public class MiPushReceiver extends PushMessageReceiver {

    @Override
    public void a(Context context, com.xiaomi.mipush.sdk.h_2 miPushMessage) {
        super.a(context, miPushMessage);

    }

    @Override
    public void a(Context context, com.xiaomi.mipush.sdk.f_2 miPushCommandMessage) {
        super.a(context, miPushCommandMessage);

    }
}
