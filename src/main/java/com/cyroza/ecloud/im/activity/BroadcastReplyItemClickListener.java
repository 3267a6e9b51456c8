/*
 * Handles a tap on a member in the broadcast reply list. It resets that member's sequence to 0 and
 * marks the member's reply to the current broadcast as read in the chat store. It then opens a
 * one-to-one chat with the member and expects a result under request code 0.
 */
package com.cyroza.ecloud.im.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyroza.ecloud.model.RankedItem;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class BroadcastReplyItemClickListener implements AdapterView.OnItemClickListener {
    final BroadcastReplyActivity activity;

    BroadcastReplyItemClickListener(BroadcastReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        RankedItem contact = activity.memberList.get(position);
        contact.setSequence(0);
        // getDuration() serves as the member's id. It keys the read mark, and as a string it also
        // becomes the chat id below.
        activity.chatStore.markReplyAsRead(activity.broadcastId, contact.getDuration());

        // 跳转到单聊
        Intent chatIntent = new Intent(activity, ChatActivity.class);
        chatIntent.putExtra("subject", contact.getName());
        chatIntent.putExtra("chatid", String.valueOf(contact.getDuration()));
        // chattype 0 is a type for which ChatInputWatcher never opens the @ picker; that needs
        // type 1 or 2.
        chatIntent.putExtra("chattype", 0);
        activity.startActivityForResult(chatIntent, 0);
        NBSEventTraceEngine.onItemClickExit();
    }
}
