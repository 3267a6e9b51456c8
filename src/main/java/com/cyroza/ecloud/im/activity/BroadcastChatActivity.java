/*
 * Runs the chat screen of one broadcast task: it reads the "data" and "chatid" extras, builds a
 * text/voice input bar, a two-entry menu and a paged emoji panel, and gives the shared messages
 * list to a MessageController that loads, sends and updates messages. Text goes out through
 * sendText. Pictures (type 1) and voice clips (type 2) go through sendFileMessage, whether they
 * were picked, shot, pasted or recorded. A recording runs from touch-down to touch-up on the talk
 * bar. The recordStopped flag gates the move and finish steps, so each recording is ended at most
 * once.
 */
package com.cyroza.ecloud.im.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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
import com.cyroza.ecloud.callback.Refreshable;
import com.cyroza.ecloud.component.ChatInputEditText;
import com.cyroza.ecloud.component.ChatRelativeLayout;
import com.cyroza.ecloud.controller.MessageController;
import com.cyroza.ecloud.im.activity.adapter.BroadcastChatAdapter;
import com.cyroza.ecloud.im.activity.adapter.ChatMenuAdapter;
import com.cyroza.ecloud.im.activity.adapter.FaceAdapter;
import com.cyroza.ecloud.im.activity.adapter.ReaderPageAdapter;
import com.cyroza.ecloud.im.multimage.GalleryActivity;
import com.cyroza.ecloud.model.EmoticonUtil;
import com.cyroza.ecloud.model.FacePage;
import com.cyroza.ecloud.model.SortableItem;
import com.cyroza.ecloud.utils.CtxStorageUtils;
import com.cyroza.ecloud.utils.VoiceRecorder;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is itself the listener for the face pager, its own buttons, the menu grid, paste
 * events from the input box and row actions from the message adapter, so nearly every event lands
 * in one of its own callbacks.
 */
