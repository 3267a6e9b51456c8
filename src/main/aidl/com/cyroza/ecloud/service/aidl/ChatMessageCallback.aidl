package com.cyroza.ecloud.service.aidl;

/**
 * Events of the open chat (CommunicationService.notifyChatCallback): 1 reload, 2 send result,
 * 3 new message row, 4 send failed, 5 chat renamed, 6 membership changed, 7 read status.
 */
interface ChatMessageCallback {
    void onRefresh();
    void onMessageSent(int key, int msgId);
    void onMessageStatus(int id, String chatId);
    void onSendFailed();
    void onMessageChanged(String chatId, String name);
    void onProgress(int state);
    void onReadStatus(int readCount, int totalCount, long time);
    void onNotify(int type, String content);
}
