/*
 * Shows the settings and members of one chat and applies the controller's callbacks to them. The
 * chat id, subject and type come from saved state when the activity is recreated, otherwise from
 * the launching intent, and are written back in onSaveInstanceState. ChatInfoController loads the
 * data and reports through the ContactListView methods: getContacts hands out the live members
 * list, three checked-state callbacks drive the hide, add-contact and top toggles, showLoading
 * drops a member and re-pads the grid, and hideLoading closes the screen. Renaming, type changes
 * and exit come back through onActivityResult, and an AvatarObserver registered on the album URI
 * in onCreate is unregistered in onDestroy.
 */
package com.cyroza.ecloud.im.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.callback.ContactListView;
import com.cyroza.ecloud.component.MemberGridView;
import com.cyroza.ecloud.controller.ChatInfoController;
import com.cyroza.ecloud.im.activity.adapter.ChatMemberAdapter;
import com.cyroza.ecloud.im.data.ContactContract;
import com.cyroza.ecloud.model.Account;
import com.cyroza.ecloud.service.AvatarObserver;

import java.util.ArrayList;
import java.util.List;

public class ChatInfoActivity extends BaseActivity implements ContactListView {
    public static final String TAG = "ChatInfoActivity";

    private ToggleButton addContactToggle;
    private TextView addContactNameText;
    /**
     * Mirrors the add-contact toggle; updated in setRefreshing.
     */
    boolean addContactChecked = false;
    ChatMemberAdapter memberAdapter;
    private MemberGridView memberGrid;
    ChatInfoController chatInfoController;
    ProgressBar moreProgress;
    /**
     * When true, onResume reloads the members through refreshMembers, which resets it to false.
     */
    boolean loadingMore = false;
    List<Account> members = new ArrayList<Account>();// 联系人列表
    /**
     * showLoading removes this entry from members.
     */
    Account removedMember;
    /**
     * Passed to each loadMembers call.
     */
    boolean hasMore = false;

    ProgressDialog progressDialog;
    private ToggleButton hideToggle;
    private TextView groupNameText;
    private Button quitButton;
    String subject = "";
    String chatId = "";
    int chatType;
    private RelativeLayout renameLayout;
    private RelativeLayout topLayout;
    ToggleButton topToggle;
    private RelativeLayout checkRecordLayout;
    private RelativeLayout hideLayout;
    private RelativeLayout addContactLayout;
    private RelativeLayout deleteRecordLayout;
    private View hideDivideLine;
    private View addContactDivideLine;
    /**
     * Mirrors the top toggle; updated in setEditable.
     */
    boolean topChecked = false;
    

    /**
     * Request codes matched in onActivityResult.
     */
    static final int REQUEST_RENAME = 1;
    static final int REQUEST_TYPE = 2;
    static final int REQUEST_EXIT = 3;

