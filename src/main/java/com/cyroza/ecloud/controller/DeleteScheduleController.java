package com.cyroza.ecloud.controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.model.Account;
import com.cyroza.ecloud.model.SessionInfo;
import com.cyroza.ecloud.service.CommunicationService;
import com.cyroza.ecloud.service.aidl.ICommunicationService;
import com.cyroza.ecloud.service.aidl.ScheduleDeleteCallback;
import com.cyroza.ecloud.store.ScheduleStore;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Controller of the schedule detail screen: lists the schedule's members and deletes the schedule
 * through the communication service. The server's answer reaches DeleteScheduleCallback, and
 * DeleteScheduleHandler closes the screen on success.
 */
public class DeleteScheduleController {
	Handler handler = new DeleteScheduleHandler(this);
	ProgressDialog progressDialog;
	Context context;
	SessionInfo schedule;
	ICommunicationService service;
	ScheduleDeleteCallback.Stub callback = new DeleteScheduleCallback(this);
	private ServiceConnection serviceConnection = new DeleteServiceConnection(this);

	public DeleteScheduleController(Context context, SessionInfo schedule) {
		this.context = context;
		this.schedule = schedule;
		context.bindService(new Intent(context, CommunicationService.class), serviceConnection,
				Context.BIND_AUTO_CREATE);
	}

	/**
	 * The stored members of the schedule, online users first, each group in name order.
	 */
	public ArrayList<Account> getMembers() {
		ArrayList<Account> members = ScheduleStore.getInstance().getMembers(schedule.getTitle());
		ArrayList<Account> onlineUsers = new ArrayList<Account>();
		ArrayList<Account> offlineUsers = new ArrayList<Account>();
		for (Account user : members) {
			if (ECloudApp.getInstance().getStart(user.getLevel()) == 0) {
				offlineUsers.add(user);
			} else {
				onlineUsers.add(user);
			}
		}
		Collator collator = Collator.getInstance();
		Collections.sort(onlineUsers, new CcNameComparator(this, collator));
		Collections.sort(offlineUsers, new CcNameComparatorAlt(this, collator));
		members.clear();
		members.addAll(onlineUsers);
		members.addAll(offlineUsers);
		return members;
	}

	/**
	 * Sends the delete request for the schedule id; the dialog stays until the server answers.
	 * Without a bound service the request fails at once.
	 */
	public void deleteSchedule() {
		progressDialog = ProgressDialog.show(context, null, "正在删除...", false, false);
		try {
			service.leaveRoom(schedule.getTitle());
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(1);
		}
	}

	public void close() {
		try {
			service.removeDeviceListener(callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
		context.unbindService(serviceConnection);
	}
}
