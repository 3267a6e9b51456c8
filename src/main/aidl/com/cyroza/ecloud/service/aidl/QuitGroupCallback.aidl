package com.cyroza.ecloud.service.aidl;

/**
 * Leaving a group chat succeeded (onQuitGroup) or failed (onQuitGroupFailed).
 */
interface QuitGroupCallback {
    void onQuitGroup(int result, String groupId);
    void onQuitGroupFailed(int result, String groupId);
}
