package com.cyroza.ecloud.service.aidl;

/**
 * Changes of the conversation list: one conversation updated, renamed/moved or removed, the whole
 * list to reload, and the user status map.
 */
interface ConversationCallback {
    void onConversationSynced();
    void onConversationsFetched(in Map statuses);
    void onConversationUpdated(String chatId, String content, int time, int type, int count);
    void onConversationMoved(String chatId, String name, String content, int time, int type);
    void onConversationRemoved(String chatId);
}
