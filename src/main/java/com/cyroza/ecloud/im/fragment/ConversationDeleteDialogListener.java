/*
 * Confirms a conversation deletion: the click dismisses the dialog, deletes the captured items
 * through the chat controller and refreshes the list adapter.
 */
package com.cyroza.ecloud.im.fragment;

import android.content.DialogInterface;

import java.util.List;

class ConversationDeleteDialogListener implements DialogInterface.OnClickListener {
    final ConversationFragment fragment;
    private final List items;

    ConversationDeleteDialogListener(ConversationFragment conversationFragment, List list) {
        this.fragment = conversationFragment;
        this.items = list;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        this.fragment.chatController.delete(this.items);
        // The adapter is notified after delete so its rows show the controller's updated data.
        this.fragment.conversationAdapter.notifyDataSetChanged();
    }
}
