/*
 * Runs in the app process each time the mail service reports a poll result. On a successful poll
 * it parses the mail JSON and, when there is unread mail, records a chat notice and notifies
 * content observers. It then shows a notification for mail newer than the last saved sync time and
 * saves that time. For every event it resets the service's poll interval from the server value and
 * passes the event to the proxy's local listeners. For event 2 it also opens the mail dialog.
 */
package com.cyroza.ecloud.mail.service;

import android.os.RemoteException;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.im.data.BroadcastContract;
import com.cyroza.ecloud.im.data.ChatContract;
import com.cyroza.ecloud.mail.MailAccount;
import com.cyroza.ecloud.mail.aidl.IMailFilter;
import com.cyroza.ecloud.mail.dialog.MailDialogActivity;
import com.cyroza.ecloud.store.BroadcastStore;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮箱服务回调接口
 */
@NBSInstrumented
class MailServiceCallback extends IMailFilter.MailFilterStub {

    final MailServiceProxy proxy;

    MailServiceCallback(MailServiceProxy proxy) {
        super();
        this.proxy = proxy;
    }

    /**
     * eventType: 0 拉取成功，1 出错，2 服务端返回 status 为 false
     */
    @Override
    public void applyFilter(int eventType, String jsonString) throws RemoteException {
        long sendTime = -1;
        if (eventType == 0) {
            String noticeText = "";
            int unreadCount = 0;
            String title = MailServiceProxy.context.getResources().getString(R.string.mail);
            try {
                JSONObject json = new JSONObject(jsonString);// 消息json对象解析
                noticeText = String.format("%s\n%s : %s", json.optString("name", ""),
                        json.optString("subject", ""), json.optString("content", ""));
                sendTime = json.optLong("sendtime", -1);
                // If unreadcount is missing, getInt throws after sendTime is already set, so the
                // block below still saves the sync time while showNotification receives 0 and
                // shows nothing.
                unreadCount = json.getInt("unreadcount");
                BroadcastStore broadStore = BroadcastStore.getInstance();
                if (broadStore != null) {
                    if (unreadCount > 0) {
                        // sendtime is divided by 1000 before storing, e.g. 1500000000000 becomes
                        // 1500000000.
                        broadStore.addChatNotice((int) (sendTime / 1000L), title, noticeText, jsonString, unreadCount);
                        MailServiceProxy.context.getContentResolver().notifyChange(BroadcastContract.contentUri, null);
                        MailServiceProxy.context.getContentResolver().notifyChange(ChatContract.contentUri, null);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (sendTime > 0) {
                if (MailServiceProxy.notifyEnabled
                        && MailAccount.isAfterLastSync(MailServiceProxy.context, sendTime))
                    proxy.showNotification(unreadCount, noticeText);
                MailAccount.saveLastSync(MailServiceProxy.context, sendTime);
            }
        }
        int minutes = -1;
        if (jsonString != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                minutes = jsonObject.optInt("IntervalMinutes", -1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Events 1 and 2 carry null JSON, so minutes stays -1. Any value up to the minimum becomes
        // 5 minutes (300000 ms); 10 stays 10 and gives 600000 ms.
        if (minutes <= MailServiceProxy.MIN_INTERVAL_MINUTES)
            minutes = MailServiceProxy.MIN_INTERVAL_MINUTES;

        // 只遵循服务器下发的拉取邮件间隔
        proxy.remoteService.setSyncInterval(minutes * 60 * 1000L);

        // Iterates over an array copy, so a listener may add or remove listeners during the
        // callback without disturbing the loop.
        for (MailListener listener : proxy.listeners.toArray(new MailListener[0])) {
            listener.onMailEvent(eventType, jsonString);
        }

        if(eventType == 2){
            MailDialogActivity.show(MailServiceProxy.context, 1);
        }
    }

}
