/*
 * Remote callback that waits for the group chat requested by CreatGroupDialog. When a success code
 * (0 or 10) arrives for the chat id stored in the dialog's schedule extra, it opens ChatActivity
 * as a group chat, records the chat in ChatStore and reports 0 to the dialog's createThread. Any
 * other code reports 1.
 */
package com.cyroza.ecloud.schedule.activity;

import android.content.Intent;
import android.os.RemoteException;

import com.cyroza.ecloud.im.activity.ChatActivity;
import com.cyroza.ecloud.service.aidl.GroupChatCallback;
import com.cyroza.ecloud.store.ChatStore;

class ChatOpenCallback extends GroupChatCallback.Stub {
    final CreatGroupDialog dialog;

    ChatOpenCallback(CreatGroupDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onGroupChatNotice(int type, String jid) throws RemoteException {
    }

    @Override
    public void onGroupChatMessage(int what, String chatId) throws RemoteException {
        // A success code for a different chat id falls through without reporting anything to
        // createThread.
        if (what == 0 || what == 10) {
            if (chatId.equals(dialog.schedule.getExtra())) {
                Intent intent = new Intent(dialog, ChatActivity.class);
                intent.putExtra("subject", dialog.schedule.getContent());
                intent.putExtra("chatid", dialog.schedule.getExtra());
                intent.putExtra("chattype", 1);

                dialog.startActivity(intent);

                ChatStore.getInstance().addChat(dialog.schedule.getContent(), 0,
                        dialog.schedule.getExtra(), dialog.userId);
                dialog.createThread.addResult(0);
            }
        } else {
            dialog.createThread.addResult(1);
        }
    }
}
