/*
 * OK handler for the non-cancelable hidden-info dialog from GroupListItemClickListener. Dismissing
 * is its only action, so the tapped search result stays unchanged.
 */
package com.cyroza.ecloud.im.activity;

import android.content.DialogInterface;

class GroupMaskDialogClickListener implements DialogInterface.OnClickListener {

    final GroupListItemClickListener owner;

    GroupMaskDialogClickListener(GroupListItemClickListener groupListItemClickListener) {
        owner = groupListItemClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