    /**
     * Built with this activity; it is also given to the avatar observer created in onCreate.
     */
    private Handler handler = new ChatInfoHandler(this);
    private AvatarObserver chatObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved state wins over the intent so a recreated activity keeps the chat it showed. The
        // controller is initialised with the id and type before the views are built, and loadData
        // runs only after the grid and toggles exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_chat_info_screen);
        if (savedInstanceState != null) {
            chatId = savedInstanceState.getString("chatid");
            chatType = savedInstanceState.getInt("chattype");
            subject = savedInstanceState.getString("subject");
        } else {
            Intent it = getIntent();
            chatId = it.getStringExtra("chatid");
            subject = it.getStringExtra("subject");
            chatType = it.getIntExtra("chattype", 0);
        }
        chatInfoController = new ChatInfoController(this, this);
        chatInfoController.init(hostHandler,hostContext, chatId,
                chatType);
        initTitleBar();
        initMemberGrid();
        initViews();
        showBackButton();
        chatInfoController.loadData();
        chatObserver = new AvatarObserver(handler);
        // Registered with descendant URIs included; onDestroy unregisters it.
        this.getContentResolver().registerContentObserver(ContactContract.ContactUris.albumUri, true,
                chatObserver);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("chatid", chatId);
        outState.putString("subject", subject);
        outState.putInt("chattype", chatType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Only RESULT_OK is handled; a cancelled child screen changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_RENAME:
                    subject = data.getStringExtra("subject");
                    // An empty or missing subject shows the no_name text instead.
                    if (TextUtils.isEmpty(subject)) {
                        groupNameText.setText(getResources().getString(
                                R.string.no_name));
                    } else {
                        groupNameText.setText(subject);
                    }
                    break;
                case REQUEST_TYPE:
                    int type = data.getIntExtra("chattype", chatType);
                    // A changed type means another chat: the caller gets finish set to true,
                    // ChatActivity opens with CLEAR_TOP for the returned chat id and new type, and
                    // this screen closes. The same type only reloads the members.
                    if (type != chatType) {
                        Intent intent = new Intent();
                        intent.putExtra("finish", true);
                        this.setResult(RESULT_OK, intent);
                        chatId = data.getStringExtra("chatid");
                        Intent it = new Intent(this, ChatActivity.class);
                        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        it.putExtra("chatid", chatId);
                        it.putExtra("chattype", type);
                        this.startActivity(it);
                        this.finish();
                    } else {
                        chatInfoController.loadMembers(hasMore,
                               false, moreProgress);
                    }
                    break;
                case REQUEST_EXIT:
                    // Exit returns a result with finish set to true and closes this screen.
                    Intent exitIntent = new Intent();
                    exitIntent.putExtra("finish", true);
                    this.setResult(RESULT_OK, exitIntent);
                    this.finish();
                    break;
                
                default:
                    break;
            }

        }
    }

    @Override
    protected void onBackClick() {
        // Returns the current subject, possibly renamed here, as the result before finishing.
        Intent intent = new Intent(this,ChatActivity.class);
        intent.putExtra("subject", subject);
        this.setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        showBackButton();
        setTitleText(getResources().getString(
                R.string.chat_info_lable));
    }

    private void initMemberGrid() {
        memberGrid = (MemberGridView) findViewById(R.id.member_item_gv);
        moreProgress = (ProgressBar) findViewById(R.id.chat_info_more_Progress);
        memberAdapter = new ChatMemberAdapter(this, members);
        memberGrid.setAdapter(memberAdapter);
        memberGrid.setOnItemClickListener(new ChatInfoMemberClickListener(this));
    }

    final void refreshMembers() {
        // Leaves edit mode on the adapter and reloads with loadingMore false.
        this.loadingMore = false;
        memberAdapter.setEditMode(loadingMore);
        chatInfoController.loadMembers(hasMore, loadingMore, moreProgress);

    }

    private void initViews() {
        addContactNameText = (TextView) findViewById(R.id.add_contant_name);
        renameLayout = (RelativeLayout) findViewById(R.id.chat_group_rename);
        deleteRecordLayout = (RelativeLayout) findViewById(R.id.delete_recode_view);
        hideDivideLine = (View) findViewById(R.id.chat_hide_divideLine);
        addContactDivideLine = (View) findViewById(R.id.add_contant_divideLine);
        // Type 1 shows the rename row and the quit button and uses the group wording for
        // add-contact; other types hide rename and use the person wording, and quitButton stays
        // null for them.
        if (chatType == 1) {
            renameLayout.setVisibility(View.VISIBLE);
            if (chatType == 1) {
                renameLayout.setOnClickListener(new ChatInfoUpdateClickListener(
                        this));
                quitButton = (Button) findViewById(R.id.quitButton);
                quitButton.setVisibility(View.VISIBLE);
                quitButton
                        .setOnClickListener(new ChatInfoActionListener(this));
            }
            addContactNameText.setText(getResources().getString(
                    R.string.add_contant_group));

        } else {
            addContactNameText.setText(getResources().getString(
                    R.string.add_contant_person));
            renameLayout.setVisibility(View.GONE);

        }
        hideLayout = (RelativeLayout) findViewById(R.id.chat_hide_view);
        addContactLayout = (RelativeLayout) findViewById(R.id.add_contant_view);
        // Type 2 also hides the hide and add-contact rows with their dividers; for example type 0
        // keeps both rows, type 2 shows neither.
        if (chatType == 2) {
            hideLayout.setVisibility(View.GONE);
            addContactLayout.setVisibility(View.GONE);
            hideDivideLine.setVisibility(View.GONE);
            addContactDivideLine.setVisibility(View.GONE);
        }
        topToggle = (ToggleButton) findViewById(R.id.top_status_view);
        topToggle.setOnClickListener(new ChatInfoToggleListener(this));
        hideToggle = (ToggleButton) findViewById(R.id.hide_status_view);
        hideToggle.setOnClickListener(new ChatInfoRefreshListener(this));
        addContactToggle = (ToggleButton) findViewById(R.id.add_contact_status_view);
        addContactToggle.setOnClickListener(new ChatInfoNotifyToggleListener(
                this));

        checkRecordLayout = (RelativeLayout) findViewById(R.id.check_recode_view);
        checkRecordLayout.setOnClickListener(new ChatInfoGroupListener(this));
        deleteRecordLayout.setOnClickListener(new ChatInfoOptionListener(this));
        groupNameText = (TextView) findViewById(R.id.group_name_tv);
        // Same no_name fallback as after a rename.
        if (TextUtils.isEmpty(subject)) {
            groupNameText.setText(getResources().getString(R.string.no_name));
        } else {
            groupNameText.setText(subject);
        }
    }
    
    protected void showClearAllDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.hint));
        builder.setMessage(getResources().getString(R.string.empty_all_chat));
        // Confirmation is delegated to ChatInfoClearRecordsListener; the null negative listener
        // just closes the dialog.
        builder.setPositiveButton(
                getResources().getString(R.string.ok),
                new ChatInfoClearRecordsListener(this));
        builder.setNegativeButton(
                getResources().getString(R.string.cancel), null);
        builder.show();

    }
    
    final void showDeleteAndExitDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.hint));
        builder.setMessage(getResources().getString(R.string.delete_and_exit));
        // The positive button is delegated to ChatInfoDialogListener.
        builder.setPositiveButton(getResources().getString(R.string.ok),new ChatInfoDialogListener(this));
        builder.setNegativeButton(
                getResources().getString(R.string.cancel), null);
        builder.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Members are reloaded only when loadingMore was left true; the adapter is redrawn every
        // time before the controller resumes.
        if (this.loadingMore)
            this.refreshMembers();
        memberAdapter.notifyDataSetChanged();
        chatInfoController.resume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Adapter bitmaps and the controller are freed only if they were created, and the observer
        // added in onCreate is unregistered.
        if (memberAdapter != null)
            memberAdapter.recycleBitmaps();
        if (chatInfoController != null)
            chatInfoController.release();
        this.getContentResolver().unregisterContentObserver(chatObserver);
    }
    
    @Override
    public Object getData()
    {
        return this;
    }
    
    @Override
    public List<Account> getContacts()
    {
        // Returns the live list, so changes made by the controller show after
        // notifyDataSetChanged.
        return this.members;
    }
    
    @Override
    public void showEmpty()
    {
        // Only redraws the grid.
        memberAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void hideEmpty()
    {
        // Dismisses progressDialog only if it exists and is showing.
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean isKey = false;
        // Back is routed through onBackClick so the subject result is always set before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            this.onBackClick();
            isKey = true;
        }
        else
        {
            isKey = super.onKeyDown(keyCode, event);
        }
        
        return isKey;
    }
    
    @Override
    public void setItemChecked(int position, boolean checked)
    {
        // Position 1 unchecks the hide toggle; any other position checks it.
        if (position == 1)
            hideToggle.setChecked(false);
        else
            hideToggle.setChecked(true);
      
    }

    @Override
    public void setRefreshing(boolean enabled, boolean isStart)
    {
        // Sets the add-contact toggle and its mirror field together.
        addContactToggle.setChecked(enabled);
        addContactChecked = enabled;
        if (isStart == true
                && chatType != 1
                && chatType == 0)
        {
            
        }
    }
    
    @Override
    public void setEditable(boolean enabled)
    {
        // Sets the top toggle and its mirror field together.
        this.topChecked = enabled;
        topToggle.setChecked(enabled);
    }
    
    @Override
    public void showHint(String hint)
    {
        setTitleText(hint);
    }
    
    @Override
    public void showLoading()
    {
        // Runs only if removedMember was found and removed. Trailing status-3 entries are stripped
        // from the end, stopping at the first other entry and never touching index 0; the title
        // then shows the count and the list is padded again with status-3 entries to fill rows of
        // 4.
        if(members.remove(removedMember))
        {
            int size=members.size();
            for(int i=size-1;i>0;i--)
            {
                if (members.get(i).getStatus()!=3)
                    break;
                
                members.remove(i);
            }
            size=members.size();
            setTitleText(getResources().getString(R.string.chat_info_lable)+String.format("(%d)", size));
            int fullWidthCount=4;
            // Example: 6 real members plus 2 padding, one removed, leaves 5 real plus 2 padding;
            // stripping gives 5, the title shows (5), count is 4 - 1 = 3 and the list returns to
            // 8. When size is already a multiple of 4 the formula gives 4, so a whole row of
            // padding is added.
            int count=fullWidthCount-size%fullWidthCount;
            Account placeholder=null;
            // One Account instance is added for every padding slot.
            placeholder=new Account();
            placeholder.setStatus(3);
            for (int i = 0; i < count; i++)
            {
                members.add(placeholder);
            }
            // The grid is hidden around notifyDataSetChanged and shown again.
            memberGrid.setVisibility(View.GONE);
            memberAdapter.notifyDataSetChanged();
            memberGrid.setVisibility(View.VISIBLE);
        }
    }
    
    
    @Override
    public void hideLoading()
    {
        // Closes with finish set to true in the result.
        Intent intent = new Intent(ChatInfoActivity.this,ChatActivity.class);
        intent.putExtra("finish", true);
        this.setResult(RESULT_OK,intent);
       finish();
    }

    
    
    @Override
    protected String getPageName()
    {
        return TAG;
    }
  
}
