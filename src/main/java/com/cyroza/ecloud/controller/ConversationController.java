package com.cyroza.ecloud.controller;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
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
import com.cyroza.ecloud.callback.NoticeView;
import com.cyroza.ecloud.model.ChatSummary;
import com.cyroza.ecloud.service.CommunicationService;
import com.cyroza.ecloud.service.aidl.ICommunicationService;
import com.cyroza.ecloud.service.aidl.UserStatusCallback;
import com.cyroza.ecloud.store.BroadcastDao;
import com.cyroza.ecloud.store.ChatStore;
import com.cyroza.ecloud.store.ImDatabaseHelper;
import com.cyroza.ecloud.store.OrganizationDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 会话列表控制类: loads the user's sessions (im_chat) pinned first and newest first, filters them
 * by the search text, and does the list's actions (remove, mark read, add to favourites). The
 * presence of single-chat partners comes from the service and reaches the view as applyFilters.
 */
public class ConversationController {

	/** Session of the broadcasts; its unread count is the broadcast replies'. */
	static final String BROADCAST_CHAT_ID = "0000000000000000000";

	private static final String CHAT_SQL = "select a.chatid,a.chattype,a.subject,a.content,a.contenttype,a.chattime,"
			+ "a.newcount,a.group_type,a.creatorid,a.userid,a.is_top,a.create_time,b.sex from im_chat a"
			+ " left join im_user b on b.user_id=(case when a.chattype=7 then a.creatorid else a.chatid end)"
			+ " where a.userid=? and a.deleted=0 order by a.is_top desc,a.chattime desc";

	NoticeView view;
	Context context;
	ICommunicationService service;
	int userId;
	private int companyId;
	/** Every session of the last load; filter picks from these. */
	private ArrayList<ChatSummary> conversations = new ArrayList<ChatSummary>();
	/** What the view shows now. */
	ArrayList<ChatSummary> shown = new ArrayList<ChatSummary>();
	private ServiceConnection serviceConnection;
	UserStatusCallback.Stub statusCallback = new StatusCallback();

	public ConversationController(Context context, NoticeView view) {
		this.context = context;
		this.view = view;
		this.userId = ECloudApp.getInstance().getDataManager().getUserId();
		this.companyId = ECloudApp.getInstance().getDataManager().getCompanyId();
	}

