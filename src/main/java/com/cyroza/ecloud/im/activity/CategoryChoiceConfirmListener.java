/*
 * Confirm handler for the work-category choice dialog: it joins the names whose flags are set in
 * the activity's workChecked array, shows them in workText and reapplies the filter.
 */
package com.cyroza.ecloud.im.activity;

import android.content.DialogInterface;

class CategoryChoiceConfirmListener implements DialogInterface.OnClickListener {

    final ContactSelectActivity activity;

    CategoryChoiceConfirmListener(ContactSelectActivity contactSelectActivity) {
        activity = contactSelectActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String workText = "";
        for (int i = 0; i < activity.workChecked.length; i++) {
            if (activity.workChecked[i]) {
                workText = workText + "," + activity.workNames[i];
            }
        }

        // Each name is added with a leading comma, which is cut here, e.g. flags {true, false,
        // true} over {A, B, C} build ",A,C" and show "A,C"; with nothing checked the label becomes
        // empty.
        if (workText.length() > 1) {
            activity.workText.setText(workText.substring(1));
        } else {
            activity.workText.setText(workText);
        }
        activity.applyFilter();
    }
}
