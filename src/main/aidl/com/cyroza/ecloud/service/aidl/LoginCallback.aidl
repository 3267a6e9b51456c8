package com.cyroza.ecloud.service.aidl;

/**
 * Result of a login started through ICommunicationService.isAuthorized (0 = logged in).
 */
interface LoginCallback {
    void onLogin(int result);
}
