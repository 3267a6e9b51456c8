/*
 * Stores each toggle in the rank multi-choice dialog into rankChecked at the clicked index, where
 * RankChoiceConfirmListener later reads it for the label and filter.
 */
package com.cyroza.ecloud.im.activity;

import android.content.DialogInterface;

class RankMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

    final ContactSelectActivity activity;

    RankMultiChoiceListener(ContactSelectActivity contactSelectActivity) {
        activity = contactSelectActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        activity.rankChecked[which] = isChecked;
    }
}
