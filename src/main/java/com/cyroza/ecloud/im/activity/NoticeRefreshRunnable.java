package com.cyroza.ecloud.im.activity;

import com.cyroza.ecloud.model.Broadcast;

import java.util.ArrayList;

/**
 * Puts the freshly read notices in the shown list and notifies the notice adapter. Run it on the
 * UI thread.
 */
class NoticeRefreshRunnable implements Runnable {
  final NoticeListActivity activity;
  final ArrayList<Broadcast> notices;

  NoticeRefreshRunnable(final NoticeListActivity activity, final ArrayList<Broadcast> notices) {
    this.activity = activity;
    this.notices = notices;
  }

  @Override
  public void run() {
    activity.notices.clear();
    activity.notices.addAll(notices);
    activity.adapter.notifyDataSetChanged();
  }
}
