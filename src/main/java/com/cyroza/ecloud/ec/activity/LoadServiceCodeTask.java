package com.cyroza.ecloud.ec.activity;

import android.os.AsyncTask;

import com.cyroza.ecloud.ec.message.AppAccount;

import java.util.List;

/**
 * Reads the user's subscribed platforms off the main thread and shows them in the directory.
 */
class LoadServiceCodeTask extends AsyncTask<Void, Void, List<AppAccount>> {

    final ServiceCodeActivity activity;

    LoadServiceCodeTask(ServiceCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<AppAccount> doInBackground(Void... params) {
        return activity.dataStore.getPlatformList(activity.userId);
    }

    @Override
    protected void onPostExecute(List<AppAccount> result) {
        activity.serviceList.clear();
        activity.serviceList.addAll(result);
        activity.adapter.notifyDataSetChanged();
    }
}
