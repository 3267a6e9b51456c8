package com.cyroza.ecloud.service.aidl;

/**
 * Service account messages: a message saved under the given row id, and state codes.
 */
interface PlatformMessageCallback {
    void onPlatformMessageCode(int status);
    void onPlatformMessage(String platformId, long id);
}
