/*
 * Backs the more tab. onCreateView inflates the layout and wires its rows to click listeners, and
 * onActivityCreated starts a ContactHeaderManager for the current user. The manager answers
 * through the GalleryView methods: setCover sets the avatar on the UI thread, addImage the user
 * name and removeImage the department line. Unless the app is locked, onResume refreshes the
 * profile, title bar and mail status, and onDestroy releases the manager. The main activity calls
 * showUpdateBadge to mark an available upgrade.
 */
package com.cyroza.ecloud.im.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.callback.GalleryView;
import com.cyroza.ecloud.controller.ContactHeaderManager;
import com.cyroza.ecloud.mail.service.MailServiceProxy;
import com.cyroza.ecloud.model.RecordInfo;

import java.util.ArrayList;

/**
 * 设置Fragment
 *
 */
public class SettingsFragment extends BaseFragment implements GalleryView{

	private static final int DEFAULT_STATE = 0;
	private TextView signText;
	private TextView updateText;
    private TextView departmentText;
	private RelativeLayout settingsLayout;
	private RelativeLayout shareLayout;

	private TextView fileHelperText;
	
    private View rootView;
    private RelativeLayout userView;
    ImageView userIcon;
    private TextView userNameText;				//用户名
	private View mailContainer;
	private TextView mailActivateText;

	/**
	 * Null until onActivityCreated runs while unlocked, so onResume and onDestroy check it first.
	 */
	private ContactHeaderManager profileController;

	/**
	 * Set once showUpdateBadge has made the badge visible.
	 */
	private boolean upgradeBadgeShown = false;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before any view exists.
        databaseReceiver = new SettingsFragmentDataReceiver(this);
    }
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.im_more_main, container, false);
        
        // Both setup methods read rootView, so it must be inflated before them.
        initViews();
        initUserViews();
        return rootView;
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// While locked, no profile manager is created, so later onResume calls skip the profile
		// refresh.
		if(app.locked){
			return;
		}
		profileController = new ContactHeaderManager(context, this);
		profileController.setContact(userId);
	}
	
	final void initViews() {
		initTitleBar(rootView);
		refreshTitleBar();
		initTitleButtons();
		setTitle(R.string.main_lable_more);
		fileHelperText = (TextView) rootView.findViewById(R.id.file_helper);

		settingsLayout = (RelativeLayout) rootView.findViewById(R.id.settings);
		shareLayout = (RelativeLayout) rootView.findViewById(R.id.share);
        updateText = (TextView) rootView.findViewById(R.id.update_tv);
        mailContainer = rootView.findViewById(R.id.mail_container);
        mailActivateText = (TextView) rootView.findViewById(R.id.mail_activate);
        // Needs mailActivateText, which is looked up on the line above.
        refreshMailStatus();
		if(app.needsUpgrade()){
		    updateText.setVisibility(View.VISIBLE);
		}
        
		fileHelperText.setOnClickListener(new SettingsFileHelperClickListener(this));

		settingsLayout.setOnClickListener(new SettingsSettingClickListener(this));
		shareLayout.setOnClickListener(new SettingsShareClickListener(this));
		mailContainer.setOnClickListener(new SettingsMailInfoClickListener(this));
		mailContainer.setOnLongClickListener(new SettingsMailLongClickListener(this));
	}

    private void initUserViews(){
        userView = (RelativeLayout) rootView.findViewById(R.id.user_view);
        userIcon =  (ImageView) rootView.findViewById(R.id.user_icon);
        userNameText = (TextView) rootView.findViewById(R.id.user_name_tv);
        signText= (TextView) rootView.findViewById(R.id.header_text_sign);
        departmentText= (TextView) rootView.findViewById(R.id.header_text_department);
        userView.setOnClickListener(new SettingsUserInfoClickListener(this));
    }
    
	@Override
	public void onResume() {
		super.onResume();
		if(app.locked){
			return;
		}
		if(profileController!=null){
			    profileController.setContact(userId);
			    profileController.refresh();
		}
		refreshTitleBar();
		refreshMailStatus();
	}

	/**
	 * A running mail service shows the activated text in grey; otherwise the not-activated text
	 * shows in red.
	 */
	private void refreshMailStatus() {
		if(MailServiceProxy.isRunning() && mailActivateText!=null) {
			mailActivateText.setText(context.getResources().getString(R.string.mail_activated));
			mailActivateText.setTextColor(Color.parseColor("#cccccc"));
		} else {
			mailActivateText.setText(context.getResources().getString(R.string.mail_nonactivated));
			mailActivateText.setTextColor(Color.parseColor("#ff3333"));
		}
	}
	
	@Override
	public Object getData() {
		return this;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(profileController!=null){
			profileController.release();
		}
	}

	/**
	 * Does nothing if called before onCreateView has found the badge view.
	 */
	public void showUpdateBadge() {
		if(updateText == null) return;
		updateText.setVisibility(View.VISIBLE);
		upgradeBadgeShown  = true;
	}
    
	/**
	 * The manager passes the user name through this path parameter.
	 */
	@Override
    public void addImage(final String path) {
        this.userNameText.setText(path);
    }

    // 设置头像
	@Override
    public void setCover(final Bitmap bitmap) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new SettingsBitmapRunnable(this,bitmap));
        }
    }

	@Override
    public void clearImages() {

    }

	@Override
    public void selectImage(final int index) {
        // index is used as a drawable resource id.
        userIcon.setImageResource(index);
    }

	/**
	 * Ignores path. It hides the sign line and fills the department line from the manager's
	 * contact text, or hides that line when the text is null. split keeps the whole text when it
	 * has no "@".
	 */
	@Override
    public void removeImage(final String path) {
		signText.setVisibility(View.GONE);
		String sign = profileController.getContactPhone();
		if(sign != null){
			// The account part of the mail address, as the contact card shows it.
			String contact = sign.split("@")[0];
			departmentText.setText(contact);
			departmentText.setVisibility(View.VISIBLE);
		}else{
			departmentText.setVisibility(View.GONE);
		}
    }

	@Override
    public ArrayList<RecordInfo> getImages() {
        return null;
    }

}
