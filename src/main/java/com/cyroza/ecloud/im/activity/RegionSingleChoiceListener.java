/*
 * Applies a state picked in the dialog, showing its name and storing its code, then closes the
 * dialog.
 */
package com.cyroza.ecloud.im.activity;

import android.content.DialogInterface;

class RegionSingleChoiceListener implements DialogInterface.OnClickListener {
  final RegionSelectActivity activity;

  RegionSingleChoiceListener(RegionSelectActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    activity.stateView.setText(activity.stateNames[which]);
    activity.stateId = activity.states.get(which).getCode();
    // Compares list positions, not codes; after a country change stateIndex is -1, so any pick
    // clears the cities.
    if (activity.stateIndex != which) {
      activity.selectedIds.clear();
      activity.cityView.setText("");
    }
    activity.stateIndex = which;
    dialog.dismiss();
  };
}
