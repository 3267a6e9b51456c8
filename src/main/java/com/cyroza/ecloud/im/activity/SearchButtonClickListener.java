/*
 * Runs a search from the button. It swaps the clear icon for the progress indicator, hides the
 * keyboard and hands the trimmed field text to the controller. SearchTextWatcher runs the same
 * steps when Enter is typed after two or more characters.
 */
package com.cyroza.ecloud.im.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class SearchButtonClickListener implements View.OnClickListener {

    final ContactSelectActivity activity;

    SearchButtonClickListener(ContactSelectActivity contactSelectActivity) {
        activity = contactSelectActivity;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        activity.clearInputIcon.setVisibility(View.INVISIBLE);
        activity.loadingProgress.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.searchEdit.getWindowToken(), 0);
        // SearchTextWatcher enables this button only for text longer than one character.
        String keyword = activity.searchEdit.getText().toString().trim();
        activity.controller.search(keyword);
        NBSEventTraceEngine.onClickEventExit();
    }
}