@NBSInstrumented
public class BroadcastChatActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
    View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
    ChatInputEditText.OnPasteContentListener, Refreshable,
    BroadcastChatAdapter.BroadcastItemListener {
  private Vibrator vibrator;
  private PopupWindow talkPopup;
  AnimationDrawable talkAnimation;
  ImageView talkIcon;
  ImageView deleteTalkIcon;
  ImageView voiceMaskIcon;
  TextView voiceTimeText;
  private VoiceRecorder recorder;
  private File audioFile;
  public static final String TAG = "BroadcastChatActivity";
  private static final int PAGE_SIZE = 25;
  /**
   * Static, so every instance of this screen posts the delayed animation start through this one
   * handler.
   */
  private static final Handler timerHandler = new Handler();
  /**
   * Also static; startTalkTimer posts timerRunnable here and finishRecording removes it again.
   */
  static final Handler recordHandler = new Handler(); // 录音计时器
  private String chatId;
  private View talkPopupView;
  private TextView timerText;
  private FrameLayout faceView;
  /** 表情ViewPager **/
  private ViewPager facePager;
  private ViewGroup bottomContainer;
  private ViewGroup indicatorContainer;
  /** 表情页的下部切换指示小点图标 **/
  private ImageView[] indicators;
  private ImageView indicator;
  /** 保存所有表情的数组集合 **/
  private ArrayList<View> facePages;
  private GridView faceGridView;
  private GridView nFaceGridView;
  private String pendingText;
  /**
   * Any message it receives scrolls the list to its last row; the message code 1 also closes the
   * bottom menu.
   */
  ChatHandler chatHandler = new ChatHandler();



  /* 命令类型 */
  private final int REQUEST_GALLERY = 2;
  private final int REQUEST_CAMERA = 3;
  private final int REQUEST_PICTURE = 4;
  private final int REQUEST_IMAGE_SEND = 5;
  private final int REQUEST_AUDIO_SEND = 6;

  /* 输入模式 */
  private final int MODE_TEXT = 0;
  private final int MODE_VOICE = 1;

  private ImageView typeToggle;
  private Button sendButton;
  ChatInputEditText inputEdit;
  private LinearLayout talkLayout;
  ProgressBar loadingBar;

  private ImageView menuToggle;
  private FrameLayout bottomMenuLayout;
  private GridView menuGrid;
  ListView messageList;
  BroadcastChatAdapter messageAdapter;

  private MessageController chatController;
  private String extraData;

  /**
   * MODE_TEXT shows the text box and send button; MODE_VOICE shows the hold-to-talk bar instead.
   */
  private int inputMode = MODE_TEXT;
  /**
   * Set by an upward slide in onTouch and read by finishRecording, which then deletes the clip
   * instead of sending it.
   */
  private boolean cancelTalk = false;
  /**
   * The difference between end and start, in milliseconds, becomes the whole seconds passed to
   * finishRecording.
   */
  private long talkStartTime = 0;
  private long talkEndTime = 0;
  // 录音是否终止
  private boolean recordStopped = true;

  /**
   * Holds the full resource array, but the grid shows only its first two entries; onItemClick
   * looks positions up in this same array.
   */
  private String[] menuItems = null;

  private boolean menuVisible = false;

  /**
   * Per-account, per-chat folders built from the CtxStorageUtils formats; created in onCreate and
   * again before each recording.
   */
  private String imageDir = "";
  private String talkDir = "";

  ArrayList<SortableItem> messages = new ArrayList<SortableItem>();
  /**
   * One listener is shared by both the content layout and the bottom layout.
   */
  private ChatRelativeLayout.OnSizeChangedListener sizeChangedListener =
      new ChatLayoutKeyboardListener(BroadcastChatActivity.this);
  private ChatRelativeLayout contentLayout;
  private ChatRelativeLayout bottomLayout;

  // 表情类别
  private ArrayList<FacePage> faceGroups = new ArrayList<FacePage>();
  /**
   * Remembered by onPasteImage so the REQUEST_IMAGE_SEND result knows which file to send.
   */
  private String imagePath;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.im_broadcast_chat);

    extraData = getIntent().getStringExtra("data");
    chatId = getIntent().getStringExtra("chatid");
    // A new task opened from the list carries receivers but no chat id, so an id is generated
    // here; the trimmed value is then used for folders and the controller.
    if (TextUtils.isEmpty(chatId)) {
      chatId = EmoticonUtil.createMessageId(userId).trim();
    }
    initViews();

    initBottomViews();
    initFacePager();
    initMessageList();
    // The controller gets the same messages object the adapter displays, so the list shows
    // whatever the controller puts into it.
    chatController = new MessageController(this, this, messages);
    chatController.initChat(userId, chatId, extraData);

    // Both folders are made up front with mkdirs, which also creates missing parents, so later
    // image and voice files have somewhere to go.
    imageDir = String.format(CtxStorageUtils.imagesPathFormat, userAccount, chatId);

    File imageFile = new File(imageDir);
    if (!imageFile.exists()) {
      imageFile.mkdirs();
    }

    talkDir = String.format(CtxStorageUtils.voicePathFormat, userAccount, chatId);
    imageFile = new File(talkDir);
    if (!imageFile.exists()) {
      imageFile.mkdirs();
    }

  }



  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Releases the controller when the screen is destroyed.
    chatController.release();
  }

  private void initMessageList() {
    messageList = (ListView) findViewById(R.id.broadcast_chat_lv);
    // Touches on the list reach onTouch, which closes the menu and the face panel.
    messageList.setOnTouchListener(this);

    messageAdapter = new BroadcastChatAdapter(BroadcastChatActivity.this, messages, messageList, this);
    messageList.setAdapter(messageAdapter);
    messageList.setOnItemClickListener(new BroadcastImageItemClickListener(this));
    messageList.setBackgroundDrawable(ChatSettingActivity.getBackgroundDrawable());
  }

  private void initViews() {
    initTitleBar();
    setTitleText("一呼万应");
    showBackButton();
  }

  /**
   * 初始化底部菜单
   */
  private void initBottomViews() {
    // chatId is already final by this point, so this gives the same value onCreate computes again
    // later.
    talkDir = String.format(CtxStorageUtils.voicePathFormat, userAccount, chatId);

    menuItems = getResources().getStringArray(R.array.arrays_menu_chat);
    ArrayList<String> menuTitles = new ArrayList<String>();
    // Only two titles are shown, so menu positions 0 and 1 map to the same indexes of menuItems in
    // onItemClick.
    for (int i = 0; i < 2; i++) {
      menuTitles.add(menuItems[i]);
    }

    loadingBar = (ProgressBar) findViewById(R.id.chat_content_load_bar);
    contentLayout = (ChatRelativeLayout) findViewById(R.id.chatRelativeLayout);
    bottomLayout = (ChatRelativeLayout) findViewById(R.id.im_chat_bottom_layout);
    contentLayout.setOnSizeChangedListener(sizeChangedListener);
    bottomLayout.setOnSizeChangedListener(sizeChangedListener);



    typeToggle = (ImageView) findViewById(R.id.iv_chat_type);

    // 发送按钮
    sendButton = (Button) findViewById(R.id.send_button);
    sendButton.setOnClickListener(this);

    inputEdit = (ChatInputEditText) findViewById(R.id.et_message);
    // 注册图片粘贴事件监听器
    inputEdit.setPasteImageSend(this);
    talkLayout = (LinearLayout) findViewById(R.id.chat_talk_layout);

    // 显示语音输入事件
    typeToggle.setOnClickListener(this);
    // 说话输入事件
    talkLayout.setOnTouchListener(this);
    menuToggle = (ImageView) findViewById(R.id.iv_bottom_menu_option);
    bottomMenuLayout = (FrameLayout) findViewById(R.id.bottom_menu_layout);
    menuGrid = (GridView) findViewById(R.id.menu_grid_view);
    // 显示菜单事件
    menuToggle.setOnClickListener(this);
    ChatMenuAdapter menuAdapter = new ChatMenuAdapter(this, menuTitles);
    menuGrid.setAdapter(menuAdapter);
    menuGrid.setOnItemClickListener(this);
  }

  /**
   * 初始化表情list
   */
  private void initFaceData() {
    faceGroups.clear();
    List<Integer> faceTempList = new ArrayList<Integer>();
    for (int i = 0; i < EmoticonUtil.faceResIds.length; i++) {
      faceTempList.add(EmoticonUtil.faceResIds[i]);
    }
    // 向上取整计算出页数
    int pageCount = faceTempList.size() / PAGE_SIZE;
    if (faceTempList.size() % PAGE_SIZE > 0) {
      pageCount++;
    }
    for (int i = 0; i < pageCount; i++) {
      // 建立一个表情组的list,并将表情资源id拆分成每页一组添加进去
      List<Integer> subList =
          (i + 1 == pageCount) ? faceTempList.subList(i * PAGE_SIZE, faceTempList.size())
              : faceTempList.subList(i * PAGE_SIZE, (i + 1) * PAGE_SIZE);
      FacePage selecttion = new FacePage();
      selecttion.setValues(subList);
      // Size 0 makes initFacePager inflate the compact layout for every page built here.
      selecttion.setSize(0);
      faceGroups.add(selecttion);
    }
  }

  private void initFacePager() {
    initFaceData();

    faceView = (FrameLayout) findViewById(R.id.face_view);

    facePager = (ViewPager) findViewById(R.id.myviewpager);

    indicatorContainer = (ViewGroup) findViewById(R.id.mybottomviewgroup);

    facePages = new ArrayList<View>();
    int size = faceGroups.size();
    for (int i = 0; i < size; i++) {
      FacePage selection = faceGroups.get(i);
      // faceGridView and nFaceGridView are reassigned on each pass, so afterwards they point at
      // the last page's grid.
      if (selection.getSize() == 0) {
        View faceView =
            LayoutInflater.from(getApplicationContext()).inflate(R.layout.im_chat_face_c, null);
        facePages.add(faceView);
        faceGridView = (GridView) faceView.findViewById(R.id.face_grid_view);
        FaceAdapter faceAdapter =
            new FaceAdapter(getApplicationContext(), selection.getValues());
        faceGridView.setAdapter(faceAdapter);
        faceGridView.setOnItemClickListener(faceItemClickListener);
      } else {
        View faceView =
            LayoutInflater.from(getApplicationContext()).inflate(R.layout.im_chat_face_n, null);
        facePages.add(faceView);
        nFaceGridView = (GridView) faceView.findViewById(R.id.nface_grid_view);
        FaceAdapter nFaceAdapter =
            new FaceAdapter(getApplicationContext(), selection.getValues());
        nFaceGridView.setAdapter(nFaceAdapter);
        nFaceGridView.setOnItemClickListener(faceItemClickListener);
      }

    }
    // 表情页的小圆点
    indicators = new ImageView[facePages.size()];
    for (int i = 0; i < indicators.length; i++) {
      indicator = new ImageView(getApplicationContext());
      LinearLayout.LayoutParams params =
          new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
              LinearLayout.LayoutParams.WRAP_CONTENT);
      // The margins are in raw pixels, not dp.
      params.leftMargin = 5;
      params.rightMargin = 5;
      params.topMargin = 5;
      indicator.setLayoutParams(params);

      if (i == 0) {
        indicator.setBackgroundResource(R.drawable.page_indicator_focused);
      } else {
        indicator.setBackgroundResource(R.drawable.page_indicator);
      }
      indicators[i] = indicator;
      indicatorContainer.addView(indicators[i]);
    }
    ReaderPageAdapter adapter = new ReaderPageAdapter(facePages);
    facePager.setAdapter(adapter);
    // Page changes reach onPageSelected, which moves the focused dot.
    facePager.setOnPageChangeListener(this);
  }

  /**
   * 表情item点击事件监听
   */
  private final AdapterView.OnItemClickListener faceItemClickListener =
      new BroadcastEmojiItemClickListener(this);

  /**
   * 隐藏键盘
   */
  @Override
  protected void onBackClick() {
    super.onBackClick();
    // Runs after the base back handling so the soft keyboard does not stay open.
    hideKeyboard(inputEdit);
  }

  /**
   * 隐藏菜单
   */
  private void hideMenu() {
    bottomMenuLayout.setVisibility(View.GONE);
    menuVisible = false;
  }

  /**
   * 表情跟文字切换
   */
  public void showFacePanel() {
    faceView.setVisibility(View.VISIBLE);
    // 语音转文字
    if (inputMode == MODE_VOICE) {
      typeToggle.setImageResource(R.drawable.im_chat_talk_button_selector);
      inputEdit.setVisibility(View.VISIBLE);
      sendButton.setVisibility(View.VISIBLE);
      talkLayout.setVisibility(View.GONE);
      inputMode = MODE_TEXT;
    }
  }

  // 隐藏
  public void hideFacePanel() {
    faceView.setVisibility(View.GONE);
    // Resets the pager, so the panel always reopens on its first page.
    facePager.setCurrentItem(0);
  }



  /**
   * 显示语音录音弹出框
   */
  private void showTalkPopup() {
    // The popup and the vibrator are both created on the first recording only.
    if (talkPopup == null) {
      initTalkPopup();
    }

    // Waits 100 ms, vibrates for 100 ms, and the -1 index means the pattern does not repeat.
    long[] pattern = {100, 100};
    vibrator.vibrate(pattern, -1);
    talkPopup.showAtLocation(messageList, Gravity.CENTER, 0, 0);
  }

  /**
   * 取消语音录音弹出框
   */
  private void dismissTalkPopup() {
    if (talkPopup != null && talkPopup.isShowing()) {
      talkPopup.dismiss();
    }
  }

  private void initTalkPopup() {
    vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    talkPopupView =
        LayoutInflater.from(getApplicationContext()).inflate(R.layout.im_chat_talk_popup, null);
    // Measured before it is ever shown so its size is known for the WRAP_CONTENT window.
    talkPopupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    timerText = (TextView) talkPopupView.findViewById(R.id.chat_timer_tv);
    talkIcon = (ImageView) talkPopupView.findViewById(R.id.iv_talk);
    deleteTalkIcon = (ImageView) talkPopupView.findViewById(R.id.iv_delete_talk);
    voiceMaskIcon = (ImageView) talkPopupView.findViewById(R.id.iv_voicemask);
    voiceTimeText = (TextView) talkPopupView.findViewById(R.id.tv_voicetime);
    talkPopup =
        new PopupWindow(talkPopupView, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, false);
    // A background drawable is set so the popup reacts to outside touches.
    talkPopup.setBackgroundDrawable(new BitmapDrawable());
    talkPopup.setFocusable(true);
    talkPopup.setOutsideTouchable(true);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cancelled or failed results are ignored.
    if (resultCode == RESULT_OK) {
      // 相册、图片
      if (requestCode == REQUEST_GALLERY) {
        // The gallery returns its chosen files as a "paths" list, and each one is sent as its own
        // picture message.
        ArrayList<String> images = data.getStringArrayListExtra("paths");
        for (String imagePath : images) {
          File fImage = new File(imagePath);
          // The file length is cast to int; the last argument 1 marks a picture.
          chatController.sendFileMessage(imagePath, (int) fImage.length(), fImage.getName(), 1);
        }
      } else if (requestCode == REQUEST_CAMERA) {
        // This is the same fixed file the camera was told to write in onItemClick. The photo then
        // goes to PictureActivity, whose "path" result comes back as REQUEST_PICTURE.
        File cameraFile =
            new File(CtxStorageUtils.ctxRootPath + "/" + userAccount + "/" + chatId + "/images/"
                + "/mypicture.jpg");
        final Uri takePictureUri = Uri.fromFile(cameraFile);
        final String filePath = takePictureUri.getPath();
        if (TextUtils.isEmpty(filePath)) {
          Toast.makeText(this, "图片解析失败", Toast.LENGTH_SHORT).show();
        } else {
          Intent intent = new Intent(this, PictureActivity.class);
          intent.putExtra("photo_path", filePath);
          startActivityForResult(intent, REQUEST_PICTURE);
        }
      } else if (requestCode == REQUEST_PICTURE) {
        String filePath = data.getStringExtra("path");
        File fImage = new File(filePath);
        chatController.sendFileMessage(filePath, (int) fImage.length(), fImage.getName(), 1);
      } else if (requestCode == REQUEST_IMAGE_SEND) {
        File fImage = new File(imagePath);
        chatController.sendFileMessage(imagePath, (int) fImage.length(), fImage.getName(), 1);
      } else if (requestCode == REQUEST_AUDIO_SEND) {
        // The extra has the form "path;seconds", e.g. "/a/b.amr;5" gives file /a/b.amr and
        // duration 5.
        String audio = data.getStringExtra("audio");
        String[] strs = audio.split(";");
        File fAudio = new File(strs[0]);
        // The clip is copied into this chat's voice folder as AMR, and the copy is sent as type 2
        // with the parsed seconds.
        String path = CtxStorageUtils.copyAsAmrFile(fAudio, talkDir);
        chatController.sendFileMessage(path, Integer.valueOf(strs[1]), fAudio.getName(), 2);
      }


    }

  }

  /**
   * 键盘监听
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Back closes an open menu first and only finishes the screen when no menu is showing.
      if (menuVisible) {
        hideMenu();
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
    int viewId = v.getId();
    if (viewId == R.id.send_button) {
      // Empty input sends nothing and falls through to hide the keyboard. Sent text clears the box
      // and returns early, so the keyboard stays up for the next message.
      if (inputEdit.length() > 0) {
        String text = inputEdit.getText().toString();
        chatController.sendText(text);
        inputEdit.setText("");
        NBSEventTraceEngine.onClickEventExit();
        return;
      }
    } else if (viewId == R.id.iv_chat_type) {
      // Switching input mode closes the emoji panel and the menu first.
      hideFacePanel();
      hideMenu();
      if (inputMode == MODE_TEXT) {
        typeToggle.setImageResource(R.drawable.im_chat_text_button_selector);
        inputEdit.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);
        // The menu toggle is hidden in voice mode and shown again when text mode returns.
        menuToggle.setVisibility(View.GONE);
        talkLayout.setVisibility(View.VISIBLE);
        talkLayout.setBackgroundResource(R.drawable.talk_btn_normal);
        inputMode = MODE_VOICE;
        hideKeyboard(inputEdit);
      } else {
        typeToggle.setImageResource(R.drawable.im_chat_talk_button_selector);
        inputEdit.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.VISIBLE);
        menuToggle.setVisibility(View.VISIBLE);
        talkLayout.setVisibility(View.GONE);
        inputMode = MODE_TEXT;
      }
    } else if (viewId == R.id.iv_bottom_menu_option) {
      hideFacePanel();
      if (menuVisible) {
        bottomMenuLayout.setVisibility(View.GONE);
        menuVisible = false;
      } else {
        bottomMenuLayout.setVisibility(View.VISIBLE);
        menuVisible = true;
      }
    }
    hideKeyboard(inputEdit);
    NBSEventTraceEngine.onClickEventExit();
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // The list and the input box only close panels; any other view reaching this listener is the
    // talk bar.
    if (v.getId() == R.id.broadcast_chat_lv) {
      hideMenu();
      hideFacePanel();
    } else if (v.getId() == R.id.et_message) {
      hideFacePanel();
    } else {
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          // show talk popup view
          if (!CtxStorageUtils.isExternalStorageMounted()) {
            showToast("SD卡未准备");
          } else if (CtxStorageUtils.getAvailableSdCardMb() < 2) {
            showToast("SD卡空间不足");
          } else {
            try {
              talkLayout.setBackgroundResource(R.drawable.talk_btn_pressed);
              showTalkPopup();
              // The animation start is posted 50 ms later on the static handler.
              scheduleRecordStart();
              File talkFile = new File(talkDir);
              if (!talkFile.exists()) {
                talkFile.mkdirs();
              }
              // Creates a fresh temp file named "record…amr" in the voice folder for each
              // recording.
              audioFile = File.createTempFile("record", ".amr", talkFile);
              recorder = new VoiceRecorder(audioFile.getAbsolutePath());
              recorder.start();
              talkStartTime = System.currentTimeMillis();
              // startTalkTimer runs last, so recordStopped turns false only once the recorder has
              // started. An exception before this leaves it true, and the matching ACTION_UP then
              // does nothing.
              startTalkTimer();
            } catch (Exception e) {
              e.printStackTrace();
              talkLayout.setBackgroundResource(R.drawable.talk_btn_normal);
              dismissTalkPopup();
            }
          }
          break;
        case MotionEvent.ACTION_UP:
          if (CtxStorageUtils.isExternalStorageMounted()) {
            talkEndTime = System.currentTimeMillis();
            // Integer division truncates: 1999 ms gives 1 second, and 950 ms gives 0, which
            // finishRecording rejects as too short.
            int seconds = (int) ((talkEndTime - talkStartTime) / 1000);
            finishRecording(seconds);
          }
          break;
        case MotionEvent.ACTION_MOVE:
          if (CtxStorageUtils.isExternalStorageMounted() && !recordStopped) {
            // Y is relative to the talk bar, so a value below -30 means the finger is more than 30
            // px above its top edge; sliding back down clears the cancel flag.
            if (event.getY() < -30) {
              timerText.setText(getResources().getString(R.string.slide_and_cancel));
              talkIcon.setVisibility(View.GONE);
              deleteTalkIcon.setVisibility(View.VISIBLE);
              cancelTalk = true;
            } else {
              timerText.setText("请开始说话");
              talkIcon.setVisibility(View.VISIBLE);
              deleteTalkIcon.setVisibility(View.GONE);
              cancelTalk = false;
            }
          }
          break;

        default:
          break;
      }
    }
    // Returning false leaves normal touch handling, such as list scrolling, in place.
    return false;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    NBSEventTraceEngine.onItemClickEnter(view, position, this);
    hideMenu();

    String itemName = menuItems[position];
    if (itemName.equals("表情")) {
      showFacePanel();
    } else if (itemName.equals("图片")) {
      if (!CtxStorageUtils.isExternalStorageMounted()) {
        showToast("SD卡未准备");
      } else if (CtxStorageUtils.getAvailableSdCardMb() < 2) {
        showToast("SD卡空间不足");
      } else {
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra("chatid", this.chatId);
        startActivityForResult(intent, REQUEST_GALLERY);
      }
    } else if (itemName.equals("拍照")) {
      if (!CtxStorageUtils.isExternalStorageMounted()) {
        showToast("SD卡未准备");
      } else if (CtxStorageUtils.getAvailableSdCardMb() < 2) {
        showToast("SD卡空间不足");
      } else {
        // Every shot writes to the same file, replacing the previous one; onActivityResult reads
        // this exact path.
        String IMAGE_FILE_LOCATION =
            CtxStorageUtils.ctxRootPath + "/" + userAccount + "/" + chatId + "/images/"
                + "/mypicture.jpg";
        Uri imageUri = Uri.fromFile(new File(IMAGE_FILE_LOCATION));

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // "output" is the key of MediaStore.EXTRA_OUTPUT, telling the camera where to save the
        // full image.
        intent.putExtra("output", imageUri);
        intent.putExtra("orientation", 0);
        startActivityForResult(intent, REQUEST_CAMERA);
      }
    }
    NBSEventTraceEngine.onItemClickExit();
  }


  @Override
  public void onPageScrollStateChanged(int state) {

  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int position) {
    NBSEventTraceEngine.onPageSelectedEnter(position, this);
    // Only the dot at the selected position is focused; all others are reset.
    for (int i = 0; i < indicators.length; i++) {
      if (i == position) {
        indicators[i].setBackgroundResource(R.drawable.page_indicator_focused);
      } else {
        indicators[i].setBackgroundResource(R.drawable.page_indicator);
      }
    }
    NBSEventTraceEngine.onPageSelectedExit();
  }

  // 隐藏键盘
  private void hideKeyboard(View target) {
    InputMethodManager inputMethodManager =
        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    inputMethodManager.hideSoftInputFromWindow(target.getWindowToken(), 0);
  }

  /**
   * Reset to 0 by startTalkTimer at the start of each recording.
   */
  int timerTicks = 0;

  /**
   * 滚动消息列表到底部，消息类型为1时隐藏菜单
   */
  class ChatHandler extends Handler {
    private ChatHandler() {
    }

    @Override
    public void handleMessage(Message msg) {
      int src = msg.what;
      messageList.setSelection(messageList.getCount() - 1);
      if (src == 1) {
        if (menuVisible) {
          hideMenu();
        }
      }
    }
  }

  /**
   * 停止录音动画
   */
  private void stopTalkAnimation() {
    // Stops the animation if it is running and puts back the static talking icon.
    if (talkAnimation != null && talkAnimation.isRunning()) {
      talkAnimation.stop();
    }
    talkIcon.setBackgroundResource(R.drawable.chat_talking);
  }

  /**
   * 延时启动录音动画
   */
  private void scheduleRecordStart() {
    timerHandler.postDelayed(new BroadcastVoiceAnimRunnable(this), 50);
  }


  /**
   * 启动录音计时器
   */
  private void startTalkTimer() {
    // The first timer tick fires one second after recording starts.
    recordHandler.postDelayed(timerRunnable, 1000);
    voiceTimeText.setVisibility(View.INVISIBLE);
    voiceMaskIcon.setVisibility(View.INVISIBLE);
    recordStopped = false;
    timerTicks = 0;
  }

  /**
   * 录音计时器Runnable
   */
  Runnable timerRunnable = new BroadcastCountdownRunnable(this);

  /**
   * 选择图片发送
   */
  @Override
  public void onPasteImage(String path) {
    // A confirm dialog is opened first. The path is kept in imagePath so the REQUEST_IMAGE_SEND
    // result can send it.
    Intent intent = new Intent(BroadcastChatActivity.this, ChatImageSendDialog.class);
    intent.putExtra("image", path);
    startActivityForResult(intent, REQUEST_IMAGE_SEND);
    imagePath = path;
  }

  @Override
  public void onPasteAudio(String audio) {
    // Uses the same "path;seconds" form; only the file part is checked here, and the full string
    // returns as "audio" to REQUEST_AUDIO_SEND.
    String[] strs = audio.split(";");
    File fAudio = new File(strs[0]);
    if (fAudio.exists()) {
      Intent intent = new Intent(BroadcastChatActivity.this, ChatAudioSendDialog.class);
      intent.putExtra("audio", audio);
      startActivityForResult(intent, REQUEST_AUDIO_SEND);
    } else {
      Toast.makeText(BroadcastChatActivity.this, "语音源文件不存在", Toast.LENGTH_SHORT)
          .show();
    }
  }

  /**
   * Synchronized and guarded by recordStopped, so a second call after the first ending does
   * nothing.
   */
  synchronized void finishRecording(int seconds) {
    if (!recordStopped) {
      talkLayout.setBackgroundResource(R.drawable.talk_btn_normal);
      dismissTalkPopup();
      recorder.stop();
      stopTalkAnimation();
      // A cancelled clip is deleted and nothing is sent.
      if (cancelTalk) {
        audioFile.delete();
      } else {
        if (seconds < 1) {// 默认为至少保持一秒
          audioFile.delete();
          showToast("录音过短");
        } else {// 成功，则发送添加item
          // The recorded file is sent in place as type 2, with the duration passed where picture
          // sends pass the byte length.
          chatController.sendFileMessage(audioFile.getAbsolutePath(), seconds,
              audioFile.getName(), 2);
        }
      }
      // Removes any pending tick before marking the recording stopped.
      recordHandler.removeCallbacks(timerRunnable);
      recordStopped = true;
    }
  }

  private void checkConnection() {
    // While offline, the toast says to log in again if the user is still marked as logged in, and
    // otherwise reports a lost connection.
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
  public Object getData() {
    return this;
  }

  @Override
  public void refresh() {
    // Runs the list update on the UI thread, so the controller can call refresh from any thread.
    runOnUiThread(new BroadcastListScrollRunnable(this));
  }

  @Override
  public void onDownloadRequest(SortableItem item) {
    // A download request from a row is handed to the controller's resendMessage.
    chatController.resendMessage(item);
  }

  @Override
  public void onResend(SortableItem item) {
    // A resend from a row is handed to the controller's updateMessage.
    chatController.updateMessage(item);
  }
}
