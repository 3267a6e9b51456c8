/*
 * Shows the per-app notice list and, when it opens, clears the status-bar notice and the stored
 * unread count for the signed-in user; it also holds the static helper that posts that notice.
 * onCreate builds the list, starts LoadNoticesTask and keeps a ChatListController, which
 * onMailEvent queries to replace the shown rows. The mail listener is registered in onResume only
 * while MailServiceProxy is running, and it is removed in onPause. Rows with notice id 99999
 * launch their app directly, and other rows open NoticeDetailListActivity for that id.
 * showNotification and onCreate share NOTIFICATION_ID, so a new notice replaces the previous one
 * and opening this screen removes it.
 */
package com.cyroza.ecloud.im.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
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
import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.SessionManager;
import com.cyroza.ecloud.component.BottomRefreshListView;
import com.cyroza.ecloud.controller.ChatListController;
import com.cyroza.ecloud.im.activity.adapter.NoticeAdapter;
import com.cyroza.ecloud.mail.service.MailListener;
import com.cyroza.ecloud.mail.service.MailServiceProxy;
import com.cyroza.ecloud.model.AppModel;
import com.cyroza.ecloud.model.Broadcast;
import com.cyroza.ecloud.service.CommunicationService;
import com.cyroza.ecloud.store.AppDataStore;
import com.cyroza.ecloud.store.BroadcastStore;
import com.cyroza.ecloud.store.LightAppDao;
import com.cyroza.ecloud.utils.AppLauncher;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

/**
 * 应用公共帐号下的应用的消息列表
 */
@NBSInstrumented
public class NoticeListActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener, MailListener {

	public static final String TAG = "BroadcastActivity";

	com.cyroza.ecloud.im.activity.adapter.NoticeAdapter adapter;

	BottomRefreshListView listView;

	/**
	 * Same list object the NoticeAdapter renders; change it, then call notifyDataSetChanged to
	 * refresh the list.
	 */
	ArrayList<Broadcast> notices;

