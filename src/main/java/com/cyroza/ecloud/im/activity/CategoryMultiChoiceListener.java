/*
 * Records each toggle in the category multi-choice dialog into workChecked at the clicked index,
 * where CategoryChoiceConfirmListener later reads it to build the label and filter.
 */
package com.cyroza.ecloud.im.activity;

import android.content.DialogInterface;

class CategoryMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

    final ContactSelectActivity activity;

    CategoryMultiChoiceListener(ContactSelectActivity contactSelectActivity) {
        activity = contactSelectActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        activity.workChecked[which] = isChecked;
    }
}
