package com.cyroza.ecloud.im.activity;

/**
 * Notifies the notice adapter. Run it on the UI thread after the list changes.
 */
class NoticeRefreshRunnable implements Runnable {
  final NoticeListActivity activity;

  NoticeRefreshRunnable(final NoticeListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.adapter.notifyDataSetChanged();
  }
}
