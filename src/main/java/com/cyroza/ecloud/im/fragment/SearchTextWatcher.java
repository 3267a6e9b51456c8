package com.cyroza.ecloud.im.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Filters the listed sessions by the search text as it is typed.
 */
class SearchTextWatcher implements TextWatcher {
    final ConversationFragment fragment;

    SearchTextWatcher(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        this.fragment.searchKeyword = s.toString().trim();
        if (this.fragment.searchKeyword.length() > 0) {
            this.fragment.clearSearchButton.setVisibility(View.VISIBLE);
            this.fragment.searchMask.setVisibility(View.GONE);
        } else {
            this.fragment.clearSearchButton.setVisibility(View.GONE);
        }
        this.fragment.chatController.filter(this.fragment.searchKeyword);
    }
}
