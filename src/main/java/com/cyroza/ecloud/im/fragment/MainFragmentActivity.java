package com.cyroza.ecloud.im.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.controller.ProgressDialogManager;
import com.cyroza.ecloud.im.activity.ChatActivity;
import com.cyroza.ecloud.im.data.ChatContract;
import com.cyroza.ecloud.service.CommunicationService;
import com.cyroza.ecloud.service.ScreenObserver;
import com.cyroza.ecloud.service.aidl.ICommunicationService;
import com.cyroza.ecloud.store.ChatStore;

/**
 * 主界面: the five tabs (chats, organisation, apps, me, settings) over one fragment container, the
 * unread badge of the chat tab, the upgrade badge of the settings tab, the upgrade offer and the
 * exit dialogs. Extras chatid/chattype open that chat (notifications); isForbidden marks the
 * account disabled.
 */
public class MainFragmentActivity extends FragmentActivity {

	private static final int DIALOG_EXIT = 1;
	private static final int DIALOG_EXIT_ALL = 2;
	private static final int DIALOG_UPGRADE = 3;

	SettingsFragment settingsFragment;
	View upgradeBadge;
	ICommunicationService communicationService;
	String serverVersion;
	ProgressDialog progressDialog;

	ConversationFragment conversationFragment;
	private OrganizationFragment organizationFragment;
	private AppFragment appFragment;
	private Fragment[] fragments;
	private View[] tabs;
	private int currentTab = -1;
	private View tabIndicator;
	private TextView unreadBadge;

	private ECloudApp app;
	private Handler handler = new MainHandler(this);
	private BroadcastReceiver receiver = new MainBroadcastReceiver(this);
	private ServiceConnection serviceConnection = new MainServiceConnection(this);
	private MainContentObserver contentObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tabs are built anew, not restored.
		super.onCreate(null);
		setContentView(R.layout.im_main_fragment);
		app = ECloudApp.getInstance();

