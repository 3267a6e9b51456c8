package com.cyroza.ecloud.ec.activity;

import android.os.AsyncTask;
import android.view.View;

import com.cyroza.ecloud.ec.message.ArticleList;

import java.util.List;

/**
 * Reads the platform's chat history (which also marks it read) while the progress bar shows, then
 * shows it scrolled to the newest message.
 */
class LoadChatServiceTask extends AsyncTask<Void, Void, List<ArticleList>> {

    final PlatformChatActivity activity;

    LoadChatServiceTask(PlatformChatActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected List<ArticleList> doInBackground(Void... params) {
        return activity.controller.getMessages();
    }

    @Override
    protected void onPostExecute(List<ArticleList> result) {
        activity.progressBar.setVisibility(View.GONE);
        activity.messages.clear();
        activity.messages.addAll(result);
        activity.adapter.notifyDataSetChanged();
        activity.listView.setSelection(activity.messages.size() - 1);
    }
}
