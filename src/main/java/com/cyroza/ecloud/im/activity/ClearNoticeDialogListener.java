package com.cyroza.ecloud.im.activity;

import android.content.DialogInterface;

class ClearNoticeDialogListener implements DialogInterface.OnClickListener {
  final NoticeListActivity activity;

  ClearNoticeDialogListener(final NoticeListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    dialog.dismiss();
    // Only the backing list is cleared; nothing is deleted from storage.
    activity.notices.clear();
    activity.adapter.notifyDataSetChanged();
  }
}
