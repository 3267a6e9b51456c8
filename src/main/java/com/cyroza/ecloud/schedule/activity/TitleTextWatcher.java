/*
 * Resizes PublishScheduleActivity's title field as the user types: size 17 while it holds text and
 * 15 when it is empty. This differs from the 18 that ScheduleFillRunnable sets when it loads a
 * schedule. The before and after callbacks do nothing.
 */
package com.cyroza.ecloud.schedule.activity;

import android.text.Editable;
import android.text.TextWatcher;

class TitleTextWatcher implements TextWatcher {
    final PublishScheduleActivity activity;

    TitleTextWatcher(PublishScheduleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            activity.titleEdit.setTextSize(17);
        } else
            activity.titleEdit.setTextSize(15);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
