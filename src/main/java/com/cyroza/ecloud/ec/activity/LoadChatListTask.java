package com.cyroza.ecloud.ec.activity;

import android.os.AsyncTask;

import com.cyroza.ecloud.ec.message.MusicInfo;

import java.util.List;

/**
 * Reads one summary row per platform (last message, time, unread count) and refreshes the list.
 */
class LoadChatListTask extends AsyncTask<Void, Void, List<MusicInfo>> {

    final PlatformChatListActivity activity;

    LoadChatListTask(PlatformChatListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<MusicInfo> doInBackground(Void... params) {
        return activity.dataStore.getPlatformSummaries(activity.userId);
    }

    @Override
    protected void onPostExecute(List<MusicInfo> result) {
        activity.chatList.clear();
        activity.chatList.addAll(result);
        activity.adapter.notifyDataSetChanged();
    }
}
