/*
 * Settings screen that loads stored choices into its toggles and labels, then writes changes back
 * as the user taps. onCreate must run initViews before restoreSettings, because restoreSettings
 * reads the preferences, toggles and name arrays that initViews assigns. The message-sync toggle
 * works in two steps. onClick records the requested value in syncValue and asks
 * ContactSyncController to apply it. The controller's answer then arrives through setVisibility,
 * which either saves the value or flips the toggle back. The font and font size indexes live in
 * the SyncConfig held by ECloudApp, and both the labels and the list dialogs read them.
 */
package com.cyroza.ecloud;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cyroza.ecloud.callback.PrivacyView;
import com.cyroza.ecloud.controller.ContactSyncController;
import com.cyroza.ecloud.ec.activity.adapter.SelectListAdapter;
import com.cyroza.ecloud.ec.activity.holder.SelectableItem;
import com.cyroza.ecloud.im.activity.ChatRecordActivity;
import com.cyroza.ecloud.network.NetworkUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用设置界面
 * 
 */
@NBSInstrumented
public class CommonActivity extends BaseActivity implements View.OnClickListener, PrivacyView {
    public static final String TAG = "CommonActivity";
    private Context context;
    TextView fontSizeText;
    TextView fontText;
    ContactSyncController settingsController;
    private RelativeLayout fontSizeLayout;
    private RelativeLayout fontLayout;
    private RelativeLayout chatBgLayout;
    private RelativeLayout languageLayout;

    /** 聊天记录 */
    private RelativeLayout chatRecordLayout;

    /** 通讯录刷新 */
    private RelativeLayout refreshContactLayout;
    private ToggleButton syncMsgToggle, audioInCallToggle;
    private ToggleButton showIconToggle;

