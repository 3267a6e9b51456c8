/*
 * Shows the stored message history of one chat as a paged list, with a search box, long-press
 * actions per record and a clear-all option. onCreate reads the chat id, subject and type from the
 * launching intent, builds the list and adapter over the shared records list, then creates
 * ChatContentRecordController and asks it for the first page. Pages come back through
 * showProgress, which posts them to ChatRecordHandler; the handler replaces the list on page 1,
 * appends later pages and updates the footer. Reaching the bottom requests the next page with the
 * current search keyword, and delete, copy and forward act on the record under the long-pressed
 * row.
 */
package com.cyroza.ecloud.im.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.ChatSettingActivity;
import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.ImageViewActivity;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.callback.ProgressView;
import com.cyroza.ecloud.component.BottomRefreshListView;
import com.cyroza.ecloud.controller.ChatContentRecordController;
import com.cyroza.ecloud.im.activity.adapter.ChatRecordAdapter;
import com.cyroza.ecloud.model.TaskInfo;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity show chat content .
 * 
 *
 */
@NBSInstrumented
public class ChatContentRecordActivity extends BaseActivity implements OnClickListener, BottomRefreshListView.OnLoadMoreListener, ProgressView {
    public static final String TAG = "ChatContentRecordActivity";
    /**
     * Item ids for the long-press context menu, matched again in onMenuItemSelected.
     */
    private static final int DELETE_ID = 0;
    private static final int COPY_ID = 1;
    private static final int FORWARD_ID = 2;
    private static final int OPTION_ID = 3;
    BottomRefreshListView listView;
    ProgressDialog progressDialog;
    ChatRecordAdapter recordAdapter;
    ChatContentRecordController recordController;
    
    /**
     * Created in onCreate after the controller; showProgress posts through it, so it must be wired
     * before the first page is delivered.
     */
    private ChatRecordHandler handler;
    
    ImageView clearInputButton;
    
    private EditText searchEditText;
    
