/*
 * Confirm handler for the rank choice dialog: it joins the names whose rankChecked flags are set,
 * shows them in rankText and reapplies the filter.
 */
package com.cyroza.ecloud.im.activity;

import android.content.DialogInterface;

class RankChoiceConfirmListener implements DialogInterface.OnClickListener {

    final ContactSelectActivity activity;

    RankChoiceConfirmListener(ContactSelectActivity contactSelectActivity) {
        activity = contactSelectActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String text = "";
        for (int i = 0; i < activity.rankChecked.length; i++) {
            if (activity.rankChecked[i]) {
                text = text + "," + activity.rankNames[i];
            }
        }
        // The leading comma is cut, e.g. flags {false, true, true} over {X, Y, Z} build ",Y,Z" and
        // show "Y,Z"; with nothing checked the label becomes empty.
        if (text.length() > 1) {
            activity.rankText.setText(text.substring(1));
        } else {
            activity.rankText.setText(text);
        }
        activity.applyFilter();
    }
}
