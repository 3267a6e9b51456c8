/*
 * Dialog button handler that closes the date dialog and fills dateView with the current date
 * formatted by the activity's dateFormat, without touching any Calendar.
 */
package com.cyroza.ecloud.im.activity;

import android.content.DialogInterface;

import java.util.Date;

class TodayDateListener implements DialogInterface.OnClickListener {
  final FlyUploadActivity activity;

  TodayDateListener(final FlyUploadActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    dialog.dismiss();
    String date = activity.dateFormat.format(new Date(System.currentTimeMillis()));
    activity.dateView.setText(date);
  }
}