    /**
     * Built at field initialisation with this activity, before onCreate runs, and attached to the
     * list in initViews.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ChatRecordItemClickListener(this);
    
    private String chatId;
    private String subject;
    private int chatType;
    /**
     * Background for the list taken from the chat settings; stays null when none is set.
     */
    private Drawable listBackground;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the title and views must exist before the controller is created, and
        // the handler must share the same records list, adapter and list view before loadRecords
        // starts delivering pages.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_chat_content);
        Intent it =getIntent();
        chatId=it.getStringExtra("chatid");
        subject=it.getStringExtra("subject");
        chatType=it.getIntExtra("chattype", 0);
        initData();
        showBackButton();
        initViews();
        recordController=new ChatContentRecordController(this, this, chatId);
        recordController.init(hostHandler, hostContext);
        handler=new ChatRecordHandler();
        handler.setMessages(records);
        handler.setAdapter(recordAdapter);
        handler.setListView(listView);
        // First load uses an empty keyword and 0 as second argument, the same call made when the
        // search box is emptied.
        recordController.loadRecords("",0);
    }
    
    private void initData() {
        initTitleBar();
        setTitleText(subject);
        showBackButton();
    }
    
    private void initViews() {
        listView = (BottomRefreshListView) findViewById(R.id.lvChatContent);
        // The adapter holds the same records list that ChatRecordHandler and the menu actions
        // change, so each of them calls notifyDataSetChanged after a change.
        recordAdapter = new ChatRecordAdapter(this, records, listView);
        recordAdapter.setChatType(chatType);
        listView.setListViewAdapter(recordAdapter);
        listView.setonRefreshListener(this);
        // A long press on a row opens the menu built in onCreateContextMenu.
        registerForContextMenu(listView);
        listView.setOnItemClickListener(itemClickListener);
        listBackground = ChatSettingActivity.getBackgroundDrawable();
        if (listBackground != null) {
            // The settings drawable is cast to BitmapDrawable and rewrapped in a new
            // BitmapDrawable over the same bitmap, so this list gets its own drawable instance.
            Bitmap b=((BitmapDrawable)listBackground).getBitmap();
            listBackground=  new BitmapDrawable(getResources(),b);
            listView.setBackgroundDrawable(listBackground);
        }
        
        clearInputButton=(ImageView)findViewById(R.id.iv_clear_input);
        searchMask=(ImageView)findViewById(R.id.ivSearchMask);
        searchEditText=(EditText)findViewById(R.id.et_search);
        searchMask.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Touching the mask closes the search box; returning true consumes the touch so it
                // goes no further.
                hideSearchBox();
                return true;
            }
        });
        searchEditText.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Returns false so the EditText still handles the touch itself and takes focus.
                showSearchMask();
                return false;
            }
        });
        clearInputButton.setOnClickListener(this);
        searchEditText.addTextChangedListener(new TextWatcher(){

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Non-empty text only stores the keyword and shows the clear button; no query runs
                // until the next onLoadMore. Emptying the box, by hand or through the clear
                // button, drops the keyword and reloads the unfiltered history from the first
                // page.
                if (searchEditText.getText().toString().length()>0)
                {
                    searchKeyword=searchEditText.getText().toString();
                    clearInputButton.setVisibility(View.VISIBLE);
                }else 
                {
                    clearInputButton.setVisibility(View.GONE);
                    searchKeyword="";
                    recordController.loadRecords("",0);
                }
                
            }
            
        });
    }
    String searchKeyword="";
    ImageView searchMask;
    /**
     * Single list instance shared with the adapter and ChatRecordHandler; it is created with the
     * activity, so it already exists when initViews hands it over.
     */
    List<TaskInfo> records=new ArrayList<TaskInfo>();
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // menu.clear drops anything added by the superclass call, so only the entries below
        // appear.
        menu.clear();
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The adapter position indexes straight into records, so the list and the rows must stay
        // in the same order.
        TaskInfo t = records.get(info.position);
        menu.add(0, DELETE_ID, 1, getString(R.string.delete_lable));
        menu.add(0, FORWARD_ID, 2, getResources().getString(R.string.forwarding));
        // Copy is offered only for error codes 0, 7 and 1; for example a record with code 7 gets
        // Delete, Forward and Copy, while a record with any other code gets Delete and Forward
        // only.
        if (t.getErrorCode() == 0 || t.getErrorCode() == 7
                || t.getErrorCode() == 1) {
            menu.add(0, COPY_ID, 3,
                    getResources().getString(R.string.copy));
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.chatrecord_menu, menu);
        return true;
    }
    
    @SuppressLint("NewApi")
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Options menu items carry no AdapterContextMenuInfo, so the record lookup is skipped for
        // delete-all and info is only read for context items.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        TaskInfo task = null;
        if (item.getItemId() != R.id.menu_delete_all) {
            task = records.get(info.position);
        }
        if (item.getItemId() == R.id.menu_delete_all) {
            showClearAllDialog();
            return true;
        }
        
        switch (item.getItemId()) {
            case DELETE_ID:
                // The controller removes the stored record, then the same object is removed from
                // the in-memory list and the adapter redrawn.
                recordController.deleteRecord(task);
                records.remove(task);
                recordAdapter.notifyDataSetChanged();
                break;
            case COPY_ID:
                try
                {
                    // ClipData exists from Honeycomb on; older releases fall back to the text-only
                    // clipboard, where an image is marked by prefixing its file name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    {
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // Code 1 records copy their file name under the copy-image label; every
                        // other code copies the label text.
                        if (task.getErrorCode() == 1)
                        {
                            cmb.setPrimaryClip(ClipData.newPlainText("copy-image", task.getFileName()));
                        }
                        else
                        {
                            cmb.setPrimaryClip(ClipData.newPlainText("Text", task.getLabel()));
                        }
                        
                    }
                    else
                    {
                        android.text.ClipboardManager cmb = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        if (task.getErrorCode() == 1)
                        {
                            cmb.setText("ecloud-copy-image:" + task.getFileName());
                        }
                        else
                        {
                            cmb.setText(task.getLabel());
                        }
                        
                    }
                    
                }
                catch (Exception e)
                {
                    
                }
                
                break;
            case FORWARD_ID:
                // A record with code 1 and lines equal to 1 opens ImageViewActivity with the file
                // name as source and progress as id instead of ForwardActivity.
                if (task.getErrorCode() == 1 && task.getLines() == 1) {
                    Intent intent = new Intent(this,
                            ImageViewActivity.class);
                    intent.putExtra(ImageViewActivity.KEY_TYPE,
                            ImageViewActivity.KEY_FILE);
                    intent.putExtra(ImageViewActivity.KEY_SOURCE,
                            task.getFileName());
                    intent.putExtra(ImageViewActivity.KEY_ID,
                            task.getProgress());
                    intent.putExtra(ImageViewActivity.KEY_TAG, 1);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, ForwardActivity.class);
                    // ForwardActivity gets the error code as contentType; codes 0 and 7 forward
                    // the label, every other code forwards the file name, the size from version,
                    // the name from tag and the url from thumbnail.
                    intent.putExtra("contentType", task.getErrorCode());
                    if (task.getErrorCode() == 0
                            || task.getErrorCode() == 7) {
                        intent.putExtra("value", task.getLabel());
                    } else {
                        if (task.getFileName() == null
                                || task.getFileName().length() == 0) {
                            intent.putExtra("value", task.getFileName());
                            intent.putExtra("filesize", task.getVersion());
                            intent.putExtra("name", task.getTag());
                            intent.putExtra("url", task.getThumbnail());
                        } else {
                            intent.putExtra("value", task.getFileName());
                            intent.putExtra("filesize", task.getVersion());
                            intent.putExtra("name", task.getTag());
                            intent.putExtra("url", task.getThumbnail());
                        }
                    }
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
        
        return super.onContextItemSelected(item);
    }
    
    protected void showClearAllDialog() {
        // Nothing changes until the positive button: then the controller clears the stored
        // records, the local list is emptied and the adapter redrawn. Cancel just closes the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.hint));
        builder.setMessage(getResources().getString(R.string.delete_all_chat));
        builder.setPositiveButton(
                getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        recordController.clearAllRecords();
                        records.clear();
                        recordAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(
                getResources().getString(R.string.cancel), null);
        builder.show();
        
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the controller created in onCreate.
        recordController.release();
    }
    @Override
    public void onLoadMore()
    {
        // Next page for the current keyword, where an empty keyword pages the unfiltered history;
        // passes 2 as second argument, unlike the 0 of the initial load.
        recordController.loadRecords(searchKeyword,2);
    }
    
    @Override
    public void onClick(View v)
    {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (v.getId() == R.id.iv_clear_input)
        {
            // Setting empty text fires afterTextChanged, which resets the keyword and reloads the
            // first page.
            searchEditText.setText("");
            searchKeyword="";
        }
        NBSEventTraceEngine.onClickEventExit();
    }
    
    /**
     * Static, so it keeps no implicit reference to the activity; it only holds the list, list view
     * and adapter given through its setters, and all three must be set before a message arrives.
     */
    static class ChatRecordHandler extends Handler {
        private List<TaskInfo> messages;
        private BottomRefreshListView listView;
        private ChatRecordAdapter adapter;
        
        public void setMessages(List<TaskInfo> messages) {
            this.messages = messages;
        }
        
        public void setListView(BottomRefreshListView listView) {
            this.listView = listView;
        }
        
        public void setAdapter(ChatRecordAdapter adapter) {
            this.adapter = adapter;
        }
        
        @Override
        public void handleMessage(Message message) {
            // Page numbers and records come from showProgress; a missing key reads as 0.
            int totalpage = message.getData().getInt("totalpage");
            int currentpage = message.getData().getInt("currentpage");
            List<TaskInfo> newMessages = (List<TaskInfo>) message.obj;
            // A first page starts the list again.
            if (currentpage == 1) {
                messages.clear();
            }
            // Later pages are appended after the rows already shown.
            messages.addAll(newMessages);
            // The list is hidden around notifyDataSetChanged, shown again and then scrolled to its
            // last row.
            listView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            listView.setVisibility(View.VISIBLE);
            listView.resetFooter();
            listView.setSelection(messages.size()-1);
            // Footer text joins the di, page and pages strings around the current and total page
            // numbers, such as 2 and 5.
            String updated = String.format(ECloudApp.getInstance().getResources().getString(R.string.di)
                            +"%d"+ECloudApp.getInstance().getResources().getString(R.string.page)+"/%d"
                            +ECloudApp.getInstance().getResources().getString(R.string.pages)
                            , currentpage, totalpage);
            listView.setFootUpdatedText(updated);
            // The loading layout stays while pages remain: for page 2 of 5 it is shown, for page 5
            // of 5 it is hidden.
            if (currentpage == totalpage) {
                listView.hideLoadingLayout();
            } else {
                listView.showLoadingLayout();
            }
        }
    }
    
    @Override
    public Object getData() {
        // Hands the activity itself to the controller as its data object.
        return this;
    }
    
    @Override
    public void showProgress(int total, int currentPage,
            ArrayList<TaskInfo> tasks) {
        // Safe to reach from another thread in the sense that the page is packed into a Message
        // and handled on the handler's thread, which is the main thread because the handler was
        // created in onCreate.
        Message message = handler.obtainMessage();
        message.getData().putInt("totalpage", total);
        message.getData().putInt("currentpage", currentPage);
        message.obj = tasks;
        handler.sendMessage(message);
    }
    
    
    @Override
    protected String getPageName() {
        return TAG;
    }
    
    final void hideSearchBox()
    {
        // requestFocus returns true when the field holds focus; focus is then cleared and the
        // keyboard hidden. The mask is hidden in either case.
        if (searchEditText.requestFocus())
        {
            searchEditText.clearFocus();
            InputMethodManager imm= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
        
        searchMask.setVisibility(View.GONE);
    }
    
    final void showSearchMask()
    {
        // Fades the mask in only when the field takes focus, the mask is not already showing and
        // the box is empty, so typing or repeated taps do not restart the animation.
        if (searchEditText.requestFocus() && searchMask.getVisibility() == View.GONE && TextUtils.isEmpty(searchEditText.getText()))
        {
            searchMask.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this,
                    R.anim.search_mask_alpha);
            searchMask.startAnimation(animation);
        }
    }
    @Override
    protected void onBackClick()
    {
        // finish runs after the base back handling.
        super.onBackClick();
        finish();
    }
}
