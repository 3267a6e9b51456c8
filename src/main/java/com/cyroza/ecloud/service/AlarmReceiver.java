/*
 * Handles schedule reminder alarms. For a schedule_notice broadcast it cancels the matching alarm
 * and loads the schedule for the stored user. It then either shows a status-bar notification that
 * opens ScheduleDetailActivity or asks ScheduleStore to schedule the reminder again. onReceive
 * stores the context that showNotification later reads.
 */
package com.cyroza.ecloud.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.SessionInfo;
import com.cyroza.ecloud.schedule.activity.ScheduleDetailActivity;
import com.cyroza.ecloud.store.ScheduleStore;

public class AlarmReceiver extends BroadcastReceiver{
	private Context context;
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context=context;
		synchronized (intent) {
			if (intent.getAction().equals("schedule_notice")) {
				//收到通知后，cancel过期的闹钟
				AlarmManager aman=(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				// Built with request code 0 and an equal intent, so cancel removes any alarm
				// registered that way.
				PendingIntent pendingIntent=PendingIntent.getBroadcast(context, 0, intent,0);
				aman.cancel(pendingIntent);
				SharedPreferences preferences=context.getSharedPreferences(context.getResources().getString(R.string.packagename), Context.MODE_PRIVATE);
				// userid defaults to 0, and notice_type below also defaults to 0, when the value
				// is absent.
				int userId=preferences.getInt("userid", 0);
				String scheduleId=intent.getStringExtra("schedule_id");
				int flag=intent.getIntExtra("notice_type", 0);
				SessionInfo info=ScheduleStore.getInstance().getSchedule(scheduleId, userId);
				if (info!=null) {
					// A notice type equal to the schedule priority shows the notification; any
					// other value goes back to scheduleReminder.
					if (flag==info.getPriority()) {
						showNotification(info);
					}else {
						ScheduleStore.getInstance().scheduleReminder(info);
					}
				}
			}
		}
	}
	
	
	/**
	 * Reads the context field set by onReceive, so it must run after that call.
	 */
	public void showNotification(SessionInfo ul){
			String stitle = context.getResources().getString(R.string.schedule_hint);
			String scontent = ul.getContent();
			NotificationManager m_NotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification m_Notification = new Notification(
					R.drawable.ic_notificatioin,context.getResources().getString(R.string.scheduleHelp),
					System.currentTimeMillis());
			m_Notification.defaults = Notification.DEFAULT_SOUND; // 声音
			m_Notification.flags = Notification.FLAG_AUTO_CANCEL; // 自动消失
			Intent intent=new Intent();
			intent.putExtra("schedule_id", ul.getTitle());
			intent.setClass(ECloudApp.getInstance(),ScheduleDetailActivity.class);
			// A time-based action makes each intent distinct, so FLAG_UPDATE_CURRENT does not
			// overwrite the extras of an earlier notification's PendingIntent.
			intent.setAction(Long.toString(System.currentTimeMillis()));
			PendingIntent pendingIntent = PendingIntent.getActivity(
					ECloudApp.getInstance(),
					ul.getType(), intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			m_Notification.setLatestEventInfo(ECloudApp.getInstance(), stitle, scontent,
					pendingIntent);
			// The notification id is the title parsed as a long and cut to an int; a non-numeric
			// title throws NumberFormatException.
			m_NotificationManager.notify(Long.valueOf(ul.getTitle()).intValue(), m_Notification);
	}
}
