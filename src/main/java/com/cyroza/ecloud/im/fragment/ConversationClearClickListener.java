/*
 * Clears the conversation search: it empties the search box, resets the stored keyword, then shows
 * the search mask.
 */
package com.cyroza.ecloud.im.fragment;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ConversationClearClickListener implements View.OnClickListener {
    final ConversationFragment fragment;

    ConversationClearClickListener(ConversationFragment conversationFragment) {
        this.fragment = conversationFragment;
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        this.fragment.searchEdit.setText("");
        // searchKeyword is a separate field that the database receiver passes to the chat filter,
        // so it must be cleared as well.
        this.fragment.searchKeyword = "";
        this.fragment.showSearchMask();
        NBSEventTraceEngine.onClickEventExit();
    }
}
