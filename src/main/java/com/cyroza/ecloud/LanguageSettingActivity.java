/*
 * Lets the user choose between Chinese and English and apply the choice. The list is built with
 * the index saved in SharedPreferences marked. A tap only moves the mark and remembers the
 * position in selectedIndex. The right button saves that index to the app object and to the
 * preferences, applies the locale and returns to MainFragmentActivity, so taps made without saving
 * change nothing that is stored.
 */
package com.cyroza.ecloud;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyroza.ecloud.ec.activity.adapter.SelectListAdapter;
import com.cyroza.ecloud.ec.activity.holder.SelectableItem;
import com.cyroza.ecloud.im.fragment.MainFragmentActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

@NBSInstrumented
public class LanguageSettingActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    public static final String TAG = "LanguageSettingActivity";

    private ListView listView;
    private ArrayList<SelectableItem> languageItems = new ArrayList<SelectableItem>();
    private SelectListAdapter adapter;
    /**
     * Position of the marked row: 0 is the Chinese entry and 1 is English, following the order of
     * the add calls below.
     */
    private int selectedIndex;
    private SharedPreferences preferences;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.lang_set);
        initTitleBar();
        showBackButton();
        setRightButtonText("保存");
        setTitleText("语言设置");
        setupListView();
    }

    private void setupListView() {
        // Private preferences file named by the packagename string resource; onRightButtonClick
        // writes to the same store.
        preferences = getSharedPreferences(getResources().getString(R.string.packagename), Context.MODE_PRIVATE);
        listView = (ListView) findViewById(R.id.lang_listview);
        listView.setOnItemClickListener(this);
        // Defaults to 0, the first row, when nothing has been saved; a saved value other than 0 or
        // 1 makes the get below throw.
        selectedIndex = preferences.getInt("lang_select_index",
                0);
        languageItems.add(new SelectableItem("中文", false));
        languageItems.add(new SelectableItem("English", false));
        languageItems.get(selectedIndex).setSelected(true);
        adapter = new SelectListAdapter(this, languageItems);
        listView.setAdapter(adapter);
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    private void startMainActivity() {
        Intent intent = new Intent(this, MainFragmentActivity.class);
        // CLEAR_TOP finishes any activities above an existing MainFragmentActivity in the task, so
        // the main screen returns with this settings screen removed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onRightButtonClick() {
        // Saves in order: the app's language index, then the preference (commit writes it
        // synchronously), then applyLocale, and only then restarts the main screen.
        ECloudApp.getInstance().setLangIndex(selectedIndex);

        preferences.edit().putInt("lang_select_index",
                selectedIndex)
                .commit();
        ECloudApp.getInstance().applyLocale(selectedIndex);
        startMainActivity();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int item, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, item, this);
        for (SelectableItem it : languageItems) {
            it.setSelected(false);
        }
        languageItems.get(item).setSelected(true);
        adapter.notifyDataSetChanged();
        // The choice is only held here until the right button saves it.
        selectedIndex = item;
        NBSEventTraceEngine.onItemClickExit();
    }
}
