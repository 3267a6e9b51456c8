/*
 * Builds the contact list for a screen and passes the user's actions on to storage and a bound
 * communication service. init stores the user id, fetches the singleton stores and binds the
 * service. ContactServiceConnection later fills communicationService and registers mapCallback,
 * which hands presence maps to the MapView. loadContacts rebuilds the caller's list into headed
 * sections and keeps the section lists in fields, so removeFromGroup and removeCommonContact can
 * edit them. init must run before the other methods, since the stores are null until then.
 */
package com.cyroza.ecloud.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.text.TextUtils;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.callback.MapView;
import com.cyroza.ecloud.im.activity.ChatActivity;
import com.cyroza.ecloud.im.activity.ChatTarget;
import com.cyroza.ecloud.service.CommunicationService;
import com.cyroza.ecloud.service.aidl.ICommunicationService;
import com.cyroza.ecloud.service.aidl.UserStatusCallback;
import com.cyroza.ecloud.store.ChatStore;
import com.cyroza.ecloud.store.OrganizationDao;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 联系人列表页控制类
 */
@NBSInstrumented
public class ContactListController {

	OrganizationDao contactStore;
	private ECloudApp app;
	ICommunicationService communicationService;
	private ServiceConnection serviceConnection;
	private ChatStore chatStore;
	int userId;
	private ArrayList<ChatTarget> groupList;
	private ArrayList<ChatTarget> virtualGroupList;
	private ArrayList<ChatTarget> contactList;
	MapView contactView;
	Context context;
	/**
	 * One instance is created here so the exact object added on connect is the one removed in
	 * release and on disconnect.
	 */
	UserStatusCallback.Stub mapCallback = new ContactMapCallback(this);

	public ContactListController(Context context, MapView contactView) {
		// The connection is created once and set to null by release, so each controller covers one
		// bind and unbind cycle.
		this.serviceConnection = new ContactServiceConnection(this);
		this.contactView = contactView;
		this.context = context;
	}

