package com.cyroza.ecloud.service.aidl;

/**
 * Listener registered through ICommunicationService.addMessageListener: told of presence changes
 * and of favourite changes. No screen implements it yet.
 */
interface ContactUpdateCallback {
    void onStatusChanged(in Map statuses);
    void onFavoriteChanged(int type, String content);
}
