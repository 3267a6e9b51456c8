/*
 * Drives the schedule list screen. The constructor binds to the communication service, and the
 * connection registers syncCallback so service notices can trigger reloads. open() marks the
 * screen active in preferences, clears its notification, selects a folder by unread count, starts
 * a worker thread and queues the first load. Each load is a ScheduleQuery queued to that worker,
 * which passes the view's current folders and the query to the store and hands the list back to
 * the view. release() unregisters, unbinds, clears the flag and stops the worker, using fields set
 * by open().
 */
package com.cyroza.ecloud.controller;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.callback.FolderListView;
import com.cyroza.ecloud.im.activity.ChatActivity;
import com.cyroza.ecloud.model.SessionInfo;
import com.cyroza.ecloud.schedule.activity.CreatGroupDialog;
import com.cyroza.ecloud.service.CommunicationService;
import com.cyroza.ecloud.service.aidl.ICommunicationService;
import com.cyroza.ecloud.service.aidl.ScheduleNoticeCallback;
import com.cyroza.ecloud.store.ChatStore;
import com.cyroza.ecloud.store.ScheduleStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

public class ScheduleController {
	/**
	 * Notification id cancelled both in open() and in release().
	 */
	private static final int ID = 100;
	/**
	 * Reused by the date helpers; each helper sets the fields it reads before reading them.
	 */
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Unread count read once in open(); it picks folder 0 or 1 and load mode 0 or 1 in refresh().
	 */
	private int eventCount = 0;
	private Context context;
	private ScheduleSyncThread syncThread;
	private int userId;
	private SharedPreferences preferences;
	private ScheduleStore scheduleStore;
	private ChatStore groupStore;
	FolderListView view;
	private NotificationManager notificationManager;

	private ServiceConnection serviceConnection = new ScheduleServiceConnection(
			this);
	ICommunicationService remoteService;
	ScheduleNoticeCallback.Stub syncCallback = new ScheduleEventCallback(
			this);

	public ScheduleController(Context context, FolderListView view) {
		this.context = context;
		this.view = view;
		Intent intent = new Intent(context, CommunicationService.class);
		// remoteService stays null until the connection callback runs, which happens after this
		// constructor returns.
		context.bindService(intent, serviceConnection,
				Context.BIND_AUTO_CREATE);
	}

	public void open(int userId) {
		this.preferences = this.context
				.getSharedPreferences(this.context.getResources()
						.getString(R.string.packagename),
						Context.MODE_PRIVATE);
		// Committed true here and committed false in release().
		this.preferences.edit().putBoolean("in_schedule_screen", true).commit();
		this.notificationManager = ((NotificationManager) this.context
				.getSystemService("notification"));
		this.notificationManager.cancel(
				ID);

		this.userId = userId;
		this.scheduleStore = ScheduleStore
				.getInstance();
		this.groupStore = ChatStore.getInstance();
		this.eventCount = this.scheduleStore
				.countUnreadForUser(userId);

		// For example, eventCount 3 selects folder 0 and refresh() then queues mode 0; eventCount
		// 0 selects folder 1 with mode 1.
		if (eventCount > 0) {
			view.selectFolder(0);
		} else {
			view.selectFolder(1);
		}
		// syncThread is created only here, so refresh, requestSyncAt and requestSyncFrom throw
		// NullPointerException if they are called before open().
		syncThread = new ScheduleSyncThread();
		syncThread.start();
		refresh();
	}

	public void requestSyncAt(long time) {
		// Unlike requestSyncFrom, this passes the value as offset with time 0; both use mode 1.
		final ScheduleQuery query = new ScheduleQuery();
		query.time = 0;
		query.accountId = userId;
		query.mode = 1;
		query.offset = time;
		syncThread.enqueue(query);
	}

	public void refresh() {
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Passing the shared calendar moves it to today's local midnight, and the result is that
		// instant in seconds.
		long time = dayStartSeconds(calendar);
		ScheduleQuery query = new ScheduleQuery();
		query.time = time;
		query.accountId = userId;
		query.offset = 0;
		if (eventCount > 0) {
			query.mode = 0;
		} else {
			query.mode = 1;
		}
		syncThread.enqueue(query);
	}

	public void requestSyncFrom(long time) {
		ScheduleQuery query = new ScheduleQuery();
		query.time = time;
		query.accountId = userId;
		query.offset = 0;
		query.mode = 1;
		syncThread.enqueue(query);
	}

