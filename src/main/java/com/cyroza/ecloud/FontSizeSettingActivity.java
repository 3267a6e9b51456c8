/*
 * Lets the user pick one of five font sizes from a single-choice list. setupListView builds the
 * rows and marks the one whose index SessionManager has saved. Each tap clears every mark, marks
 * the tapped row, redraws the list through the adapter and writes the new index back to
 * SessionManager straight away, with no separate save step.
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
 * 字体大小设置
 * @ClassName: FontSizeSettingActivity 
 */
@NBSInstrumented
public class FontSizeSettingActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	public static final String TAG = "FontSizeSettingActivity";
	
	private ListView listView;
	private SelectListAdapter adapter;
	private ToggleButton toggleButton;
	/**
	 * Backs the adapter; positions 0 to 4 are the values saved as the font size index, so the
	 * order of the add calls below decides what each saved number means.
	 */
	private List<SelectableItem> fontSizeItems = new ArrayList<SelectableItem>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.font_size_set);
		initTitleBar();
		showBackButton();
		setTitleText(getResources().getString(R.string.wanxin_setting_font_size));
		
		setupListView();
	}
	
	private void setupListView() {
		listView = (ListView)findViewById(R.id.font_listview);
		listView.setOnItemClickListener(this);
		adapter = new SelectListAdapter(this, fontSizeItems);
		listView.setAdapter(adapter);
		fontSizeItems.add(new SelectableItem("跟随系统", false));
		fontSizeItems.add(new SelectableItem("小", false));
	    fontSizeItems.add(new SelectableItem("中", false));
	    fontSizeItems.add(new SelectableItem("大", false));
	    fontSizeItems.add(new SelectableItem("超大", false));
	    // The saved index must lie in 0 to 4, the five rows just added; get throws for any other
	    // value, including one left by a longer list.
	    int selectedIndex = SessionManager.getInstance().getFontSizeIndex();
	    fontSizeItems.get(selectedIndex).setSelected(true);
	}
	
	@Override
	protected String getPageName() {
		return TAG;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int item, long id) {
		NBSEventTraceEngine.onItemClickEnter(view, item, this);
		for(SelectableItem it : fontSizeItems){
			it.setSelected(false);
		}
		// The tapped position is also the value saved below, so tapping the fourth row saves 3.
		fontSizeItems.get(item).setSelected(true);
		adapter.notifyDataSetChanged();
		SessionManager.getInstance().setFontSizeIndex(item);
		NBSEventTraceEngine.onItemClickExit();
	}

	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		NBSEventTraceEngine.onClickEventExit();
	}

}
