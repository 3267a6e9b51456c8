/*
 * Shows the given text in the upload screen's progress label; it touches a view, so run it on the
 * UI thread.
 */
package com.cyroza.ecloud.im.activity;

class SetTextRunnable implements Runnable {
  private final String text;
  final FlyUploadActivity activity;

  SetTextRunnable(FlyUploadActivity activity, final String text) {
    this.activity = activity;
    this.text = text;
  }

  @Override
  public void run() {
    activity.progressText.setText(text);
  }
}
