/*
 * Handles the conversation popup menu. Position 0 opens contact selection for a result, and
 * positions 1 and 2 open a chat directly with a fixed chat id. Every intent carries origin 2 and
 * an empty value, and the popup is closed afterwards if it is still showing.
 */
package com.cyroza.ecloud.im.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyroza.ecloud.im.activity.ChatActivity;
import com.cyroza.ecloud.im.activity.ContactSelectActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ConversationMenuItemClickListener implements AdapterView.OnItemClickListener {
    final ConversationFragment fragment;

    ConversationMenuItemClickListener(ConversationFragment conversationFragment) {
        this.fragment = conversationFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        Intent intent;
        switch (position) {
            case 0:
                // Contact selection gets chat type -1, while the two direct chats use 0.
                intent = new Intent(this.fragment.context.getApplicationContext(), ContactSelectActivity.class);
                intent.putExtra("chattype", -1);
                intent.putExtra("origin", 2);
                intent.putExtra("value", "");
                // Started through the fragment with request code 0, so the result comes back to
                // the fragment's onActivityResult.
                this.fragment.startActivityForResult(intent, 0);
                break;
            case 1:
                intent = new Intent(this.fragment.context.getApplicationContext(), ChatActivity.class);
                intent.putExtra("chattype", 0);
                intent.putExtra("origin", 2);
                intent.putExtra("chatid", "494751");
                intent.putExtra("value", "");
                this.fragment.startActivity(intent);
                break;
            case 2:
                intent = new Intent(this.fragment.context.getApplicationContext(), ChatActivity.class);
                intent.putExtra("chattype", 0);
                intent.putExtra("origin", 2);
                intent.putExtra("chatid", "490000");
                intent.putExtra("value", "");
                this.fragment.startActivity(intent);
                break;
        }
        // Positions above 2 launch nothing but still close the popup; the null check covers a menu
        // that was never created.
        if (this.fragment.popupMenu != null && this.fragment.popupMenu.isShowing()) {
            this.fragment.popupMenu.dismiss();
        }
        // Every path reaches this exit call, which keeps it paired with the enter call above.
        NBSEventTraceEngine.onItemClickExit();
    }
}
