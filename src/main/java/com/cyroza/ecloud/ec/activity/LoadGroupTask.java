package com.cyroza.ecloud.ec.activity;

import android.os.AsyncTask;

import com.cyroza.ecloud.model.ChatSummary;

import java.util.List;

/**
 * Reads the group chats created for the platform in the "pid" extra (stored with the platform id
 * as their creator) and refreshes the list.
 */
class LoadGroupTask extends AsyncTask<Void, Void, List<ChatSummary>> {

    final PlatformGroupActivity activity;

    LoadGroupTask(PlatformGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<ChatSummary> doInBackground(Void... params) {
        return activity.dataStore.getImChats(activity.userId, activity.pid);
    }

    @Override
    protected void onPostExecute(List<ChatSummary> result) {
        activity.groupList.clear();
        activity.groupList.addAll(result);
        activity.adapter.notifyDataSetChanged();
    }
}
