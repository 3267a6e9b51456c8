package com.cyroza.ecloud.service.aidl;

/**
 * Send result of a broadcast (mass) message.
 */
interface BroadcastMessageCallback {
    void onBroadcastReceived(int result, long id);
}
