/*
 * Pager adapter that shows a fixed list of prebuilt views as pages. Each view is added to the
 * pager when its page is created and removed when it is destroyed, and the view itself serves as
 * the page key.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class ReaderPageAdapter extends PagerAdapter {

    private ArrayList<View> pages;

    public ReaderPageAdapter(ArrayList<View> pages) {
        this.pages = pages;
    }

    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public int getCount() {
        return this.pages.size();
    }

    /**
     * The container is cast to ViewPager, so this adapter works only inside one.
     */
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(this.pages.get(position));
    }

    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(this.pages.get(position));
        return this.pages.get(position);
    }
}
