/*
 * Shows the messages for one notice id, taken from the "noticeid" extra that NoticeListActivity
 * sets when a row is tapped. onCreate builds the title bar and list, then starts
 * LoadNoticeDetailTask with that id. The notices list is the same object the BroadcastAdapter
 * renders, so a change to it followed by notifyDataSetChanged redraws the screen. A long press
 * offers a single delete entry, and the options menu offers delete-all behind a confirmation
 * dialog. Tapping a row launches the app for the notice id together with that row's ext value.
 */
package com.cyroza.ecloud.im.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.SessionManager;
import com.cyroza.ecloud.component.BottomRefreshListView;
import com.cyroza.ecloud.controller.ChatListController;
import com.cyroza.ecloud.model.Broadcast;
import com.cyroza.ecloud.utils.AppLauncher;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

/**
 * 应用公共帐号下的应用的消息第三级界面
 */
@NBSInstrumented
public class NoticeDetailListActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {

	/**
	 * Page name returned by getPageName; NoticeListActivity uses the same string.
	 */
	public static final String TAG = "BroadcastActivity";

	com.cyroza.ecloud.im.activity.adapter.BroadcastAdapter adapter;

	BottomRefreshListView listView;

	/**
	 * Backing list shared with the adapter; initListView creates it, so it must run before loading
	 * starts or a click reads the list.
	 */
	ArrayList<Broadcast> notices;

	//加载数据的对象
	ChatListController controller;

	private int noticeId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_detail_list);
		initTitle();
		showRightButton();
		initListView();
		Intent it = getIntent();
		// Defaults to 0 when the extra is absent; the value is passed to the loader and kept for
		// onItemClick.
		noticeId = it.getIntExtra("noticeid", 0 );
		int ownerId = SessionManager.getInstance().getUserId();

		controller = new ChatListController(this, ownerId);
		//加载该应用的消息
		loadNotices(noticeId);
	}
	
	private void initTitle(){
		initTitleBar();
		setTitleText(R.string.broadcast_lable);
		showBackButton();
	}

	private void initListView() {
		notices = new ArrayList<Broadcast>();
		listView = (BottomRefreshListView) findViewById(R.id.lvBroadcast);
		adapter = new com.cyroza.ecloud.im.activity.adapter.BroadcastAdapter(this, notices);
		listView.setListViewAdapter(adapter);
		listView.setOnItemClickListener(this);
		this.registerForContextMenu(listView); // 上下文菜单的显示位置
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Item id 0 is the value onMenuItemSelected checks before deleting the long-pressed row.
		menu.add(0, 0, 0, getString(R.string.delete_lable));
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item
				.getMenuInfo();
		int id = item.getItemId();
		// The delete-all id comes from the broadcast_menu options menu; this branch only opens the
		// dialog and leaves the removal to its confirm listener.
		if (id == R.id.menu_delete_all) {
			showDeleteAllDialog();
		} else {
			if (item.getItemId() == 0) {
				Broadcast notify = notices.get(info.position);
				notices.remove(notify);
			}
		}

		// Runs on both branches, so the list redraws immediately after a single delete.
		adapter.notifyDataSetChanged();
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.broadcast_menu, menu);
		return true;
	}

	private void showDeleteAllDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.hint));
		builder.setMessage(getResources().getString(R.string.delete_all_broadcast));
		builder.setPositiveButton(getResources().getString(R.string.ok), new ClearDetailDialogListener(this));
		builder.setNegativeButton(getResources().getString(R.string.cancel), null);
		builder.show();
	}

	/**
	 * 加载消息数据
	 */
	private void loadNotices(int appId) {
		new LoadNoticeDetailTask(this, appId).execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Broadcast noti = notices.get(position);
		//传递应用的id值过去
		AppLauncher.launchApp(this, noticeId, noti.ext );
	}

	@Override
	protected String getPageName() {
		return TAG;
	}

	@Override
	public void onClick(View v) {
	}

}
