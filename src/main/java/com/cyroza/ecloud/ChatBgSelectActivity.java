/*
 * Lets the user pick one of three bundled chat backgrounds, with a check icon over the chosen one.
 * At start, the stored chat background setting decides which icon shows. Each tap on a background
 * toggles it: the background's name is written to the settings at once, or an empty string is
 * written when the chosen one is tapped again. Leaving by the title bar back button or the
 * hardware back key returns RESULT_OK, which ChatSettingActivity uses to re-read the setting.
 */
package com.cyroza.ecloud;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class ChatBgSelectActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "ChatSettingActivity";
    
    /**
     * These are index-matched triples: the nth background view, its check icon and its frame
     * belong together.
     */
    private ImageView defaultBgView, defaultBgView1, defaultBgView2;
    private ImageView selectIcon, selectIcon1, selectIcon2;
    private FrameLayout bgFrame, bgFrame1, bgFrame2;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_bg_select);
        initTitleBar();
        showBackButton();
        setTitleText(getResources().getString(R.string.wanxin_setting_chat_bg));
        
        initViews();
    }

    private void initViews() {
        bgFrame = (FrameLayout) findViewById(R.id.frameLayout);
        bgFrame1 = (FrameLayout) findViewById(R.id.frameLayout1);
        bgFrame2 = (FrameLayout) findViewById(R.id.frameLayout2);
        defaultBgView = (ImageView) findViewById(R.id.default_chat_bg);
        defaultBgView1 = (ImageView) findViewById(R.id.default_chat_bg1);
        defaultBgView2 = (ImageView) findViewById(R.id.default_chat_bg2);
        selectIcon = (ImageView) findViewById(R.id.select);
        selectIcon1 = (ImageView) findViewById(R.id.select1);
        selectIcon2 = (ImageView) findViewById(R.id.select2);
        
        defaultBgView.setOnClickListener(this);
        defaultBgView1.setOnClickListener(this);
        defaultBgView2.setOnClickListener(this);
        
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        
        // All icons start hidden, so a setting that names none of the three, such as a stored
        // photo path, leaves nothing checked; an empty value counts as the first bundled
        // background.
        selectIcon.setVisibility(View.INVISIBLE);
        selectIcon1.setVisibility(View.INVISIBLE);
        selectIcon2.setVisibility(View.INVISIBLE);
        String currentBg = SessionManager.getSettings().getChatBg();
        if (currentBg.equals("chat_bg_default") || currentBg.equals("")) {
            selectIcon.setVisibility(View.VISIBLE);
        } else if (currentBg.equals("chat_bg_default1")) {
            selectIcon1.setVisibility(View.VISIBLE);
        } else if (currentBg.equals("chat_bg_default2")) {
            selectIcon2.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    protected void onBackClick() {
    	// The result is set before finishing so the caller gets RESULT_OK rather than a cancel;
    	// onClick has already written the settings, so the result intent carries no data of its
    	// own.
    	setResult(RESULT_OK, new Intent(this, ChatSettingActivity.class));
    	super.onBackClick();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// The hardware back key returns the same result as the title bar button; it calls the base
    	// onBackClick directly, and returning true keeps the default key handling from also
    	// running.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		setResult(RESULT_OK, new Intent(this, ChatSettingActivity.class));
    		super.onBackClick();
    		return true;
    	}
   	    return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        int id = v.getId();
        // Each branch keeps at most one icon visible: tapping the checked background unchecks it
        // and stores an empty name, while tapping another hides the other two icons, checks this
        // one and stores its bundled name.
        if (id == R.id.default_chat_bg) {
        	if (selectIcon.getVisibility() == View.VISIBLE) {
        		selectIcon.setVisibility(View.INVISIBLE);
        		SessionManager.getSettings().setChatBg("");
        	} else {
        		selectIcon1.setVisibility(View.INVISIBLE);
        		selectIcon2.setVisibility(View.INVISIBLE);
        		selectIcon.setVisibility(View.VISIBLE);
        		SessionManager.getSettings().setChatBg("chat_bg_default");
        	}
        } else if (id == R.id.default_chat_bg1) {
        	if (selectIcon1.getVisibility() == View.VISIBLE) {
        		selectIcon1.setVisibility(View.INVISIBLE);
        		SessionManager.getSettings().setChatBg("");
        	} else {
        		selectIcon.setVisibility(View.INVISIBLE);
        		selectIcon2.setVisibility(View.INVISIBLE);
        		selectIcon1.setVisibility(View.VISIBLE);
        		SessionManager.getSettings().setChatBg("chat_bg_default1");
        	}
        } else if (id == R.id.default_chat_bg2) {
        	if (selectIcon2.getVisibility() == View.VISIBLE) {
        		selectIcon2.setVisibility(View.INVISIBLE);
        		SessionManager.getSettings().setChatBg("");
        	} else {
        		selectIcon.setVisibility(View.INVISIBLE);
        		selectIcon1.setVisibility(View.INVISIBLE);
        		selectIcon2.setVisibility(View.VISIBLE);
        		SessionManager.getSettings().setChatBg("chat_bg_default2");
        	}
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
