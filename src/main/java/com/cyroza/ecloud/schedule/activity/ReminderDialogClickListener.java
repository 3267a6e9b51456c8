/*
 * Stores the chosen list index as the activity's repeatType, shows the matching EmoticonUtil
 * reminder text in noticeText, then dismisses the dialog.
 */
package com.cyroza.ecloud.schedule.activity;

import android.content.DialogInterface;

import com.cyroza.ecloud.model.EmoticonUtil;

class ReminderDialogClickListener implements DialogInterface.OnClickListener {
    final PublishScheduleActivity activity;

    ReminderDialogClickListener(PublishScheduleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.repeatType = which;
        String label = "提醒  " + EmoticonUtil.getRemindText(which);
        activity.noticeText.setText(label);
        dialog.dismiss();
    }
}
