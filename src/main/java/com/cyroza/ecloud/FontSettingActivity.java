/*
 * Font selection screen that lists three fixed font names and marks the one at the index stored as
 * getLastSyncStatus in the shared SyncConfig. Tapping an item stores its position as the new
 * index. This is the same value CommonActivity reads to choose its font label.
 */
package com.cyroza.ecloud;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.cyroza.ecloud.ec.activity.adapter.SelectListAdapter;
import com.cyroza.ecloud.ec.activity.holder.SelectableItem;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 字体设置界面
 * 
 */
@NBSInstrumented
public class FontSettingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String TAG = "FontSettingActivity";

    private ToggleButton toggle;
    private ListView listView;
    private List<SelectableItem> fontItems = new ArrayList<SelectableItem>();
    private SelectListAdapter fontAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.font_set);
        initTitleBar();
        showBackButton();
        setTitleText("字体选择");
        initFontList();
    }

    private void initFontList() {
        listView = (ListView) findViewById(R.id.font_listview);
        listView.setOnItemClickListener(this);

        fontAdapter = new SelectListAdapter(this, fontItems);
        listView.setAdapter(fontAdapter);

        fontItems.add(new SelectableItem("sans", false));
        fontItems.add(new SelectableItem("serif", false));
        fontItems.add(new SelectableItem("monospace", false));

        // The stored index must be 0, 1 or 2 for this three-item list, or get throws
        // IndexOutOfBoundsException.
        int selected = eCloudApp.getSettingsData().getLastSyncStatus();
        fontItems.get(selected).setSelected(true);
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // Every item is cleared before the tapped one is marked, so exactly one stays selected.
        // The list is then refreshed, and only the in-memory settings object receives the new
        // position.
        for (SelectableItem item : fontItems) {
            item.setSelected(false);
        }
        fontItems.get(position).setSelected(true);
        fontAdapter.notifyDataSetChanged();
        eCloudApp.getSettingsData().setLastSyncStatus(position);
        NBSEventTraceEngine.onItemClickExit();
    }

    @Override
    public void onClick(View v) {
        // Only the trace enter and exit calls run here; a click triggers nothing else.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        NBSEventTraceEngine.onClickEventExit();
    }
}
