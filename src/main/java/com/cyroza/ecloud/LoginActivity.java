package com.cyroza.ecloud;

import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cyroza.ecloud.callback.LoginView;
import com.cyroza.ecloud.controller.BaseActivityController;

/**
 * 登录界面: account and password, show-password and remember-password boxes, and the login
 * button. The controller binds the communication service, fills in the last account and does
 * the login; an empty account or password is refused there before anything is sent.
 */
public class LoginActivity extends BaseActivity implements LoginView {

    private static final String TAG = "LoginActivity";

    /** The account text before the current edit; LoginAccountTextWatcher compares with it. */
    String previousAccount = "";
    EditText passwordEdit;
    EditText accountEdit;
    private CheckBox showPasswordBox;
    private CheckBox rememberBox;
    private Button loginButton;

    protected BaseActivityController controller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_top);
        accountEdit = (EditText) findViewById(R.id.username_edit);
        passwordEdit = (EditText) findViewById(R.id.password_edit);
        showPasswordBox = (CheckBox) findViewById(R.id.pwd_con);
        rememberBox = (CheckBox) findViewById(R.id.savepwd);
        loginButton = (Button) findViewById(R.id.signin_button);

        accountEdit.addTextChangedListener(new LoginAccountTextWatcher(this));
        showPasswordBox.setOnCheckedChangeListener(new LoginPasswordVisibilityListener(this));
        loginButton.setOnClickListener(new LoginButtonClickListener(this));
        initController();
    }

    /**
     * Creates the controller and binds the service; ReLoginActivity uses its own controller.
     */
    protected void initController() {
        this.controller = new BaseActivityController(this, this);
        this.controller.connect();
    }

    @Override
    protected void onDestroy() {
        controller.disconnect();
        super.onDestroy();
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    public Object getActivity() {
        return this;
    }

    @Override
    public String getAccount() {
        return accountEdit.getText().toString();
    }

    @Override
    public String getPassword() {
        return passwordEdit.getText().toString();
    }

    @Override
    public void setAccount(String account) {
        accountEdit.setText(account);
    }

    @Override
    public void setPassword(String password) {
        passwordEdit.setText(password);
    }

    @Override
    public void setRememberPassword(boolean remember) {
        rememberBox.setChecked(remember);
    }

    @Override
    public boolean isRememberPassword() {
        return rememberBox.isChecked();
    }

    /**
     * The controller calls this when the account is empty: the account field takes the focus.
     */
    @Override
    public void onLoginStart() {
        accountEdit.requestFocus();
    }

    /**
     * The controller calls this when the password is empty: the password field takes the focus.
     */
    @Override
    public void onLoginEnd() {
        passwordEdit.requestFocus();
    }
}
