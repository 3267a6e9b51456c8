/*
 * On disconnect, connect or online broadcasts, re-sorts the contact list and redraws it. If the
 * list holds entries of type 1, only their children are sorted; if there are none, the top-level
 * list itself is sorted.
 */
package com.cyroza.ecloud.im.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyroza.ecloud.controller.ContactListController;

class ContactConnectionReceiver extends BroadcastReceiver {
    final ContactActivity activity;

    ContactConnectionReceiver(ContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null)
            return;
        if (intent.getAction().equals("com.cyroza.ecloud.im.disconnect")
                || intent.getAction().equals("com.cyroza.ecloud.im.connect")
                || intent.getAction().equals("com.cyroza.ecloud.im.online")) {
            // 刷新界面
            boolean sorted = false;
            // For example, entries of types 1, 1 and 2 sort the two groups' children and keep the
            // top-level order. Entries that are all type 2 leave sorted false, so contactList is
            // sorted directly.
            for (ChatTarget ct : activity.contactList) {
                if (ct.getType() == 1) {
                    ContactListController.sortContacts(ct.getChildren());
                    sorted = true;
                }
            }

            if (!sorted) {
                ContactListController.sortContacts(activity.contactList);
            }
            activity.contactAdapter.notifyDataSetChanged();
        }

    }
}
