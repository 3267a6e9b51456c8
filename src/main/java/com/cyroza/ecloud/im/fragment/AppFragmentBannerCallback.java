/*
 * Handles the banner response by storing it on the fragment, rebuilding the banner image views
 * from its items, and then sending message 0 so the UI handler refreshes the pager and restarts
 * the indicator.
 */
package com.cyroza.ecloud.im.fragment;

import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.Response;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.DelimitedValues;

class AppFragmentBannerCallback implements Response.Listener<DelimitedValues> {
    final AppFragment fragment;

    AppFragmentBannerCallback(AppFragment appFragment) {
        this.fragment = appFragment;
    }

    @Override
    public void onResponse(DelimitedValues delimitedValues) {
        this.fragment.mSource = delimitedValues;
        // On a null response the existing banners stay; fallback views from addBannerViews are
        // added only when there are none yet.
        if (this.fragment.mSource == null) {
            if (this.fragment.mBannerViews.isEmpty()) {
                this.fragment.addBannerViews();
                this.fragment.mUiHandler.sendEmptyMessage(0);
            }
            return;
        }
        String[] items = this.fragment.mSource.getItems();
        // Empty items fall back only when no views exist, so an empty response with views present
        // clears the list and leaves it empty.
        if (items.length == 0 && this.fragment.mBannerViews.isEmpty()) {
            this.fragment.addBannerViews();
        } else {
            this.fragment.mBannerViews.clear();
            for (String text : items) {
                ImageView img = new ImageView(this.fragment.context);
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                // An empty item still gets a blank view, which keeps the view count equal to the
                // item count.
                if (!TextUtils.isEmpty(text)) {
                    com.bumptech.glide.Glide.with(this.fragment.context).load(text).placeholder(R.drawable.banner_holder).into(img);
                }
                this.fragment.mBannerViews.add(img);
            }
        }
        this.fragment.mUiHandler.sendEmptyMessage(0);
    }
}
