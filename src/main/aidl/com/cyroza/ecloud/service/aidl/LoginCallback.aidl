package com.cyroza.ecloud.service.aidl;

/**
 * Result of a login started through CommunicationService2.isAuthorized (0 = logged in).
 */
interface LoginCallback {
    void onLogin(int result);
}
