package com.cyroza.ecloud.im.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.ChatSettingActivity;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.callback.SettingsView;
import com.cyroza.ecloud.component.ChatInputEditText;
import com.cyroza.ecloud.component.ChatRelativeLayout;
import com.cyroza.ecloud.component.PullToRefreshListView;
import com.cyroza.ecloud.controller.ChatController;
import com.cyroza.ecloud.im.activity.adapter.ChatAdapter;
import com.cyroza.ecloud.im.activity.adapter.ChatMenuAdapter;
import com.cyroza.ecloud.im.activity.adapter.ChatMessageAdapter;
import com.cyroza.ecloud.im.activity.adapter.FaceAdapter;
import com.cyroza.ecloud.im.activity.adapter.ReaderPageAdapter;
import com.cyroza.ecloud.im.activity.adapter.holder.ChatItemHolder;
import com.cyroza.ecloud.im.multimage.GalleryActivity;
import com.cyroza.ecloud.im.video.VideoActivity;
import com.cyroza.ecloud.model.Account;
import com.cyroza.ecloud.model.EmoticonUtil;
import com.cyroza.ecloud.model.TaskInfo;
import com.cyroza.ecloud.service.CommunicationService;
import com.cyroza.ecloud.store.ChatStore;
import com.cyroza.ecloud.store.RobotMenuStore;
import com.cyroza.ecloud.utils.CtxStorageUtils;
import com.cyroza.ecloud.utils.VoiceRecorder;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话界面: one-to-one (chattype 0), discussion group (1) and fixed group (2) chats. The
 * ChatController stores and sends; its history loader hands rows back through SettingsView.
 */
