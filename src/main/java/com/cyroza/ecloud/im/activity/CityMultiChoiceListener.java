/*
 * Keeps the city multi-choice dialog in step with the activity: each tick updates cityChecked and
 * the selected codes, then rebuilds the comma-joined names shown in cityView.
 */
package com.cyroza.ecloud.im.activity;

import android.content.DialogInterface;

class CityMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
  final RegionSelectActivity activity;

  CityMultiChoiceListener(RegionSelectActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which, final boolean isChecked) {
    activity.cityChecked[which] = isChecked;
    if (isChecked) {
      activity.selectedIds.add(activity.cities.get(which).getCode());
    } else {
      activity.selectedIds.remove(activity.cities.get(which).getCode());
    }
    // Each checked name gets a leading comma that is cut once at the end, so checks at 0 and 2
    // give "A,C"; with none checked the text stays empty.
    String text = "";
    for (int i = 0; i < activity.cityChecked.length; i += 1) {
      if (activity.cityChecked[i]) {
        text += "," + activity.cityNames[i];
      }
    }
    if (text.length() > 1)
      text = text.substring(1);
    activity.cityView.setText(text);
  }
}