		unreadBadge = (TextView) findViewById(R.id.tvUnReadNum);
		upgradeBadge = findViewById(R.id.my_tvUnReadNum);
		tabIndicator = findViewById(R.id.img_tab_now);
		tabs = new View[] { findViewById(R.id.im_chat_tab), findViewById(R.id.im_dept_tab),
				findViewById(R.id.im_contact_tab), findViewById(R.id.im_my_tab), findViewById(R.id.im_more_tab) };
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setOnClickListener(new MainTabClickListener(this, i));
		}

		conversationFragment = new ConversationFragment();
		organizationFragment = new OrganizationFragment();
		appFragment = new AppFragment();
		settingsFragment = new SettingsFragment();
		fragments = new Fragment[] { conversationFragment, organizationFragment, appFragment, new MyFragment(),
				settingsFragment };
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (Fragment fragment : fragments) {
			transaction.add(R.id.fragment_container, fragment);
			transaction.hide(fragment);
		}
		transaction.commit();
		selectTab(0);

		ProgressDialogManager.setCallback(new NetworkCallback(this));
		IntentFilter filter = new IntentFilter("com.cyroza.ecloud.im.upgrader");
		filter.addAction("com.cyroza.ecloud.im.connect");
		registerReceiver(receiver, filter);
		bindService(new Intent(this, CommunicationService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		contentObserver = new MainContentObserver(this, handler);
		getContentResolver().registerContentObserver(ChatContract.contentUri, true, contentObserver);
		new ScreenObserver(getApplicationContext()).setScreenStateListener(new MainScreenListener(this));

		refreshUnreadCount();
		refreshUpgradeStatus();
		handleIntent(getIntent());
		new Thread(new UpdateCheckTask(this)).start();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		if (intent.getBooleanExtra("isForbidden", false)) {
			app.setForbidden(true);
			refreshConnectStatus();
		}
		String chatId = intent.getStringExtra("chatid");
		if (!TextUtils.isEmpty(chatId)) {
			Intent chat = new Intent(this, ChatActivity.class);
			chat.putExtra("chatid", chatId);
			chat.putExtra("chattype", intent.getIntExtra("chattype", 0));
			chat.putExtra("subject", ChatStore.getInstance().getChatSubject(chatId));
			startActivity(chat);
			// Opened once; the main screen itself stays underneath.
			intent.removeExtra("chatid");
		}
	}

	/**
	 * Shows the tab's page and moves the indicator under the tab.
	 */
	void selectTab(int index) {
		if (index == currentTab) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (currentTab >= 0) {
			transaction.hide(fragments[currentTab]);
		}
		transaction.show(fragments[index]);
		transaction.commit();
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == index);
		}
		tabIndicator.setTranslationX(index * getResources().getDisplayMetrics().widthPixels / tabs.length);
		currentTab = index;
	}

	/**
	 * After the robot greeting is stored: the chat list and the badge are read again.
	 */
	public void refresh() {
		refreshUnreadCount();
		if (conversationFragment.chatController != null) {
			conversationFragment.showLoading();
		}
	}

	public void refreshConnectStatus() {
		// A page not yet resumed reads the state itself in onResume.
		if (conversationFragment.isResumed()) {
			conversationFragment.updateConnectionStatus();
		}
	}

	public void refreshUnreadCount() {
		int count = ChatStore.getInstance().getUnreadCount(String.valueOf(app.getDataManager().getUserId()));
		if (count > 0) {
			unreadBadge.setText(count > 99 ? "99+" : String.valueOf(count));
			unreadBadge.setVisibility(View.VISIBLE);
		} else {
			unreadBadge.setVisibility(View.GONE);
		}
	}

	public void refreshUpgradeStatus() {
		if (app.needsUpgrade()) {
			upgradeBadge.setVisibility(View.VISIBLE);
			settingsFragment.showUpdateBadge();
		} else {
			upgradeBadge.setVisibility(View.GONE);
		}
	}

	/**
	 * The client version the dispatch server named at login.
	 */
	public String fetchServerVersion() {
		return getSharedPreferences(getResources().getString(R.string.packagename), Context.MODE_PRIVATE)
				.getString("version", "");
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case DIALOG_EXIT:
			builder.setTitle(R.string.hint);
			builder.setMessage(R.string.exit_hint);
			builder.setPositiveButton(R.string.ok, new ExitConfirmListener(this));
			builder.setNegativeButton(R.string.cancel, new DismissDialogListener(this));
			return builder.create();
		case DIALOG_EXIT_ALL:
			builder.setTitle(R.string.main_label_exit);
			builder.setMessage(R.string.exit_hint);
			builder.setPositiveButton(R.string.ok, new ExitAllDialogListener(this));
			builder.setNegativeButton(R.string.cancel, new NoOpDialogListener(this));
			return builder.create();
		case DIALOG_UPGRADE:
			builder.setTitle(R.string.exist_new_version);
			builder.setMessage(getResources().getString(R.string.main_update_content) + serverVersion);
			builder.setPositiveButton(R.string.upgrade_now, new MainUpgradeDialogListener(this));
			builder.setNegativeButton(R.string.cancel, new NoOpDialogListener(this));
			return builder.create();
		default:
			return super.onCreateDialog(id);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showDialog(DIALOG_EXIT);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_exit) {
			showDialog(DIALOG_EXIT_ALL);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Leaving through the exit dialog ends the session: the service logs out and stops, and the
	 * next start goes to the login screen.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		getContentResolver().unregisterContentObserver(contentObserver);
		ProgressDialogManager.setCallback(null);
		unbindService(serviceConnection);
		if (app.isExiting()) {
			getSharedPreferences(getResources().getString(R.string.packagename), Context.MODE_PRIVATE).edit()
					.putBoolean("started", false).commit();
			Intent stop = new Intent(this, CommunicationService.class);
			stop.setAction(CommunicationService.STOP_ACTION);
			startService(stop);
		}
		super.onDestroy();
	}
}