    /**
     * Last value requested by the sync toggle, "1" or "0". setVisibility compares against it to
     * decide what to store or restore, so a toggle click must set it before that callback arrives.
     */
    private String syncValue;
    private SharedPreferences prefs;
    String[] fontSizeNames, fontNames;
    /**
     * Read when the activity object is constructed, and returns whatever ECloudApp's constructor
     * stored as the instance.
     */
    ECloudApp app = ECloudApp.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common);
        initTitleBar();
        showBackButton();
        setTitleText(R.string.wanxin_setting);
        this.context = this;
        initViews();
        showBackButton();
        restoreSettings();
    }

    private void initViews() {
        fontSizeLayout = (RelativeLayout) findViewById(R.id.font_size_layout);
        fontSizeLayout.setOnClickListener(this);

        fontLayout = (RelativeLayout) findViewById(R.id.font_layout);
        // The font and chat background rows keep their click listeners but start hidden, like the
        // language row at the end of this method. Their onClick branches only run if something
        // later makes them visible.
        fontLayout.setVisibility(View.GONE);
        fontLayout.setOnClickListener(this);

        chatBgLayout = (RelativeLayout) findViewById(R.id.chat_bg_layout);
        chatBgLayout.setVisibility(View.GONE);
        chatBgLayout.setOnClickListener(this);
        
        languageLayout = (RelativeLayout) findViewById(R.id.language_bg_layout);
        languageLayout.setOnClickListener(this);

        chatRecordLayout = (RelativeLayout) findViewById(R.id.setting_chat_record);
        chatRecordLayout.setOnClickListener(this);

        refreshContactLayout = (RelativeLayout) findViewById(R.id.setting_refresh_contact);
        refreshContactLayout.setOnClickListener(this);

        syncMsgToggle = (ToggleButton) findViewById(R.id.tb_setting_sync_msg);
        audioInCallToggle = (ToggleButton) findViewById(R.id.tb_setting_audio_incall);
        showIconToggle = (ToggleButton) findViewById(R.id.tb_setting_show_ico);
        showIconToggle.setOnClickListener(this);
        syncMsgToggle.setOnClickListener(this);
        audioInCallToggle.setOnClickListener(this);

        fontSizeText = (TextView) findViewById(R.id.font_size_set);
        fontText = (TextView) findViewById(R.id.font_set);

        // This is the same preference file, named by the packagename string, that ECloudApp uses
        // for the language index and version data, so keys written here share one namespace with
        // those.
        prefs = getSharedPreferences(getResources().getString(R.string.packagename), MODE_PRIVATE);

        // The controller reports its outcome back to this activity, in its role as PrivacyView,
        // through setVisibility. onDestroy disconnects it.
        settingsController = new ContactSyncController(this, this);
        fontNames = getResources().getStringArray(R.array.setting_font);
        fontSizeNames = getResources().getStringArray(R.array.setting_font_size);

        getIntent();
        languageLayout.setVisibility(View.GONE);
    }

    private void restoreSettings() {
        boolean audioincall = prefs.getBoolean("audioincall", false);
        // The sync flag is stored per user, so for userId 42 the key is "42syncvalue". Any stored
        // value other than 1, including the default 0, leaves the toggle unchecked.
        int syncValue = prefs.getInt(userId + "syncvalue", 0);

        // When nothing has been stored yet, showIcon defaults to true and audioincall to false.
        boolean showIcon = prefs.getBoolean("showIcon", true);
        
        if (syncValue == 1) {
            syncMsgToggle.setChecked(true);
        } else {
            syncMsgToggle.setChecked(false);
        }

        audioInCallToggle.setChecked(audioincall);
        showIconToggle.setChecked(showIcon);

        // Each stored index picks its label text directly. getErrorFlag must lie inside
        // fontSizeNames and getLastSyncStatus inside fontNames; for example, index 3 on a
        // three-entry array throws ArrayIndexOutOfBoundsException.
        fontSizeText.setText(fontSizeNames[app.getSettingsData().getErrorFlag()]);
        fontText.setText(fontNames[app.getSettingsData().getLastSyncStatus()]);

    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.font_size_layout) {
            showFontSizeDialog();
        } else if (id == R.id.font_layout) {
            showFontDialog();

        } else if (id == R.id.chat_bg_layout) {
            openActivity(ChatSettingActivity.class);
        } else if (id == R.id.language_bg_layout) {
            openActivity(LanguageSettingActivity.class);
        } else if (id == R.id.tb_setting_sync_msg) {
            if (((ToggleButton) v).isChecked()) {
                syncValue = "1";
                settingsController.startSync(syncValue);
            } else {
                syncValue = "0";
                settingsController.startSync(syncValue);
            }
        } else if (id == R.id.tb_setting_audio_incall) {
            if (((ToggleButton) v).isChecked()) {
                // commit writes synchronously, so the preference is stored before the click
                // handler returns.
                prefs.edit().putBoolean("audioincall", true).commit();
            } else {
                prefs.edit().putBoolean("audioincall", false).commit();
            }

        } else if (id == R.id.tb_setting_show_ico) {
            if (((ToggleButton) v).isChecked()) {
                prefs.edit().putBoolean("showIcon", true).commit();
            } else {
                prefs.edit().putBoolean("showIcon", false).commit();
            }
        } else if (id == R.id.setting_chat_record) {
            openActivity(ChatRecordActivity.class);
        } else if (id == R.id.setting_refresh_contact) {
            // Confirms before refreshing contacts. The positive button is handled by
            // RefreshContactsConfirmListener, and cancel only closes the dialog.
            AlertDialog.Builder dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
            dialog.setTitle(getResources().getString(R.string.txt_setting_refresh_contact));
            // On a "mobile" network type the dialog uses the confirm_refresh_contact_not_wifi
            // text. Every other network type gets the plain confirm_refresh_contact text.
            if (NetworkUtils.getNetworkType().equals("mobile"))
                dialog.setMessage(getResources().getString(R.string.confirm_refresh_contact_not_wifi));
            else
                dialog.setMessage(getResources().getString(R.string.confirm_refresh_contact));

            dialog.setPositiveButton(getResources().getString(R.string.refresh_contact_ok)
                    , new RefreshContactsConfirmListener(CommonActivity.this));

            dialog.setNegativeButton(getResources().getString(R.string.cancel), null);
            dialog.show();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    public Object getData() {
        return null;
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            if (syncValue.equals("1")) {
                prefs.edit().putInt(userId + "syncvalue", 1).commit();
                syncMsgToggle.setChecked(true);

            } else if (syncValue.equals("0")) {
                prefs.edit().putInt(userId + "syncvalue", 0).commit();
                syncMsgToggle.setChecked(false);
            }
        } else {
            if (syncValue.equals("1")) { // 设置同步联系人失败
                syncMsgToggle.setChecked(false);
            } else if (syncValue.equals("0")) { // 设置不同步联系人失败
                syncMsgToggle.setChecked(true);
            }
        }
    }

    /**
     * Lists every font size name, marks the one at getErrorFlag(), and hands the dialog to
     * FontSizeItemClickListener.
     */
    public void showFontSizeDialog() {
        View view = View.inflate(context, R.layout.im_dialog_list, null);
        Dialog dialog = new Dialog(context, R.style.white_dialog);
        dialog.setCancelable(true);

        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.addContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT));
        dialog.show();
        TextView title = (TextView) view.findViewById(R.id.dialog_title);
        title.setText(R.string.wanxin_setting_font_size);
        ListView listView = (ListView) view.findViewById(R.id.dialog_content_listview);

        // Every size name starts unselected, then the item at getErrorFlag() is marked. That index
        // must be within fontSizeNames or get throws IndexOutOfBoundsException.
        List<SelectableItem> itemList = new ArrayList<SelectableItem>();
        SelectListAdapter adapter = new SelectListAdapter(this, itemList);
        for (String str : fontSizeNames) {
            itemList.add(new SelectableItem(str, false));
        }
        itemList.get(app.getSettingsData().getErrorFlag()).setSelected(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new FontSizeItemClickListener(this, dialog));
    }

    /**
     * Same as showFontSizeDialog, but uses fontNames, getLastSyncStatus() and
     * FontItemClickListener.
     */
    public void showFontDialog() {
        View view = View.inflate(context, R.layout.im_dialog_list, null);
        Dialog dialog = new Dialog(context, R.style.white_dialog);
        dialog.setCancelable(true);

        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.addContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT));
        dialog.show();
        TextView title = (TextView) view.findViewById(R.id.dialog_title);
        title.setText(R.string.wanxin_setting_font);
        ListView listView = (ListView) view.findViewById(R.id.dialog_content_listview);

        List<SelectableItem> itemList = new ArrayList<SelectableItem>();
        SelectListAdapter adapter = new SelectListAdapter(this, itemList);
        for (String str : fontNames) {
            itemList.add(new SelectableItem(str, false));
        }
        // The stored font index must be within fontNames, or get throws.
        itemList.get(app.getSettingsData().getLastSyncStatus()).setSelected(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new FontItemClickListener(this, dialog));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the controller created in initViews.
        settingsController.disconnect();
    }
}
