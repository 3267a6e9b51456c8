/*
 * Shows the settings screen: rows that open other screens, plus six toggles. Five toggles write
 * their checked state straight to the SharedPreferences file named by the packagename string. The
 * sync toggle instead records the requested value and starts ContactSyncController, whose
 * PrivacyView callback setVisibility later saves the per-user value or flips the toggle back.
 * onResume switches the new-broadcast badge, and exit_app opens the exit dialog.
 */
package com.cyroza.ecloud.im.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cyroza.ecloud.AboutActivity;
import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.CommonActivity;
import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.SessionManager;
import com.cyroza.ecloud.callback.PrivacyView;
import com.cyroza.ecloud.controller.ContactSyncController;
import com.cyroza.ecloud.im.activity.BroadcastActivity;
import com.cyroza.ecloud.im.activity.ChatRecordActivity;
import com.cyroza.ecloud.store.BroadcastDao;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class SettingActivity extends BaseActivity implements OnClickListener, PrivacyView{
    private RelativeLayout aboutLayout;
    private RelativeLayout commonLayout;
    private RelativeLayout chatRecordLayout;
    private RelativeLayout broadcastLayout;

	private ToggleButton musicToggle;
	private ToggleButton bootToggle;
	private ToggleButton syncMsgToggle;
	private ToggleButton shakeToggle;
	private ToggleButton audioInCallToggle;
	private ToggleButton showIconToggle;
	
	/**
	 * Dialog id that exit_app passes to showDialog and that onCreateDialog matches.
	 */
	private static final int EXIT_DIALOG = 1;
	private BroadcastDao messageStore;
	/**
	 * 新广播提示View
	 */
	private TextView newBroadcastText;
	/**
	 * 广播图标
	 */
	private ImageView broadcastIcon;
	/**
	 * Created in initViews and disconnected in onDestroy.
	 */
	private ContactSyncController syncController;
	private SharedPreferences prefs;
	/**
	 * Last requested sync state, "1" or "0". Only a click on the sync toggle sets it, and
	 * setVisibility reads it back.
	 */
	private String syncValue;

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // While the app is locked, clicks do nothing, but the trace exit still runs so that every
        // enter is paired with an exit.
        if(ECloudApp.getInstance().locked){
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        switch (v.getId())
        {
            case R.id.setting_chat_record:
                openActivity(ChatRecordActivity.class);
                break;
            case R.id.broadcastLayout:
                openActivity(BroadcastActivity.class);
                break;
            case R.id.about_layout:
                openActivity(AboutActivity.class);
                break;
            case R.id.common_layout:
                openActivity(CommonActivity.class);
                break;
            case R.id.tb_setting_boot:
            // A ToggleButton flips its state before the click listener runs, so isChecked here
            // gives the new value to store.
            if (((ToggleButton) v).isChecked())
            {
                prefs.edit().putBoolean("boot", true).commit();
            }
            else
            {
                prefs.edit().putBoolean("boot", false).commit();
            }
            break;
            case R.id.tb_setting_sync_msg:
            // No preference is written here; the value is saved only when the controller reports
            // back through setVisibility.
            if (((ToggleButton) v).isChecked())
            {
                syncValue = "1";
                syncController.startSync("1");
            }
            else
            {
                syncValue = "0";
                syncController.startSync("0");
            }
            break;
            case R.id.tb_setting_phone_music:
            if (((ToggleButton) v).isChecked())
            {
                prefs.edit().putBoolean("playbytang", true).commit();
            }
            else
            {
                prefs.edit().putBoolean("playbytang", false).commit();
            }
            break;
            case R.id.tb_setting_phone_shake:
            if (((ToggleButton) v).isChecked())
            {
                prefs.edit().putBoolean("playbyshake", true).commit();
            }
            else
            {
                prefs.edit().putBoolean("playbyshake", false).commit();
            }
            break;
            case R.id.tb_setting_audio_incall:
            if (((ToggleButton) v).isChecked())
            {
                prefs.edit().putBoolean("audioincall", true).commit();
            }
            else
            {
                prefs.edit().putBoolean("audioincall", false).commit();
            }
            break;
            case R.id.tb_setting_show_ico:
            if (((ToggleButton) v).isChecked())
            {
                prefs.edit().putBoolean("showIcon", true).commit();
            }
            else
            {
                prefs.edit().putBoolean("showIcon", false).commit();
            }
            break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_settings);
        
        // Added to the front of the application's activity stack, which ExitAllDialogListener
        // walks to finish each screen.
        ECloudApp.activityStack.addFirst(this);
        this.chatRecordLayout = (RelativeLayout) this.findViewById(R.id.setting_chat_record);
        this.broadcastLayout = (RelativeLayout) this.findViewById(R.id.broadcastLayout);
        this.aboutLayout = (RelativeLayout) this.findViewById(R.id.about_layout);
        this.commonLayout = (RelativeLayout) this.findViewById(R.id.common_layout);
        
        commonLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        chatRecordLayout.setOnClickListener(this);
        broadcastLayout.setOnClickListener(this);

        
        // initViews must run first. loadPreferences registers listeners on the toggles found there
        // and creates prefs, which onClick and setVisibility need.
        initViews();
        showBackButton();
		loadPreferences();
    }
    
    private void initViews(){
    	initTitleBar();
        showBackButton();
        setTitleText(R.string.main_lable_more);
        bootToggle = (ToggleButton) findViewById(R.id.tb_setting_boot);
		syncMsgToggle = (ToggleButton) findViewById(R.id.tb_setting_sync_msg);
		musicToggle = (ToggleButton) findViewById(R.id.tb_setting_phone_music);
	    shakeToggle = (ToggleButton) findViewById(R.id.tb_setting_phone_shake);
	    audioInCallToggle = (ToggleButton) findViewById(R.id.tb_setting_audio_incall);
	    showIconToggle = (ToggleButton) findViewById(R.id.tb_setting_show_ico);
		
		newBroadcastText =(TextView)this.findViewById(R.id.tvNewbroadcast);
		broadcastIcon  =(ImageView)this.findViewById(R.id.ivBroadcast);
		// Looked up before the badge checks below, which make it visible.
		upgradeText = (TextView) this.findViewById(R.id.tvUpgrader);
        
        messageStore = BroadcastDao.getInstance();
        // This activity is both the controller's context and its PrivacyView.
        syncController = new ContactSyncController(this,this);

        // Either the launching intent's hasUpdate extra or a newer version known to SessionManager
        // shows the upgrade text.
        if (this.getIntent().getBooleanExtra("hasUpdate", false)) {
            showUpgradeBadge();
        }
        if (SessionManager.hasNewVersion()) {
			this.upgradeText.setVisibility(View.VISIBLE);
		}

    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        syncController.disconnect();
    }
    
    // 加载偏好设置
    private void loadPreferences(){
        bootToggle.setOnClickListener(this);
        syncMsgToggle.setOnClickListener(this);
        musicToggle.setOnClickListener(this);
        shakeToggle.setOnClickListener(this);
        audioInCallToggle.setOnClickListener(this);
        showIconToggle.setOnClickListener(this);
        // On first run the defaults apply: ringtone, shake, boot and show-icon start on, and audio
        // in call starts off.
        prefs = this.getSharedPreferences(this.getResources().getString(R.string.packagename), Context.MODE_PRIVATE);
        boolean playbytang = prefs.getBoolean("playbytang", true); 
        boolean playbyshake = prefs.getBoolean("playbyshake", true); 
        boolean boot = prefs.getBoolean("boot", true);
        boolean audioincall = prefs.getBoolean("audioincall", false);
        boolean showIcon = prefs.getBoolean("showIcon", true);
        // Sync state is kept per user; for example, userId 1024 reads key "1024syncvalue". Only
        // the value 1 checks the toggle, and a missing key reads as 0.
        int syncvalue = prefs.getInt(String.valueOf(userId)+"syncvalue", 0);
        if(syncvalue == 1){
        	syncMsgToggle.setChecked(true);
        }else{
        	syncMsgToggle.setChecked(false);
        }
        showIconToggle.setChecked(showIcon);
        bootToggle.setChecked(boot);
        musicToggle.setChecked(playbytang);
        shakeToggle.setChecked(playbyshake);
        audioInCallToggle.setChecked(audioincall);
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// While locked, the broadcast badge is left as it was.
    	if(ECloudApp.getInstance().locked){
			return;
		}
		// Any new broadcast for the current user swaps the icon for the new-broadcast text; a
		// count of 0 shows the icon again.
		int newCount = messageStore.getTotalNewCount(SessionManager.getCurrentUser().getUserId());
		if(newCount>0){
			newBroadcastText.setVisibility(View.VISIBLE);
			broadcastIcon.setVisibility(View.GONE);
		}else{
			newBroadcastText.setVisibility(View.GONE);
			broadcastIcon.setVisibility(View.VISIBLE);
		}
    }

	@Override
	protected String getPageName() {
		return null;
	}

	@Override
	public Object getData() {
		return this;
	}

	/**
	 * Receives the outcome of a sync request. VISIBLE saves the requested value under the per-user
	 * key and sets the toggle to match. Any other visibility sets the toggle to the opposite of
	 * syncValue, undoing the click: checking it gives "1", and a GONE callback unchecks it with
	 * nothing saved. It relies on syncValue having been set by an earlier sync toggle click.
	 */
	@Override
	public void setVisibility(int visibility ) {
		if(visibility == View.VISIBLE)
		{
			if(syncValue.equals("1")){
				prefs.edit().putInt(String.valueOf(userId)+"syncvalue", 1).commit();
				syncMsgToggle.setChecked(true);
			}else if(syncValue.equals("0")){
				prefs.edit().putInt(String.valueOf(userId)+"syncvalue", 0).commit();
				syncMsgToggle.setChecked(false);
			}
		}
		else
		{
			if(syncValue.equals("1")){
				syncMsgToggle.setChecked(false);
			}else if(syncValue.equals("0")){
				syncMsgToggle.setChecked(true);
			}
		}
	}
	
	/**
	 * Builds the exit confirmation for EXIT_DIALOG; any other id yields a dialog from an empty
	 * builder.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id )
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch(id)
		{
			case EXIT_DIALOG:
				builder.setTitle(getResources().getString(R.string.exit));
				builder.setMessage(getResources().getString(R.string.exit_hint));
				builder.setPositiveButton(getResources().getString(R.string.ok), new SettingActivityExitListener(this));
				builder.setNegativeButton(getResources().getString(R.string.cancel), new SettingActivityCancelListener(this));
				break;
		}
		return builder.create();
	}
	
	private TextView upgradeText;
	
	public void showUpgradeBadge() {
		this.upgradeText.setVisibility(View.VISIBLE);
	}
	
    /**
     * Through showDialog, the platform creates the dialog via onCreateDialog the first time and
     * reuses it after that.
     */
    public void exit_app(View v)
    {
        showDialog(EXIT_DIALOG);
    }
    
}
