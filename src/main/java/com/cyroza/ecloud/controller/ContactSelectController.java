package com.cyroza.ecloud.controller;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.callback.MessageListView;
import com.cyroza.ecloud.im.activity.ChatTarget;
import com.cyroza.ecloud.im.activity.ContactTreeNode;
import com.cyroza.ecloud.model.CategoryNode;
import com.cyroza.ecloud.model.ContactInfo;
import com.cyroza.ecloud.model.EmoticonUtil;
import com.cyroza.ecloud.model.TagItem;
import com.cyroza.ecloud.model.VersionInfo;
import com.cyroza.ecloud.service.CommunicationService;
import com.cyroza.ecloud.service.aidl.ICommunicationService;
import com.cyroza.ecloud.service.aidl.GroupChatCallback;
import com.cyroza.ecloud.store.ChatStore;
import com.cyroza.ecloud.store.OrganizationDao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The contact picker's controller. It lists the organisation from the local store, keeps the
 * picked users (id to name, in pick order) and, on confirm, answers by origin: 2 (chat) returns a
 * one-to-one chat for one user, or creates a discussion group (or adds the users to the group
 * given as value) and returns it once the server agrees; other origins return the picked users as
 * [{"userid":..,"username":..}].
 */
public class ContactSelectController {

	/**
	 * How long the server has to answer a group request.
	 */
	private static final int GROUP_TIMEOUT = 15000;

	/**
	 * Bytes of the group name field of the create request.
	 */
	private static final int SUBJECT_BYTES = 50;

	private Context context;
	private ArrayList<ContactTreeNode> contacts;
	private MessageListView view;
	private final LinkedHashMap<Integer, String> selectedMap = new LinkedHashMap<Integer, String>();
	/**
	 * Users that cannot be picked: the current user and the chat's present members.
	 */
	private final HashSet<Integer> fixedIds = new HashSet<Integer>();
	private int origin;
	private int chatType;
	private String value;
	private int userId;
	private OrganizationDao store;
	private ChatStore chatStore;
	private ICommunicationService service;
	private boolean bound;
	private final Handler handler = new Handler();
	private ProgressDialog progressDialog;
	private String pendingGroupId;
	private String pendingSubject;

	private final GroupChatCallback.Stub groupCallback = new GroupChatCallback.Stub() {
		@Override
		public void onGroupChatMessage(int result, String groupId) throws RemoteException {
			// 10 means the group already existed on the server.
			onGroupResult(result == 0 || result == 10, groupId);
		}

		@Override
		public void onGroupChatNotice(int result, String groupId) throws RemoteException {
			onGroupResult(result == 0, groupId);
		}
	};

	private final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			service = ICommunicationService.Stub.asInterface(binder);
			try {
				service.addRosterListener(groupCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			service = null;
		}
	};

	private final Runnable timeoutTask = new Runnable() {
		@Override
		public void run() {
			finishGroupRequest(false, pendingGroupId);
		}
	};

	public ContactSelectController(Context context, ArrayList<ContactTreeNode> contacts,
			HashSet<ContactTreeNode> selectedSet, MessageListView view) {
		this.context = context;
		this.contacts = contacts;
		this.view = view;
	}

