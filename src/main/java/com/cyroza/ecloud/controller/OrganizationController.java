package com.cyroza.ecloud.controller;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.callback.CartView;
import com.cyroza.ecloud.im.activity.ChatTarget;
import com.cyroza.ecloud.im.activity.ContactTreeNode;
import com.cyroza.ecloud.model.CategoryNode;
import com.cyroza.ecloud.service.CommunicationService;
import com.cyroza.ecloud.service.aidl.ICommunicationService;
import com.cyroza.ecloud.service.aidl.LoginCallback;
import com.cyroza.ecloud.service.aidl.UserStatusCallback;
import com.cyroza.ecloud.store.OrganizationDao;

import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;

/**
 * 组织架构页控制类: the department tree level by level, the frequent contacts and departments,
 * the discussion and fixed groups, search, and the favourite toggle on a long press. Presence of
 * the listed users reaches the view through applyDiscounts.
 */
public class OrganizationController {

	CartView adapter;
	ICommunicationService service;
	Context context;
	ProgressDialog progressDialog;
	Handler handler;
	RoamThread roamThread;

	private OrganizationDao contactStore;
	private int userId;
	private int companyId;
	private Handler callback;
	private ServiceConnection serviceConnection = new RoamServiceConnection(this);
	/** Bumped by every search and clearSearch, so only the latest search delivers. */
	private int searchSerial = 0;
	private Handler searchHandler = new Handler();

	StatusForwarder statusCallback = new StatusForwarder();
	UserStatusCallback.Stub mapCallback = new MapCallbackAdapter(this);
	LoginCallback.Stub serviceCallback = new LoginForwarder();
	RoamProgressCallback roamData = new RoamProgressCallback(this);

