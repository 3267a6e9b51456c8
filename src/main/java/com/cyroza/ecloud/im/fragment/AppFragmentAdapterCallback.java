/*
 * Forwards each item click from the app list adapter to the fragment's current mode, passing the
 * clicked view and its position on unchanged.
 */
package com.cyroza.ecloud.im.fragment;

import android.view.View;

import com.cyroza.ecloud.im.activity.adapter.AppListAdapter;

class AppFragmentAdapterCallback implements AppListAdapter.OnAppClickListener {
    final AppFragment fragment;

    AppFragmentAdapterCallback(AppFragment appFragment) {
        this.fragment = appFragment;
    }

    @Override
    public void onItemClick(View itemView, int position) {
        this.fragment.mMode.onItemClick(itemView, position);
    }
}