	//加载数据的对象
	ChatListController controller;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.broadcast_layout);
		initTitle();
		initListView();
		showRightButton();
		int ownerId = SessionManager.getInstance().getUserId();
		// 清除通知栏目的信息
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes the notice that showNotification posts under this id, because the user is now
		// viewing the list.
		nm.cancel(NOTIFICATION_ID);

		// Created before loading starts; onMailEvent reads it later to query all rows again.
		controller = new ChatListController(this, ownerId);
		loadNotices();

		BroadcastStore.getInstance().clearUnreadCount(ownerId); // 清除未读消息
	}
	
	private void initTitle(){
		initTitleBar();
		setTitleText(R.string.broadcast_lable);
		showBackButton();
	}

	private void initListView() {
		notices = new ArrayList<Broadcast>();
		listView = (BottomRefreshListView) findViewById(R.id.lvBroadcast);
		adapter = new NoticeAdapter(this, notices);
		listView.setListViewAdapter(adapter);
		listView.setOnItemClickListener(this);
		this.registerForContextMenu(listView); // 上下文菜单的显示位置
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(0, 0, 0, getString(R.string.delete_lable));
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item
				.getMenuInfo();
		int id = item.getItemId();
		// Delete-all only opens the confirmation dialog here; the removal is left to the dialog's
		// confirm listener.
		if (id == R.id.menu_delete_all) {
			showDeleteAllDialog();
		} else {
			// Id 0 is the single delete entry added in onCreateContextMenu; info.position is the
			// long-pressed row, which is removed from the shown list.
			if (item.getItemId() == 0) {
				Broadcast notify = notices.get(info.position);
				notices.remove(notify);
			}
		}

		adapter.notifyDataSetChanged();
		return super.onContextItemSelected(item);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// 注册邮箱集成状态监听
		if(MailServiceProxy.isRunning()) {
			// Registration happens only while the service is running; onPause removes the listener
			// so events stop reaching a paused screen.
			MailServiceProxy.INSTANCE.addListener(this);
			MailServiceProxy.INSTANCE.setNotifyEnabled(true); // 能够接收通知
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// This check tests that INSTANCE is non-null instead of calling isRunning, so removing the
		// listener does not depend on the check onResume uses.
		if(MailServiceProxy.INSTANCE != null) {
			MailServiceProxy.INSTANCE.removeListener(this);
		}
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
		builder.setPositiveButton(getResources().getString(R.string.ok), new ClearNoticeDialogListener(this));
		builder.setNegativeButton(getResources().getString(R.string.cancel), null);
		builder.show();
	}

	/**
	 * 加载消息数据
	 */
	private void loadNotices() {
		new LoadNoticesTask(this).execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Broadcast noti = notices.get(position);
		// Notice id 99999 opens its app directly: the row is marked read locally and the adapter
		// is refreshed before the launch, and no ext value is passed.
		if(noti.noticeId == 99999) {
			noti.readFlag = 0; // 标识为已读
			adapter.notifyDataSetChanged();
			
			AppLauncher.launchApp(this, noti.noticeId, null);
		} else { // 应用的三级界面
            // Any other id opens the detail screen, which reads the id back from the "noticeid"
            // extra.
            Intent intent = new Intent(this, NoticeDetailListActivity.class);
            intent.putExtra("noticeid",noti.noticeId);
            startActivity(intent);
		}
	}

	@Override
	protected String getPageName() {
		return TAG;
	}

	@Override
	public void onClick(View v) {
	}

	public static final int NOTIFICATION_ID = 900;

	/**
	 * Posts or replaces the status-bar notice for app sid, with subject as the ticker and title
	 * and body as the text.
	 */
	public static void showNotification(Context context, String subject,
			String body, int sid) {
		// 如果当前没有退栈不显示通知
		if (!CommunicationService.isBackground())
			return;

		// When no app matches sid, the method returns without posting anything.
		AppModel notice = LightAppDao.getInstance().getAppById(sid);
		String title;
		if (notice != null) {
			title = notice.getName();
			CharSequence message;
			if (TextUtils.isEmpty(title)) {
				message = context.getResources().getString(R.string.notice_message);
			} else {
				message = title + "通知";
			}

			// When the current user has unread notices, body is replaced by a count sentence; for
			// example, a count of 3 gives "有3条新的未读通知消息". The title still comes from subject.
			int count = BroadcastStore.getInstance().getUnreadCount(AppDataStore.getInstance().userId);
			if (count > 0) {
				message = context.getResources().getString(R.string.notice_message);
				body = String.format("有%s条新的未读通知消息", count);
			}
			// The notice is removed when tapped and opens this activity through buildIntent;
			// FLAG_UPDATE_CURRENT updates the existing PendingIntent for request code 0 instead of
			// creating a new one.
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					context).setAutoCancel(true)
					.setSmallIcon(R.drawable.notify_newmessage)
					.setTicker(subject).setContentTitle(subject)
					.setContentText(body)
					.setContentIntent(PendingIntent.getActivity(context, 0,
							buildIntent(context), PendingIntent.FLAG_UPDATE_CURRENT))
					.setWhen(System.currentTimeMillis());

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				mBuilder.setPriority(Notification.PRIORITY_HIGH);
			}
			
			SharedPreferences sp = context.getSharedPreferences(ECloudApp.getInstance().getResources().getString(R.string.packagename), Context.MODE_PRIVATE);
			// Both the sound and vibration preferences default to true when they were never saved.
			boolean sound = sp.getBoolean("playbytang", true);
			boolean vabration = sp.getBoolean("playbyshake", true);

			// 根据手机模式设置铃声、震动
			int defaults = Notification.DEFAULT_LIGHTS;
            // Lights are always on; sound and vibration are added only when the ringer is not
            // silent and getStart for the current user does not return 3.
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int ringerMode = audioManager.getRingerMode(); // 获取手机模式
            if(ringerMode != AudioManager.RINGER_MODE_SILENT) {
            	if(ECloudApp.getInstance().getStart(ECloudApp.getInstance().getDataManager().getUserId()) != 3) {
            		// Sound needs both the preference and normal ringer mode. For example, with
            		// the preference on and the phone in vibrate mode, defaults stays
            		// DEFAULT_LIGHTS.
            		if(sound && ringerMode == AudioManager.RINGER_MODE_NORMAL) { // 设置了铃声同时为普通模式
                        defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
                    } else {
                    	defaults = Notification.DEFAULT_LIGHTS;
                    }
            		
            		if(vabration) {
		                // Pattern in milliseconds: no delay, vibrate 100, pause 200, vibrate 100.
		                long[] vabrationSet = { 0, 100, 200, 100 };
		            	mBuilder.setVibrate(vabrationSet);
		            }
            	}
            }
			
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Uses the same id that onCreate cancels, so a newer notice replaces the older one.
			notificationManager.notify(NOTIFICATION_ID,
					mBuilder.setDefaults(defaults).build());
		}
	}

	/**
	 * Used both by launch and as the notification's content intent.
	 */
	public static Intent buildIntent(Context context) {
		return new Intent(context, NoticeListActivity.class);
	}

	public static void launch(Context context) {
		context.startActivity(buildIntent(context));
	}

	/**
	 * Only code 0 is handled. It reads the list from the controller and posts the swap of the
	 * shown list and the adapter refresh to the UI thread, because the event may arrive on another
	 * thread.
	 */
	@Override
	public void onMailEvent(int code, String msg) {
		switch (code) {
			case 0:
				runOnUiThread(new NoticeRefreshRunnable(this, controller.queryAll()));
				break;
		}
	}

}
