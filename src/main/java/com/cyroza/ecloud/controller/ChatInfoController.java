package com.cyroza.ecloud.controller;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.ToggleButton;
import android.widget.Toast;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.callback.ContactListView;
import com.cyroza.ecloud.im.activity.ChatContentRecordActivity;
import com.cyroza.ecloud.im.activity.ChatInfoActivity;
import com.cyroza.ecloud.model.Account;
import com.cyroza.ecloud.model.DeviceProfile;
import com.cyroza.ecloud.service.CommunicationService;
import com.cyroza.ecloud.service.aidl.ICommunicationService;
import com.cyroza.ecloud.service.aidl.QuitGroupCallback;
import com.cyroza.ecloud.store.ChatStore;
import com.cyroza.ecloud.store.ImDatabaseHelper;
import com.cyroza.ecloud.store.OrganizationDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat info screen: the member grid of a chat (0 one-to-one, 1 discussion group, 2 fixed group)
 * and the chat's options. Members are read from the local store; removing a member and quitting
 * the group go to the server, whose answer arrives through quitGroupCallback (onQuitGroup for a
 * quit, onQuitGroupFailed for a member removal) and is handed to quitGroupListener.
 */
public class ChatInfoController {

	/**
	 * Members shown before the grid offers the expand cell.
	 */
	private static final int FOLDED_COUNT = 14;

	private static final int COLUMNS = 4;

	/**
	 * Told the server's answer to the operation in progress.
	 */
	interface QuitGroupListener {
		void onQuitResult(int result);
	}

	private ChatInfoActivity context;
	private ContactListView view;
	private Handler hostHandler;
	String groupId;
	int userId;
	private int chatType;
	private ChatStore chatStore;
	private OrganizationDao contactStore;
	ICommunicationService communicationService;
	QuitGroupCallback.Stub quitGroupCallback = new FileTransferCallback(this);
	private ServiceConnection serviceConnection = new RemoteServiceConnection(this);
	QuitGroupListener quitGroupListener;
	private ProgressDialog progressDialog;
	private boolean bound;

	public ChatInfoController(ChatInfoActivity context, ContactListView view) {
		this.context = context;
		this.view = view;
	}

	public void init(Handler hostHandler, Context hostContext, String chatId, int chatType) {
		this.hostHandler = hostHandler;
		this.groupId = chatId;
		this.chatType = chatType;
		this.userId = ECloudApp.getInstance().getDataManager().getUserId();
		chatStore = ChatStore.getInstance();
		contactStore = OrganizationDao.getInstance();
		bound = hostContext.bindService(new Intent(hostContext, CommunicationService.class), serviceConnection,
				Context.BIND_AUTO_CREATE);
	}

	/**
	 * Fills the grid and sets the three toggles from the store.
	 */
	public void loadData() {
		loadMembers(false, false, null);
		view.setEditable(isTop());
		// The hide toggle is checked for any position but 1.
		view.setItemChecked(chatStore.getHideStatus(groupId) == 1 ? 0 : 1, false);
		view.setRefreshing(isCommonContact(), true);
	}

	/**
	 * Rebuilds the grid: the members (the first FOLDED_COUNT unless showAll), the add cell (status
	 * 1), the delete cell (status 2) for discussion groups, the expand (4) or collapse (5) cell
	 * when there are more members, and blank cells (3) to fill the last row.
	 */
	public void loadMembers(boolean showAll, boolean editMode, View progress) {
		List<Account> cells = view.getContacts();
		cells.clear();
		ArrayList<Account> members = loadMemberList();
		int shown = members.size();
		if (!showAll && shown > FOLDED_COUNT) {
			shown = FOLDED_COUNT;
		}
		cells.addAll(members.subList(0, shown));
		if (chatType != 2) {
			cells.add(cell(1));
		}
		if (chatType == 1) {
			cells.add(cell(2));
		}
		if (members.size() > FOLDED_COUNT) {
			cells.add(cell(showAll ? 5 : 4));
		}
		while (cells.size() % COLUMNS != 0) {
			cells.add(cell(3));
		}
		view.showHint(context.getResources().getString(R.string.chat_info_lable)
				+ String.format("(%d)", members.size()));
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
		view.showEmpty();
	}

	private ArrayList<Account> loadMemberList() {
		ArrayList<Account> members = new ArrayList<Account>();
		if (chatType == 1) {
			members.addAll(chatStore.getMembers(groupId));
		} else if (chatType == 2) {
			chatStore.loadFgroupMembers(groupId, members);
		} else {
			int peerId = Integer.parseInt(groupId);
			DeviceProfile profile = contactStore.getUser(peerId);
			Account peer = new Account();
			peer.setLevel(peerId);
			peer.setAvatar(profile.getUsername());
			peer.setAge(profile.getSex());
			members.add(peer);
		}
		return members;
	}

	private static Account cell(int status) {
		Account account = new Account();
		account.setStatus(status);
		return account;
	}

	private boolean isTop() {
		Cursor cursor = db().rawQuery("select is_top from im_chat where chatid=? and userid=?",
				new String[] { groupId, String.valueOf(userId) });
		boolean top = cursor.moveToFirst() && cursor.getInt(0) == 1;
		cursor.close();
		return top;
	}

	/**
	 * A discussion group is a common contact when it is in the common groups; a one-to-one chat
	 * when its partner is a favourite user.
	 */
	private boolean isCommonContact() {
		if (chatType == 1) {
			return !TextUtils.isEmpty(contactStore.getContactGroupId(groupId, userId));
		} else if (chatType == 0) {
			return contactStore.isFavoriteUser(userId, Integer.parseInt(groupId));
		}
		return false;
	}