	/**
	 * value is the chat of origin 2 (a group id for chat type 1, the partner's id for 0) and the
	 * present members of origin 1 as JSON. Fills the list with the root departments.
	 */
	public void init(int origin, int chatType, String value) {
		this.origin = origin;
		this.chatType = chatType;
		this.value = value;
		store = OrganizationDao.getInstance();
		chatStore = ChatStore.getInstance();
		userId = ECloudApp.getInstance().getDataManager().getUserId();
		fixedIds.add(userId);
		if (origin == 2 && !TextUtils.isEmpty(value)) {
			if (chatType == 1) {
				chatStore.loadChatMemberIds(value, fixedIds);
			} else if (chatType == 0) {
				fixedIds.add(Integer.parseInt(value));
			}
		} else if (origin == 1 && !TextUtils.isEmpty(value)) {
			try {
				JSONArray array = new JSONArray(value);
				for (int i = 0; i < array.length(); i++) {
					JSONObject member = array.getJSONObject(i);
					selectedMap.put(member.getInt("userid"), member.getString("username"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		contacts.addAll(getRootContacts());
		bound = context.bindService(new Intent(context, CommunicationService.class), serviceConnection,
				Context.BIND_AUTO_CREATE);
	}

	public void release() {
		handler.removeCallbacks(timeoutTask);
		if (service != null) {
			try {
				service.removeRosterListener(groupCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		if (bound) {
			context.unbindService(serviceConnection);
			bound = false;
		}
	}

	public HashMap<Integer, String> getSelectedMap() {
		return selectedMap;
	}

	// ---------------------------------------------------------------- lists

	public ArrayList<ContactTreeNode> getRootContacts() {
		return loadChildren(0, 0, null);
	}

	/**
	 * The departments under id, then (below the root) its users.
	 */
	public ArrayList<ContactTreeNode> loadChildren(int id, int level, ContactTreeNode parent) {
		ArrayList<ContactTreeNode> list = new ArrayList<ContactTreeNode>();
		int langIndex = ECloudApp.getInstance().getLangIndex();
		for (CategoryNode dept : store.getSubDepartments(id, ECloudApp.getInstance().getDataManager().getCompanyId())) {
			String name = dept.getDeptName();
			if (langIndex != 0 && !TextUtils.isEmpty(dept.getDeptNameEn())) {
				name = dept.getDeptNameEn();
			}
			list.add(new ContactTreeNode(dept.getDeptId(), name, 0, level, parent));
		}
		if (parent != null) {
			list.addAll(store.listDeptMembers(parent, level));
		}
		markUsers(list);
		return list;
	}

	public ArrayList<ContactTreeNode> getFrequentContacts(int companyId) {
		ArrayList<ContactTreeNode> list = store.listFavoriteUsers(userId);
		markUsers(list);
		return list;
	}

	public ArrayList<ContactTreeNode> getFrequentDepts(int companyId) {
		return store.listFavoriteDepts(userId);
	}

	/**
	 * The common discussion groups; a tap on one opens its chat (id -3, the chat id as path).
	 */
	public ArrayList<ContactTreeNode> getMyGroups(int companyId) {
		ArrayList<ChatTarget> groups = new ArrayList<ChatTarget>();
		store.loadContactGroups(userId, groups);
		return groupNodes(groups, -3);
	}

	/**
	 * The fixed groups the user belongs to (id -4, the group id as path).
	 */
	public ArrayList<ContactTreeNode> getFixedGroups(int companyId) {
		ArrayList<ChatTarget> groups = new ArrayList<ChatTarget>();
		store.loadFixedGroups(userId, groups);
		return groupNodes(groups, -4);
	}

	private static ArrayList<ContactTreeNode> groupNodes(ArrayList<ChatTarget> groups, int id) {
		ArrayList<ContactTreeNode> list = new ArrayList<ContactTreeNode>();
		for (ChatTarget group : groups) {
			ContactTreeNode node = new ContactTreeNode(id, group.getChatId(), 0, 1, null);
			node.setPath(group.getRemark());
			list.add(node);
		}
		return list;
	}

	public ArrayList<VersionInfo> getRanks(int companyId) {
		return store.getRanks(companyId);
	}

	public ArrayList<TagItem> getWorks(int companyId) {
		return store.getWorks(companyId);
	}

	/**
	 * Users that cannot be picked are marked, picked ones checked.
	 */
	private void markUsers(ArrayList<ContactTreeNode> list) {
		for (ContactTreeNode node : list) {
			if (node.getType() == 1) {
				node.setSelectable(!fixedIds.contains(node.getId()));
				node.setExpanded(selectedMap.containsKey(node.getId()));
			}
		}
	}

	// ---------------------------------------------------------------- search

	/**
	 * Departments whose name starts with (or contains) the keyword, then users by name, account,
	 * pinyin or English name; the list replaces the tree.
	 */
	public void search(String keyword) {
		ArrayList<ContactTreeNode> result = new ArrayList<ContactTreeNode>();
		ArrayList<CategoryNode> depts = new ArrayList<CategoryNode>();
		store.searchDepts(keyword, ECloudApp.getInstance().getDataManager().getCompanyId(), depts);
		for (CategoryNode dept : depts) {
			result.add(new ContactTreeNode(dept.getDeptId(), dept.getDeptName(), 0, 1, null));
		}
		ArrayList<ContactTreeNode> users = new ArrayList<ContactTreeNode>();
		if (keyword.getBytes().length == keyword.length()) {
			store.loadContactGroupsAndSearch(1, keyword, users);
			store.loadContactGroupsAndSearch(2, keyword, users);
			store.loadContactGroupsAndSearch(4, keyword, users);
		} else {
			store.loadContactGroupsAndSearch(3, keyword, users);
		}
		markUsers(users);
		result.addAll(users);
		view.replaceMessages(result);
	}

	/**
	 * The search runs at once, so there is nothing left to stop; the screen restores the tree.
	 */
	public void clearSearch() {
	}

	/**
	 * The advanced search: users of the given ranks, works and regions (",1,2" lists), grouped by
	 * department for the result list.
	 */
	public void searchByFilter(String levels, String works, String regions) {
		LinkedHashMap<Integer, ContactTreeNode> depts = new LinkedHashMap<Integer, ContactTreeNode>();
		for (ContactInfo user : store.searchUsers(levels, works, regions)) {
			int deptId = store.getDeptIdOfUser(user.getUserId());
			ContactTreeNode dept = depts.get(deptId);
			if (dept == null) {
				dept = new ContactTreeNode(deptId, store.getDeptName(deptId), 0, 0, null);
				dept.setChildren(new ArrayList<ContactTreeNode>());
				depts.put(deptId, dept);
			}
			ContactTreeNode node = new ContactTreeNode(user.getUserId(), user.getName(), 1, 1, dept);
			node.setSex(user.getSex());
			dept.getChildren().add(node);
		}
		ArrayList<ContactTreeNode> result = new ArrayList<ContactTreeNode>(depts.values());
		for (ContactTreeNode dept : result) {
			markUsers(dept.getChildren());
		}
		view.appendMessages(result);
	}

	// ---------------------------------------------------------------- selection

	/**
	 * Picks a user, or every user of a department and its sub-departments.
	 */
	public void markSelected(ContactTreeNode node, boolean fromSearch) {
		for (int id : usersOf(node)) {
			selectedMap.put(id, node.getType() == 1 ? node.getName() : store.getUserDisplayName(id));
		}
		if (fromSearch) {
			onListChanged(contacts);
		}
	}

	public void unmarkSelected(ContactTreeNode node, boolean fromSearch) {
		for (int id : usersOf(node)) {
			selectedMap.remove(id);
		}
		if (fromSearch) {
			onListChanged(contacts);
		}
	}

	private HashSet<Integer> usersOf(ContactTreeNode node) {
		HashSet<Integer> ids = new HashSet<Integer>();
		if (node.getType() == 1) {
			ids.add(node.getId());
		} else if (node.getType() == 0 && node.getId() > 0) {
			store.collectUsersInDeptTree(node.getId(), ids);
		}
		ids.removeAll(fixedIds);
		return ids;
	}

	public void refreshContacts(ArrayList<ContactTreeNode> list) {
		onListChanged(list);
	}

	/**
	 * Brings the users' checks in line with the picks and sets the select-all button: hidden when
	 * the list has no user to pick, "select all" while one is not picked yet.
	 */
	public void onListChanged(ArrayList<ContactTreeNode> list) {
		int selectable = 0;
		boolean allSelected = true;
		for (ContactTreeNode node : list) {
			if (node.getType() == 1) {
				node.setExpanded(selectedMap.containsKey(node.getId()));
				if (node.isSelectable()) {
					selectable++;
					allSelected &= node.isExpanded();
				}
			}
		}
		view.setLoadingState(selectable > 0, selectable > 0 && !allSelected);
	}

	public void selectAll(ArrayList<ContactTreeNode> list) {
		view.replaceMessagesAnimated(selectableUsers(list, false), true);
	}

	public void deselectAll(ArrayList<ContactTreeNode> list) {
		view.replaceMessagesAnimated(selectableUsers(list, true), false);
	}

	private ArrayList<ContactTreeNode> selectableUsers(ArrayList<ContactTreeNode> list, boolean selected) {
		ArrayList<ContactTreeNode> users = new ArrayList<ContactTreeNode>();
		for (ContactTreeNode node : list) {
			if (node.getType() == 1 && node.isSelectable() && selectedMap.containsKey(node.getId()) == selected) {
				users.add(node);
			}
		}
		return users;
	}

	// ---------------------------------------------------------------- confirm

	public void confirmSelection() {
		if (selectedMap.isEmpty()) {
			Toast.makeText(context, context.getResources().getString(R.string.select_contact), Toast.LENGTH_SHORT).show();
			return;
		}
		if (origin != 2) {
			view.showTitle(toJson());
			return;
		}
		if (chatType == 1) {
			addMembers(value);
		} else if (chatType != 0 && selectedMap.size() == 1) {
			Map.Entry<Integer, String> user = selectedMap.entrySet().iterator().next();
			view.showError(0, String.valueOf(user.getKey()), user.getValue());
		} else {
			createGroup();
		}
	}

	private String toJson() {
		JSONArray array = new JSONArray();
		try {
			for (Map.Entry<Integer, String> entry : selectedMap.entrySet()) {
				JSONObject object = new JSONObject();
				object.put("userid", entry.getKey());
				object.put("username", entry.getValue());
				array.put(object);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array.toString();
	}

	/**
	 * A group of the current user, the chat partner (chat type 0) and the picked users; an
	 * existing group of exactly these members is reused.
	 */
	private void createGroup() {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		ids.add(userId);
		if (chatType == 0) {
			ids.add(Integer.parseInt(value));
		}
		ids.addAll(selectedMap.keySet());
		int[] members = new int[ids.size()];
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < members.length; i++) {
			members[i] = ids.get(i);
			String name = selectedMap.containsKey(members[i]) ? selectedMap.get(members[i])
					: store.getUserDisplayName(members[i]);
			if (names.length() > 0) {
				names.append(",");
			}
			names.append(name);
		}
		String subject = fitSubject(names.toString());
		String existing = chatStore.findChatIdByMembers(members);
		if (!TextUtils.isEmpty(existing)) {
			view.showError(1, existing, subject);
			return;
		}
		String groupId = EmoticonUtil.createMessageId(userId);
		startGroupRequest(groupId, subject);
		if (service == null) {
			finishGroupRequest(false, groupId);
			return;
		}
		try {
			service.getCounts(groupId, subject, members);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private void addMembers(String groupId) {
		int[] ids = new int[selectedMap.size()];
		int i = 0;
		for (int id : selectedMap.keySet()) {
			ids[i++] = id;
		}
		startGroupRequest(groupId, chatStore.getChatSubject(groupId));
		if (service == null) {
			finishGroupRequest(false, groupId);
			return;
		}
		try {
			service.getStatuses(groupId, 0, ids);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private static String fitSubject(String subject) {
		try {
			while (subject.getBytes("UTF-8").length > SUBJECT_BYTES) {
				subject = subject.substring(0, subject.length() - 1);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return subject;
	}

	private void startGroupRequest(String groupId, String subject) {
		pendingGroupId = groupId;
		pendingSubject = subject;
		progressDialog = ProgressDialog.show(context, null,
				context.getResources().getString(R.string.please_wait), true, false);
		handler.postDelayed(timeoutTask, GROUP_TIMEOUT);
	}

	/**
	 * Called on a binder thread; the answer is handled on the screen's thread.
	 */
	private void onGroupResult(final boolean success, final String groupId) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (groupId != null && groupId.equals(pendingGroupId)) {
					finishGroupRequest(success, groupId);
				}
			}
		});
	}

	private void finishGroupRequest(boolean success, String groupId) {
		handler.removeCallbacks(timeoutTask);
		pendingGroupId = null;
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (success) {
			view.showError(1, groupId, pendingSubject);
		} else {
			Toast.makeText(context, context.getResources().getString(
					chatType == 1 ? R.string.invate_contact_fail : R.string.create_group_chat_fail), Toast.LENGTH_SHORT).show();
		}
	}
}
