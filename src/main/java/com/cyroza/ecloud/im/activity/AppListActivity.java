/*
 * Shows a vertical list of app entries. onCreate builds the title bar, the RecyclerView and an
 * adapter over appList, which starts empty, then sends message 0 to AppListHandler as its last
 * step.
 */
package com.cyroza.ecloud.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.im.activity.adapter.AppAddListAdapter;
import com.cyroza.ecloud.model.AppModel;

import java.util.ArrayList;
import java.util.List;

public class AppListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Created at field initialization and bound to this activity; onCreate sends its first
     * message.
     */
    Handler handler = new AppListHandler(this);

    static final int TYPE_HEADER = 0;
    static final int TYPE_ITEM = 1;

    AppAddListAdapter adapter;
    List<AppModel> appList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list);

        initTitleBar();
        initRecyclerView();
        // This must follow initRecyclerView, because initAdapter calls setAdapter on recyclerView,
        // which stays null until findViewById runs.
        initAdapter();

        // This is sent last, so the handler's work starts only after the adapter is attached to
        // the list.
        handler.sendEmptyMessage(0);
    }

    private void initAdapter() {
        appList = new ArrayList<>();
        // The adapter receives the appList reference, the user id and a listener holding this
        // activity.
        adapter = new AppAddListAdapter(this, appList, userId, new AppListListener(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitleText(R.string.app_label_title);
        setLeftButtonText(getResources().getString(R.string.back));
        showBackButton();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_app_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected String getPageName() {
        return "AppList";
    }

    /**
     * Opens this screen from any Context with a plain Intent that carries no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, AppListActivity.class);
        context.startActivity(starter);
    }
}
