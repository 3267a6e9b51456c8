/*
 * Runs the chat screen for one platform account. onCreate sets up the views, then initData reads
 * the intent extras, opens a PlatformMessageController for the pid and user, creates a
 * PlatformServiceNumController and starts LoadChatServiceTask. Back in onCreate, the stored menu
 * codes for the pid are parsed into sections and handed to the ServiceMenuView. New items reach
 * the list through showSticker, which appends to messages, the list the NewsListAdapter draws.
 * Each ArticleList's title serves as its content type ("news", "image", "text") and decides the
 * long-press options for delete, forward and share. onDestroy closes the controller that initData
 * opened.
 */
package com.cyroza.ecloud.ec.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.ChatSettingActivity;
import com.cyroza.ecloud.ImageViewActivity;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.callback.StickerView;
import com.cyroza.ecloud.component.MyEditText;
import com.cyroza.ecloud.controller.PlatformMessageController;
import com.cyroza.ecloud.controller.PlatformServiceNumController;
import com.cyroza.ecloud.ec.activity.adapter.NewsListAdapter;
import com.cyroza.ecloud.ec.message.ArticleList;
import com.cyroza.ecloud.ec.message.ChatRecord;
import com.cyroza.ecloud.ec.message.MessageGroup;
import com.cyroza.ecloud.ec.share.EcloudShare;
import com.cyroza.ecloud.ec.share.ShareContent;
import com.cyroza.ecloud.im.activity.ForwardActivity;
import com.cyroza.ecloud.store.PlatformDao;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 公众号聊天界面
 *
 */
@NBSInstrumented
public class PlatformChatActivity extends BaseActivity implements View.OnClickListener, StickerView {

    public static final String TAG = "PlatformChatActivity";
    private Button voiceButton;
    private Button sendButton;
    private ImageButton switchUpDownButton;
    private ImageButton switchInputButton;
    private LinearLayout inputLayout;
    private ServiceMenuView menuLayout;
    /**
     * Holds the parsed menu sections for menuLayout. If reading or parsing the menu codes throws,
     * it stays empty and is never passed to menuLayout.
     */
    MessageGroup chatSession = new MessageGroup();
    EditText editText;
    /**
     * Flipped on each tap of switch_input_btn. While it is true, the text field is showing and the
     * voice button is hidden.
     */
    private boolean voiceMode;
    /**
     * True while menuLayout is shown in place of inputLayout. Flipped on each tap of
     * switch_updown_btn.
     */
    private boolean menuVisible;

    private static final String VIEW_EVENT = "view";
    private static final String CLICK_EVENT = "click";

    ListView listView;
    NewsListAdapter adapter;
    /**
     * Backing list shared with the adapter. Rows are added by showSticker and removed by the
     * Delete item, and its indexes match the list positions that the context menu reports.
     */
    List<ArticleList> messages;

    PlatformMessageController controller;
    PlatformServiceNumController serviceNumController;

    String imagePath;
    private PlatformDao dataStore;
    String pidText;

    ProgressBar progressBar;

    private int pid;
    private String subject;
    private String desc;
    private EcloudShare share;
    /**
     * Index into a "news" item's articles that is used when sharing. It is set in
     * onCreateContextMenu from the pressed view's tag and read when Share is chosen.
     */
    private int selectedTag = 0;

