/*
 * Click handler for a row's add button in the app-add list. It swaps the row's button for a
 * progress bar and gets a sort value from LightAppDao.allocatePageSort for the adapter's style and
 * this app's id. It then reports that value with the row index to the adapter's listener and
 * notifies the store's listeners.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.view.View;

import com.cyroza.ecloud.model.AppModel;
import com.cyroza.ecloud.store.LightAppDao;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ConfirmSendListener implements View.OnClickListener {

    final AppAddListAdapter adapter;

    private final AppAddListAdapter.AppViewHolder holder;

    private final int position;

    private final AppModel info;

    ConfirmSendListener(AppAddListAdapter adapter, AppAddListAdapter.AppViewHolder holder, AppModel info, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.info = info;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        holder.addButton.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.VISIBLE);
        int sort = LightAppDao.getInstance().allocatePageSort(adapter.style, info.getAppId());
        // The adapter listener is optional; without one, the sort value is still allocated and the
        // store listeners are still notified.
        if (adapter.listener != null) {
            adapter.listener.onAppAdd(sort, position);
        }
        LightAppDao.getInstance().notifyListener();
        NBSEventTraceEngine.onClickEventExit();
    }
}
