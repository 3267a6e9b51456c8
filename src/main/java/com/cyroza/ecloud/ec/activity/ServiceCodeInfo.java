/*
 * Shows a service account's detail page from intent extras and lets the user toggle a per-account
 * shield flag and delete the account's stored chats. onCreate obtains the PlatformDao instance and
 * the private SharedPreferences file named by the packagename string before initViews reads the
 * extras. That way both are ready for the click handlers initViews wires up. The shield flag is
 * stored under a key made of the page id followed by isShielded.
 */
package com.cyroza.ecloud.ec.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.store.PlatformDao;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class ServiceCodeInfo extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "ServiceCodeInfo";

    private TextView itemText;

    private TextView itemIntroduce;
    private ImageView itemImage;
    private RelativeLayout chatHideView;
    private RelativeLayout viewHistoryView;
    private Button clearButton;
    private ImageView hideStatusView;
    private String subject;
    private String description;
    private String imagePath;
    /**
     * Platform id from the pid extra, or 0 when absent; it keys both the shield preference and the
     * chat deletion.
     */
    private int pageId;

    private PlatformDao messageStore;

    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_code_info);
        
        messageStore = PlatformDao.getInstance();
        preferences = getSharedPreferences(getResources().getString(R.string.packagename),
                Activity.MODE_PRIVATE);

        initViews();
    }

    private void initViews() {
        Intent intent = getIntent();
        pageId = intent.getIntExtra("pid", 0);
        subject = intent.getStringExtra("subject");
        description = intent.getStringExtra("desc");
        imagePath = intent.getStringExtra("imagePath");

        initTitleBar();
        setTitleText(subject);
        showRightButton();
        itemImage = (ImageView) findViewById(R.id.service_code_item_img);
        itemText = (TextView) findViewById(R.id.service_code_item_text);
        itemIntroduce = (TextView) findViewById(R.id.service_code_item_introduce);
        chatHideView = (RelativeLayout) findViewById(R.id.chat_hide_view);
        hideStatusView = (ImageView) findViewById(R.id.hide_status_view);
        viewHistoryView = (RelativeLayout) findViewById(R.id.view_history_message);
        clearButton = (Button) findViewById(R.id.clear_Button);
        
        // With no image path, one specific page id gets its own bundled icon and every other page
        // gets the default; otherwise the path is parsed as a URI and loaded directly.
        if (TextUtils.isEmpty(imagePath)) {
            if (pageId == Integer.valueOf("1467102720")) {
                itemImage.setImageResource(R.drawable.csair_hot_icon);
            } else {
                itemImage.setImageResource(R.drawable.service_default_ico);
            }
        } else {
            itemImage.setImageURI(Uri.parse(imagePath));
        }
        itemText.setText(subject);
        itemIntroduce.setText(description);

        // For example, page id 42 reads the key 42isShielded; a missing key counts as not
        // shielded.
        if (preferences.getBoolean(pageId + "isShielded", false)) {
            hideStatusView.setImageResource(R.drawable.checked_icon);
        } else {
            hideStatusView.setImageResource(R.drawable.un_checked_icon);
        }

        chatHideView.setOnClickListener(this);
        viewHistoryView.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Only the shield row and the clear button have branches here.
        int id = v.getId();
        if (id == R.id.chat_hide_view) {
            // Toggles the flag and writes it with commit, which saves synchronously, then swaps
            // the icon to match.
            if (preferences.getBoolean(pageId + "isShielded", false)) {
                preferences.edit().putBoolean(pageId + "isShielded", false).commit();
                hideStatusView.setImageResource(R.drawable.un_checked_icon);
            } else {
                preferences.edit().putBoolean(pageId + "isShielded", true).commit();
                hideStatusView.setImageResource(R.drawable.checked_icon);
            }
        } else if (id == R.id.clear_Button) {
            // Deletes chats for the inherited userId and this page. The toast appears only when at
            // least one row was removed, so clearing an empty history gives no feedback.
            long rows = messageStore.deleteChatsByPlatform(userId, pageId);
            if (rows > 0) {
                Toast.makeText(ServiceCodeInfo.this, "聊天记录清除成功!", Toast.LENGTH_SHORT).show();
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }

	@Override
	protected String getPageName() {
		return "ServiceCodeInfo";
	}

}
