package com.cyroza.ecloud;

import android.content.DialogInterface;

class RefreshContactsConfirmListener implements DialogInterface.OnClickListener {
    final CommonActivity activity;

    RefreshContactsConfirmListener(CommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button refreshes the contacts because which is not checked; the dialog closes first.
        dialog.dismiss();
        this.activity.settingsController.refreshContacts();
    }
}
