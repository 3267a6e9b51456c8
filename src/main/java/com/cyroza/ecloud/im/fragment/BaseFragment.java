package com.cyroza.ecloud.im.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;

/**
 * 主界面各页签的基类: 标题栏, 当前用户, 组织架构下载步骤与数据库拷贝步骤的广播.
 * <p>
 * The title bar views come from the fragment layout: R.id.title_text (TextView), R.id.right
 * (Button), R.id.img_action (ImageView), R.id.title_ll (LinearLayout for addTitleIcon),
 * R.id.load_view (download progress) and R.id.top_tip_tv (download step text). A layout without
 * the download views never gets onDownloadStep.
 */
public abstract class BaseFragment extends Fragment {

    protected Context context;
    protected Activity activity;
    protected ECloudApp app;
    protected int userId;
    protected String userCode;
    protected int orgId;

    /**
     * Handed to controllers that report a finished load; see BaseFragmentUpdateHandler.
     */
    protected Handler callback;
    /**
     * Set by the subclass in onCreate; registered for database-copy steps in onActivityCreated.
     */
    protected BroadcastReceiver databaseReceiver;
    private BroadcastReceiver stepReceiver;
    private boolean receiversRegistered = false;
    private RequestQueue requestQueue;

    protected TextView titleView;
    protected Button rightButton;
    // The right icon; popups from it are anchored here.
    protected View anchorView;
    private LinearLayout iconLayout;
    private ImageView lastIcon;
    View downloadView;
    TextView downloadStepView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        context = activity;
        app = ECloudApp.getInstance();
        userId = app.getDataManager().getUserId();
        userCode = app.getDataManager().getUserCode();
        orgId = app.getDataManager().getCompanyId();
        callback = new BaseFragmentUpdateHandler(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The database receivers call onActivityCreated(null) again, so registration happens once.
        if (!receiversRegistered) {
            receiversRegistered = true;
            stepReceiver = new BaseFragmentStepReceiver(this);
            context.registerReceiver(stepReceiver, new IntentFilter("com.cyroza.ecloud.im.download.step"));
            if (databaseReceiver != null) {
                context.registerReceiver(databaseReceiver, new IntentFilter("com.cyroza.ecloud.im.database.copyed"));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiversRegistered) {
            context.unregisterReceiver(stepReceiver);
            if (databaseReceiver != null) {
                context.unregisterReceiver(databaseReceiver);
            }
            receiversRegistered = false;
        }
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
    }

    /**
     * 绑定标题栏
     */
    protected void initTitleBar(View root) {
        titleView = (TextView) root.findViewById(R.id.title_text);
        rightButton = (Button) root.findViewById(R.id.right);
        anchorView = root.findViewById(R.id.img_action);
        iconLayout = (LinearLayout) root.findViewById(R.id.title_ll);
        downloadView = root.findViewById(R.id.load_view);
        downloadStepView = (TextView) root.findViewById(R.id.top_tip_tv);
        rightButton.setVisibility(View.GONE);
        anchorView.setVisibility(View.GONE);
    }

    /**
     * 标题栏按钮: a tap on the title calls onTitleClick, the right button and icon call
     * onActionClick.
     */
    protected void initTitleButtons() {
        titleView.setOnClickListener(new BaseFragmentTitleClickListener(this));
        rightButton.setOnClickListener(new BaseFragmentActionClickListener(this));
        anchorView.setOnClickListener(new BaseFragmentActionClickListener(this));
    }

    /**
     * Shows the organisation download step the app is at, for a page created or resumed after
     * the step broadcast.
     */
    protected void refreshTitleBar() {
        if (downloadView != null && downloadStepView != null) {
            onDownloadStep(app.getDownloadStep());
        }
    }

    protected void setTitle(String title) {
        titleView.setText(title);
    }

    protected void setTitle(int resId) {
        titleView.setText(resId);
    }

    protected void setRightButtonText(String text) {
        rightButton.setText(text);
        rightButton.setVisibility(View.VISIBLE);
    }

    protected void setRightButtonImage(int resId) {
        ((ImageView) anchorView).setImageResource(resId);
        anchorView.setVisibility(View.VISIBLE);
    }

    /**
     * Adds an icon to the title bar. The icon added last calls onActionClick; the ones before it
     * call refresh.
     */
    protected void addTitleIcon(int resId) {
        ImageView icon = new ImageView(context);
        icon.setImageResource(resId);
        icon.setOnClickListener(new BaseFragmentActionClickListener(this));
        if (lastIcon != null) {
            lastIcon.setOnClickListener(new BaseFragmentRefreshClickListener(this));
        }
        iconLayout.addView(icon);
        lastIcon = icon;
    }

    /**
     * Volley requests of this page; cancelled in onDestroy.
     */
    protected void addRequest(Request<?> request) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        request.setTag(this);
        requestQueue.add(request);
    }

    /**
     * Replays a database-copy step (ECloudApp.selectedIndex) that was broadcast before this page
     * registered its receiver.
     */
    protected void selectItem(int step) {
        if (databaseReceiver != null) {
            Intent intent = new Intent("com.cyroza.ecloud.im.database.copyed");
            intent.putExtra("databasecopyedBroadcast", step);
            databaseReceiver.onReceive(context, intent);
        }
    }

    /**
     * 组织架构下载步骤: 0 hides the progress; 1 to 4 show the step.
     */
    protected void onDownloadStep(int step) {
        if (step == 0) {
            downloadView.setVisibility(View.GONE);
            return;
        }
        int textId;
        if (step == 1) {
            textId = R.string.downloading_structure;
        } else if (step == 2) {
            textId = R.string.downloading_contacts;
        } else if (step == 3) {
            textId = R.string.storing_contacts;
        } else {
            textId = R.string.updating_contacts;
        }
        downloadStepView.setText(textId);
        downloadView.setVisibility(View.VISIBLE);
    }

    /**
     * Called after a page has handled a database-copy step; the title bar shows the current
     * download state again.
     */
    protected void onDatabaseCopyStep(int step) {
        refreshTitleBar();
    }

    /**
     * 标题栏右侧按钮
     */
    protected void onActionClick() {
    }

    /**
     * Reloads the page.
     */
    protected void refresh() {
        onResume();
    }

    protected void retry() {
    }

    protected void onTitleClick() {
    }
}