	private SQLiteDatabase db() {
		return ImDatabaseHelper.getInstance(context).getWritableDb("gome_ecloud");
	}

	public void resume() {
		view.setEditable(isTop());
	}

	public void release() {
		if (communicationService != null) {
			try {
				communicationService.removeNoticeListener(quitGroupCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		if (bound) {
			context.unbindService(serviceConnection);
			bound = false;
		}
	}

	/**
	 * Quits the group; on success the screen closes and tells the chat to close too.
	 */
	public void deleteAndExit() {
		progressDialog = ProgressDialog.show(context, null,
				context.getResources().getString(R.string.deleting_and_exit), true, false);
		quitGroupListener = new ResultListener(true);
		if (communicationService == null) {
			new ResultListener(true).onQuitResult(-1);
			return;
		}
		try {
			communicationService.leaveRoom(groupId);
		} catch (RemoteException e) {
			e.printStackTrace();
			new ResultListener(true).onQuitResult(-1);
		}
	}

	/**
	 * Asks the server to take the member out of the group; the grid drops the member once it
	 * agrees.
	 */
	public void removeMember(int memberId) {
		progressDialog = ProgressDialog.show(context, null,
				context.getResources().getString(R.string.deleting_member), true, false);
		quitGroupListener = new ResultListener(false);
		try {
			communicationService.getStatuses(groupId, 1, new int[] { memberId });
		} catch (RemoteException e) {
			e.printStackTrace();
			new ResultListener(false).onQuitResult(-1);
		}
	}

	/**
	 * Opens the chat's history.
	 */
	public void handleGroupAction() {
		Intent intent = new Intent(context, ChatContentRecordActivity.class);
		intent.putExtra("chatid", groupId);
		intent.putExtra("chattype", chatType);
		intent.putExtra("subject", context.getIntent().getStringExtra("subject"));
		context.startActivity(intent);
	}

	/**
	 * The hide toggle: new messages of a hidden chat raise no notification.
	 */
	public void refresh() {
		int hidden = chatStore.getHideStatus(groupId) == 1 ? 0 : 1;
		SQLiteDatabase db = db();
		db.delete("ecloud_preferences", "chatid=?", new String[] { groupId });
		ContentValues values = new ContentValues();
		values.put("chatid", groupId);
		values.put("hide_status", hidden);
		db.insert("ecloud_preferences", null, values);
		view.setItemChecked(hidden == 1 ? 0 : 1, true);
	}

	/**
	 * The top toggle: the chat is kept at the top of the recent chats.
	 */
	public void toggle(ToggleButton toggleView) {
		boolean top = toggleView.isChecked();
		ContentValues values = new ContentValues();
		values.put("is_top", top ? 1 : 0);
		db().update("im_chat", values, "chatid=? and userid=?", new String[] { groupId, String.valueOf(userId) });
		view.setEditable(top);
	}

	/**
	 * The add-to-contacts toggle: adds or removes the group as a common group, or the partner of a
	 * one-to-one chat as a common contact (told to the server like the profile's add button).
	 */
	public void setNotify(boolean add) {
		if (chatType == 1) {
			if (add) {
				String subject = chatStore.getChatSubject(groupId);
				contactStore.addContactGroup(userId, groupId, subject == null ? "" : subject);
			} else {
				contactStore.deleteContactGroupById(contactStore.getContactGroupId(groupId, userId));
			}
			Toast.makeText(context, context.getResources().getString(
					add ? R.string.add_common_groups_tip : R.string.cancel_common_groups_tip), Toast.LENGTH_SHORT).show();
		} else if (chatType == 0) {
			int peerId = Integer.parseInt(groupId);
			if (add) {
				contactStore.addFavoriteUser(userId, peerId);
			} else {
				contactStore.removeFavoriteUser(userId, peerId);
			}
			if (communicationService != null) {
				try {
					communicationService.updateMemberIds(1, add ? 1 : 2, new int[] { peerId });
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			Toast.makeText(context, context.getResources().getString(
					add ? R.string.add_common_contacts_tip : R.string.cancel_common_contacts_tip), Toast.LENGTH_SHORT).show();
		}
		view.setRefreshing(add, false);
	}

	/**
	 * Deletes the chat's messages; the screen's progress dialog closes afterwards.
	 */
	public void clearRecords() {
		db().delete("im_chat_content", "chatid=? and ownerid=?", new String[] { groupId, String.valueOf(userId) });
		ContentValues values = new ContentValues();
		values.put("content", "");
		db().update("im_chat", values, "chatid=? and userid=?", new String[] { groupId, String.valueOf(userId) });
		view.hideEmpty();
	}

	/**
	 * Runs the server's answer on the screen's thread: 0 removes the member or closes the screen
	 * after a quit, anything else shows why it failed.
	 */
	private class ResultListener implements QuitGroupListener {
		private final boolean quit;

		ResultListener(boolean quit) {
			this.quit = quit;
		}

		@Override
		public void onQuitResult(final int result) {
			quitGroupListener = null;
			hostHandler.post(new Runnable() {
				@Override
				public void run() {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					if (result == 0) {
						if (quit) {
							view.hideLoading();
						} else {
							view.showLoading();
						}
					} else {
						Toast.makeText(context, context.getResources().getString(
								quit ? R.string.update_fail : R.string.group_member_remove_fail), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
}
