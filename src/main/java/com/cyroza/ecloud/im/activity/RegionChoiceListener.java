/*
 * Applies a country picked in the dialog: shows its name, stores its code as countryId and closes
 * the dialog.
 */
package com.cyroza.ecloud.im.activity;

import android.content.DialogInterface;

class RegionChoiceListener implements DialogInterface.OnClickListener {
  final RegionSelectActivity activity;

  RegionChoiceListener(RegionSelectActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    activity.countryView.setText(activity.countryNames[which]);
    final int id = activity.countries.get(which).getCode();
    // A different country makes the chosen state and cities stale, so they are reset; picking the
    // same country again keeps them.
    if (id != activity.countryId) {
      activity.stateView.setText("");
      activity.stateId = 0;
      activity.stateIndex = -1;
      activity.selectedIds.clear();
      activity.cityView.setText("");
    }
    activity.countryId = id;
    dialog.dismiss();
  }
}
