package com.cyroza.ecloud.service.aidl;

/**
 * A requested user's details have been loaded.
 */
interface ContactViewCallback {
    void onContactViewed(int userId);
}
