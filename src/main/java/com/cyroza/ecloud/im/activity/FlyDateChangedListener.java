/*
 * Copies each date picked in the DatePicker into the shared Calendar and shows it in the
 * activity's dateView, formatted with the activity's dateFormat.
 */
package com.cyroza.ecloud.im.activity;

import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

class FlyDateChangedListener implements DatePicker.OnDateChangedListener {
  private final Calendar calendar;
  final FlyUploadActivity activity;

  FlyDateChangedListener(FlyUploadActivity activity, Calendar calendar) {
    this.activity = activity;
    this.calendar = calendar;
  }

  @Override
  public void onDateChanged(final DatePicker view, final int year, final int monthOfYear,
      final int dayOfMonth) {
    // DatePicker months are zero-based like Calendar's; the caller's Calendar is changed in place.
    calendar.set(year, monthOfYear, dayOfMonth);
    String date = activity.dateFormat.format(new Date(calendar.getTimeInMillis()));
    activity.dateView.setText(date);
  }
}
