/*
 * Runs one chat screen: it loads a conversation's history through ChatMessageController into the
 * shared messages list, and lets the user send text, gallery or camera images, pasted images or
 * audio, and hold-to-talk voice clips. Results from child activities come back through
 * onActivityResult, which turns each into a sendFileMessage call with type 1 for images and 2 for
 * audio. The controller reports back through the CounterView callbacks (showEmptyState,
 * updateCounts), which refresh the adapter built over the same messages list. A bottom grid menu,
 * an emoticon pager and a voice-recording popup are shown or hidden by click, touch and key
 * handlers that share the menuVisible and inputMode flags.
 */
package com.cyroza.ecloud.im.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.ChatSettingActivity;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.callback.CounterView;
import com.cyroza.ecloud.component.ChatInputEditText;
import com.cyroza.ecloud.component.ChatRelativeLayout;
import com.cyroza.ecloud.controller.ChatMessageController;
import com.cyroza.ecloud.im.activity.adapter.ChatMenuAdapter;
import com.cyroza.ecloud.im.activity.adapter.ChatMessageAdapter;
import com.cyroza.ecloud.im.activity.adapter.FaceAdapter;
import com.cyroza.ecloud.im.activity.adapter.ReaderPageAdapter;
import com.cyroza.ecloud.im.multimage.GalleryActivity;
import com.cyroza.ecloud.model.EmoticonUtil;
import com.cyroza.ecloud.model.FacePage;
import com.cyroza.ecloud.model.TaskInfo;
import com.cyroza.ecloud.utils.CtxStorageUtils;
import com.cyroza.ecloud.utils.VoiceRecorder;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class YhwyChatActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
		ChatInputEditText.OnPasteContentListener, CounterView, ChatMessageAdapter.MessageActionListener {
	public static final String TAG="YhwyChatActivity";
	private static final int	PAGE_SIZE			= 25;
	private static final int	MAX_COLUMNS			= 8;
	/**
	 * Static, so it is shared by every instance of this activity; onDestroy clears all of its
	 * pending posts with removeCallbacksAndMessages(null).
	 */
	private static final Handler talkStartHandler = new Handler();
	/**
	 * Also static; it drives the per-second recording countdown through talkTimerTask and is
	 * cleared in onDestroy and finishTalk.
	 */
	static final Handler talkTimerHandler = new Handler();
	/**
	 * Assigned only in initTalkPopup, so showTalkPopup must build the popup before it vibrates.
	 */
	private Vibrator			vibrator;
	// popup window for record
	private View				talkPopupView;
	private TextView			talkTimerText;
	private PopupWindow			talkPopup;
	AnimationDrawable			talkAnimation;
	ImageView talkImage;
	ImageView deleteTalkImage;
	ImageView voiceMaskImage;
	TextView voiceTimeText;
	// record tool
	private VoiceRecorder		recorder;
	/**
	 * The temp .amr file for the current recording; finishTalk either sends it or deletes it.
	 */
	private File recordFile;
	
	// for emotion
	private FrameLayout			faceView;
	private ViewPager			facePager;
	private ViewGroup			faceContainer;
	private ViewGroup			indicatorContainer;
	private ImageView[]			pageIndicators;
	private ImageView			pageIndicator;
	private ArrayList<View>		faceViews;
	private GridView			emojiGrid;
	private GridView			nfaceGrid;
	// controls
	private ImageView			chatTypeButton;
	private Button				sendButton;
	ChatInputEditText inputEditText;
	private LinearLayout		talkLayout;
	private ProgressBar			loadProgress;
	private ImageView			menuOptionButton;
	// bottom menu
	private FrameLayout			bottomMenuLayout;
	private GridView			menuGrid;
	private ListView			chatList;
	ChatMessageAdapter chatAdapter;
	// controller
	private ChatMessageController	chatController;
	private String				chatId;
	private ChatRelativeLayout	chatLayout;
	private ChatRelativeLayout	bottomLayout;
	// copied information
	private String				copiedId;
	private String				imagePath;
	/**
	 * Scrolls the list to the newest row on every message; message code 1 also closes the bottom
	 * menu.
	 */
	MessageHandler				messageHandler		= new MessageHandler();
	private final int galleryRequest = 2;
	private final int cameraRequest = 3;
	private final int photoRequest = 4;
	private final int	imageSendRequest	= 5;
	private final int	audioSendRequest	= 6;
	private final int	textType			= 0;
	private final int imageType = 1;
	/**
	 * 0 shows the text box and send button; 1 shows the hold-to-talk bar instead.
	 */
	private int inputMode = 0;
	/**
	 * Set by ACTION_MOVE when the finger slides above the talk bar; finishTalk then deletes the
	 * recording instead of sending it.
	 */
	private boolean cancelTalk = false;
	private long talkStartTime = 0;
	private long talkEndTime = 0;
	/**
	 * Guards finishTalk so a recording is stopped and sent at most once; startTalkTimer clears it
	 * at the start of each recording.
	 */
	private boolean talkStopped = false;
	/**
	 * The full menu label array; onItemClick looks up the tapped grid position in it, so the
	 * grid's first three entries must match its first three labels.
	 */
	private String[] menuItems = null;
	private boolean menuVisible = false;
	private String draftText = "";
	private String voiceDirPath = "";
	/**
	 * One list is shared with the controller and the adapter, so changes made here or in the
	 * controller are what the adapter shows after notifyDataSetChanged.
	 */
	ArrayList<TaskInfo> messages = new ArrayList<TaskInfo>();
	private AdapterView.OnItemClickListener chatItemClickListener = new YhwyImageItemClickListener(this);
	private ChatRelativeLayout.OnSizeChangedListener sizeChangedListener = new YhwyKeyboardListener(this);
	private ArrayList<FacePage>	facePages		= new ArrayList<FacePage>();
	private final AdapterView.OnItemClickListener	faceItemClickListener	= new YhwyEmojiItemClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_broadcast_chat);
		// A missing or empty chat id is replaced by a new id from EmoticonUtil.createMessageId, so
		// the rest of the setup always has a non-empty chatId.
		chatId = getIntent().getStringExtra("chatid");
		if (TextUtils.isEmpty(chatId)) {
			chatId = EmoticonUtil.createMessageId(userId).trim();
		}
		initComponents();
		initInputViews();
		initFaceViews();
		initChatList();
		// The controller is created after initChatList, so the adapter and list already exist when
		// history loading begins and later calls showEmptyState.
		chatController = new ChatMessageController(this, this, this.messages);
		chatController.loadHistory(userId, this.chatId);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Marks this chat as the current one while the screen is in the foreground; onDestroy
		// resets it to an empty key.
		eCloudApp.setLastKey(this.chatId);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		eCloudApp.setLastKey("");
		// Pending voice timers and animation posts are removed before the recorder is stopped, so
		// no callback touches views after teardown.
		chatController.release();
		talkStartHandler.removeCallbacksAndMessages(null);
		talkTimerHandler.removeCallbacks(talkTimerTask);
		// A recording still in progress when the screen closes is stopped but not sent or deleted.
		if (recorder != null && !talkStopped) {
			recorder.stop();
			talkStopped = true;
		}
		dismissTalkPopup();
	}
	
	private void initChatList() {
		chatList =  (ListView) findViewById(R.id.broadcast_chat_lv);
		// Registered as this activity's touch listener so that touching the list closes the menu
		// and emoticon panel in onTouch.
		chatList.setOnItemClickListener(this.chatItemClickListener);
		chatList.setOnTouchListener(this);
		chatAdapter = new ChatMessageAdapter(this, this, messages, this.chatList);
		chatList.setAdapter(chatAdapter);
		 // The long-press context menu is built by onCreateContextMenu and handled by
		 // onContextItemSelected.
		 registerForContextMenu(chatList);
		chatList.setBackgroundDrawable(ChatSettingActivity.getBackgroundDrawable());
	}
	
	private void initComponents() {
		initTitleBar();
		String subject = getIntent().getStringExtra("subject");
		setTitleText(subject);
		showBackButton();
	}
	
	private void initInputViews() {
		// Voice files for this chat go to a per-account, per-chat directory; both recording and
		// pasted audio use it.
		this.voiceDirPath = String.format(CtxStorageUtils.voicePathFormat, userAccount, this.chatId);
		menuItems = getResources().getStringArray(R.array.arrays_menu_chat);
		ArrayList<String> items = new ArrayList<String>();
		// Only the first three labels are shown; this needs the string array to hold at least
		// three entries or the loop throws.
		for (int i = 0; i < 3; i++)
			items.add(menuItems[i]);
		loadProgress = (ProgressBar) findViewById(R.id.chat_content_load_bar);
		chatLayout = (ChatRelativeLayout) findViewById(R.id.chatRelativeLayout);
		bottomLayout = (ChatRelativeLayout) findViewById(R.id.im_chat_bottom_layout);
		// Both layouts report size changes, such as the soft keyboard opening, to the same
		// listener.
		chatLayout.setOnSizeChangedListener(sizeChangedListener);
		bottomLayout.setOnSizeChangedListener(sizeChangedListener);
		chatTypeButton = (ImageView) findViewById(R.id.iv_chat_type);
		sendButton = (Button) findViewById(R.id.send_button);
		sendButton.setOnClickListener(this);
		inputEditText = (ChatInputEditText) findViewById(R.id.et_message);
		inputEditText.setPasteImageSend(this);
		talkLayout = (LinearLayout) findViewById(R.id.chat_talk_layout);
		chatTypeButton.setOnClickListener(this);
		talkLayout.setOnTouchListener(this);
		menuOptionButton = (ImageView) findViewById(R.id.iv_bottom_menu_option);
		bottomMenuLayout = (FrameLayout) findViewById(R.id.bottom_menu_layout);
		menuGrid = (GridView) findViewById(R.id.menu_grid_view);
		menuOptionButton.setOnClickListener(this);
		ChatMenuAdapter menuAdapter = new ChatMenuAdapter(this, items);
		menuGrid.setAdapter(menuAdapter);
		menuGrid.setOnItemClickListener(this);
	}
	
	private void buildFacePages() {
		facePages.clear();
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < EmoticonUtil.faceResIds.length; i++) {
			list.add(EmoticonUtil.faceResIds[i]);
		}
		// Ceiling division: with 60 emoticons and PAGE_SIZE 25, 60/25 = 2 and 60%25 = 10, so there
		// are 3 pages; an empty id array gives 0 pages and no pager views.
		int pageCount = list.size() / PAGE_SIZE;
		if (list.size() % PAGE_SIZE > 0)
			pageCount += 1;
		
		for (int i = 0; i < pageCount; i++) {
			List<Integer> pageImages = null;
			// The last page takes the remainder, here ids 50 to 59; every other page takes exactly
			// 25. subList returns views over list, not copies.
			if (i + 1 == pageCount)
				pageImages = list.subList(i * PAGE_SIZE, list.size());
			else
				pageImages = list.subList(i * PAGE_SIZE, (i + 1) * PAGE_SIZE);
			FacePage selection = new FacePage();
			selection.setValues(pageImages);
			// Size 0 makes initFaceViews build each of these pages with the im_chat_face_c layout.
			selection.setSize(0);
			facePages.add(selection);
		}
	}
	
	private void initFaceViews() {
		this.buildFacePages();
		faceView = (FrameLayout) findViewById(R.id.face_view);
		facePager = (ViewPager) findViewById(R.id.myviewpager);
		indicatorContainer = (ViewGroup) findViewById(R.id.mybottomviewgroup);
		faceViews = new ArrayList<View>();
		// Each page gets its own GridView and FaceAdapter; all grids share one emoticon click
		// listener.
		for (int i = 0; i < facePages.size(); i++) {
			FacePage selection = facePages.get(i);
			if (selection.getSize() == 0) {
				View faceView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.im_chat_face_c, null);
				faceViews.add(faceView);
				GridView faceGrid = (GridView) faceView.findViewById(R.id.face_grid_view);
				faceGrid.setAdapter(new FaceAdapter(getApplicationContext(), selection.getValues()));
				faceGrid.setOnItemClickListener(faceItemClickListener);
			} else {
				View faceView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.im_chat_face_n, null);
				faceViews.add(faceView);
				GridView faceGrid = (GridView) faceView.findViewById(R.id.nface_grid_view);
				faceGrid.setAdapter(new FaceAdapter(getApplicationContext(), selection.getValues()));
				faceGrid.setOnItemClickListener(faceItemClickListener);
			}
		}
		// One dot per page, the first marked as focused to match the pager's starting page;
		// onPageSelected moves the focus afterward.
		pageIndicators = new ImageView[faceViews.size()];
		for (int i = 0; i < pageIndicators.length; i++) {
			pageIndicator = new ImageView(getApplicationContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 5;
			params.rightMargin = 5;
			params.topMargin = 5;
			pageIndicator.setLayoutParams(params);
			if (i == 0) {
				pageIndicator.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				pageIndicator.setBackgroundResource(R.drawable.page_indicator);
			}
			pageIndicators[i] = pageIndicator;
			indicatorContainer.addView(pageIndicators[i]);
		}
		facePager.setAdapter(new ReaderPageAdapter(faceViews));
		facePager.setOnPageChangeListener(this);
	}
	
	@Override
	protected void onBackClick() {
		super.onBackClick();
		this.hideSoftKeyboard(inputEditText);
	}
	private void hideBottomMenu() {
		bottomMenuLayout.setVisibility(View.GONE);
		menuVisible = false;
	}
	
	public void showFacePanel() {
		faceView.setVisibility(View.VISIBLE);
		// Opening the emoticons from voice mode switches back to text mode, because emoticons go
		// into the text box.
		if (inputMode == 1) {
			chatTypeButton.setImageResource(R.drawable.im_chat_talk_button_selector);
			inputEditText.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.VISIBLE);
			talkLayout.setVisibility(View.GONE);
			inputMode = 0;
		}
	}
	
	public void hideFacePanel() {
		faceView.setVisibility(View.GONE);
		// Resets to the first page so the panel opens at page 0 the next time.
		facePager.setCurrentItem(0);
	}
	
	private void showTalkPopup() {
		if (talkPopup == null) {
			this.initTalkPopup();
		}
		// Waits 100 ms and then vibrates for 100 ms; the -1 repeat index means the pattern plays
		// once.
		long[] pattern = { 100, 100 };
		vibrator.vibrate(pattern, -1);
		talkPopup.showAtLocation(chatList, Gravity.CENTER, 0, 0);
	}
	private void dismissTalkPopup() {
		if (talkPopup != null && talkPopup.isShowing()) {
			talkPopup.dismiss();
		}
	}
	
	private void initTalkPopup() {
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		talkPopupView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.im_chat_talk_popup, null);
		// Measured with unspecified specs so its size is known before the popup is first shown.
		talkPopupView.measure(0, 0);
		talkTimerText = (TextView) talkPopupView.findViewById(R.id.chat_timer_tv);
		talkImage = (ImageView) talkPopupView.findViewById(R.id.iv_talk);
		deleteTalkImage = (ImageView) talkPopupView.findViewById(R.id.iv_delete_talk);
		voiceMaskImage = (ImageView) talkPopupView.findViewById(R.id.iv_voicemask);
		voiceTimeText = (TextView) talkPopupView.findViewById(R.id.tv_voicetime);
		talkPopup = new PopupWindow(talkPopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// A non-null background together with outside-touchable lets the popup be dismissed by a
		// touch outside it.
		talkPopup.setBackgroundDrawable(new BitmapDrawable());
		talkPopup.setFocusable(true);
		talkPopup.setOutsideTouchable(true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case galleryRequest:
				// GalleryActivity returns the chosen paths; each file is sent as a separate image
				// message, with its length cast to int as the size.
				ArrayList<String> paths = data.getStringArrayListExtra("paths");
				for (String path : paths) {
					File f=	new File(path);
					chatController.sendFileMessage(path, (int)f.length(), f.getName(), imageType);
				}
				break;
			case cameraRequest:
				// The same fixed file that onItemClick passed to the camera as its output; the
				// picture is handed to PictureActivity before sending.
				String filepath = Uri.fromFile(new File(CtxStorageUtils.ctxRootPath+"/"+userAccount+"/"+chatId+"/images/"+"/mypicture.jpg")).getPath();
				if (TextUtils.isEmpty(filepath)) {
					Toast.makeText(this, "图片解析失败", Toast.LENGTH_SHORT).show();
					break;
				}
				Intent i = new Intent(this, PictureActivity.class);
		        i.putExtra("photo_path", filepath);
		        startActivityForResult(i, this.photoRequest);
		        break;
			case photoRequest:
				// PictureActivity's result carries the final image path, which is sent as type 1
				// (image).
				String path = data.getStringExtra("path");
				File photo = new File(path);
				this.chatController.sendFileMessage(path, (int)photo.length(), photo.getName(), 1);
		        break;
			case imageSendRequest:
				// imagePath was set by onPasteImage or by copying an image in the context menu
				// before the send dialog was started.
				File image = new File(this.imagePath);
				chatController.sendFileMessage(this.imagePath, (int) image.length(), image.getName(), imageType);
				break;
			case audioSendRequest:
				String audio = data.getStringExtra("audio");
				// The audio extra has the form "path;seconds", as copied in onContextItemSelected:
				// the file is copied into this chat's voice folder and parts[1] becomes the
				// duration.
				String[] parts = audio.split(";");
				File audioFile = new File(parts[0]);
				String filePath = CtxStorageUtils.copyAsAmrFile(audioFile, this.voiceDirPath);
				chatController.sendFileMessage(filePath, Integer.valueOf(parts[1]), audioFile.getName(), 2);
				break;
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open bottom menu; only a second Back finishes the activity.
			if (menuVisible) {
				this.hideBottomMenu();
			} else {
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		int viewId=v.getId();
		if (viewId == R.id.send_button) {
			// An empty text box does nothing and falls through to hide the keyboard; a sent
			// message returns early, so the keyboard stays up for the next message.
			if (inputEditText.length() > 0) {
				String content=inputEditText.getText().toString();
				chatController.sendTextMessage(content);
				inputEditText.setText("");
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
		}else if(viewId==R.id.iv_chat_type){
			this.hideFacePanel();
			this.hideBottomMenu();
			// Toggles between text mode (0) and voice mode (1); the face panel and menu are closed
			// first so only one input area is visible.
			if (this.inputMode == 0) {
				chatTypeButton.setImageResource(R.drawable.im_chat_text_button_selector);
				inputEditText.setVisibility(View.GONE);
				sendButton.setVisibility(View.GONE);
				talkLayout.setVisibility(View.VISIBLE);
				inputMode = 1;
			} else {
				chatTypeButton.setImageResource(R.drawable.im_chat_talk_button_selector);
				inputEditText.setVisibility(View.VISIBLE);
				sendButton.setVisibility(View.VISIBLE);
				talkLayout.setVisibility(View.GONE);
				inputMode = 0;
			}
		}else if(viewId==R.id.iv_bottom_menu_option){
			this.hideFacePanel();
			if (menuVisible) {
				bottomMenuLayout.setVisibility(View.GONE);
				menuVisible = false;
			} else {
				bottomMenuLayout.setVisibility(View.VISIBLE);
				menuVisible = true;
			}
		}
		this.hideSoftKeyboard(inputEditText);
		NBSEventTraceEngine.onClickEventExit();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touching the list closes both panels; the touch is not consumed, so the list still
		// scrolls.
		if(v.getId()==R.id.broadcast_chat_lv){
			this.hideBottomMenu();
			this.hideFacePanel();
		}
		else if(v.getId()==R.id.et_message){
			hideFacePanel();
		}
		else  {
			 // Every other view reaching here is treated as the hold-to-talk bar.
			 switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				if (!CtxStorageUtils.isExternalStorageMounted()) {
					showToast("SD卡未准备");
					return false;
				}
				// Recording is refused when less than 2 MB of SD card space is free.
				if (CtxStorageUtils.getAvailableSdCardMb() < 2) {
					this.showToast("SD卡空间不足");
					return false;
				}
				try{
					talkLayout.setBackgroundResource(R.drawable.talk_btn_pressed);
					this.showTalkPopup();
					// The popup and a 50 ms delayed animation start before the recorder, so the
					// user gets feedback even if recording setup then fails.
					this.startTalkDelayed();
					File dir = new File(voiceDirPath);
					if(!dir.exists()){
						dir.mkdirs();
					}
					this.recordFile = File.createTempFile("record", ".amr", dir);
					recorder = new VoiceRecorder(this.recordFile.getAbsolutePath());
					recorder.start();
					this.talkStartTime = System.currentTimeMillis();
					this.startTalkTimer();
				}catch(Exception e){
					e.printStackTrace();
					// Marking the session stopped makes the later ACTION_UP and ACTION_MOVE events
					// skip finishTalk and the cancel logic.
					talkStopped = true;
					talkStartHandler.removeCallbacksAndMessages(null);
					talkTimerHandler.removeCallbacks(talkTimerTask);
					dismissTalkPopup();
					talkLayout.setBackgroundResource(R.drawable.talk_btn_normal);
				}
				return false;
			case MotionEvent.ACTION_UP:
				if (!CtxStorageUtils.isExternalStorageMounted()) {
					return false;
				}
				this.talkEndTime = System.currentTimeMillis();
				// Duration is in whole seconds, truncated: 1800 ms gives 1 and is sent, while 900
				// ms gives 0 and is deleted as too short.
				finishTalk((int) ((talkEndTime - talkStartTime) / 1000));
				break;
			case MotionEvent.ACTION_MOVE:
				if (!CtxStorageUtils.isExternalStorageMounted()
						|| this.talkStopped) {
					return false;
				}
				// dragging the finger up past the button cancels the recording
				if (event.getY() <-30) {
					talkTimerText.setText(getResources().getString(
							R.string.slide_and_cancel));
					talkImage.setVisibility(View.GONE);
					deleteTalkImage.setVisibility(View.VISIBLE);
					cancelTalk = true;
				} else {
					talkTimerText.setText(getResources().getString(
							R.string.speak));
					talkImage.setVisibility(View.VISIBLE);
					deleteTalkImage.setVisibility(View.GONE);
					cancelTalk = false;
				}
				break;
			}
		}
		return false;
	}

	@Override
	public void onCreateContextMenu(android.view.ContextMenu menu, View v, android.view.ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info=(AdapterView.AdapterContextMenuInfo)menuInfo;
		int position = info.position;
		// The list position is shifted down by the header count except at 0, before it indexes messages.
		if(position>0){
			position-=chatList.getHeaderViewsCount();
		}
		TaskInfo message=messages.get(position);
		// Item id 0 is copy, 1 is delete and 2 is resend. Copy is offered for error codes 0, 7 and
		// 1, and for code 2 only when the message has a file name.
		if(message.getErrorCode()==0 ||message.getErrorCode()==7||message.getErrorCode()==1){
			menu.add(0, 0, 0, this.getResources().getString(R.string.copy));
		}
		if(message.getErrorCode()==2 && !TextUtils.isEmpty(message.getFileName())){
			menu.add(0, 0, 0, this.getResources().getString(R.string.copy));
		}
		// Resend is offered for orders 1 and 2; updateCounts sets order 2 when a send result is
		// not 0 or 9.
		if (message.getOrder() == 2 || message.getOrder() == 1) {
			menu.add(0, 2, 2, this.getResources().getString(R.string.resend_full));
		}
		menu.add(0, 1, 1, this.getResources().getString(R.string.delete_lable));
	
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		  // Context item selections that did not come from an adapter view go straight to the
		  // default handling.
		  if(info==null){
    		  return super.onContextItemSelected(item);
    	  }
		int position=info.position;
		final TaskInfo msg=messages.get(position);
		switch(item.getItemId()){
		case 0:
			try{
				// From Honeycomb on, the clip carries a label, and for audio the text is
				// "fileName;version". Older devices get a text prefix naming the kind of item
				// instead. Both store the message's thumbnail and file for a later paste.
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
					android.content.ClipboardManager clipboard=(android.content.ClipboardManager)getSystemService(Activity.CLIPBOARD_SERVICE);
					 if(msg.getErrorCode()==1){
						this.copiedId=msg.getThumbnail();
						this.imagePath=msg.getFileName();
						ClipData data=ClipData.newPlainText("copy-image", msg.getFileName());
						clipboard.setPrimaryClip(data);
					}
					else if(msg.getErrorCode()==2){
						this.copiedId=msg.getThumbnail();
						this.imagePath=msg.getFileName();
						ClipData data=ClipData.newPlainText("copy-audio", msg.getFileName()+";"+msg.getVersion());
						clipboard.setPrimaryClip(data);
					}
					else{
						ClipData data=ClipData.newPlainText("Text", msg.getLabel());
						clipboard.setPrimaryClip(data);
					}
				}else{
					android.text.ClipboardManager clipboard=(android.text.ClipboardManager)getSystemService(Activity.CLIPBOARD_SERVICE);
					if(msg.getErrorCode()==1){
						this.copiedId=msg.getThumbnail();
						this.imagePath=msg.getFileName();
						clipboard.setText(("ecloud-copy-image:"+msg.getFileName()));
					}
					else if(msg.getErrorCode()==2){
						this.copiedId=msg.getThumbnail();
						this.imagePath=msg.getFileName();
						clipboard.setText(("ecloud-copy-audio:"+msg.getFileName()+";"+msg.getVersion()));
					}
					else{
						clipboard.setText(msg.getLabel());
					}
				}
			}catch(Exception e){
				
			}
			break;
		case 1:
			 chatController.deleteMessage(msg);
			 // Before the row is removed, its mime type is passed to the next message if that one
			 // has none, so the value stays in the list.
			 if(!TextUtils.isEmpty(msg.getMimeType())){
				 if(position<messages.size()-1){
				 TaskInfo nextMessage= messages.get(position+1);
				 if(TextUtils.isEmpty(nextMessage.getMimeType())){
					 nextMessage.setMimeType(msg.getMimeType());
				 }
				}
			 }
			 messages.remove(position);
			 chatAdapter.notifyDataSetChanged();
			 break;
		case 2:
			// Resends the long-pressed message through the controller.
			this.chatController.sendPendingMessage(msg);
			break;
		}
		
		return super.onContextItemSelected(item);
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		NBSEventTraceEngine.onPageSelectedEnter(position,this);
		// Exactly one dot, the one for the selected page, gets the focused drawable.
		for (int i = 0; i < pageIndicators.length; i++) {
			if(i==position){
				pageIndicators[i].setBackgroundResource(R.drawable.page_indicator_focused);
			}
			else{
				pageIndicators[i].setBackgroundResource(R.drawable.page_indicator);
			}
		}
		NBSEventTraceEngine.onPageSelectedExit();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NBSEventTraceEngine.onItemClickEnter(view, position,this);
		this.hideBottomMenu();
		// The grid shows the first three labels in order, so its position indexes menuItems
		// directly; each label string picks emoticons, gallery or camera.
		String itemtag=this.menuItems[position];
		if(itemtag.equals("表情")){
			showFacePanel();
		}else if(itemtag.equals("图片")){
			if (!CtxStorageUtils.isExternalStorageMounted()) {
				this.showToast("SD卡未准备");
				NBSEventTraceEngine.onItemClickExit();
				return;
			}
			// The gallery and camera branches check the SD card the same way as voice recording:
			// it must be mounted with at least 2 MB free.
			if (CtxStorageUtils.getAvailableSdCardMb() < 2) {
				this.showToast("SD卡空间不足");
				NBSEventTraceEngine.onItemClickExit();
				return;
			}
			Intent intent=new Intent(this,GalleryActivity.class);
			intent.putExtra("chatid", this.chatId);
			startActivityForResult(intent, this.galleryRequest);
		}else if(itemtag.equals("拍照")){
			if (!CtxStorageUtils.isExternalStorageMounted()) {
				this.showToast("SD卡未准备");
				NBSEventTraceEngine.onItemClickExit();
				return;
			}
			if (CtxStorageUtils.getAvailableSdCardMb() < 2) {
				this.showToast("SD卡空间不足");
				NBSEventTraceEngine.onItemClickExit();
				return;
			}
			// Camera output goes to a fixed file in this chat's images folder, so each photo
			// overwrites the previous one; onActivityResult reads the same path back.
			String filePath = CtxStorageUtils.ctxRootPath+"/"+userAccount+"/"+chatId+"/images/"+"/mypicture.jpg";
			Uri imageUri = Uri.fromFile(new File(filePath));
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, this.cameraRequest);
		}
		NBSEventTraceEngine.onItemClickExit();
	}

	private void hideSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	private void stopTalkAnimation() {
		if (this.talkAnimation != null && this.talkAnimation.isRunning()) {
			this.talkAnimation.stop();
		}
	  // Resets the talk icon to its still image whether or not the animation was running.
	  talkImage.setBackgroundResource(R.drawable.chat_talking);
	}
	
	private void startTalkDelayed() {
		// The 50 ms delay lets the popup appear before the voice animation starts.
		talkStartHandler.postDelayed(new YhwyVoiceAnimRunnable(this), 50);
	}
	private void startTalkTimer() {
		talkTimerHandler.postDelayed(talkTimerTask, 1000);
		voiceTimeText.setVisibility(View.INVISIBLE);
		voiceMaskImage.setVisibility(View.INVISIBLE);
		talkStopped = false;
		// Starts each recording with a tick count of 0 and talkStopped false, so finishTalk will
		// act once the recording ends.
		talkTicks = 0;
	}
	
	/**
	 * Synchronized and guarded by talkStopped, so when it runs twice for one recording only the
	 * first call stops, deletes or sends the file.
	 */
	synchronized void finishTalk(int duration) {
		if (!talkStopped) {
			talkLayout.setBackgroundResource(R.drawable.talk_btn_normal);
			dismissTalkPopup();
			recorder.stop();
			
			this.stopTalkAnimation();
			
			if (cancelTalk) {
				recordFile.delete();
			} else if (duration < 1) {
				recordFile.delete();
				showToast("录音过短");
			} else {
				// Sent as type 2 (audio), with the rounded-down seconds as its size argument.
				this.chatController.sendFileMessage(this.recordFile.getAbsolutePath(), duration, recordFile.getName(), 2);
			}
			talkTimerHandler.removeCallbacks(talkTimerTask);
			talkStopped = true;
		}
	}
	
	@Override
	public void onPasteImage(String path) {
		Intent intent = new Intent(this, ChatImageSendDialog.class);
		intent.putExtra("image", path);
		startActivityForResult(intent, this.imageSendRequest);
		// The path is also kept here because onActivityResult reads imagePath when the send dialog
		// returns.
		this.imagePath = path;
	}
	
	@Override
	public void onPasteAudio(String info) {
		// info has the form "path;seconds"; the dialog is started only when the source file still
		// exists.
		String[] infos = info.split(";");
		File src = new File(infos[0]);
		if (src.exists()) {
			Intent intent = new Intent(this, ChatAudioSendDialog.class);
			intent.putExtra("audio", info);
			startActivityForResult(intent, this.audioSendRequest);
		} else {
			Toast.makeText(this, "语音源文件不存在", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void showConnectionToast() {
		if (!eCloudApp.isConnected()) {
			if (eCloudApp.isLoggedIn()) {
				Toast.makeText(this, R.string.relogin_notify_title, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, R.string.disconnection_notify_title, Toast.LENGTH_SHORT).show();
			}

		}
	}
	@Override
	protected String getPageName() {
		return TAG;
	}
	@Override
	public void onMessageReady(TaskInfo taskInfo) {
		// Both ready and updated messages are passed to the controller for resending.
		this.chatController.resendMessage(taskInfo);
	}
	@Override
	public void onMessageUpdated(TaskInfo taskInfo) {
		this.chatController.resendMessage(taskInfo);
	}
	@Override
	public void onMessageTapped(TaskInfo taskInfo) {
		
		
	}
	@Override
	public void onMessageAction(TaskInfo taskInfo) {
	}
	
	@Override
	public Object getData() {
		return this;
	}
	@Override
	public void showEmptyState() {
		chatAdapter.notifyDataSetChanged();
		loadProgress.setVisibility(View.GONE);
		// Scrolls to the newest row; with an empty list the position is -1.
		chatList.setSelection(chatAdapter.getCount()-1);
	}
	
	@Override
	public void updateCounts(int result,int rowId) {
		// Scans from the newest message back and updates only the first one whose progress equals
		// rowId. A result of 0 or 9 is kept as the order and any other result becomes 2; order 2
		// then offers resend in the context menu.
		for (int i = messages.size()-1; i >= 0; i--) {
			TaskInfo msg=messages.get(i);
			if(msg.getProgress()!=rowId){
				continue;
			}
			if(result==0){
				msg.setOrder(0);
			}
			else if(result==9){
				msg.setOrder(9);
			}
			else{
				msg.setOrder(2);
			}
			// The row refresh is posted to the UI thread, so this callback can be called from a
			// background thread.
			int id=this.chatAdapter.getPosition(msg);
			runOnUiThread(new YhwyAdapterRefreshRunnable(this,id));
			break;
		}
	}
	
	@Override
	public int getCount() {
		int count=0;
		// Returns the count stored on the first message, or 0 when no messages are loaded.
		if(messages.size()!=0){
		    count=messages.get(0).getCount();
		}
		return count;
	}
	/**
	 * Reset to 0 by startTalkTimer at the start of each recording.
	 */
	int talkTicks = 0;

	Runnable talkTimerTask=new YhwyCountdownRunnable(this);
	 class MessageHandler extends Handler{
		
			private MessageHandler() {
			}

			@Override
			public void handleMessage(Message msg) {
				int what=msg.what;
				chatList.setSelection(chatAdapter.getCount()-1);
				// Every message scrolls the list to its last row; only code 1 also closes an open
				// bottom menu.
				if(what==1 && menuVisible){
					hideBottomMenu();
				}
			}
	 }
}
