package com.cyroza.ecloud.controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.callback.FolderView;
import com.cyroza.ecloud.model.Account;
import com.cyroza.ecloud.model.DeviceProfile;
import com.cyroza.ecloud.model.EmoticonUtil;
import com.cyroza.ecloud.model.SessionInfo;
import com.cyroza.ecloud.service.CommunicationService;
import com.cyroza.ecloud.service.aidl.PublicScheduleCallback;
import com.cyroza.ecloud.store.ChatStore;
import com.cyroza.ecloud.store.OrganizationDao;
import com.cyroza.ecloud.store.ScheduleStore;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the selected members. TaskThread loads them into the view's friend list, and
 * ScheduleThread sends the schedule request and waits for the result.
 */
public class MemberSelectController {

	/**
	 * The load methods clear the view's list but not this one, so it accumulates across loads. It
	 * is read and written from TaskThread, ScheduleThread and callers without a lock.
	 */
	private ArrayList<Account> selectedMembers=new ArrayList<Account>();
	Context context;
	FolderView view;
	private OrganizationDao userStore;
	private ScheduleStore groupStore;
	private ChatStore chatStore;
	private SessionInfo schedule;
	private TaskThread taskThread;
	private ServiceConnection serviceConnection = new ControllerServiceConnection(this);
	ScheduleThread scheduleThread;
	com.cyroza.ecloud.service.aidl.ICommunicationService service;
	PublicScheduleCallback.Stub serviceCallback = new ControllerCallback(this);
	private int mode;
	private String sessionId;
	ProgressDialog progressDialog;
	private Handler uiHandler = new ControllerResultHandler(this);
	/**
	 * 1 means create and 2 means modify. The value picks the dialog text and is passed to
	 * queryMembers.
	 */
	private int scheduleType=1;

	/**
	 * type takes the mode values 0 to 4 that TaskThread.run dispatches on.
	 */
	public class TaskRequest {
		public int type = 0;
		public String groupId;
		public String sessionId;
		public int memberId;
		public String json;
	}
	
