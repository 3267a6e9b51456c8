/*
 * Shows a platform's chat groups from groupList. onCreate reads the "pid" extra as a string,
 * builds the list, registers it for a context menu and binds CommunicationService. Each onResume
 * starts LoadGroupTask. Tapping a row opens ChatActivity for that group. A long press offers
 * removal, which deletes the chat from ChatStore, notifies observers of its read URI and drops it
 * from the list. onDestroy removes remoteCallback from the service when one is held, then unbinds.
 */
package com.cyroza.ecloud.ec.activity;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.ec.activity.adapter.ServiceGroupAdapter;
import com.cyroza.ecloud.im.activity.ChatActivity;
import com.cyroza.ecloud.im.data.ChatContract;
import com.cyroza.ecloud.model.ChatSummary;
import com.cyroza.ecloud.service.CommunicationService;
import com.cyroza.ecloud.service.aidl.ICommunicationService;
import com.cyroza.ecloud.service.aidl.ConversationCallback;
import com.cyroza.ecloud.store.ChatStore;
import com.cyroza.ecloud.store.PlatformDao;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 公众号群组列表
 */
@NBSInstrumented
public class PlatformGroupActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public static final String TAG = "PlatformGroupActivity";

	/**
	 * Item ID for the remove entry, matched in onContextItemSelected.
	 */
	private static final int MENU_REMOVE = 0;
	private static final int MENU_OTHER = 1;

	PlatformDao dataStore;

	List<ChatSummary> groupList = new ArrayList<ChatSummary>();

	ServiceGroupAdapter adapter;

	ICommunicationService remoteService;

	private ListView listView;

	private ServiceConnection serviceConnection = new PlatformGroupServiceConnection(this);

	ConversationCallback.Stub remoteCallback = new PlatformGroupCallback(this);

	/**
	 * Read with getStringExtra, so the caller must supply "pid" as a String, or this is null.
	 */
	String pid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_group);

		dataStore = PlatformDao.getInstance();

		pid = getIntent().getStringExtra("pid");

		initViews();

		Intent intent = new Intent(this, CommunicationService.class);
		bindService(intent, serviceConnection, Service.BIND_AUTO_CREATE);
	}

	@Override
	protected void onResume() {
		super.onResume();

		loadGroups();
	}

	private void initViews() {

		initTitleBar();

		setTitleText(R.string.plane_group);

		showBackButton();

		listView = (ListView) findViewById(R.id.service_group_listview);
		adapter = new ServiceGroupAdapter(this, groupList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		registerForContextMenu(listView);
	}

	final void loadGroups() {
		LoadGroupTask loadTask = new LoadGroupTask(this);
		Void[] params = new Void[0];
		if (!(loadTask instanceof AsyncTask)) {
			loadTask.execute(params);
		} else {
			NBSAsyncTaskInstrumentation.execute((AsyncTask) loadTask, params);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The remove entry is added only when adapter position info is present.
		if (info != null) {
			menu.add(1, MENU_REMOVE, 0, getString(R.string.chat_remove_lable));
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// Fetched before the switch for every item id. Only MENU_REMOVE acts on it.
		ChatSummary chatSession = groupList.get(menuInfo.position);

		switch (item.getItemId()) {
		case MENU_REMOVE:
			// Deletes the chat keyed by its title and the user. For a title "g7", observers of
			// ChatContract.contentUri + "/read/g7" are then notified.
			ChatStore.getInstance().deleteChat(chatSession.getTitle(), userId);
			getContentResolver().notifyChange(Uri.withAppendedPath(ChatContract.contentUri, "read/" + chatSession.getTitle()), null);
			// Below API 16 (Jelly Bean), the same URI change is also pushed through the app's
			// platform service.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				ECloudApp.getInstance().getPlatformService().notifyChange(Uri.withAppendedPath(ChatContract.contentUri, "read/" + chatSession.getTitle()));
			}
			// Removed by object rather than position, then the adapter is refreshed.
			groupList.remove(chatSession);
			adapter.notifyDataSetChanged();
			break;
		}

		return super.onContextItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The service may not be bound yet, so the callback is removed only when one is held. A
		// RemoteException is printed and unbinding still follows.
		if (remoteService != null) {
			try {
				remoteService.removeFileListener(remoteCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		// The connection is set to null after unbinding.
		unbindService(serviceConnection);
		serviceConnection = null;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		ChatSummary chatSession = groupList.get(position);
		Intent intent = new Intent(this, ChatActivity.class);
		// The ChatActivity extras come from the summary: subject from the tag, chatid from the
		// title, chattype from the score.
		intent.putExtra("subject", chatSession.getTag());
		intent.putExtra("chatid", chatSession.getTitle());
		intent.putExtra("chattype", chatSession.getScore());
		startActivity(intent);
		NBSEventTraceEngine.onItemClickExit();
	}

	@Override
	protected String getPageName() {
		return TAG;
	}
}
