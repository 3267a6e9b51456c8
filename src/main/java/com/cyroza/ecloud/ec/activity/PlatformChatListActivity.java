/*
 * Lists platform chats. onCreate builds the ListView over chatList and binds CommunicationService
 * with BIND_AUTO_CREATE through ChatServiceConnection. Each onResume starts LoadChatListTask, so
 * the list is reloaded every time the screen comes back. remoteService and remoteCallback are
 * package fields reachable by the helper classes built with this activity. onDestroy removes the
 * callback from the service when one is held, then unbinds.
 */
package com.cyroza.ecloud.ec.activity;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.widget.ListView;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.ec.activity.adapter.ServiceChatListAdapter;
import com.cyroza.ecloud.ec.message.MusicInfo;
import com.cyroza.ecloud.service.CommunicationService;
import com.cyroza.ecloud.service.aidl.ICommunicationService;
import com.cyroza.ecloud.service.aidl.ConversationCallback;
import com.cyroza.ecloud.store.PlatformDao;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 公众号聊天列表
 * 
 */
@NBSInstrumented
public class PlatformChatListActivity extends BaseActivity {

	public static final String TAG = "PlatformChatListActivity";
	PlatformDao dataStore;
	/**
	 * The adapter is built over this list, so it shows whatever the list holds when it is
	 * notified.
	 */
	List<MusicInfo> chatList = new ArrayList<MusicInfo>();
	ServiceChatListAdapter adapter;
	private ListView listView;
	ICommunicationService remoteService;

	/**
	 * One connection is used for both bind and unbind. It is set to null after unbinding in
	 * onDestroy.
	 */
	private ServiceConnection serviceConnection = new ChatServiceConnection(this);

	ConversationCallback.Stub remoteCallback = new ChatCallbackImpl(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_chat_list);

		dataStore = PlatformDao.getInstance();

		initViews();
		Intent intent = new Intent(this, CommunicationService.class);
		bindService(intent, serviceConnection, Service.BIND_AUTO_CREATE);
	}

	private void initViews() {

		initTitleBar();

		setTitleText(R.string.org_header_name);

		showBackButton();

		listView = (ListView) findViewById(R.id.service_chatlist_listview);
		adapter = new ServiceChatListAdapter(this, chatList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ChatListItemClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadChats();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// remoteService can still be null if binding never finished, and then removal is
			// skipped. A RemoteException is printed and unbinding still runs.
			if (remoteService != null) {
				remoteService.removeFileListener(remoteCallback);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		unbindService(serviceConnection);
		serviceConnection = null;
	}

	final void loadChats() {

		LoadChatListTask loadTask = new LoadChatListTask(this);
		Void[] params = new Void[0];
		// An AsyncTask instance goes through NBSAsyncTaskInstrumentation.execute so it is traced.
		// Otherwise execute is called directly, with no parameters.
		if (!(loadTask instanceof AsyncTask)) {
			loadTask.execute(params);
		} else {
			NBSAsyncTaskInstrumentation.execute((AsyncTask) loadTask, params);
		}
	}

	@Override
	protected String getPageName() {
		return TAG;
	}
}
