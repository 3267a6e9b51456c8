/*
 * Dialog click handler for the region screen whose onClick has an empty body, so a click changes
 * no state.
 */
package com.cyroza.ecloud.im.activity;

import android.content.DialogInterface;

class EmptyDialogListener implements DialogInterface.OnClickListener {
  final RegionSelectActivity activity;

  EmptyDialogListener(RegionSelectActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
  };
}