	public OrganizationController(Activity activity, CartView view) {
		this.context = activity;
		this.adapter = view;
		this.contactStore = OrganizationDao.getInstance();
		this.userId = ECloudApp.getInstance().getDataManager().getUserId();
		this.companyId = ECloudApp.getInstance().getDataManager().getCompanyId();
		Intent intent = new Intent(context, CommunicationService.class);
		context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * The handler is told when a login through the service succeeds.
	 */
	public void setCallback(Handler callback) {
		this.callback = callback;
	}

	/**
	 * Sub-departments of the department, then its members. Root (id 0) has no members.
	 */
	public ArrayList<ContactTreeNode> loadChildren(int id, int level, ContactTreeNode parent) {
		ArrayList<ContactTreeNode> nodes = new ArrayList<ContactTreeNode>();
		int langIndex = ECloudApp.getInstance().getLangIndex();
		for (CategoryNode dept : contactStore.getSubDepartments(id, companyId)) {
			String name = dept.getDeptName();
			if (langIndex != 0 && dept.getDeptNameEn() != null && dept.getDeptNameEn().length() > 0) {
				name = dept.getDeptNameEn();
			}
			nodes.add(new ContactTreeNode(dept.getDeptId(), name, 0, level, parent));
		}
		if (parent != null) {
			nodes.addAll(contactStore.listDeptMembers(parent, level));
		}
		return nodes;
	}

	public ArrayList<ContactTreeNode> loadFrequentContacts(int orgId) {
		return contactStore.listFavoriteUsers(userId);
	}

	public ArrayList<ContactTreeNode> loadFrequentDepts(int orgId) {
		return contactStore.listFavoriteDepts(userId);
	}

	/**
	 * Discussion groups as rows of id -3 below the shortcut row; the path is the group's chat id.
	 */
	public ArrayList<ContactTreeNode> loadDiscussionGroups(int orgId) {
		ArrayList<ChatTarget> groups = new ArrayList<ChatTarget>();
		contactStore.loadContactGroups(userId, groups);
		return toGroupNodes(groups, -3);
	}

	/**
	 * Fixed groups the user belongs to, as rows of id -4.
	 */
	public ArrayList<ContactTreeNode> loadFixedGroups(int orgId) {
		ArrayList<ChatTarget> groups = new ArrayList<ChatTarget>();
		contactStore.loadFixedGroups(userId, groups);
		return toGroupNodes(groups, -4);
	}

	// OrganizationDao builds each ChatTarget from (row id, group name, type) and keeps the group
	// id as the remark.
	private ArrayList<ContactTreeNode> toGroupNodes(ArrayList<ChatTarget> groups, int id) {
		ArrayList<ContactTreeNode> nodes = new ArrayList<ContactTreeNode>();
		for (ChatTarget group : groups) {
			ContactTreeNode node = new ContactTreeNode(id, group.getChatId(), 0, 1, null);
			node.setPath(group.getRemark());
			nodes.add(node);
		}
		return nodes;
	}

	/**
	 * Searches users by account, pinyin and name, then departments by name, off the UI thread;
	 * the result goes to setItems.
	 */
	public void search(final String text) {
		final int serial = ++searchSerial;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList<ContactTreeNode> result = new ArrayList<ContactTreeNode>();
				contactStore.loadContactGroupsAndSearch(1, text, result);
				contactStore.loadContactGroupsAndSearch(2, text, result);
				contactStore.loadContactGroupsAndSearch(3, text, result);
				ArrayList<CategoryNode> depts = new ArrayList<CategoryNode>();
				contactStore.searchDepts(text, companyId, depts);
				for (CategoryNode dept : depts) {
					result.add(new ContactTreeNode(dept.getDeptId(), dept.getDeptName(), 0, 0, null));
				}
				searchHandler.post(new Runnable() {
					@Override
					public void run() {
						if (serial == searchSerial) {
							adapter.setItems(result);
						}
					}
				});
			}
		}).start();
	}

	public void clearSearch() {
		searchSerial++;
	}

	/**
	 * Long press: a user or department is added to or removed from the favourites, a discussion
	 * group removed from the common groups (GroupOperationClickListener, item 0).
	 */
	public void removeFavorite(ContactTreeNode node) {
		int label;
		if (node.getType() == 1) {
			label = contactStore.isFavoriteUser(userId, node.getId()) ? R.string.cancel_add_contant_person
					: R.string.add_contant_person;
		} else if (node.getType() == 0 && node.getId() > 0) {
			label = contactStore.isFavoriteDept(userId, node.getId()) ? R.string.cancel_add_contant_dept
					: R.string.add_contant_dept;
		} else if (node.getType() == 0 && node.getPath() != null && node.getPath().length() > 0
				&& !"".equals(contactStore.getContactGroupId(node.getPath(), userId))) {
			label = R.string.remove_from_contant_group;
		} else {
			return;
		}
		View view = View.inflate(context, R.layout.im_dialog_list, null);
		Dialog dialog = new Dialog(context, R.style.white_dialog);
		dialog.setCancelable(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.addContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT));
		dialog.show();
		TextView title = (TextView) view.findViewById(R.id.dialog_title);
		title.setText(node.getName());
		ListView listView = (ListView) view.findViewById(R.id.dialog_content_listview);
		ArrayAdapter<String> items = new ArrayAdapter<String>(context, R.layout.im_dialog_list_item,
				R.id.dialog_list_item_tv);
		items.add(context.getResources().getString(label));
		items.add(context.getResources().getString(R.string.cancel));
		listView.setAdapter(items);
		listView.setOnItemClickListener(new GroupOperationClickListener(this, node, dialog));
	}

	public void release() {
		context.unbindService(serviceConnection);
	}

	/**
	 * Forwards the service's presence maps to the view.
	 */
	class StatusForwarder {
		void onUserStatusChanged(Map map) {
			adapter.applyDiscounts(map);
		}
	}

	/**
	 * A login through the service that succeeds is reported to the page's callback handler.
	 */
	class LoginForwarder extends LoginCallback.Stub {
		@Override
		public void onLogin(int result) throws RemoteException {
			if (result == 0 && callback != null) {
				callback.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * Waits up to 15 seconds for the service to confirm a favourite change (RoamProgressCallback
	 * adds the flag), then reports it to handler; 0 when nothing came.
	 */
	class RoamThread extends Thread {
		private final int arg1;
		private final int arg2;
		private Vector<Integer> results = new Vector<Integer>();

		RoamThread(int arg1, int arg2) {
			this.arg1 = arg1;
			this.arg2 = arg2;
		}

		@Override
		public void run() {
			int result = 0;
			synchronized (results) {
				if (results.isEmpty()) {
					try {
						results.wait(15 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (!results.isEmpty()) {
					result = results.remove(0);
				}
			}
			handler.sendMessage(handler.obtainMessage(result, arg1, arg2));
		}

		void addResult(int flag) {
			synchronized (results) {
				results.add(flag);
				results.notify();
			}
		}
	}

	/**
	 * Closes the progress dialog of a favourite change; flag 1 (ServiceHelper.DEFAULT_FLAG) is
	 * success.
	 */
	static class RoamProgressHandler extends Handler {
		private final ProgressDialog dialog;
		private final CartView view;
		private final Context context;

		RoamProgressHandler(ProgressDialog dialog, CartView view, Context context) {
			this.dialog = dialog;
			this.view = view;
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			if (msg.what == 1) {
				Toast.makeText(context, R.string.roam_data_edit_success, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, R.string.roam_data_edit_failure, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