	/**
	 * Binds the service, whose presence maps then reach the view.
	 */
	public void setUser(int userId, String userCode) {
		this.userId = userId;
		if (serviceConnection == null) {
			serviceConnection = new ConversationServiceConnection(this);
			Intent intent = new Intent(context, CommunicationService.class);
			context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	public void destroy() {
		if (serviceConnection != null) {
			try {
				if (service != null) {
					service.removePresenceListener(statusCallback);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			context.unbindService(serviceConnection);
			serviceConnection = null;
		}
	}

	public void loadConversations(String keyword) {
		load(userId, companyId);
		filter(keyword);
	}

	/**
	 * Reads the sessions of the user.
	 */
	public void load(int userId, int companyId) {
		this.userId = userId;
		this.companyId = companyId;
		ArrayList<ChatSummary> list = new ArrayList<ChatSummary>();
		Cursor cursor = ImDatabaseHelper.getInstance(context).getReadableDb("gome_ecloud")
				.rawQuery(CHAT_SQL, new String[] { String.valueOf(userId) });
		while (cursor.moveToNext()) {
			ChatSummary item = new ChatSummary();
			item.setChatId(cursor.getString(0));
			item.setChatType(cursor.getInt(1));
			item.setSubject(cursor.getString(2));
			item.setContent(cursor.getString(3));
			item.setContentType(cursor.getInt(4));
			item.setChatTime(cursor.getInt(5));
			item.setUnreadCount(cursor.getInt(6));
			item.setPriority(cursor.isNull(7) ? -1 : cursor.getInt(7));
			item.setLevel(cursor.getInt(8));
			item.setOwnerId(cursor.getInt(9));
			item.setTop(cursor.getInt(10));
			item.setCreateTime(cursor.getInt(11));
			item.setIndex(cursor.getInt(12));
			if (BROADCAST_CHAT_ID.equals(item.getChatId())) {
				item.setUnreadCount(getBroadcastUnreadCount());
			}
			list.add(item);
		}
		cursor.close();
		conversations = list;
	}

	/**
	 * Shows the loaded sessions whose subject contains the keyword, ignoring case; an empty
	 * keyword shows all.
	 */
	public void filter(String keyword) {
		ArrayList<ChatSummary> list = new ArrayList<ChatSummary>();
		String key = keyword == null ? "" : keyword.trim().toLowerCase();
		for (ChatSummary item : conversations) {
			String subject = item.getSubject() == null ? "" : item.getSubject().toLowerCase();
			if (key.length() == 0 || subject.contains(key)) {
				list.add(item);
			}
		}
		shown = list;
		view.setAnnouncements(list);
	}

	public void removeConversation(ChatSummary item) {
		ChatStore.getInstance().deleteChat(item.getChatId(), userId);
	}

	/**
	 * Marks every given session read, in the store and on the list.
	 */
	public void delete(List items) {
		for (Object item : items) {
			ChatStore.getInstance().markChatRead(((ChatSummary) item).getChatId(), userId);
			((ChatSummary) item).setUnreadCount(0);
		}
		view.hideLoading();
	}

	/**
	 * Adds the chat partner to the favourites, here and on the server.
	 */
	public void addContact(String id) {
		int contactId = Integer.parseInt(id);
		OrganizationDao.getInstance().addFavoriteUser(userId, contactId);
		try {
			if (service != null) {
				service.updateMemberIds(1, 1, new int[] { contactId });
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		ECloudApp.getInstance().setFlagU(true);
		Toast.makeText(context, R.string.add_common_contacts_tip, Toast.LENGTH_SHORT).show();
	}

	public void addGroup(String chatId, String subject) {
		OrganizationDao.getInstance().addContactGroup(userId, chatId, subject);
		Toast.makeText(context, R.string.add_common_groups_tip, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A PC session (type 7) counts as started on the phone when the user created it.
	 */
	public boolean isMobileInitiated(String chatId) {
		return ChatStore.getInstance().isChatCreator(chatId, userId);
	}

	/**
	 * Tells the server once, as the chat opens, that the user has opened it (flag packet with the
	 * user and the chat).
	 */
	public void sendOnceMessage(String chatId) {
		try {
			if (service != null) {
				service.setFlag(userId, Integer.parseInt(chatId));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	public int getUnreadCount(String chatId) {
		return ChatStore.getInstance().getChatNewCount(chatId, userId);
	}

	public int getBroadcastUnreadCount() {
		return BroadcastDao.getInstance().getTotalNewCount(userId);
	}

	/**
	 * The stored session of a chat not yet listed; null when it is not stored.
	 */
	public ChatSummary createConversation(String chatId) {
		ChatSummary item = ChatStore.getInstance().findChat(userId, chatId);
		if (item != null && BROADCAST_CHAT_ID.equals(chatId)) {
			item.setUnreadCount(getBroadcastUnreadCount());
		}
		return item;
	}

	/**
	 * Asks the server for the presence of the given users.
	 */
	public void requestStatus(int type, int[] ids) {
		try {
			if (service != null) {
				service.updateIds(type, ids);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Long press on a session: remove it, mark all read, and for a single chat add the partner, for
	 * a group of source 3 add the group, to the favourites.
	 */
	public void showItemOptions(ChatSummary item) {
		View dialogView = View.inflate(context, R.layout.im_dialog_list, null);
		Dialog dialog = new Dialog(context, R.style.white_dialog);
		dialog.setCancelable(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.addContentView(dialogView, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT));
		dialog.show();
		TextView title = (TextView) dialogView.findViewById(R.id.dialog_title);
		title.setText(item.getSubject());
		ListView listView = (ListView) dialogView.findViewById(R.id.dialog_content_listview);
		ArrayAdapter<String> options = new ArrayAdapter<String>(context, R.layout.im_dialog_list_item,
				R.id.dialog_list_item_tv);
		options.add(context.getResources().getString(R.string.chat_remove_lable));
		options.add(context.getResources().getString(R.string.chat_auto_read_lable));
		if (item.getChatType() == 0 || item.getChatType() == 7) {
			options.add(context.getResources().getString(R.string.add_contact_lable));
		} else if (item.getChatType() == 1 && item.getSourceType() == 3) {
			options.add(context.getResources().getString(R.string.add_group_lable));
		}
		listView.setAdapter(options);
		listView.setOnItemClickListener(new ConversationOptionClickListener(this, item, dialog));
	}

	/**
	 * Presence maps of the service go to the view, which redraws when a listed partner changed.
	 */
	class StatusCallback extends UserStatusCallback.Stub {
		@Override
		public void onUserStatusChanged(Map statuses) throws RemoteException {
			view.applyFilters(statuses);
		}
	}
}
