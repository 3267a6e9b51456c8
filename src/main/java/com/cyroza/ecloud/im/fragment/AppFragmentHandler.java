/*
 * Handles message 0 by refreshing the banner pager and restarting its indicator; other message
 * codes are ignored.
 */
package com.cyroza.ecloud.im.fragment;

import android.os.Handler;
import android.os.Message;

class AppFragmentHandler extends Handler {
    final AppFragment fragment;

    AppFragmentHandler(AppFragment appFragment) {
        this.fragment = appFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                this.fragment.mPagerAdapter.notifyDataSetChanged();
                this.fragment.mAdIndicator.setRadius(12);
                // The source's type gives the slide time in seconds, or 4 when there is no source,
                // so 4 becomes a 4000 ms duration.
                int duration_second = this.fragment.mSource != null ? this.fragment.mSource.getType() : 4;
                this.fragment.mAdIndicator.setDuration(duration_second * 1000);
                // This runs after notifyDataSetChanged so the indicator counts the current banner
                // views.
                this.fragment.mAdIndicator.attach(this.fragment.mAdPager, this.fragment.mBannerViews.size());
                this.fragment.mAdIndicator.start();
                return;
            default:
                return;
        }
    }
}
