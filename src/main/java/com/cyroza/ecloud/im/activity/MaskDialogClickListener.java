/*
 * OK handler for the non-cancelable hidden-info dialog from ContactItemClickListener. It only
 * dismisses the dialog, so the tapped contact stays unselected and the list keeps its contents.
 */
package com.cyroza.ecloud.im.activity;

import android.content.DialogInterface;

class MaskDialogClickListener implements DialogInterface.OnClickListener {

    final ContactItemClickListener owner;

    MaskDialogClickListener(ContactItemClickListener contactItemClickListener) {
        owner = contactItemClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