	/**
	 * Mutates the passed Calendar to midnight of its own local date.
	 */
	public long dayStartSeconds(Calendar cal) {
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DATE);
		cal.set(year, month, day, 0, 0, 0);
		// set() leaves MILLISECOND unchanged, but integer division by 1000 drops it, so the result
		// is whole seconds at midnight.
		return cal.getTimeInMillis() / 1000;
	}

	/**
	 * Same computation as dayStartSeconds, applied to the current time on the shared calendar.
	 */
	public long todayStartSeconds() {
		calendar.setTimeInMillis(System.currentTimeMillis());
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		calendar.set(year, month, day, 0, 0, 0);
		return calendar.getTimeInMillis() / 1000;
	}

	/**
	 * Counts unread entries only. countRemoteEvents counts all entries for the same day. month is
	 * 0-based, as in Calendar.MONTH.
	 */
	public int countLocalEvents(int year, int month, int day) {
		// The seconds are set explicitly, so the range runs from 00:00:00 to 23:59:59.
		// The bounds are cast to int seconds.
		calendar.set(year, month, day, 0, 0, 0);
		int startTime = (int) (calendar.getTimeInMillis() / 1000);
		calendar.set(year, month, day, 23, 59, 59);
		int endTime = (int) (calendar.getTimeInMillis() / 1000);
		int count = scheduleStore.countUnreadInRange(startTime,
				endTime, userId);
		return count;
	}

	/**
	 * Takes seconds, not milliseconds: for example, 86400 puts the calendar at 86400000 ms, and
	 * all entries on that local date are counted.
	 */
	public int countEventsOnDate(long time) {
		calendar.setTimeInMillis(time * 1000);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		return countRemoteEvents(year, month, day);
	}

	/**
	 * Same day bounds as countLocalEvents, but counts every entry through countInRange.
	 */
	public int countRemoteEvents(int year, int month, int day) {
		calendar.set(year, month, day, 0, 0, 0);
		int startTime = (int) (calendar.getTimeInMillis() / 1000);
		calendar.set(year, month, day, 23, 59, 59);
		int endTime = (int) (calendar.getTimeInMillis() / 1000);
		return scheduleStore.countInRange(startTime,
				endTime, userId);
	}

	public void release() {
		try {
			// Catching Exception lets release continue even if remoteService was never set or the
			// remote call fails.
			this.remoteService.removeVideoListener(this.syncCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.context.unbindService(this.serviceConnection);
		this.preferences.edit().putBoolean("in_schedule_screen", false)
				.commit();
		// shutdown() wakes the worker so it leaves its wait and ends its loop.
		this.syncThread.shutdown();
		this.notificationManager.cancel(
				ID);
	}

	public void openSchedule(SessionInfo item) {
		String ss = item.getTitle();
		// Fewer than two member ids for the schedule shows a toast instead of opening any chat.
		int[] users = scheduleStore.getMemberIds(ss);
		int count = users.length;
		if (count < 2) {
			Toast.makeText(context, "您自己的日程提醒，不能发起会话哦!",
					Toast.LENGTH_SHORT)
					.show();
		} else {
			// If a chat keyed by the item's extra exists for this user, it opens as chat type 1.
			// Otherwise the group-creation screen receives the item's title as the schedule id.
			if (groupStore.existsChat(
					item.getExtra(), userId)) {
				Intent intent = new Intent(context, ChatActivity.class);
				intent.putExtra("subject",
						item.getContent());
				intent.putExtra("chatid",
						item.getExtra());
				intent.putExtra("chattype", 1);
				context.startActivity(intent);
			} else {
				Intent intent = new Intent(context, CreatGroupDialog.class);
				intent.putExtra("schedule_id",
						item.getTitle());
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Single worker that runs queued loads one at a time, oldest first.
	 */
	private class ScheduleSyncThread extends Thread {
		private boolean running = true;
		ArrayList<SessionInfo> events = new ArrayList<SessionInfo>();
		private Vector<ScheduleQuery> pending = new Vector<ScheduleQuery>();

		public ScheduleSyncThread() {
		}

		@SuppressWarnings("unchecked")
		@Override
		public void run() {
			while (running) {
				// The whole load, including the store and view calls, runs while holding pending,
				// so enqueue() and shutdown() block until it finishes.
				synchronized (pending) {
					if (pending.isEmpty()) {
						if (!running) {
							return;
						}
						try {
							// Woken by notify() from enqueue() or shutdown(); an interrupt ends
							// the thread at once.
							pending.wait();
						} catch (InterruptedException e) {
							return;
						}
					}
					// After waking, an empty queue sets running false and stops the loop; this
					// covers shutdown() and any wake that finds nothing queued.
					if (!pending.isEmpty()) {
						ScheduleQuery query = pending.remove(0);
						// events is refilled from the view's current folders, passed to the store
						// with the query, then handed back to the view.
						events.clear();
						events.addAll(view.getFolders());
						scheduleStore.loadSchedulePage(query.time,
								query.mode, query.offset, query.accountId, events);
						view.setFolders(events);
					} else {
						running = false;
					}
				}
			}

		}

		/**
		 * notify() wakes the worker; because run() takes remove(0), queries are processed in the
		 * order they were added.
		 */
		public void enqueue(ScheduleQuery query) {
			synchronized (pending) {
				pending.add(query);
				pending.notify();
			}
		}

		/**
		 * If a query is still queued when this runs, the worker processes at most that one more
		 * before the while check sees running false.
		 */
		public void shutdown() {
			synchronized (pending) {
				running = false;
				pending.notify();
			}
		}

	}

	/**
	 * Holds one load request; time, offset, mode and accountId are passed to the store's
	 * loadSchedulePage.
	 */
	public class ScheduleQuery {
		public long time, reserved;
		public long offset;
		public int mode;
		public int accountId;
	}

}
