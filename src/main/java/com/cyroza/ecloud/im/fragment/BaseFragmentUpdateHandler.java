/*
 * On any message, adds the robot welcome message to the shared chat store and, if the host
 * activity is the main fragment activity, asks that activity to refresh.
 */
package com.cyroza.ecloud.im.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.cyroza.ecloud.store.ChatStore;

class BaseFragmentUpdateHandler extends Handler {
    final BaseFragment fragment;

    BaseFragmentUpdateHandler(BaseFragment baseFragment) {
        this.fragment = baseFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        ChatStore.getInstance().addRobotWelcomeMessage();
        FragmentActivity activity = this.fragment.getActivity();
        // getActivity returns null once the fragment is detached; the instanceof test then fails
        // and the refresh is skipped.
        if (activity instanceof MainFragmentActivity) {
            ((MainFragmentActivity) activity).refresh();
        }
    }
}
