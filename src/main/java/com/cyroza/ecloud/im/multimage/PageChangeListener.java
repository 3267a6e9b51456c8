/*
 * Keeps PicturePreviewActivity in step with its pager. On each page selection it stores the new
 * index in the activity's currentIndex, retitles it as a one-based position over the total, and
 * refreshes the bottom bar. Scroll callbacks do nothing.
 */
package com.cyroza.ecloud.im.multimage;

import android.support.v4.view.ViewPager;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class PageChangeListener implements ViewPager.OnPageChangeListener {
  final PicturePreviewActivity activity;

  PageChangeListener(PicturePreviewActivity activity) {
    this.activity = activity;
  }

  public void onPageSelected(int position) {
    NBSEventTraceEngine.onPageSelectedEnter(position, this);
    activity.currentIndex = position;
    // Example: position 0 in a list of 5 gives the title "(1/5)".
    activity.setTitleText(String.format("(%d/%d)", activity.currentIndex + 1, activity.pictureList.size()));
    activity.updateBottomInfo();
    NBSEventTraceEngine.onPageSelectedExit();
  }

  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

  public void onPageScrollStateChanged(int state) {}
}
