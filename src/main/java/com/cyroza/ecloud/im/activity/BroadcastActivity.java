/*
 * Lists broadcasts in a bottom-refreshing list and opens one on tap. onCreate sets up the list and
 * a NoticeAdapter over broadcasts, builds a ChatListController for the current user, then starts
 * BroadcastLoadTask. Scrolling to the bottom reruns that same task. A tap passes the row's
 * noticeId to BroadcastViewActivity, the context item drops one row from the in-memory list, and
 * the options item clears through a confirm dialog.
 */
package com.cyroza.ecloud.im.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.component.BottomRefreshListView;
import com.cyroza.ecloud.controller.ChatListController;
import com.cyroza.ecloud.im.activity.adapter.NoticeAdapter;
import com.cyroza.ecloud.model.Broadcast;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

@NBSInstrumented
public class BroadcastActivity extends BaseActivity implements AdapterView.OnItemClickListener, BottomRefreshListView.OnLoadMoreListener {

	/**
	 * This is also returned as the page name.
	 */
	public static final String TAG = "BroadcastActivity";

	BottomRefreshListView listView;

	NoticeAdapter adapter;

	/**
	 * The adapter and the click and delete handlers share this list and index it by row position.
	 */
	ArrayList<Broadcast> broadcasts;
	ChatListController controller;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.broadcast_layout);
		initTitleBar();
		showRightButton();
		initListView();

		// The controller is built before the first load starts, using the user id read from
		// ContactFlags.
		int ownerId = ContactFlags.getInstance().getUserId();
		controller = new ChatListController(this, ownerId);

		loadBroadcasts();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		setTitleText(R.string.broadcast_lable);
		showBackButton();
	}

	private void initListView() {
		broadcasts = new ArrayList<>();
		listView = (BottomRefreshListView) findViewById(R.id.lvBroadcast);
		adapter = new NoticeAdapter(this, broadcasts);
		listView.setListViewAdapter(adapter);
		listView.setOnItemClickListener(this);
		registerForContextMenu(listView);
		// Makes onLoadMore the callback for reaching the list bottom.
		listView.setonRefreshListener(this);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The single context item uses id 0; onMenuItemSelected removes the pressed row for it.
		menu.add(0, 0, 0, getString(R.string.delete_lable));
	}

	@Override
	public boolean onMenuItemSelected(int featuerId, MenuItem item) {
		// An options item has no menu info, so info is read only in the context-item branch.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// Options and context items both arrive here; menu_delete_all asks first, the context item
		// id 0 removes the pressed row from the shown list.
		if (item.getItemId() == R.id.menu_delete_all) {
			showDeleteAllDialog();
		} else if (item.getItemId() == 0) {
			broadcasts.remove(info.position);
		}
		// This runs on both paths, so for delete-all the list refreshes before the dialog has been
		// answered.
		adapter.notifyDataSetChanged();
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.broadcast_menu, menu);
		return true;
	}

	private void showDeleteAllDialog(){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getResources().getString(R.string.hint));
		dialog.setMessage(getResources()
				.getString(R.string.delete_all_broadcast));
		dialog.setPositiveButton(getResources().getString(R.string.ok),
                new BroadcastClearClickListener(BroadcastActivity.this));
		dialog.setNegativeButton(getResources().getString(R.string.cancel),
				null);
		dialog.show();
	}

	private void loadBroadcasts() {
		BroadcastLoadTask task = new BroadcastLoadTask(this);
		// The task takes no inputs, so it gets an empty argument array on either branch.
		Void[] params = new Void[0];
		// Run through the tracing agent when the task is an AsyncTask
		if (!(task instanceof AsyncTask)) {
			task.execute(params);
		} else {
			NBSAsyncTaskInstrumentation.execute((AsyncTask) task, params);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The enter and exit calls bracket the click handling so the tracing agent records it.
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		// The click position is used as a direct index into broadcasts.
		Broadcast broadcast = broadcasts.get(position);

		Intent intent = new Intent(this, BroadcastViewActivity.class);
		// The viewer gets only the notice id, under the key broadcastid.
		intent.putExtra("broadcastid", broadcast.noticeId);
		startActivity(intent);
		NBSEventTraceEngine.onItemClickExit();
	}

	@Override
	public void onLoadMore() {
		// Reaching the bottom starts the same load task that onCreate starts.
		loadBroadcasts();
	}

	@Override
	protected String getPageName() {
		return TAG;
	}
}
