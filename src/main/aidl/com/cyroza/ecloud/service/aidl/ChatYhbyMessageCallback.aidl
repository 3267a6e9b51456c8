package com.cyroza.ecloud.service.aidl;

/**
 * Read status of a group message.
 */
interface ChatYhbyMessageCallback {
    void onGroupStatus(int key, int status, long groupId);
}
