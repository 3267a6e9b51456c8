package com.cyroza.ecloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 所有界面的基类: 标题栏(返回按钮、标题、右侧文字按钮与图标按钮), 当前用户信息, 以及
 * ECloudApp.activityStack 的入栈与出栈.
 * <p>
 * The title bar views come from the subclass layout: R.id.left (back Button), R.id.title_text
 * (TextView), R.id.right (right Button) and R.id.img_action (right ImageView). They are looked
 * up the first time a title bar method is called, after setContentView.
 */
public abstract class BaseActivity extends FragmentActivity {

    public ECloudApp eCloudApp;
    // 当前登录用户
    public int userId;
    public int companyId;
    // User directory under the CTX root, as in CtxStorageUtils.imagesPathFormat
    public String userAccount;
    public Handler hostHandler;
    public Context hostContext;

    public TextView titleView;
    public Button backButton;
    public Button rightButton;
    public ImageView rightActionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eCloudApp = ECloudApp.getInstance();
        userId = eCloudApp.getDataManager().getUserId();
        companyId = eCloudApp.getDataManager().getCompanyId();
        userAccount = eCloudApp.getDataManager().getIconUrl();
        hostHandler = new Handler();
        hostContext = this;
        ECloudApp.activityStack.addFirst(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        eCloudApp.currentActivity = this;
    }

    @Override
    protected void onDestroy() {
        // Some screens also add themselves to the stack, so every entry of this one is removed.
        while (ECloudApp.activityStack.remove(this)) {
        }
        if (eCloudApp.currentActivity == this) {
            eCloudApp.currentActivity = null;
        }
        super.onDestroy();
    }

    /**
     * 界面名称
     */
    protected abstract String getPageName();

    private void bindTitleViews() {
        if (titleView != null) {
            return;
        }
        titleView = (TextView) findViewById(R.id.title_text);
        backButton = (Button) findViewById(R.id.left);
        rightButton = (Button) findViewById(R.id.right);
        rightActionButton = (ImageView) findViewById(R.id.img_action);
        backButton.setOnClickListener(new BaseBackClickListener(this));
        rightButton.setOnClickListener(new RightButtonClickListener(this));
        rightActionButton.setOnClickListener(new RightIconClickListener(this));
    }

    /**
     * 初始化标题栏: title and back button; the right buttons show once they are given a text or
     * an icon.
     */
    protected void initTitleBar() {
        bindTitleViews();
        backButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.GONE);
        rightActionButton.setVisibility(View.GONE);
    }

    protected void showBackButton() {
        bindTitleViews();
        backButton.setVisibility(View.VISIBLE);
    }

    protected void setLeftButtonText(String text) {
        bindTitleViews();
        backButton.setText(text);
    }

    public void setTitleText(String title) {
        bindTitleViews();
        titleView.setText(title);
    }

    public void setTitleText(int resId) {
        setTitleText(getResources().getString(resId));
    }

    /**
     * The text button and the icon button both call onRightButtonClick.
     */
    protected void setRightButtonText(String text) {
        bindTitleViews();
        rightButton.setText(text);
        rightButton.setVisibility(View.VISIBLE);
    }

    protected void setRightButtonIcon(int resId) {
        bindTitleViews();
        rightActionButton.setImageResource(resId);
        rightActionButton.setOnClickListener(new RightIconClickListener(this));
        rightActionButton.setVisibility(View.VISIBLE);
    }

    protected void showRightButton() {
        bindTitleViews();
        rightButton.setVisibility(View.VISIBLE);
    }

    protected void hideRightButton() {
        bindTitleViews();
        rightButton.setVisibility(View.GONE);
        rightActionButton.setVisibility(View.GONE);
    }

    /**
     * 右上角更多按钮: the icon button then calls onActionClick.
     */
    protected void initMoreButton() {
        bindTitleViews();
        rightActionButton.setImageResource(R.drawable.add_more);
        rightActionButton.setOnClickListener(new BaseActionClickListener(this));
        rightActionButton.setVisibility(View.VISIBLE);
    }

    protected void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 返回按钮
     */
    protected void onBackClick() {
        finish();
    }

    /**
     * 右侧按钮
     */
    protected void onRightButtonClick() {
    }

    /**
     * 右上角更多按钮
     */
    protected void onActionClick() {
    }

    protected void onRefreshClick() {
    }
}