@NBSInstrumented
public class ChatActivity extends BaseActivity implements SettingsView, ChatMessageAdapter.MessageActionListener,
		ChatAdapter.MessageOptionListener, View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, PullToRefreshListView.OnRefreshListener,
		CompoundButton.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
	public static final String TAG = "ChatActivity";
	/** Title shown when a chat has no name. */
	static String DEFAULT_TITLE = "";
	/** Title of the long-press menus. */
	public static String dialogTitle = "";
	/** Set once to let the next change of the input pass without opening the @ picker. */
	static boolean ignoreNextAt = false;
	/** Set once to swallow the next list click. */
	static boolean skipItemClick = false;
	static final Handler countdownHandler = new Handler();

	/** The robot (小虫) chat, which gets the knowledge menu. */
	private static final String ROBOT_CHAT_ID = "494751";
	private static final int FACE_PAGE_SIZE = 25;
	private static final int MENU_ITEMS = 5;
	private static final int REQUEST_INFO = 1;
	private static final int REQUEST_GALLERY = 2;
	private static final int REQUEST_CAMERA = 3;
	private static final int REQUEST_PHOTO = 4;
	private static final int REQUEST_FILE = 5;
	private static final int REQUEST_VIDEO = 6;
	private static final int REQUEST_REPLY = 7;

	String chatId;
	int chatType;
	int currentUser;
	private String subject;
	ChatController chatController;
	ChatAdapter chatAdapter;
	ArrayList<TaskInfo> chatItems = new ArrayList<TaskInfo>();
	int refreshCount = 0;
	private PullToRefreshListView listView;

	ChatUiHandler uiHandler;
	ChatMessageHandler chatMessageHandler;
	Handler keyboardHandler;
	boolean keyboardShown;

	// voice
	Handler recordHandler = new Handler();
	Runnable recordTimeUpdater = new ChatDurationUpdater(this);
	Runnable timerRunnable = new MicAnimationRunnable(this);
	Runnable countdownRunnable = new CountdownRunnable(this);
	int recordSeconds;
	int elapsedSeconds;
	/** 1 when idle, 2 while a take is being recorded. */
	int recordState = 1;
	boolean recording;
	int inputMode = 0;
	VoiceRecorder voiceRecorder;
	File recordFile;
	CheckBox voiceCheckBox;
	View voicePanel;
	View inputPanel;
	private View recordingView;
	TextView recordTimeText;
	TextView countdownText;
	View countdownLayout;
	ImageView voiceAnimView;
	ImageView voiceIconView;
	AnimationDrawable animationDrawable;

	// input
	ChatInputEditText inputEditText;
	View sendButton;
	View attachButton;
	boolean hasInput;
	private View bottomMenuLayout;
	private View menuGrid;
	private View faceView;
	private ViewPager facePager;
	private ImageView[] pageIndicators;
	private View callButton;
	private View netWarnLayout;
	private TextView netWarnText;

	/**
	 * Receipt mode: the message type (uploadProgress) and receipt flag (uploadState) given to the
	 * next message; progressLayout shows while it is on.
	 */
	int uploadProgress;
	int uploadState;
	View progressLayout;
	String currentFilePath;

	// robot knowledge menu
	PopupWindow knowledgePopup;
	List<Map<String, String>> knowledgeItemList = new ArrayList<Map<String, String>>();
	List<Map<String, String>> knowledgeKeyList = new ArrayList<Map<String, String>>();
	String selectedKnowledgeItem;
	String selectedKnowledgeKey;
	boolean isKnowledgeMode;
	boolean isKnowledgeSearch;
	private TextView knowledgeTitle;
	private ImageView knowledgeArrow;

	private boolean forwardPending;
	private BroadcastReceiver connectionReceiver = new ChatConnectionReceiver(this);
	private BroadcastReceiver conferenceInfoReceiver = new ChatConferenceInfoReceiver(this);
	private BroadcastReceiver conferenceBaseReceiver = new ConferenceBaseInfoReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_chat);
		DEFAULT_TITLE = getResources().getString(R.string.no_name);
		dialogTitle = getResources().getString(R.string.menu_lable);
		currentUser = userId;
		readChat(getIntent());
		uiHandler = new ChatUiHandler(this);
		chatMessageHandler = new ChatMessageHandler(this);
		keyboardHandler = new KeyboardHandler(this);
		initViews();
		chatController = new ChatController(this, this);
		chatController.connect(currentUser, chatId, chatType);
		chatController.loadMessages();
		chatController.requestHistory(chatController.getSentCount());
		forwardPending = true;

		IntentFilter connection = new IntentFilter();
		connection.addAction(CommunicationService.DISCONNECT_ACTION);
		connection.addAction(CommunicationService.ONLINE_ACTION);
		connection.addAction(CommunicationService.CONNECT_ACTION);
		registerReceiver(connectionReceiver, connection);
		registerReceiver(conferenceInfoReceiver, new IntentFilter("com.wanda.ecloud.im.action_sys_conference_memberinfo"));
		registerReceiver(conferenceBaseReceiver, new IntentFilter("com.wanda.ecloud.im.action_sys_conference_baseinfo"));
	}

	private void readChat(Intent intent) {
		chatId = intent.getStringExtra("chatid");
		chatType = intent.getIntExtra("chattype", 0);
		subject = intent.getStringExtra("subject");
	}

	private void initViews() {
		initTitleBar();
		setTitleText(TextUtils.isEmpty(subject) ? DEFAULT_TITLE : subject);
		if (chatType == 0 || chatType == 1 || chatType == 2) {
			setTitleRightIcon(chatType == 0 ? R.drawable.title_btn_contact : R.drawable.title_btn_groupcontact);
		}
		((ChatRelativeLayout) findViewById(R.id.chatRelativeLayout))
				.setOnSizeChangedListener(new KeyboardLayoutListener(this));

		listView = (PullToRefreshListView) findViewById(R.id.listview);
		chatAdapter = new ChatAdapter(this, this, this, chatItems, listView);
		listView.setListViewAdapter(chatAdapter);
		listView.setonRefreshListener(this);
		listView.setOnItemClickListener(new ImageItemClickListener(this));
		listView.setOnItemLongClickListener(this);
		if (ChatSettingActivity.getBackgroundDrawable() != null) {
			listView.setBackgroundDrawable(ChatSettingActivity.getBackgroundDrawable());
		}

		netWarnLayout = findViewById(R.id.net_warn_layout);
		netWarnText = (TextView) findViewById(R.id.tv_state);
		progressLayout = findViewById(R.id.ll_receipt_content_view);
		progressLayout.setOnClickListener(this);

		inputPanel = findViewById(R.id.input_layout);
		voicePanel = findViewById(R.id.bottom_voice_layout);
		inputEditText = (ChatInputEditText) findViewById(R.id.et_message);
		inputEditText.addTextChangedListener(new ChatInputWatcher(this));
		inputEditText.setOnClickListener(this);
		sendButton = findViewById(R.id.send_button);
		sendButton.setOnClickListener(this);
		attachButton = findViewById(R.id.iv_bottom_menu_option);
		attachButton.setOnClickListener(this);
		findViewById(R.id.iv_chat_face).setOnClickListener(this);
		voiceCheckBox = (CheckBox) findViewById(R.id.switch_input_btn);
		voiceCheckBox.setOnCheckedChangeListener(this);
		findViewById(R.id.voice_btn).setOnTouchListener(new ChatVoiceTouchListener(this));
		callButton = findViewById(R.id.calltel_button);
		callButton.setOnClickListener(this);

		recordingView = findViewById(R.id.playing_view);
		recordTimeText = (TextView) findViewById(R.id.chat_timer_tv);
		countdownText = (TextView) findViewById(R.id.tv_voicetime);
		countdownLayout = findViewById(R.id.voice_long_tv);
		voiceAnimView = (ImageView) findViewById(R.id.iv_talk);
		voiceIconView = (ImageView) findViewById(R.id.iv_voicemask);

		bottomMenuLayout = findViewById(R.id.bottom_menu_layout);
		menuGrid = findViewById(R.id.menu_grid_view);
		String[] menuItems = getResources().getStringArray(R.array.arrays_menu_chat);
		ArrayList<String> items = new ArrayList<String>();
		for (int i = 0; i < MENU_ITEMS; i++)
			items.add(menuItems[i]);
		((GridView) menuGrid).setAdapter(new ChatMenuAdapter(this, items));
		((GridView) menuGrid).setOnItemClickListener(this);
		faceView = findViewById(R.id.face_view);
		initFaceViews();

		knowledgeTitle = (TextView) findViewById(R.id.tv_menu_title);
		knowledgeArrow = (ImageView) findViewById(R.id.switch_updown_btn);
		isKnowledgeMode = ROBOT_CHAT_ID.equals(chatId);
		if (isKnowledgeMode) {
			findViewById(R.id.menu_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.menu_layout).setOnClickListener(this);
			loadKnowledgeMenu();
		}
		updateConnectionState();
	}

	/** Face pages of 25, each a grid whose clicks insert "[/name]". */
	private void initFaceViews() {
		facePager = (ViewPager) findViewById(R.id.myviewpager);
		ViewGroup indicators = (ViewGroup) findViewById(R.id.mybottomviewgroup);
		ArrayList<View> pages = new ArrayList<View>();
		ArrayList<Integer> faces = new ArrayList<Integer>();
		for (int id : EmoticonUtil.faceResIds)
			faces.add(id);
		for (int start = 0; start < faces.size(); start += FACE_PAGE_SIZE) {
			View page = LayoutInflater.from(this).inflate(R.layout.im_chat_face_c, null);
			GridView grid = (GridView) page.findViewById(R.id.face_grid_view);
			grid.setAdapter(new FaceAdapter(this, faces.subList(start, Math.min(start + FACE_PAGE_SIZE, faces.size()))));
			grid.setOnItemClickListener(new EmojiItemClickListener(this));
			pages.add(page);
		}
		pageIndicators = new ImageView[pages.size()];
		for (int i = 0; i < pageIndicators.length; i++) {
			ImageView dot = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 5;
			params.rightMargin = 5;
			dot.setLayoutParams(params);
			dot.setBackgroundResource(i == 0 ? R.drawable.page_indicator_focused : R.drawable.page_indicator);
			pageIndicators[i] = dot;
			indicators.addView(dot);
		}
		facePager.setAdapter(new ReaderPageAdapter(pages));
		facePager.setOnPageChangeListener(this);
	}

	/** The robot's menu, one "key item" per line, as items of the knowledge popup. */
	private void loadKnowledgeMenu() {
		knowledgeItemList.clear();
		knowledgeKeyList.clear();
		String menu = RobotMenuStore.getInstance().getLastRobotMenu();
		if (menu != null) {
			for (String line : menu.split("\n")) {
				line = line.trim();
				if (line.length() == 0)
					continue;
				int space = line.indexOf(' ');
				Map<String, String> item = new HashMap<String, String>();
				item.put("item", space > 0 ? line.substring(space + 1).trim() : line);
				knowledgeItemList.add(item);
				Map<String, String> key = new HashMap<String, String>();
				key.put("key", space > 0 ? line.substring(0, space) : line);
				knowledgeKeyList.add(key);
			}
		}
		updateKnowledgeTitle(getResources().getString(R.string.knowledge));
	}

	private void showKnowledgePopup() {
		if (knowledgePopup == null) {
			ListView list = new ListView(this);
			list.setAdapter(new SimpleAdapter(this, knowledgeItemList, R.layout.im_dialog_list_item,
					new String[] { "item" }, new int[] { R.id.dialog_list_item_tv }));
			list.setOnItemClickListener(new KnowledgeItemClickListener(this));
			list.setBackgroundColor(0xFFFFFFFF);
			knowledgePopup = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			knowledgePopup.setBackgroundDrawable(new BitmapDrawable());
			knowledgePopup.setOutsideTouchable(true);
			knowledgePopup.setTouchInterceptor(new KnowledgeTouchListener(this));
		}
		setKnowledgeArrow(R.drawable.knowledge_up);
		knowledgePopup.showAsDropDown(findViewById(R.id.menu_layout));
	}

	void setKnowledgeArrow(int drawable) {
		knowledgeArrow.setImageResource(drawable);
	}

	void updateKnowledgeTitle(String title) {
		knowledgeTitle.setText(title);
	}

	void setTitleRightIcon(int drawable) {
		setRightButtonIcon(drawable);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		String newChatId = intent.getStringExtra("chatid");
		int newChatType = intent.getIntExtra("chattype", chatType);
		if (newChatId != null && (!newChatId.equals(chatId) || newChatType != chatType)) {
			chatController.disconnect();
			readChat(intent);
			setTitleText(TextUtils.isEmpty(subject) ? DEFAULT_TITLE : subject);
			chatMessageHandler.sendEmptyMessage(0);
			forwardPending = true;
		} else {
			handleForward(intent);
		}
	}

	/**
	 * Sends what ForwardActivity (or a file screen) passed in: contentType with value, filesize,
	 * name and url, or a batch_forward list of such maps (files).
	 */
	@SuppressWarnings("unchecked")
	private void handleForward(Intent intent) {
		int contentType = intent.getIntExtra("contentType", -1);
		if (contentType < 0)
			return;
		intent.removeExtra("contentType");
		ArrayList<HashMap<String, Object>> batch = (ArrayList<HashMap<String, Object>>) intent
				.getSerializableExtra("batch_forward");
		if (batch != null) {
			for (HashMap<String, Object> item : batch) {
				Object size = item.get("filesize");
				String path = item.containsKey("filepath") ? (String) item.get("filepath") : (String) item.get("value");
				forwardOne(contentType, path, size instanceof Integer ? (Integer) size : 0,
						(String) item.get("name"), (String) item.get("url"));
			}
		} else {
			forwardOne(contentType, intent.getStringExtra("value"), intent.getIntExtra("filesize", 0),
					intent.getStringExtra("name"), intent.getStringExtra("url"));
		}
	}

	/**
	 * Text (0, 7) is sent as text; a file already on the server (url) is sent with its token,
	 * a local one is uploaded first.
	 */
	private void forwardOne(int contentType, String value, int size, String name, String url) {
		if (contentType == 0 || contentType == 7) {
			if (!TextUtils.isEmpty(value))
				chatController.sendTextMessage(value, uploadProgress, uploadState);
		} else if (!TextUtils.isEmpty(url)) {
			chatController.sendMediaWithParams(value == null ? "" : value, size,
					TextUtils.isEmpty(name) && value != null ? new File(value).getName() : name, contentType, url,
					uploadProgress, uploadState);
		} else if (!TextUtils.isEmpty(value) && new File(value).exists()) {
			File file = new File(value);
			// the file may be the user's own: a copy in the chat's folder goes out
			value = CtxStorageUtils.copyToFolder(value, String.format(CtxStorageUtils.ctxUserPathFormat, userAccount)
					+ "/" + chatId + "/");
			chatController.sendMediaMessage(value, contentType == 2 ? size : (int) file.length(),
					TextUtils.isEmpty(name) ? file.getName() : name, contentType, uploadProgress, uploadState, null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		chatController.clearHistory();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (recording) {
			recording = false;
			voiceRecorder.stop();
			resetRecordingState();
			discardRecording();
			recordState = 1;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(connectionReceiver);
		unregisterReceiver(conferenceInfoReceiver);
		unregisterReceiver(conferenceBaseReceiver);
		countdownHandler.removeCallbacks(countdownRunnable);
		recordHandler.removeCallbacks(recordTimeUpdater);
		chatController.disconnect();
		chatAdapter.release();
	}

	@Override
	protected String getPageName() {
		return TAG;
	}

	@Override
	protected void onRightButtonClick() {
		chatController.openChatInfo();
	}

	@Override
	protected void onBackClick() {
		if (recording) {
			confirmLeave();
			return;
		}
		hideSoftKeyboard();
		super.onBackClick();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (recording) {
				confirmLeave();
				return true;
			}
			if (bottomMenuLayout.getVisibility() == View.VISIBLE) {
				hideBottomMenu();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Leaving while a take is recorded asks first; OK drops the take and closes the chat. */
	private void confirmLeave() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.hint));
		builder.setMessage(getResources().getString(R.string.exit_hint));
		builder.setPositiveButton(getResources().getString(R.string.ok), new ConfirmClickListener(this, true));
		builder.setNegativeButton(getResources().getString(R.string.cancel), new ChatDialogCancelListener(this));
		builder.create().show();
	}

	// ------------------------------------------------------------------ input

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		int id = v.getId();
		if (id == R.id.send_button) {
			sendText();
		} else if (id == R.id.iv_bottom_menu_option) {
			hideSoftKeyboard();
			boolean showMenu = bottomMenuLayout.getVisibility() != View.VISIBLE || faceView.getVisibility() == View.VISIBLE;
			hideBottomMenu();
			if (showMenu) {
				bottomMenuLayout.setVisibility(View.VISIBLE);
				menuGrid.setVisibility(View.VISIBLE);
			}
		} else if (id == R.id.iv_chat_face) {
			hideSoftKeyboard();
			boolean showFaces = faceView.getVisibility() != View.VISIBLE;
			hideBottomMenu();
			if (showFaces) {
				bottomMenuLayout.setVisibility(View.VISIBLE);
				faceView.setVisibility(View.VISIBLE);
			}
		} else if (id == R.id.et_message) {
			hideBottomMenu();
		} else if (id == R.id.ll_receipt_content_view) {
			uploadProgress = 0;
			uploadState = 0;
			showProgress(uploadProgress);
		} else if (id == R.id.calltel_button) {
			chatController.showQuickDialDialog();
		} else if (id == R.id.menu_layout) {
			showKnowledgePopup();
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/** Sends the typed text; blank input sends nothing. The robot gets its question form. */
	private void sendText() {
		String text = inputEditText.getText().toString();
		if (text.trim().length() == 0)
			return;
		if (isKnowledgeMode) {
			chatController.sendRobotMessage(text, uploadProgress, uploadState, selectedKnowledgeItem, selectedKnowledgeKey);
		} else {
			chatController.sendTextMessage(text, uploadProgress, uploadState);
		}
		inputEditText.setText("");
		uiHandler.sendEmptyMessage(333);
	}

	private void hideBottomMenu() {
		bottomMenuLayout.setVisibility(View.GONE);
		menuGrid.setVisibility(View.GONE);
		faceView.setVisibility(View.GONE);
		facePager.setCurrentItem(0);
	}

	private void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
	}

	/** The voice switch: checked shows the hold-to-talk button instead of the text input. */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			hideSoftKeyboard();
			hideBottomMenu();
			inputPanel.setVisibility(View.GONE);
			voicePanel.setVisibility(View.VISIBLE);
			inputMode = 1;
		} else {
			voicePanel.setVisibility(View.GONE);
			inputPanel.setVisibility(View.VISIBLE);
			inputMode = 0;
		}
	}

	/** The "+" menu: picture, camera, video, file, receipt. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		hideBottomMenu();
		if (position < 3 && !hasStorage()) {
			NBSEventTraceEngine.onItemClickExit();
			return;
		}
		if (position == 0) {
			Intent intent = new Intent(this, GalleryActivity.class);
			intent.putExtra("chatid", chatId);
			startActivityForResult(intent, REQUEST_GALLERY);
		} else if (position == 1) {
			File photo = new File(String.format(CtxStorageUtils.imagesPathFormat, userAccount, chatId), "mypicture.jpg");
			photo.getParentFile().mkdirs();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
			currentFilePath = photo.getAbsolutePath();
			startActivityForResult(intent, REQUEST_CAMERA);
		} else if (position == 2) {
			startActivityForResult(new Intent(this, VideoActivity.class), REQUEST_VIDEO);
		} else if (position == 3) {
			startActivityForResult(new Intent(this, FileSelectActivity.class), REQUEST_FILE);
		} else if (position == 4) {
			uploadProgress = 1;
			uploadState = 1;
			showProgress(uploadProgress);
		}
		NBSEventTraceEngine.onItemClickExit();
	}

	private boolean hasStorage() {
		if (!CtxStorageUtils.isExternalStorageMounted()) {
			showToast(getResources().getString(R.string.sdcard_not_ready));
			return false;
		}
		if (CtxStorageUtils.getAvailableSdCardMb() < 2) {
			showToast(getResources().getString(R.string.no_enough_space));
			return false;
		}
		return true;
	}

	/** Shows the receipt bar while the receipt mode is on (value above 0). */
	void showProgress(int value) {
		progressLayout.setVisibility(value > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK || data == null && requestCode != REQUEST_CAMERA)
			return;
		switch (requestCode) {
		case REQUEST_INFO:
			if (data.getBooleanExtra("finish", false)) {
				finish();
			} else {
				if (data.hasExtra("subject")) {
					subject = data.getStringExtra("subject");
					chatController.setTitle(subject);
				}
				uiHandler.sendEmptyMessage(222);
			}
			break;
		case REQUEST_GALLERY:
		case REQUEST_FILE:
			ArrayList<String> paths = data.getStringArrayListExtra("paths");
			if (paths != null) {
				for (String path : paths) {
					File file = new File(path);
					chatController.sendMediaMessage(path, (int) file.length(), file.getName(),
							requestCode == REQUEST_GALLERY ? 1 : 4, uploadProgress, uploadState, null);
				}
				uiHandler.sendEmptyMessage(333);
			}
			break;
		case REQUEST_CAMERA:
			Intent picture = new Intent(this, PictureActivity.class);
			picture.putExtra("photo_path", currentFilePath);
			startActivityForResult(picture, REQUEST_PHOTO);
			break;
		case REQUEST_PHOTO:
			String path = data.getStringExtra("path");
			if (!TextUtils.isEmpty(path)) {
				File photo = new File(path);
				chatController.sendMediaMessage(path, (int) photo.length(), photo.getName(), 1, uploadProgress,
						uploadState, null);
				uiHandler.sendEmptyMessage(333);
			}
			break;
		case REQUEST_VIDEO:
			String video = data.getStringExtra("paths");
			if (!TextUtils.isEmpty(video))
				confirmVideo(video);
			break;
		case REQUEST_REPLY:
			String name = data.getStringExtra("username");
			if (!TextUtils.isEmpty(name)) {
				int index = inputEditText.getSelectionStart();
				inputEditText.getText().insert(index, name + " ");
			}
			break;
		}
	}

	/** A video goes out after a prompt that shows its size. */
	private void confirmVideo(String path) {
		File file = new File(path);
		currentFilePath = path;
		DecimalFormat format = new DecimalFormat("0.00");
		float kb = file.length() / 1024.0f;
		String size = kb > 1024.0f ? format.format(kb / 1024.0f) + "MB" : format.format(kb) + "KB";
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.hint));
		builder.setMessage(getResources().getString(R.string.video_message_notice).replace("xx", size));
		builder.setPositiveButton(getResources().getString(R.string.ok), new ChatSendFileDialogListener(this, path, file));
		builder.setNegativeButton(getResources().getString(R.string.cancel), new ChatDialogDismissListener(this));
		builder.create().show();
	}

	// ------------------------------------------------------------------ voice

	/** Starts a take into the chat's voice folder, with the second counter and the countdown. */
	void startRecording() {
		chatAdapter.clearPlayingState();
		recordFile = new File(String.format(CtxStorageUtils.voicePathFormat, userAccount, chatId),
				System.currentTimeMillis() + ".amr");
		voiceRecorder = new VoiceRecorder(recordFile.getAbsolutePath());
		if (!hasStorage())
			return;
		recordFile.getParentFile().mkdirs();
		voiceRecorder.start();
		recording = true;
		recordState = 2;
		recordSeconds = 0;
		elapsedSeconds = 0;
		recordingView.setVisibility(View.VISIBLE);
		voiceIconView.setVisibility(View.VISIBLE);
		voiceAnimView.setVisibility(View.GONE);
		recordHandler.post(recordTimeUpdater);
		recordHandler.postDelayed(timerRunnable, 300);
		countdownHandler.postDelayed(countdownRunnable, 1000);
	}

	/** Stops the counters and the animation and hides the recording view. */
	void resetRecordingState() {
		recordHandler.removeCallbacks(recordTimeUpdater);
		recordHandler.removeCallbacks(timerRunnable);
		countdownHandler.removeCallbacks(countdownRunnable);
		if (animationDrawable != null)
			animationDrawable.stop();
		recordingView.setVisibility(View.GONE);
		countdownText.setVisibility(View.INVISIBLE);
		countdownLayout.setVisibility(View.INVISIBLE);
	}

	/** Sends the finished take as a voice message; one under a second is dropped. */
	void sendRecording() {
		if (recordState == 1 || recordFile == null)
			return;
		if (elapsedSeconds < 1 || !recordFile.exists()) {
			discardRecording();
			showToast(getResources().getString(R.string.recording_time_is_too_short));
		} else {
			chatController.sendMediaMessage(recordFile.getAbsolutePath(), elapsedSeconds, recordFile.getName(), 2,
					uploadProgress, uploadState, null);
			recordFile = null;
		}
	}

	void discardRecording() {
		if (recordFile != null && recordFile.exists())
			recordFile.delete();
		recordFile = null;
	}

	/** The 60 s cap: the take ends and is sent while the button is still held. */
	void handleCountdownEnd(int seconds) {
		recording = false;
		voiceRecorder.stop();
		resetRecordingState();
		sendRecording();
		recordState = 1;
	}

	// ------------------------------------------------------------------ list

	@Override
	public void onRefresh() {
		chatController.requestHistory(0);
	}

	@Override
	public void onListScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onTouchDown() {
		hideBottomMenu();
		hideSoftKeyboard();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		chatAdapter.showOptions(position - listView.getHeaderViewsCount(), view);
		return true;
	}

	/** Reloads the latest messages from the store. */
	void refreshChat() {
		int count = Math.max(chatItems.size(), chatController.getSentCount());
		chatItems.clear();
		chatAdapter.notifyDataSetChanged();
		chatController.pauseSender();
		chatController.requestHistory(count);
	}

	/** Shows the connection bar while the service is not connected. */
	void updateConnectionState() {
		if (eCloudApp.isConnected()) {
			netWarnLayout.setVisibility(View.GONE);
		} else {
			netWarnLayout.setVisibility(View.VISIBLE);
			netWarnText.setText(eCloudApp.isLoggedIn() ? R.string.relogin_notify_title
					: R.string.disconnection_notify_title);
		}
	}

	// ------------------------------------------------------------------ SettingsView

	@Override
	public void setNickname(String name) {
		runOnUiThread(new SetTitleRunnable(this, name));
	}

	@Override
	public void setSignature(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setLeftButtonText(getResources().getString(R.string.back) + text);
			}
		});
	}

	@Override
	public void setVisible(final boolean visible) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callButton.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		});
	}

	/** The oldest loaded row, from which older history is paged. */
	@Override
	public int getMode() {
		return chatItems.isEmpty() ? 0 : chatItems.get(0).getProgress();
	}

	/** Send or read states changed in the store: the rows waiting for them are updated. */
	@Override
	public void showContent() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ChatStore store = ChatStore.getInstance();
				for (int i = 0; i < chatItems.size(); i++) {
					TaskInfo item = chatItems.get(i);
					// order 4: the file is uploading or its message is on its way
					if (item.getDuration() == 2 && (item.getOrder() == 1 || item.getOrder() == 2 || item.getOrder() == 4)) {
						TaskInfo stored = store.getMessageById(item.getProgress());
						if (stored != null && stored.getOrder() != 1)
							item.setOrder(stored.getOrder());
					}
				}
				chatAdapter.notifyDataSetChanged();
			}
		});
	}

	/** The service is bound. */
	@Override
	public void hideContent() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateConnectionState();
			}
		});
	}

	/**
	 * The service is bound: pending read receipts go out, the title icon shows whether this user
	 * is still in the group, and content passed in by a forward is sent.
	 */
	@Override
	public void refreshData() {
		chatController.resendFailed(new ArrayList<TaskInfo>(chatItems));
		boolean member = true;
		if (chatType == 1) {
			member = false;
			for (Account account : ChatStore.getInstance().getMembers(chatId)) {
				if (account.getLevel() == currentUser)
					member = true;
			}
		}
		if (chatType != 0)
			runOnUiThread(new GroupContactRunnable(this, member));
		if (forwardPending) {
			forwardPending = false;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					handleForward(getIntent());
				}
			});
		}
	}

	/**
	 * Rows from the history loader: 0 the latest page, 1 an older page (put on top), 2 a new
	 * incoming row, 3 a row just stored for sending. A row already shown is replaced.
	 */
	@Override
	public void showGroupMembers(final int type, final ArrayList<TaskInfo> messages) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (type == 0) {
					chatItems.clear();
					chatItems.addAll(messages);
					chatAdapter.notifyDataSetChanged();
					listView.setSelection(chatItems.size() + listView.getHeaderViewsCount() - 1);
				} else if (type == 1) {
					chatItems.addAll(0, messages);
					chatAdapter.notifyDataSetChanged();
					listView.onRefreshComplete();
					if (messages.isEmpty())
						showToast(getResources().getString(R.string.chat_no_history));
					else
						listView.setSelection(messages.size());
				} else {
					for (TaskInfo message : messages) {
						int index = indexOf(message.getProgress());
						if (index >= 0)
							chatItems.set(index, message);
						else
							chatItems.add(message);
					}
					chatAdapter.notifyDataSetChanged();
					listView.setSelection(chatItems.size() + listView.getHeaderViewsCount() - 1);
					if (type == 2)
						chatController.clearHistory();
				}
			}
		});
	}

	private int indexOf(int rowId) {
		for (int i = 0; i < chatItems.size(); i++) {
			if (chatItems.get(i).getProgress() == rowId)
				return i;
		}
		return -1;
	}

	@Override
	public void setSelection(final int position) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listView.setSelection(position);
			}
		});
	}

	/** A queued receipt count came back: the rows are redrawn. */
	@Override
	public void setCount(int count) {
		showContent();
	}

	// ------------------------------------------------------------------ adapter callbacks

	/** An own message whose file is on the server (or a text) is sent again. */
	@Override
	public void onMessageReady(TaskInfo message) {
		if (message.getErrorCode() == 0)
			chatController.resendMessage(message);
		else
			chatController.sendFullMessage(message);
	}

	/** The upload finished; the message goes out with the server token. */
	@Override
	public void onMessageUpdated(TaskInfo message) {
		chatController.sendFullMessage(message);
	}

	/** The receipt icon of a received message: this user has read it. */
	@Override
	public void onMessageTapped(TaskInfo message) {
		chatController.markRead(message);
	}

	@Override
	public void onMessageAction(TaskInfo message) {
	}

	@Override
	public void onOptionSelected(String option, ChatItemHolder viewHolder) {
		TaskInfo message = chatAdapter.getMessage(viewHolder);
		if (message == null)
			return;
		if (option.equals(getResources().getString(R.string.copy))) {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setPrimaryClip(ClipData.newPlainText("Text", message.getLabel()));
		} else if (option.equals(getResources().getString(R.string.delete_lable))) {
			chatController.deleteMessageFile(message);
			chatItems.remove(message);
			chatAdapter.notifyDataSetChanged();
		} else if (option.equals(getResources().getString(R.string.forwarding))) {
			Intent intent = new Intent(this, ForwardActivity.class);
			intent.putExtra("contentType", message.getErrorCode());
			if (message.getErrorCode() == 0 || message.getErrorCode() == 7) {
				intent.putExtra("value", message.getLabel());
			} else {
				intent.putExtra("value", message.getFileName());
				intent.putExtra("filesize", message.getVersion());
				intent.putExtra("name", message.getTag());
				intent.putExtra("url", message.getThumbnail());
			}
			startActivity(intent);
		} else if (option.equals(getResources().getString(R.string.collection))) {
			chatController.updateMessageState(message, 1);
			showToast(getResources().getString(R.string.collection));
		}
	}

	/** Revoke: the recall goes out and the row shows the recall notice from the store. */
	@Override
	public void onMessageRevoked(ChatItemHolder viewHolder) {
		TaskInfo message = chatAdapter.getMessage(viewHolder);
		if (message == null)
			return;
		chatController.recallMessage(message);
		TaskInfo stored = ChatStore.getInstance().getMessageById(message.getProgress());
		int index = chatItems.indexOf(message);
		if (stored != null && index >= 0) {
			stored.setMimeType(message.getMimeType());
			chatItems.set(index, stored);
		}
		chatAdapter.notifyDataSetChanged();
	}

	// ------------------------------------------------------------------ face pager

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < pageIndicators.length; i++) {
			pageIndicators[i].setBackgroundResource(i == position ? R.drawable.page_indicator_focused
					: R.drawable.page_indicator);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/** what 0: the layout height changed, 1: it grew (keyboard closed). The list stays at its end. */
	static class KeyboardHandler extends Handler {
		private final ChatActivity activity;

		KeyboardHandler(ChatActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0 && activity.keyboardShown) {
				activity.hideBottomMenu();
				activity.listView.setSelection(activity.chatItems.size() + activity.listView.getHeaderViewsCount() - 1);
			}
		}
	}
}
