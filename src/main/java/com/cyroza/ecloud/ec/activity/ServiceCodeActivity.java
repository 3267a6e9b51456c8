/*
 * Lists platform accounts. onCreate builds the ListView over serviceList and starts
 * LoadServiceCodeTask once, so the list is not reloaded when the screen resumes. A tap opens
 * PlatformChatActivity for the chosen AppAccount and passes the four extras that
 * PlatformChatActivity.initData reads.
 */
package com.cyroza.ecloud.ec.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.ec.activity.adapter.ServiceCodeAdapter;
import com.cyroza.ecloud.ec.message.AppAccount;
import com.cyroza.ecloud.store.PlatformDao;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class ServiceCodeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public static final String TAG = "ServiceCodeActivity";

    /**
     * The adapter is built over this list, and onItemClick indexes it by list position.
     */
    List<AppAccount> serviceList = new ArrayList<AppAccount>();

    PlatformDao dataStore;

    ServiceCodeAdapter adapter;

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_code);
        // Set before loadServices starts the task.
        dataStore = PlatformDao.getInstance();

        initViews();
        loadServices();
    }


    private void initViews() {

        initTitleBar();

        setTitleText(R.string.org_header_name);

        showBackButton();

        listView = (ListView) findViewById(R.id.service_listview);
        listView.setOnItemClickListener(this);
        adapter = new ServiceCodeAdapter(this, serviceList, listView);
        listView.setAdapter(adapter);
    }

    private void loadServices() {
        LoadServiceCodeTask loadTask = new LoadServiceCodeTask(this);
        Void[] params = new Void[0];
        // An AsyncTask instance goes through NBSAsyncTaskInstrumentation.execute so it is traced.
        // Otherwise execute is called directly.
        if (!(loadTask instanceof AsyncTask)) {
            loadTask.execute(params);
        } else {
            NBSAsyncTaskInstrumentation.execute((AsyncTask) loadTask, params);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        // Trace enter/exit wrap the click handling.
        NBSEventTraceEngine.onItemClickEnter(v,position,this);
        AppAccount item = serviceList.get(position);
        Intent intent = new Intent(this, PlatformChatActivity.class);
        // Maps the account onto PlatformChatActivity's extras: pid from gid, subject from title,
        // desc from description, imagePath from subtitle.
        intent.putExtra("pid", item.getGid());
        intent.putExtra("subject", item.getTitle());
        intent.putExtra("desc", item.getDescription());
        intent.putExtra("imagePath", item.getSubtitle());
        startActivity(intent);
        NBSEventTraceEngine.onItemClickExit();
    }

    @Override
    protected String getPageName() {
        return TAG;
    }
}
