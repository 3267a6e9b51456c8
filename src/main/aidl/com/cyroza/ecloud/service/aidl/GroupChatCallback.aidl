package com.cyroza.ecloud.service.aidl;

/**
 * Group chat creation (onGroupChatMessage) and membership change (onGroupChatNotice) results,
 * each with the result code and the group id.
 */
interface GroupChatCallback {
    void onGroupChatMessage(int result, String groupId);
    void onGroupChatNotice(int result, String groupId);
}