	public MemberSelectController(Context context, FolderView view) {
		this.context=context;
		this.view=view;
		context.bindService(new Intent(context,CommunicationService.class), serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * Mode 2 switches to modify. An empty sessionId is replaced by one generated from memberId.
	 * Each call starts a new TaskThread.
	 */
	public void loadMembers(int memberId, String groupId,String sessionId,int mode){
		this.mode=mode;
		if(mode==2)
			scheduleType=2;
		if(TextUtils.isEmpty(sessionId)){
			sessionId=EmoticonUtil.createMessageId(memberId);
		}
		view.setKeyword(sessionId);
		this.sessionId=sessionId;
		userStore=OrganizationDao.getInstance();
		groupStore=ScheduleStore.getInstance();
		chatStore=ChatStore.getInstance();
		taskThread = new TaskThread();
		taskThread.start();
		TaskRequest request = new TaskRequest();
		request.type = mode;
		request.memberId = memberId;
		request.groupId = groupId;
		request.sessionId = sessionId;
		taskThread.enqueue(request);
	}
	
	/**
	 * Needs loadMembers to have run first, because taskThread is created there.
	 */
	public void queueJsonLoad(String json){
		TaskRequest request = new TaskRequest();
		request.type = 4;
		request.json = json;
		taskThread.enqueue(request);
	}
	private class TaskThread extends Thread {

		private boolean running = true;
		private Vector<TaskRequest> tasks = new Vector<TaskRequest>();

		public TaskThread() {
		}

		@Override
		public void run() {
			while (running) {
				synchronized (tasks) {
					if (tasks.isEmpty()) {
						if (running) {
							try {
								tasks.wait();
							} catch (InterruptedException e) {
								break;
							}
						} else {
							break;
						}
					}
					if (!tasks.isEmpty()) {
						TaskRequest task = tasks.remove(0);
						switch (task.type) {
						case 0:
							loadGroupMembers(task.groupId);
							break;
						case 1:
							loadSingleMember(task.memberId);
							break;
						case 2:
							// Uses the sessionId field, which loadMembers sets to the same value
							// as task.sessionId.
							loadFromStore(sessionId);
							// This local shadows the schedule field that createSchedule fills.
							SessionInfo schedule = groupStore
									.getSchedule(sessionId, task.memberId);
							view.showFolder(schedule);
							break;
						case 3:
							loadTwoMembers(task.groupId, task.memberId);
							break;
						case 4:
							loadFromJson(task.json);
							break;
						default:
							break;
						}
					} else {
						running = false;
						break;
					}
				}

			}
		}

		public void enqueue(TaskRequest request) {
			synchronized (tasks) {
				tasks.add(request);
				tasks.notify();
			}
		}

		public void quit() {
			synchronized (tasks) {
				running = false;
				tasks.notify();
			}
		}

		// 根据发起人和目标用户id创建联系人列表
		private void loadTwoMembers(String type, int userId) {
			// type carries the second user's id as a decimal string. parseInt throws
			// NumberFormatException on anything else.
			view.getFriends().clear();

			Account user = new Account();
			DeviceProfile account = userStore.getUser(userId);
			user.setPhone(account.getKernelVersion());
			user.setStatus(0);
			user.setEmail(account.getSdkLevel());
			user.setNickname(account.getUuid());
			// level holds the user id. removeMember, getMembersJson, createSchedule and the JSON
			// de-duplication all identify members by it.
			user.setLevel(userId);
			user.setAvatar(account.getModel());

			selectedMembers.add(user);
			view.getFriends().add(user);

			Account user2 = new Account();
			DeviceProfile account2 = userStore.getUser(Integer
					.parseInt(type));
			user2.setPhone(account2.getKernelVersion());
			user2.setStatus(0);
			user2.setEmail(account2.getSdkLevel());
			user2.setNickname(account2.getUuid());
			user2.setLevel(Integer
					.parseInt(type));
			user2.setAvatar(account2.getModel());
			selectedMembers.add(user2);
			view.getFriends().add(user2);

			// Rows with status 0 are real members. Status 1 marks the delimiter row after them,
			// and status 2 marks a banner row.
			Account delimter = new Account();
			delimter.setStatus(1);
			view.getFriends().add(delimter);

			// Every loader posts what 4 once its rows are in place.
			uiHandler.sendEmptyMessage(4);

		}

		private void loadSingleMember(int userId) {
			view.getFriends().clear();

			Account user = new Account();
			DeviceProfile account = userStore.getUser(userId);
			user.setPhone(account.getKernelVersion());
			user.setStatus(0);
			user.setEmail(account.getSdkLevel());
			user.setNickname(account.getUuid());
			user.setLevel(userId);
			user.setAvatar(account.getModel());

			selectedMembers.add(user);
			view.getFriends().add(user);

			Account delimter = new Account();
			delimter.setStatus(1);
			view.getFriends().add(delimter);

			uiHandler.sendEmptyMessage(4);
		}

		private void loadGroupMembers(String groupId) {
			view.getFriends().clear();

			final ArrayList<Account> members = chatStore
					.getMembers(groupId);
			selectedMembers.addAll(members);
			view.getFriends().addAll(members);

			Account delimter = new Account();
			delimter.setStatus(1);
			view.getFriends().add(delimter);

			uiHandler.sendEmptyMessage(4);
		}

		/**
		 * Expects an array of {"userid", "username"}, which is the format getMembersJson writes.
		 * username is stored as the avatar, so the round trip keeps it.
		 */
		private void loadFromJson(String json) {
			view.getFriends().clear();
			try {
				JSONArray array = new JSONArray(json);
				for (int i = 0; i < array.length(); i++) {
					final Account user = new Account();
					JSONObject member = array.getJSONObject(i);
					int userId = member.getInt("userid");
					final String nickname = member.getString("username");
					DeviceProfile account = userStore.getUser(userId);
					user.setPhone(account.getKernelVersion());
					user.setStatus(0);
					user.setEmail(account.getSdkLevel());
					user.setNickname(account.getUuid());
					user.setLevel(userId);
					user.setAvatar(nickname);

					boolean flag = false;
					// Users already selected keep their existing entry, and the JSON copy is
					// dropped.
					for (Account member2 : selectedMembers) {
						if (member2.getLevel() == userId) {
							flag = true;
							continue;
						}
					}
					if (!flag) {
						selectedMembers.add(user);
					}
				}
			} catch (JSONException e) {
				// Bad JSON stops parsing at the faulty element. Earlier entries stay added and the
				// list is still shown.
				e.printStackTrace();
			}
			// Shows the whole accumulated selection, not only the users parsed from JSON.
			sortMembers(selectedMembers);
			view.getFriends().addAll(selectedMembers);

			Account delimter = new Account();
			delimter.setStatus(1);
			view.getFriends().add(delimter);

			// The banner row is added only when more than one member is present.
			if (selectedMembers.size() > 1) {
				Account banner = new Account();
				banner.setStatus(2);
				view.getFriends().add(banner);
			}

			uiHandler.sendEmptyMessage(4);
		}

		private void loadFromStore(String groupId) {
			view.getFriends().clear();

			final ArrayList<Account> members = groupStore.getMembers(groupId);
			sortMembers(members);
			selectedMembers.addAll(members);
			view.getFriends().addAll(members);

			Account delimter = new Account();
			delimter.setStatus(1);
			view.getFriends().add(delimter);

			if (members.size() > 1) {
				Account banner = new Account();
				banner.setStatus(2);
				view.getFriends().add(banner);
			}

			uiHandler.sendEmptyMessage(4);
		}
	}
	
	/**
	 * Removes only the first entry with that id. The store delete runs even if no entry matched.
	 */
	public void removeMember(String sessionId,int userId){
		for (Iterator<Account> itr = selectedMembers.iterator(); itr.hasNext();) {
			Account user = itr.next();
			if (user.getLevel() == userId) {
				itr.remove();
				break;
			}
		}
		groupStore.deleteMember(sessionId, userId);
	}
	
	public int getMemberCount(){
		return selectedMembers.size();
	}
	
	/**
	 * Example: one member with level 42 and avatar "a" gives [{"userid":42,"username":"a"}].
	 */
	public String getMembersJson(){
		JSONArray array = new JSONArray();
		try {
			for (final Account user : selectedMembers) {
				JSONObject object = new JSONObject();
				object.put("userid", user.getLevel());
				object.put("username", user.getAvatar());
				array.put(object);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array.toString();
	}

	/**
	 * Sorts in place. Status 0 counts as offline and every other value as online. Online users
	 * come first, and each group is ordered with the default-locale Collator. score is overwritten
	 * with the status.
	 */
	public void sortMembers(final ArrayList<Account> members) {
		final ArrayList<Account> onlineUsers = new ArrayList<Account>();
		final ArrayList<Account> offlineUsers = new ArrayList<Account>();
		Collator instance = Collator.getInstance();
		for (Account user : members) {
			int status = ECloudApp.getInstance().getStart(
					user.getLevel());
			user.setScore(status);
			if (status == 0) {
				offlineUsers.add(user);
			} else {
				onlineUsers.add(user);
			}
		}

		Collections.sort(onlineUsers, new BoNameComparator(this, instance));
		Collections.sort(offlineUsers, new BoNameComparatorAlt(this, instance));

		members.clear();
		members.addAll(onlineUsers);
		members.addAll(offlineUsers);

		onlineUsers.clear();
		offlineUsers.clear();
	}

	/**
	 * Sends the request, then waits up to 30 s. Result -1 posts -1; 1 saves the schedule and its
	 * members and posts 0; 2 posts 2; a timeout posts 3. Any other value posts nothing.
	 */
	class ScheduleThread extends Thread {
		private Vector<Integer> results=new Vector<Integer>();
		private int groupId;
		private String title;
		private String content;
		private String location;
		private String remark;
		private int startTime;
		private int endTime;
		private int repeatType;
		private int[] memberIds;

		public ScheduleThread(int groupId, String title, String content,
				String location, String remark, int startTime, int endTime, int repeatType, int[] memberIds) {
			this.groupId=groupId;
			this.title=title;
			this.content=content;
			this.location=location;
			this.remark=remark;
			this.startTime=startTime;
			this.endTime=endTime;
			this.repeatType=repeatType;
			this.memberIds=memberIds;
		}

		@Override
		public void run() {
			try {
				// The request goes out before the lock is taken. A result added before the wait
				// starts stays in results and is read at once.
				service.queryMembers(groupId, title, content, location, remark, startTime, endTime, repeatType, scheduleType, memberIds);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			synchronized (results) {
				try {
					if (results.isEmpty())
						results.wait(30000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(results.isEmpty()){
					uiHandler.sendEmptyMessage(3);
				}else{
					Integer result=results.remove(0);
					if(result==-1){
						uiHandler.sendEmptyMessage(-1);
					}else if (result==1) {
						// Saves the schedule built in createSchedule, plus one member row per
						// selected member under sessionId.
						groupStore.saveSchedule(schedule);
						for (Account user : selectedMembers) {
							groupStore.saveScheduleMember(sessionId, user.getLevel(), user.getAvatar());
						}
						uiHandler.sendEmptyMessage(0);
					}else if (result==2) {
						uiHandler.sendEmptyMessage(2);
					}
				}
			}
		}
		
		public void addResult(int status){
			synchronized (results) {
				results.add(status);
				results.notify();
			}
		}

	}
	
	/**
	 * memberIds captures selectedMembers in its current order. Modes 1 and 3 always replace remark
	 * with a generated id, and other modes do so only when remark is empty.
	 */
	public void createSchedule(int groupId, String title, String content, String location, 
			int startTime, int endTime, int repeatType, String remark){
		String msg=scheduleType==1?context.getResources().getString(R.string.createSchedule):context.getResources().getString(R.string.modifySchedule);
		progressDialog=ProgressDialog.show(context, null, msg,false,false);
		schedule = new SessionInfo();
		schedule.setStatus(groupId);
		schedule.setTitle(title);
		schedule.setContent(content);
		schedule.setUrl(location);
		schedule.setStartTime((long)startTime);
		schedule.setEndTime((long)endTime);
		schedule.setPriority(repeatType);
		schedule .setTotal(1);
		
		int size = selectedMembers.size();
		int[] memberIds = new int[size];
		for (int i = 0; i < size; i++) {
			memberIds[i] = selectedMembers.get(i).getLevel();
		}
		schedule.setIds(memberIds);
		
		String username=userStore.getUserDisplayName(groupId);
		
		schedule.setTag(username);
		schedule.setFlag(groupId);
		
		if(mode==1||mode==3){
			remark=EmoticonUtil.createMessageId(groupId);
		}else if (TextUtils.isEmpty(remark)) {
			remark=EmoticonUtil.createMessageId(groupId);
		}
		schedule.setExtra(remark);
		scheduleThread=new ScheduleThread(groupId,title,content,location,remark,startTime,endTime,repeatType,memberIds);
		scheduleThread.start();
	}
	/**
	 * Order: the listener is removed, the service is unbound, then the task thread is stopped. A
	 * RemoteException skips the last two steps.
	 */
	public void close(){
		try {
			service.removeVoiceListener(serviceCallback);
			context.unbindService(serviceConnection);
			taskThread.quit();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
