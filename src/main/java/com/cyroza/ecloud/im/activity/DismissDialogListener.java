/*
 * Dialog button handler that closes its dialog and does nothing else, leaving the upload screen's
 * state unchanged.
 */
package com.cyroza.ecloud.im.activity;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
  final FlyUploadActivity activity;

  DismissDialogListener(final FlyUploadActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    dialog.dismiss();
  }
}