    /**
     * Item IDs for the long-press menu. The order values given to menu.add (Delete 1, Forward 2,
     * Share 3) fix the order shown, whatever order the items are added in.
     */
    private static final int MENU_DELETE = 1;
    private static final int MENU_FORWARD = 2;
    private static final int MENU_SHARE= 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_chat);
        initTitleBar();
        initViews();
        initData();
        // This block uses serviceNumController, so it must run after initData creates it. Any
        // exception is printed and the menu data is left unset, but the menu click listener below
        // is still attached.
        try {
            dataStore = PlatformDao.getInstance();
            // Reads the same extra with the same default as initData, then turns it into the text
            // key that getMenuCode takes. For example, pid 12 becomes "12".
            int pid = getIntent().getIntExtra("pid", 0);
            pidText = pid + "";
            String menuCodes = dataStore.getMenuCode(pidText);
            ArrayList<MessageGroup.ChatSection> items = serviceNumController.parseMenuItems(menuCodes);
            chatSession.setItems(items);
            menuLayout.setMenuData(chatSession);
        } catch (Exception e) {
            e.printStackTrace();
        }
        menuLayout.setOnMenuItemClickListener(new PlatformMenuListener(this));
    }

    @Override
    protected void onRightButtonClick() {
        // Passes the four extras this screen received, unchanged, to ServiceCodeInfo.
        Intent intent = new Intent(this, ServiceCodeInfo.class);
        intent.putExtra("pid", pid);
        intent.putExtra("subject", subject);
        intent.putExtra("desc", desc);
        intent.putExtra("imagePath", imagePath);
        startActivity(intent);
    }

    private void initViews() {
        setRightButtonIcon(R.drawable.title_btn_contact_normal);
        progressBar = (ProgressBar) findViewById(R.id.chat_content_load_bar);

        sendButton = (Button) findViewById(R.id.send_button);
        editText = (MyEditText) findViewById(R.id.etChatMsg);

        voiceButton = (Button) findViewById(R.id.voice_btn);
        switchUpDownButton = (ImageButton) findViewById(R.id.switch_updown_btn);
        switchInputButton = (ImageButton) findViewById(R.id.switch_input_btn);
        inputLayout = (LinearLayout) findViewById(R.id.input_layout);
        menuLayout = (ServiceMenuView) findViewById(R.id.menu_layout);

        sendButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        switchUpDownButton.setOnClickListener(this);
        switchInputButton.setOnClickListener(this);

        messages = new ArrayList<ArticleList>();
        listView = (ListView) findViewById(R.id.listview);
        // The adapter gets the same messages list, so any change to that list shows after
        // notifyDataSetChanged.
        adapter = new NewsListAdapter(this, messages, listView);
        listView.setAdapter(adapter);
        // A long press on a row then leads to onCreateContextMenu below.
        this.registerForContextMenu(listView);

        listView.setBackgroundDrawable(ChatSettingActivity.getBackgroundDrawable());
        editText.setOnTouchListener(new DrawableClickListener(this));
    }


    private void initData() {

        Intent intent = getIntent();
        pid = intent.getIntExtra("pid", 0);
        subject = intent.getStringExtra("subject");
        desc = intent.getStringExtra("desc");
        imagePath = intent.getStringExtra("imagePath");

        // Opened with the pid and the user's id here, and closed in onDestroy.
        controller = new PlatformMessageController(PlatformChatActivity.this, this);

        controller.open(pid, userId);

        serviceNumController = new PlatformServiceNumController(PlatformChatActivity.this, this);

        // An AsyncTask instance runs through NBSAsyncTaskInstrumentation.execute so the monitoring
        // agent can trace it. Otherwise execute is called directly. Either way, no parameters are
        // passed.
        LoadChatServiceTask loadTask = new LoadChatServiceTask(this);
        Void[] params = new Void[0];
        if (!(loadTask instanceof AsyncTask)) {
            loadTask.execute(params);
        } else {
            NBSAsyncTaskInstrumentation.execute((AsyncTask) loadTask, params);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        // The adapter position indexes messages, and the article found there decides whether
        // Forward is offered.
        ArticleList article = messages.get(info.position);

        menu.add(0, MENU_DELETE, 1, getString(R.string.delete_lable));
        menu.add(0,MENU_SHARE,3, getString(R.string.share));
        // "news" items get only Delete and Share, while every other type also gets Forward. The
        // title must be non-null here.
        if (!(article.getTitle().equals("news"))) {
            menu.add(0, MENU_FORWARD, 2, getString(R.string.forwarding));
        }
        Integer tag = (Integer) view.getTag();
        // Takes the tag of the view passed in, or 0 when it has none.
        selectedTag = (tag == null ? 0 : tag);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        int itemId = item.getItemId();
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The article is looked up before branching, so Delete removes the same element it then
        // passes to deleteMessage.
        ArticleList article = messages.get(menuInfo.position);
        if (itemId == MENU_DELETE) {
            // The row is dropped from the list first, then from storage through the controller,
            // and then the adapter is refreshed.
            messages.remove(menuInfo.position);
            controller.deleteMessage(article);
            adapter.notifyDataSetChanged();
        } else if (itemId == MENU_FORWARD) {
            // An image opens ImageViewActivity in file mode, with the footer as the source and the
            // total count as the id. Text opens ForwardActivity with the type and the footer text.
            // Any other type does nothing.
            if (article.getTitle().equals("image")) {
                Intent intent = new Intent(this, ImageViewActivity.class);
                intent.putExtra(ImageViewActivity.KEY_TYPE, ImageViewActivity.KEY_FILE);
                intent.putExtra(ImageViewActivity.KEY_SOURCE, article.getFooter());
                intent.putExtra(ImageViewActivity.KEY_ID, article.getTotalCount());
                intent.putExtra(ImageViewActivity.KEY_TAG, 1);
                startActivity(intent);
            } else if (article.getTitle().equals("text")) {
                Intent intent = new Intent(this, ForwardActivity.class);
                intent.putExtra("contentType", article.getTitle());
                intent.putExtra("value", article.getFooter());
                startActivity(intent);
            }
        } else if (itemId == MENU_SHARE) {
            // A new EcloudShare is made each time and kept in the field, so onResume and onRestart
            // can dismiss its progress dialog.
            share = new EcloudShare(this);
            ShareContent shareContent = new ShareContent();
            shareContent.setContentType(article.getTitle());
            share.setShareContent(shareContent);
            // For text, the message itself is the description, the activity title is the title and
            // app_url is the URL. For news, the record at selectedTag gives link from url,
            // description from icon, title from name and url from label. For example, selectedTag
            // 1 picks the second record. Other types share with only the content type set.
            if (article.getTitle().equals("text")){
                shareContent.setDescription(article.getFooter());
                shareContent.setTitle(getTitle().toString());
                shareContent.setUrl(getResources().getString(R.string.app_url));
            }else if (article.getTitle().equals("news")) {

                ChatRecord record = article.getArticles().get(selectedTag);
                shareContent.setLink(record.getUrl());
                shareContent.setDescription(record.getIcon());
                shareContent.setTitle(record.getName());
                shareContent.setUrl(record.getLabel());
            }
            share.showShareDialog();
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public Object getData() {
        // Hands this activity itself to whoever asks for the data.
        return this;
    }

    @Override
    public void showPreview(String text) {
        // Shows the given text in the title bar.
        setTitleText(text);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // share is null until Share has been used at least once. Once set, its progress dialog is
        // dismissed when the user comes back.
        if (share != null) {
            share.dismissProgress();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with controller.open in initData.
        controller.close();
    }

    @Override
    public void onClick(View v) {
        // The trace enter/exit calls wrap every click, including ids that match no branch.
        NBSEventTraceEngine.onClickEventEnter(v,this);
        int viewId = v.getId();
        if (viewId == R.id.send_button) {
            String content = editText.getText().toString();
            // Empty input is not sent. After sending, the field is cleared.
            if (!TextUtils.isEmpty(content)) {
                controller.sendText(content);
                editText.setText("");
            }
        } else if (viewId == R.id.switch_updown_btn) {
            if (menuVisible) {
                switchUpDownButton.setBackgroundResource(R.drawable.service_chat_switch_down_btn);
                inputLayout.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.GONE);
                menuVisible = false;
            } else {
                switchUpDownButton.setBackgroundResource(R.drawable.service_chat_switch_up_btn);
                inputLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
                menuVisible = true;
            }
        } else if (viewId == R.id.switch_input_btn) {
            if (voiceMode) {
                switchInputButton.setBackgroundResource(R.drawable.service_chat_switch_input);
                voiceButton.setVisibility(View.VISIBLE);
                editText.setVisibility(View.GONE);
                voiceMode = false;
            } else {
                voiceMode = true;
                voiceButton.setVisibility(View.GONE);
                editText.setVisibility(View.VISIBLE);
                switchInputButton.setBackgroundResource(R.drawable.service_chat_voice);
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }
    @Override
    public void showSticker(ArticleList article) {
        // Adds the item, then posts ChatRefreshTask with runOnUiThread so the refresh runs on the
        // main thread, whichever thread calls this.
        messages.add(article);
        runOnUiThread(new ChatRefreshTask(this));
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (share != null) {
            share.dismissProgress();
        }

    }

    @Override
    protected void onBackClick() {
        // Hides the soft keyboard through the text field's window token before the activity
        // finishes.
        hideKeyboard(editText);
        this.finish();
    }

    private void hideKeyboard(View view) {
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
