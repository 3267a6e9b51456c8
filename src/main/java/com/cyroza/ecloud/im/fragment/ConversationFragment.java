/*
 * Shows the user's recent conversations in a touch-aware list and keeps that list current from
 * several sources. Controller callbacks (setAnnouncements, showCard, showCardWithTag, setHeader)
 * and content-change notifications never touch the list directly; they post numbered messages to
 * ConversationHandler, which changes the shared conversations list and then refreshes the adapter.
 * Taps route each row to a screen chosen by its chat type and source type. Long presses and the
 * context menu call the controller for remove, mark-read, add-contact and add-group actions.
 * Connection broadcasts, the overload/forbidden state and a compose popup menu drive the title bar
 * and warning strip.
 */
package com.cyroza.ecloud.im.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cyroza.ecloud.ChatSettingActivity;
import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.UpgradeActivity;
import com.cyroza.ecloud.callback.BaseView;
import com.cyroza.ecloud.callback.NoticeView;
import com.cyroza.ecloud.component.TouchListView;
import com.cyroza.ecloud.controller.ConversationController;
import com.cyroza.ecloud.controller.ReLoginController;
import com.cyroza.ecloud.ec.activity.PlatformChatActivity;
import com.cyroza.ecloud.ec.activity.PlatformChatListActivity;
import com.cyroza.ecloud.ec.activity.PlatformGroupActivity;
import com.cyroza.ecloud.ec.message.AppAccount;
import com.cyroza.ecloud.im.activity.ChatActivity;
import com.cyroza.ecloud.im.activity.NoticeListActivity;
import com.cyroza.ecloud.im.activity.YhwyChatActivity;
import com.cyroza.ecloud.im.activity.adapter.RecentChatAdapter;
import com.cyroza.ecloud.im.data.BroadcastContract;
import com.cyroza.ecloud.im.data.ChatContract;
import com.cyroza.ecloud.model.ChatSummary;
import com.cyroza.ecloud.network.NetworkUtils;
import com.cyroza.ecloud.request.AppUserRequest;
import com.cyroza.ecloud.schedule.activity.ScheduleListActivity;
import com.cyroza.ecloud.service.ScreenObserver;
import com.cyroza.ecloud.service.UriObserver;
import com.cyroza.ecloud.store.AppDataStore;
import com.cyroza.ecloud.store.PlatformDao;
import com.cyroza.ecloud.utils.FileLogger;
import com.cyroza.ecloud.utils.ProgressState;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话ListView展示
 */