	/**
	 * 建立与后台服务的连接
	 */
	public void init(int userId) {
		this.userId = userId;
		contactStore = OrganizationDao.getInstance();
		chatStore = ChatStore.getInstance();
		app = ECloudApp.getInstance();
		Intent intent = new Intent(context, CommunicationService.class);
		// Binding is asynchronous, so communicationService stays null until
		// ContactServiceConnection.onServiceConnected has run.
		context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * 解除注册，后台服务
	 */
	public void release() {
		// If the service never connected, communicationService is null; the broad Exception catch
		// absorbs the resulting NullPointerException so unbindService still runs.
		try {
			communicationService.removePresenceListener(mapCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
		context.unbindService(serviceConnection);
		serviceConnection = null;
	}

	/**
	 * 加载联系人列表
	 * @param chatList
	 */
	public void loadContacts(ArrayList<ChatTarget> chatList) {
		// The caller's list is emptied and refilled in place, so whoever holds it sees the new
		// contents without getting a new list object.
		chatList.clear();

		groupList = new ArrayList();
		virtualGroupList = new ArrayList();
		contactStore.loadAllGroups(userId, groupList, virtualGroupList);

		//普通群组
		if (groupList.size() > 0) {
			// A section header has an empty chat id, a localized title and type 1; the real group
			// entries hang under it as children.
			ChatTarget chatGroup = new ChatTarget("", context.getResources()
					.getString(R.string.common_group), 1);
			chatGroup.setChildren(groupList);
			chatList.add(chatGroup);
		}

		//虚拟群组
		if (virtualGroupList.size() > 0) {
			ChatTarget chatGroup = new ChatTarget("", context.getResources()
					.getString(R.string.virtual_group), 1);
			chatGroup.setChildren(virtualGroupList);
			chatList.add(chatGroup);
		}

		//常用联系人
		contactList = new ArrayList();
		contactStore.loadFavoriteUsers(userId, contactList);
		sortContacts(contactList);
		// The favourites header is added only when a group section is already present. Example: 2
		// groups, no virtual groups and 3 favourites give [groups header, favourites header, f1,
		// f2, f3]. With no groups the favourites are listed flat, with no header.
		if ((chatList.size() > 0) && (contactList.size() > 0)) {
			ChatTarget chatGroup = new ChatTarget("", context.getResources()
					.getString(R.string.common_contact), 1);
			chatGroup.setChildren(contactList);
			chatGroup.setSubject(true);
			chatList.add(chatGroup);
			chatList.addAll(contactList);
		} else {
			chatList.addAll(contactList);
		}
		// Old presence markers are cleared; new ones arrive through mapCallback.
		contactView.clearMarkers();
	}

	/**
	 * Splits targets by getEnd of the title parsed as an int: 0 goes to the company list, anything
	 * else to the other list. The two lists are sorted with different comparators and put back
	 * with the non-company entries first. A non-numeric title throws NumberFormatException, and an
	 * empty title lands in neither list, so that entry is dropped from targets.
	 */
	public static void sortContacts(ArrayList<ChatTarget> targets) {
		ArrayList lonelyTargets = new ArrayList();
		ArrayList companyTargets = new ArrayList();
		Collator collator = Collator.getInstance();
		for (ChatTarget target : targets) {
			if (TextUtils.isEmpty(target.getTitle()))
				continue;
			int user_id = ECloudApp.getInstance().getEnd(
					Integer.parseInt(target.getTitle()));

			if (user_id == 0) {
				companyTargets.add(target);
			} else {
				lonelyTargets.add(target);
			}

		}

		Collections.sort(lonelyTargets, new CollatorComparator(collator));
		Collections.sort(companyTargets, new ContactNameComparator(collator));
		targets.clear();
		targets.addAll(lonelyTargets);
		targets.addAll(companyTargets);
		lonelyTargets.clear();
		companyTargets.clear();
	}

	/**
	 * 
	 * 打开会话界面(单聊、群聊)
	 * 
	 * @param chatId
	 *            会话
	 * @param chatType
	 *            聊天类型
	 */
	public void openChat(String chatId, int chatType) {
		// Type 2 opens directly. Type 1 first joins the room when there is no local chat. Any
		// other value is treated as a one-to-one chat.
		if (chatType == 2) {//虚拟群组聊天
			// contactView.getData() must return an Activity, or this cast throws.
			Activity activity = (Activity) contactView.getData();
			Intent intent = new Intent(activity, ChatActivity.class);
			intent.putExtra("chatid", chatId);
			intent.putExtra("chattype", 2);
			activity.startActivity(intent);
		} else if (chatType == 1) {//群组聊天
			// The room is joined only when chatStore has no record of this chat. A RemoteException
			// from joining is printed, and the chat screen opens anyway.
			if (!chatStore.existsChat(chatId, userId)) {
				try {
					communicationService.joinRoom(chatId);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			Activity activity = (Activity) contactView.getData();
			Intent intent = new Intent(activity, ChatActivity.class);
			intent.putExtra("chatid", chatId);
			intent.putExtra("chattype", 1);
			activity.startActivity(intent);
		} else {//单聊
			// For one-to-one chats chatId must parse as an int; a chat with the user's own id is
			// ignored.
			if (Integer.valueOf(chatId).intValue() == userId)
				return;
			Activity activity = (Activity) contactView.getData();
			Intent intent = new Intent(activity, ChatActivity.class);
			intent.putExtra("chatid", chatId);
			intent.putExtra("chattype", 0);
			activity.startActivity(intent);
		}
	}

	/**
	 * 
	 * 退出群聊
	 * 
	 * @param chat
	 *            群组
	 */
	public void removeFromGroup(ChatTarget chat) {
		// An order of 0 marks a virtual group, deleted by title and remark; others are deleted by
		// title alone. The list edited is the field sub-list from the last loadContacts, not the
		// list that was passed in.
		int type = chat.getOrder();
		if (type == 0) {//虚拟群组
			virtualGroupList.remove(chat);
			contactStore.deleteContactGroup(chat.getTitle(),chat.getRemark());
		} else {//普通群组
			groupList.remove(chat);
			contactStore.deleteContactGroupById(chat.getTitle());
		}
	}

	public void removeCommonContact(ChatTarget chat) {
		contactList.remove(chat);
		// The title is parsed as the favourite user's numeric id.
		contactStore.removeFavoriteUser(userId,
				Integer.valueOf(chat.getTitle()).intValue());
	}

	public void addCommonContact(String selectedContacts) {
		// The progress dialog is indeterminate and cancelable, and it is handed to the task along
		// with the selected contacts.
		ProgressDialog progressDialog = ProgressDialog
				.show(context, null,
						context.getResources().getString(R.string.adding_common_contact), true,
						true);

		AddCommonContactTask currentTask = new AddCommonContactTask(this,
				selectedContacts, progressDialog);
		Void[] params = new Void[0];
		// When AddCommonContactTask is an AsyncTask it runs through NBSAsyncTaskInstrumentation;
		// otherwise its own execute is called.
		if (!(currentTask instanceof AsyncTask)) {
			currentTask.execute(params);
		} else {
			NBSAsyncTaskInstrumentation.execute((AsyncTask) currentTask, params);
		}
	}
}
