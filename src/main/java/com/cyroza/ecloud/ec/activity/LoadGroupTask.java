package com.cyroza.ecloud.ec.activity;

import android.os.AsyncTask;

import com.cyroza.ecloud.model.RankedItem2;

import java.util.List;

/**
 * Reads the group chats created for the platform in the "pid" extra (stored with the platform id
 * as their creator) and refreshes the list.
 */
class LoadGroupTask extends AsyncTask<Void, Void, List<RankedItem2>> {

    final PlatformGroupActivity activity;

    LoadGroupTask(PlatformGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<RankedItem2> doInBackground(Void... params) {
        return activity.dataStore.getImChats(activity.userId, activity.pid);
    }

    @Override
    protected void onPostExecute(List<RankedItem2> result) {
        activity.groupList.clear();
        activity.groupList.addAll(result);
        activity.adapter.notifyDataSetChanged();
    }
}