@NBSInstrumented
public class ConversationFragment extends BaseFragment implements
        OnItemClickListener, OnItemLongClickListener, TouchListView.OnTouchEventListener, NoticeView,
        BaseView, AppDataStore.TokenSavedListener {
	
	/**
	 * Item ids for the context menu built in onCreateContextMenu; onContextItemSelected switches
	 * on them, but only for menu group 1.
	 */
	private static final int MENU_REMOVE = 0;
	private static final int MENU_ADD_CONTACT = 2;
	private static final int MENU_MARK_READ = 3;
	private static final int MENU_ADD_GROUP = 4;
	
	View rootView;
	RecentChatAdapter conversationAdapter;
	ConversationController chatController;
	/**
	 * List that backs the adapter. ConversationHandler and the context-menu actions change it, and
	 * conversationAdapter must be notified after each change. Pinned entries (getTop() == 1) are
	 * kept ahead of unpinned ones.
	 */
	List<ChatSummary> conversations = new ArrayList<ChatSummary>();

	EditText searchEdit;
	ImageView clearSearchButton;
	ImageView searchMask;
	/**
	 * Filter passed to every loadConversations call made with the current search. Type-9 messages
	 * reload with an empty filter instead.
	 */
	String searchKeyword = "";
	PopupWindow popupMenu;
	
	
	private ScreenObserver screenObserver;
	AppUserRequest connectionInfo;
	private UriContentObserver uriObserver;
	private UriChangeListener uriListener;
	private ListView popupListView;
	private SimpleAdapter popupAdapter;
	private View popupContentView;
	private ArrayList<Map<String, Object>> popupMenuItems;
	private ReLoginController reLoginController;
	/**
	 * Registered in onActivityCreated for the five com.cyroza.ecloud.im connection actions, and
	 * unregistered in onDestroy.
	 */
	private BroadcastReceiver connectionReceiver = new ConversationFragmentBroadcastReceiver(this);
	/**
	 * Public so outside code can post to it; onTokenSaved sends it message 1. It is a separate
	 * handler from messageHandler.
	 */
	public Handler uiHandler = new ConversationMessageHandler(this);
	/**
	 * 会话来源：点对点
	 */
	public static final int CHAT_TYPE_SINGLE = 0;
	/**
	 * 会话来源：群组
	 */
	public static final int CHAT_TYPE_GROUP = 1;
	
	private Button loginButton;
	private RelativeLayout netWarnLayout;
	private TextView notifyTitle;
	private TouchListView conversationList;
	
	/**
	 * Created in initConversationList. The content observers and every controller callback post to
	 * it, so it must exist before they are registered.
	 */
	private ConversationHandler messageHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Connects at once, passing false. onDestroy disconnects it, and login_app uses the same
		// instance to log in again.
		reLoginController = new ReLoginController(context);
        reLoginController.connect(false);
		
		// Assigns an inherited field. It has no declaration in this class.
		databaseReceiver = new ConversationDatabaseReceiver(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.im_conversation_main, container,
				false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views, then the controller, then the list. initConversationList creates messageHandler,
		// which the observers registered below pass messages to, so this order has to stay.
		initTitleAndViews();
		initSearchViews();

		chatController = new ConversationController(context, this);

		initConversationList();
		// Runs after initConversationList, so the adapter already holds the controller when the
		// user is set.
		chatController.setUser(userId, userCode);
		
		updateConnectionStatus();
		updateOverloadWarning();
		
		IntentFilter filter = new IntentFilter("com.cyroza.ecloud.im.online");
        filter.addAction("com.cyroza.ecloud.im.disconnect");
        filter.addAction("com.cyroza.ecloud.im.reconnect");
        filter.addAction("com.cyroza.ecloud.im.connect");
        filter.addAction("com.cyroza.ecloud.im.upgrader");
        context.registerReceiver(connectionReceiver, filter);
        
		// The onChange(boolean, Uri) override that UriContentObserver depends on exists only from
		// API 16. Older devices get a UriChangeListener registered with the platform service
		// instead. Both post the same message codes.
		if (Build.VERSION.SDK_INT >= 16) {
			// One observer handles both the chat and broadcast content URIs. A single unregister
			// in onDestroy removes both registrations.
			uriObserver = new UriContentObserver(messageHandler);
			context.getContentResolver().registerContentObserver(ChatContract.contentUri, true, uriObserver);
			context.getContentResolver().registerContentObserver(BroadcastContract.contentUri, true, uriObserver);
		} else {
			uriListener = new UriChangeListener(messageHandler);
			app.getPlatformService().register(ChatContract.contentUri, uriListener);
		}
		
		String packageName = app.getResources().getString(R.string.packagename);
		SharedPreferences setting = app.getSharedPreferences(packageName,
				Context.MODE_PRIVATE);
		
		// The chat background path is stored under the user id followed by "chat_bg". An empty
		// string means no saved background.
		String path = setting.getString(String.valueOf(app.getDataManager().getUserId()) + "chat_bg", "");
		System.out.println("bg:" + path);
		
		ChatSettingActivity.setBackground(path);
		app.getSettingsData().setChatBackground(path);
		
		screenObserver=new ScreenObserver(ECloudApp.getInstance());
		screenObserver.setScreenStateListener(new ScreenListener(this));
		
		// When logged in, the previously selected index is restored if it is non-negative.
		// Otherwise the list is loaded with the current search keyword.
		if (ECloudApp.getInstance().loggedIn) {
			if (app.selectedIndex >= 0) {
				selectItem(app.selectedIndex);
			}
		} else {
			chatController.loadConversations(searchKeyword);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		updateConnectionStatus();
		updateOverloadWarning();
		
		// The list is reloaded on every resume only when not logged in, which matches the branch
		// at the end of onActivityCreated.
		if(!ECloudApp.getInstance().loggedIn){
			chatController.loadConversations(searchKeyword);
		}
		// Receives token-saved callbacks while visible. onPause clears the listener again.
		AppDataStore.getInstance().setListener(this);
		// With no cached chat list, onTokenSaved runs at once, so the user request is rebuilt
		// without waiting for a save event.
		if (app.chatList == null || app.chatList.isEmpty()) {
			onTokenSaved();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// 取消监听
		AppDataStore.getInstance().setListener(null);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// chatController is set in onActivityCreated just before the receiver and observers are
		// registered. Checking it skips unregistering when that setup never ran.
		if (chatController != null) {
			reLoginController.disconnect();
			chatController.destroy();
			context.unregisterReceiver(connectionReceiver);
			if (Build.VERSION.SDK_INT >= 16) {
				context.getContentResolver().unregisterContentObserver(
						uriObserver);
			} else {
				ECloudApp.getInstance().getPlatformService()
						.unregister(ChatContract.contentUri);
			}
			if (ECloudApp.getInstance().getCommunicationService() != null) {
				ECloudApp.getInstance().getCommunicationService()
						.pauseSync();
			}
		}
	}
	
	/**
	 * Wires the title bar, the network warning strip and the login button. rootView must already
	 * be inflated.
	 */
	private void initTitleAndViews() {
		
		initTitleBar(rootView);
		setRightButtonImage(R.drawable.title_btn_compose_normal);
        setTitle(R.string.main_lable_conversation_top);
		
        initTitleButtons();
        
        netWarnLayout = (RelativeLayout) rootView.findViewById(R.id.net_warn_layout);
        netWarnLayout.setOnClickListener(new NetWarnClickListener(this));
        notifyTitle = (TextView) rootView.findViewById(R.id.notify_title);
        loginButton = (Button) rootView.findViewById(R.id.button_login);
        loginButton.setOnClickListener(new LoginClickListener(this));
	}

	/**
	 * The search mask starts hidden. Touch listeners on the mask and the edit field, a text
	 * watcher and the clear button manage the search state from here on.
	 */
	private void initSearchViews() {
		searchEdit = (EditText) rootView.findViewById(R.id.et_search);
		clearSearchButton = (ImageView) rootView.findViewById(R.id.iv_clear_input);
		searchMask = (ImageView) rootView.findViewById(R.id.ivSearchMask);
		searchMask.setVisibility(View.GONE);
		searchMask.setOnTouchListener(new SearchMaskTouchListener(this));

		searchEdit.setOnTouchListener(new SearchEditTouchListener(this));

		searchEdit.addTextChangedListener(new SearchTextWatcher(this));

		clearSearchButton.setOnClickListener(new ConversationClearClickListener(this));
	}

	/**
	 * Binds the adapter to the shared conversations list and registers this fragment for clicks,
	 * long clicks and touch-down. It also creates messageHandler, so it must run before anything
	 * posts messages.
	 */
	final void initConversationList() {
		conversationList = (TouchListView) rootView.findViewById(R.id.lv_conversation);
		conversationAdapter = new RecentChatAdapter(context, conversations, chatController);
		conversationList.setAdapter(conversationAdapter);
		conversationList.setOnItemClickListener(this);
		conversationList.setOnItemLongClickListener(this);
		conversationList.setTouchEventListener(this);
		
		messageHandler = new ConversationHandler(this);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The entry is taken from conversations at the pressed position, so the menu assumes the
		// list and the adapter rows are in step.
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
		if (info != null) {
			ChatSummary rankedItem = conversations.get(info.position);
			menu.add(1, MENU_REMOVE, 0, getString(R.string.chat_remove_lable));
			menu.add(1, MENU_MARK_READ, 0, getString(R.string.chat_auto_read_lable));
			// Chat types 0 and 7 offer add-contact. Type 1 offers add-group only when the source
			// type is 3. Every other row gets just remove and mark-read.
			if (rankedItem.getChatType() == 0 || rankedItem.getChatType() == 7) {// 个人会话
				menu.add(1, MENU_ADD_CONTACT, 0, getString(R.string.add_contact_lable));
			} else if (rankedItem.getChatType() == 1
					&& rankedItem.getSourceType() == 3) {// 群
				menu.add(1, MENU_ADD_GROUP, 0, getString(R.string.add_group_lable));
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Only group 1, the group this fragment adds its items to, is handled. The call always
		// falls through to the superclass, so its return value is what the caller gets.
		if (item.getGroupId() == 1) {
			AdapterContextMenuInfo menuInfo = (AdapterContextMenuInfo) item.getMenuInfo();
			ChatSummary rankedItem = conversations.get(menuInfo.position);
			switch (item.getItemId()) {
			case MENU_REMOVE:
				// The controller removes the conversation first, then the local copy is dropped,
				// then the list is reloaded with the current filter to rebuild order and counts.
				chatController.removeConversation(rankedItem);
				conversations.remove(rankedItem);
				chatController.loadConversations(searchKeyword);
				break;
			case MENU_ADD_CONTACT:
				// For type 7 the contact is added by peer id as a string. For other types it is
				// added by chat id.
				if (rankedItem.getChatType() == 7) {
					chatController.addContact(String.valueOf(rankedItem.getPeerId()));
				} else {
					chatController.addContact(rankedItem.getChatId());
				}
				break;
			case MENU_MARK_READ:
				// The dialog receives the whole list, not only the pressed row.
				showMarkAllReadDialog(conversations);
				break;
			case MENU_ADD_GROUP:
				chatController.addGroup(rankedItem.getChatId(), rankedItem.getSubject());
				break;
			default:
				break;
			}

		}
		return super.onContextItemSelected(item);
	}

	/**
	 * 标记已读的对话框
	 * 
	 * @param rankedItemList
	 */
	private void showMarkAllReadDialog(List<ChatSummary> rankedItemList) {
		// Only the positive button acts, through ConversationDeleteDialogListener with the given
		// list. Cancel just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getResources().getString(
				R.string.hint));
		builder.setMessage(context.getResources().getString(
				R.string.markAllReaded));
		builder.setPositiveButton(context.getResources().getString(
				R.string.ok), new ConversationDeleteDialogListener(this,rankedItemList));
		builder.setNegativeButton(context.getResources().getString(
				R.string.cancel), null);
		builder.show();
	}

	@Override
	protected void onActionClick() {
		// Tapping the compose button either closes an open popup or builds a new one. The three
		// menu rows are recreated each time it opens.
		clearSearchFocus();
		if (popupMenu != null && popupMenu.isShowing()) {
			popupMenu.dismiss();
		} else {
			popupMenuItems = new ArrayList<Map<String, Object>>();

			HashMap<String, Object> map = new HashMap<String, Object>();

			map.put("itemImage", R.drawable.start_chat);
			map.put("itemText", "发起会话");
			popupMenuItems.add(map);

			map = new HashMap<String, Object>();
			map.put("itemImage", R.drawable.xiaowan_ico);
			map.put("itemText", "小虫");
			popupMenuItems.add(map);

			map = new HashMap<String, Object>();
			map.put("itemImage", R.drawable.file_assis);
			map.put("itemText", "文件助手");
			popupMenuItems.add(map);

			// 浮动窗口使用加载页面布局使用方法
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			popupContentView = layoutInflater.inflate(
					R.layout.pop_menulist2, null);
			popupListView = (ListView) popupContentView
					.findViewById(R.id.pmenulist);
			popupAdapter = new SimpleAdapter(context,
					popupMenuItems, R.layout.fold_menuitem, new String[] {
							"itemImage", "itemText" }, new int[] {
							R.id.itemimage, R.id.itemtext });
			popupListView.setAdapter(popupAdapter);

			popupListView.setOnItemClickListener(new ConversationMenuItemClickListener(
					this));

			// The width is fixed at 400 pixels. The fully transparent ColorDrawable is set because
			// PopupWindow needs a non-null background for outside touches to dismiss it on older
			// platform versions.
			popupMenu = new PopupWindow(popupContentView, 400,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			ColorDrawable cd = new ColorDrawable(0x000000);
			popupMenu.setBackgroundDrawable(cd);
			popupMenu.setAnimationStyle(R.style.PopupAnimation);
			popupMenu.update();
			popupMenu.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			popupMenu.setTouchable(true);
			popupMenu.setOutsideTouchable(true);
			popupMenu.setFocusable(true);
			// The vertical offset centres the popup against a 58-unit bar. For example, an anchor
			// 48 pixels tall gives (58 - 48) / 2 = 5.
			popupMenu.showAsDropDown(anchorView, 0,
					(58 - anchorView.getHeight()) / 2);

			popupMenu.setTouchInterceptor(new ConversationPopupTouchListener(
					this));

		}
	}

	@Override
	protected void onTitleClick() {
		super.onTitleClick();
		// Tapping the title scrolls the list back to its first row.
		conversationList.setSelection(0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK result is expected to carry chat type, id and subject extras, and opens
		// ChatActivity for that chat. A missing chattype defaults to 0.
		if (resultCode == Activity.RESULT_OK) {
			int chatType = data.getIntExtra("chattype", 0);
			String chatid = data.getStringExtra("chatid");
			String subject = data.getStringExtra("subject");
			Intent intent = new Intent(context.getApplicationContext(),
					ChatActivity.class);
			intent.putExtra("subject", subject);
			intent.putExtra("chatid", chatid);
			intent.putExtra("chattype", chatType);
			startActivity(intent);
		}
	}

	@Override
	public Object getData() {
		return context;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Matches the onItemClickExit at the end. Every branch falls through to it because none
		// returns early.
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		ChatSummary rankedItem = conversations.get(position);
		// Chat type 5 is checked before source type, so a type-5 row opens the schedule list
		// whatever its source.
		if (rankedItem.getChatType() == 5) {
			Intent intent = new Intent(context.getApplicationContext(),
					ScheduleListActivity.class);
			startActivity(intent);

		} else if (rankedItem.getSourceType() == 1) {
			Intent intent = new Intent(context, PlatformGroupActivity.class);
			// Passes characters 1 to 10 of the chat id as the pid. For example, an id
			// "p1234567890x" gives "1234567890". Ids shorter than 11 characters throw.
			intent.putExtra("pid", rankedItem.getChatId().substring(1, 11));
			startActivity(intent);
		} else if (rankedItem.getSourceType() == 0) {
			Intent intent = new Intent(context, PlatformChatListActivity.class);
			startActivity(intent);
		} else if (rankedItem.getSourceType() == 5) {
			// The chat id must parse as an int to look up the platform account. A failed parse
			// throws before any screen opens.
			AppAccount appAccount = PlatformDao.getInstance().getPlatform(Integer.parseInt(rankedItem.getChatId()));
			Intent intent = new Intent(context.getApplicationContext(), PlatformChatActivity.class);
			intent.putExtra("pid",appAccount.getPid());
			intent.putExtra("subject", appAccount.getSubject());
			intent.putExtra("desc", appAccount.getDescription());
			intent.putExtra("imagePath", appAccount.getImagePath());
			startActivity(intent);
		} else {
			// PC端点对点会话
			if (rankedItem.getChatType() == 7) {
				// 判断发起端
				if (chatController.isMobileInitiated(rankedItem.getChatId())) {
					// 移动端发起，进入正常聊天界面
					if (!app.getDataManager().isFlagSet(7)) {
						// 发送一次性消息
						chatController.sendOnceMessage(String.valueOf(rankedItem.getPeerId()));
					}
					// Reloads the list before opening the chat, so the row reflects any one-off
					// message just sent. The chat is opened by peer id with chat type 0.
					chatController.loadConversations(searchKeyword);
					Intent intent = new Intent(context.getApplicationContext(), ChatActivity.class);
					intent.putExtra("subject", rankedItem.getSubject());
					intent.putExtra("chatid", String.valueOf(rankedItem.getPeerId()));
					intent.putExtra("chattype", 0);
					startActivity(intent);
				} else {
					// PC端发起，进入PC端消息拉取界面
					Intent intent = new Intent(context.getApplicationContext(), YhwyChatActivity.class);
					intent.putExtra("subject", rankedItem.getSubject());
					intent.putExtra("chatid", rankedItem.getChatId());
					startActivity(intent);
				}
			} else if (rankedItem.getChatType() == 8) {
				// The unread badge is cleared locally before the notice list opens. No controller
				// call is made here.
				if (rankedItem.getUnreadCount() > 0) {
					rankedItem.setUnreadCount(0);
					conversationAdapter.notifyDataSetChanged();
				}
				startActivity(new Intent(context, NoticeListActivity.class));
			} else {
				// sendOnceMessage is sent only while data-manager flag 6 is unset. Type-7 rows
				// check flag 7 instead.
				if (!app.getDataManager().isFlagSet(6)) {
					// 发送一次性消息
					chatController.sendOnceMessage(rankedItem.getChatId());
				}
				Intent intent = new Intent(context.getApplicationContext(), ChatActivity.class);
				intent.putExtra("subject", rankedItem.getSubject());
				intent.putExtra("chatid", rankedItem.getChatId());
				intent.putExtra("chattype", rankedItem.getChatType());
				startActivity(intent);
			}
		}
		NBSEventTraceEngine.onItemClickExit();
	}

	@Override
	public void applyFilters(Map blockList) {
		// Only single chats (type 0) are checked. Their ids are converted to Integer to match the
		// map keys, so a non-numeric id throws. The first match posts message 0, which the handler
		// does not branch on, so it only refreshes the adapter.
		int len = conversations.size();
		for (int i = 0; i < len; i++) {
			ChatSummary rankedItem = conversations.get(i);
			if (rankedItem.getChatType() == 0
					&& blockList.containsKey(Integer.valueOf(rankedItem.getChatId()))) {
				messageHandler.sendEmptyMessage(0);
				break;
			}
		}
	}

	@Override
	public void setAnnouncements(List<ChatSummary> announcements) {
		// Message 1 makes the handler replace the whole list with these entries and then send
		// status requests for them.
		Message msg = messageHandler.obtainMessage();
		msg.what = 1;
		msg.obj = announcements;
		messageHandler.sendMessage(msg);
	}

	@Override
	public void showCard(String id, String content, int time, int contentType,
			int grouptimespan) {
		// Message 2 updates an existing row or inserts a new one, then re-sorts pinned rows and
		// trims the list.
		Message msg = messageHandler.obtainMessage();
		msg.what = 2;

		msg.getData().putString("chatid", id);
		msg.getData().putString("content", content);
		msg.getData().putInt("chattime", time);
		msg.getData().putInt("contenttype", contentType);
		msg.getData().putInt("grouptimespan", grouptimespan);
		messageHandler.sendMessage(msg);
	}

	@Override
	public void showCardWithTag(String id, String tag, String content,
			int time, int contentType) {
		// Message 6 sets the title of an existing row. Its content and time change only when time
		// is non-zero.
		Message msg = messageHandler.obtainMessage();
		msg.what = 6;

		msg.getData().putString("chatid", id);
		msg.getData().putString("content", content);
		msg.getData().putInt("chattime", time);
		msg.getData().putInt("contenttype", contentType);
		msg.getData().putString("title", tag);
		messageHandler.sendMessage(msg);
	}

	@Override
	public void setHeader(String id) {
		// Message 7 just reloads the list with the current search keyword. The id is put in the
		// bundle but is not read.
		Message msg = messageHandler.obtainMessage();
		msg.what = 7;

		msg.getData().putString("chatid", id);
		messageHandler.sendMessage(msg);
	}

	/**
	 * Applies every change to conversations on the looper it was created on. Codes: 1 replace all,
	 * 2 upsert, 3 refresh one unread count, 4 reload if the id is present, 5 clear, 6 retitle, 7
	 * reload with keyword, 8 pin/unpin, 9 reload unfiltered. Other codes only refresh the adapter.
	 */
	static class ConversationHandler extends Handler {
		private ConversationFragment fragment;

		public ConversationHandler(ConversationFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public synchronized void handleMessage(Message message) {
			int type = message.what;
			if (type == 1) {
				fragment.conversations.clear();
				List<ChatSummary> announcements = (List<ChatSummary>) message.obj;
				fragment.conversations.addAll(announcements);
			} else if (type == 2) {
				String chatId = message.getData().getString("chatid");
				String content = message.getData().getString("content");
				int chatTime = message.getData().getInt("chattime");
				int contentType = message.getData().getInt("contenttype");
				int groupTimeSpan = message.getData().getInt("grouptimespan");
				boolean findItem = false;
				int i = 0;
				for (; i < fragment.conversations.size(); i++) {
					ChatSummary item = fragment.conversations.get(i);

					if (item != null && item.getChatId() != null
							&& item.getChatId().equals(chatId)) {
						item.setChatTime(chatTime);
						item.setContent(content);
						item.setContentType(contentType);
						findItem = true;
						// The unread count is read again from the controller rather than taken
						// from the message.
						item.setUnreadCount(fragment.chatController.getUnreadCount(item.getChatId()));
						if (groupTimeSpan != 0)
							item.setGroupTimeSpan(groupTimeSpan);
						// A row already at index 0, or unpinned right after another pinned row,
						// keeps its place and only its fields change. A pinned row below the top,
						// or an unpinned row whose predecessor is unpinned, triggers showLoading,
						// which reloads the list from the controller.
						if (i != 0) {
							if (item.getTop() == 1) {
								fragment.showLoading();
								break;
							} else if (fragment.conversations.get(i - 1).getTop() == 0) {
								fragment.showLoading();
								break;
							}
						}
						break;
					}
				}
				if (!findItem) {
					// An id not yet listed becomes a new summary built by the controller and is
					// placed first. The pin pass below then moves pinned rows back ahead of it.
					ChatSummary item = fragment.chatController.createConversation(chatId);
					fragment.conversations.add(0, item);
				}

				int top = 0;
				// Moves each pinned row to the next front slot, keeping their order. For example,
				// [A, P1, P2] becomes [P1, A, P2] and then [P1, P2, A].
				for (i = 0; i < fragment.conversations.size(); i++) {
					ChatSummary itemKey = fragment.conversations.get(i);
					if (itemKey != null && itemKey.getTop() == 1) {
						fragment.conversations.remove(itemKey);
						fragment.conversations.add(top, itemKey);
						top++;
					}
				}

				// 最多保留100条会话
				if (fragment.conversations.size() > 100) {
					// Deletes from the end down to index 100, leaving at most 100 rows.
					for (i = fragment.conversations.size() - 1; i > 99; i--) {
						fragment.conversations.remove(i);
					}
				}
			} else if (type == 3) {
				String content = message.obj.toString();
				// Ids starting with "g" are skipped. For one fixed id the count comes from
				// getBroadcastUnreadCount; any other id uses its per-chat count.
				if (!content.startsWith("g")) {
					for (int i = 0; i < fragment.conversations.size(); i++) {
						ChatSummary itemKey = fragment.conversations.get(i);
						if (itemKey != null
								&& itemKey.getChatId().equals(content)) {
							if (content.equals("0000000000000000000")) {
								itemKey.setUnreadCount(fragment.chatController.getBroadcastUnreadCount());
							} else {
								itemKey.setUnreadCount(fragment.chatController.getUnreadCount(itemKey.getChatId()));
							}
							break;
						}
					}
				}
			} else if (type == 4) {
				String content = message.obj.toString();
				// A delete notice reloads the whole list, but only when the deleted id is
				// currently shown.
				for (int i = 0; i < fragment.conversations.size(); i++) {
					ChatSummary itemKey = fragment.conversations.get(i);
					if (itemKey != null && itemKey.getChatId().equals(content)) {
						fragment.chatController.loadConversations(fragment.searchKeyword);
						break;
					}
				}
			} else if (type == 5) {
				fragment.conversations.clear();
			} else if (type == 6) {
				String chatId = message.getData().getString("chatid");
				String content = message.getData().getString("content");
				int chatTime = message.getData().getInt("chattime");
				int contentType = message.getData().getInt("contenttype");
				String title = message.getData().getString("title");
				for (int i = 0; i < fragment.conversations.size(); i++) {
					ChatSummary item = fragment.conversations.get(i);

					if (item != null && item.getChatId().equals(chatId)) {
						// A zero chat time leaves content and time alone, so only the title
						// changes.
						if (chatTime != 0) {
							item.setChatTime(chatTime);
							item.setContent(content);
							item.setContentType(contentType);
						}
						item.setTitle(title);

						break;
					}
				}
			} else if (type == 7) {
				fragment.chatController.loadConversations(fragment.searchKeyword);
			} else if (type == 9) {
				fragment.chatController.loadConversations("");
			} else if (type == 8) {
				String content = message.getData().getString("chatid");
				int top = message.getData().getInt("top");
				for (int i = 0; i < fragment.conversations.size(); i++) {
					ChatSummary itemKey = fragment.conversations.get(i);
					if (itemKey != null && itemKey.getChatId().equals(content)) {
						itemKey.setTop(top);
						// Pinning moves the row to index 0. Unpinning reinserts it at the first
						// unpinned slot, or at the end if none exists. For example, unpinning P1
						// in [P1, P2, A] gives [P2, P1, A].
						if (top == 1) {
							fragment.conversations.remove(itemKey);
							fragment.conversations.add(0, itemKey);
						} else {
							fragment.conversations.remove(itemKey);
							for (int j = 0; j <= fragment.conversations.size(); j++) {
								if (j == fragment.conversations.size() || fragment.conversations.get(j).getTop() == 0) {
									fragment.conversations.add(j, itemKey);
									break;
								}
							}
						}
						break;
					}
				}
			}
			// Runs for every message code. After a full replace (code 1) the unread status request
			// follows.
			fragment.conversationAdapter.notifyDataSetChanged();
			if (type == 1) {
				Log.i("conversationFragment", "重新加载数据后发送状态拉取请求");
				fragment.sendUnreadIds(true, true);
			}
		}
	}

	@Override
	public void onTouchDown() {
		clearSearchFocus();
	}

	public void clearSearchFocus() {
		if (searchEdit != null) {
			// Focus is requested first so clearFocus has something to drop. The keyboard is hidden
			// only when that request succeeds, but the mask is hidden either way.
			if (searchEdit.requestFocus()) {
				searchEdit.clearFocus();
				InputMethodManager imm = ((InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE));
				imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
			}
			searchMask.setVisibility(View.GONE);
		}
	}

	final void showSearchMask() {
		// The dimming mask fades in only when the field gains focus, the mask is hidden and no
		// text has been typed.
		if (searchEdit.requestFocus()
				&& searchMask.getVisibility() == View.GONE
				&& TextUtils.isEmpty(searchEdit.getText())) {
			searchMask.setVisibility(View.VISIBLE);
			Animation loadAnimation = AnimationUtils.loadAnimation(
					getActivity(), R.anim.search_mask_alpha);
			searchMask.startAnimation(loadAnimation);
		}
	}

	public void sendUnreadIds(boolean authorize, boolean cacheOnly) {
		// msgCount counts every type-0 row to size the array, but ids are collected only from the
		// first 100 rows. Each id must parse as an int.
		int msgCount = 0;
		for (int i = 0; i < conversations.size(); i++) {
			if (conversations.get(i).getChatType() == 0)
				msgCount++;
		}
		if (msgCount > 0) {
			int[] msgId = new int[msgCount];
			int idCount = 0;
			int limit = conversations.size();
			if (limit > 100)
				limit = 100;
			for (int j = 0; j < limit; j++) {
				if (conversations.get(j).getChatType() == 0) {
					msgId[idCount] = Integer.parseInt(
							conversations.get(j).getChatId());
					idCount++;
				}
			}

			// The controller status request is made only when authorize is true. Sync with the
			// communication service starts whenever that service exists.
			if (authorize)
				chatController.requestStatus(3, msgId);
			if (app.getCommunicationService() != null)
				app.getCommunicationService().startSync(
						3, msgId);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		ChatSummary rank = conversations.get(position);
		// Options are shown only while the clear-search button is hidden. Returning true consumes
		// the long press so no click follows.
		if (!clearSearchButton.isShown())
			chatController.showItemOptions(rank);
		return true;
	}

	@Override
	public void showLoading() {
		// Reloads the list with the current filter; the message handler's type-2 reordering
		// depends on it.
		chatController.loadConversations(searchKeyword);
	}

	/**
	 * Login server by button
	 */
	public void login_app(View view) {
		// If an upgrade is needed, UpgradeActivity opens with a slide transition. Otherwise a
		// login is started and the title gains a "connecting" suffix.
		if (ECloudApp.getInstance().needsUpgrade()) {
			ProgressState.setProgress(R.anim.in_from_right, R.anim.out_to_left);
			startActivity(new Intent(context, UpgradeActivity.class));
		} else {
			reLoginController.login();
			setTitle(getResources()
					.getString(R.string.main_lable_conversation_top) + "("
							+ getResources().getString(R.string.connecting) + ")");
		}
	}

	@Override
	public void hideLoading() {
		// Sets every unread count to zero and redraws.
		for (ChatSummary rankedItem : conversations) {
			rankedItem.setUnreadCount(0);
		}
		conversationAdapter.notifyDataSetChanged();
	}

	final void updateConnectionStatus() {

		// When disconnected, the warning strip is shown and "(未连接)" is added to the title. The
		// login button's text depends on whether an upgrade is needed, whether the user is logged
		// in, forbidden or exiting, and whether the account is invalid. When connected, the strip
		// is hidden and the plain title restored.
		if (!app.isConnected()) {

			// 未连接上服务器时，显示“未连接”
			netWarnLayout.setVisibility(View.VISIBLE);
			loginButton.setVisibility(View.GONE);
			setTitle(getResources().getString(R.string.main_lable_conversation_top) + "(未连接)");
			if (app.needsUpgrade()) {
				if (!app.isAccountInvalid()) {
					loginButton.setText(context.getResources().getString(R.string.upgrade));
					loginButton.setVisibility(View.VISIBLE);
				}
			} else {
				if (app.isLoggedIn()) {
					if (!app.isAccountInvalid()) {
						loginButton.setVisibility(View.VISIBLE);
						loginButton.setText(R.string.relogin);
					}
				} else {
					loginButton.setVisibility(View.GONE);

					if (app.isForbidden()) {
						netWarnLayout.setVisibility(View.VISIBLE);
						loginButton.setVisibility(View.VISIBLE);
						loginButton.setText(R.string.relogin);
					} else if (!app.isExiting()
							&& !app.isAccountInvalid()) {
						loginButton.setVisibility(View.VISIBLE);
						loginButton.setText(R.string.relogin);
					}
				}
			}
		} else {
			netWarnLayout.setVisibility(View.GONE);
			setTitle(R.string.main_lable_conversation_top);
		}
		loginButton.setVisibility(View.GONE);
	}

	final void updateOverloadWarning() {
		FileLogger.writeLog("showOverloadWarn() ECloudApp.i().getForbidden() = "
				+ ECloudApp.getInstance().isForbidden());

		// The warning strip is shown for an overloaded or forbidden state only when the network
		// type is not "none". The forbidden case also clears the status map and redraws the rows.
		if (ECloudApp.getInstance().isOverloaded() && !NetworkUtils.getNetworkType().equals("none")) {
			netWarnLayout.setVisibility(View.VISIBLE);
		}

		if (ECloudApp.getInstance().isForbidden() && !NetworkUtils.getNetworkType().equals("none")) {
			FileLogger.writeLog("showOverloadWarn() 显示禁用");
			netWarnLayout.setVisibility(View.VISIBLE);
			ECloudApp.getInstance().clearStatusMap();
			conversationAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onTokenSaved() {
		// The user request is rebuilt from the data store before message 1 is posted to uiHandler.
		connectionInfo = AppDataStore.getInstance().createUserRequest();
		uiHandler.sendEmptyMessage(1);
	}

	/**
	 * Used below API 16. It turns URI changes into handler messages with the same codes as
	 * UriContentObserver.
	 */
	private static class UriChangeListener implements UriObserver {

		private Handler handler;

		public UriChangeListener(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void onUriChanged(Uri uri) {
			// "read" is tested before "delete" and "clear", so a path containing several keywords
			// is treated as a read. A non-empty path with none of them posts nothing. An empty
			// path posts 9.
			String path = uri.getEncodedPath();
			if (!TextUtils.isEmpty(path)) {
				if (path.contains("read")) {
					String content = uri.getLastPathSegment();

					Message msg = handler.obtainMessage();
					msg.what = 3;
					msg.obj = content;
					handler.sendMessage(msg);
				} else if (path.contains("delete")) {
					String content = uri.getLastPathSegment();
					Message msg = handler.obtainMessage();
					msg.what = 4;
					msg.obj = content;
					handler.sendMessage(msg);
				} else if (path.contains("clear")) {
					Message msg = handler.obtainMessage();
					msg.what = 5;
					handler.sendMessage(msg);
				}
			} else {
				// 加载全部会话
				Message msg = handler.obtainMessage();
				msg.what = 9;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Passing the handler to super makes onChange run on that handler's thread. Each change
	 * becomes a posted message that ConversationHandler applies.
	 */
	private static class UriContentObserver extends ContentObserver {

		private Handler handler;

		public UriContentObserver(Handler handler) {
			super(handler);
			this.handler = handler;
		}

		@Override
		public void onChange(boolean selfChange, Uri uri) {
			// "read" and "delete" pass the last path segment as the chat id for codes 3 and 4.
			// "clear" posts 5, and an empty path posts 9 to reload unfiltered.
			String path = uri.getEncodedPath();
			if (!TextUtils.isEmpty(path)) {
				if (path.contains("read")) {
					String content = uri.getLastPathSegment();

					Message msg = handler.obtainMessage();
					msg.what = 3;
					msg.obj = content;
					handler.sendMessage(msg);
				} else if (path.contains("delete")) {
					String content = uri.getLastPathSegment();

					Message msg = handler.obtainMessage();
					msg.what = 4;
					msg.obj = content;
					handler.sendMessage(msg);
				} else if (path.contains("clear")) {
					Message msg = handler.obtainMessage();
					msg.what = 5;
					handler.sendMessage(msg);
				}
			} else {
				Message msg = handler.obtainMessage();
				msg.what = 9;
				handler.sendMessage(msg);
			}
		}
	}
}
