/*
 * Lets the user enter and submit mail credentials, in a view/presenter split with
 * MailInfoContract. On creation the form is prefilled from the stored credential. From then on,
 * text watchers and focus changes call the presenter, which validates the fields and turns the
 * submit button on or off through this view. A tap on submit sends the values through the
 * presenter. The network answer comes back through showError or finishScreen on an OkHttp thread,
 * so showError moves its view changes to the UI thread.
 */
package com.cyroza.ecloud.mail.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.mail.MailAccount;
import com.cyroza.ecloud.store.OrganizationDao;

public class MailInfoActivity extends BaseActivity implements View.OnFocusChangeListener, MailInfoContract.MailInfoView {

    /**
     * Created on the UI thread along with the activity, so runnables posted to it run there even
     * when setSubmitEnabled is called from the HTTP callback.
     */
    private Handler handler = new Handler();

    private EditText usernameField;
    /**
     * Package-private, like passwordHint, submitButton and presenter, because
     * PasswordErrorUpdater, SubmitButtonUpdater, the two watchers and SubmitClickListener reach
     * these fields directly.
     */
    EditText passwordField;
    private TextView usernameHint;
    TextView passwordHint;
    Button submitButton;

    MailInfoContract.MailInfoPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail);

        // The presenter must exist before bindViews and fillSavedAccount run: the watchers call
        // into it, and filling in the saved account fires them.
        presenter = new MailInfoContract.MailInfoPresenter(this);

        setupViews();
        bindViews();

        // Runs after the watchers are attached, so the filled-in text is validated and can enable
        // the submit button straight away.
        fillSavedAccount();

        usernameField.requestFocus();
    }


    private void setupViews() {
        initTitleBar();
        setTitleText(getResources().getString(R.string.mail_edit_info));
        setLeftButtonText(getResources().getString(R.string.cancel));
        showBackButton();
        hideRightButton();
    }

    private void bindViews() {
        usernameField = (EditText) findViewById(R.id.mail_username);
        passwordField = (EditText) findViewById(R.id.mail_password);
        usernameHint = (TextView) findViewById(R.id.mail_hint_username);
        passwordHint = (TextView) findViewById(R.id.mail_hint_password);
        submitButton = (Button) findViewById(R.id.mail_submit);

        usernameField.setOnFocusChangeListener(this);
        passwordField.setOnFocusChangeListener(this);

        usernameField.addTextChangedListener(new UsernameWatcher(this));
        passwordField.addTextChangedListener(new PasswordWatcher(this));

        submitButton.setOnClickListener(new SubmitClickListener(this));
    }

    private void fillSavedAccount() {
        OrganizationDao dao = OrganizationDao.getInstance();

        // The store can be null; the form then just starts empty.
        if (dao != null) {
        MailAccount account = dao.getLoginCredential(userId);

            if (account != null) {
                usernameField.setText(account.getUsername());
                passwordField.setText(account.getPassword());
            }
        }
    }

    @Override
    public String getUsername() {
        // Trims the text and keeps only the part before the first "@", so "user@host" gives
        // "user". Empty text gives an empty string, which the presenter treats as invalid.
        return String.valueOf(usernameField.getText()).trim().split("@")[0];
    }

    @Override
    public String getPassword() {
        return String.valueOf(passwordField.getText()).trim();
    }

    @Override
    public void setUsernameHintVisible(boolean visible) {
        // The presenter passes its validity flag, so a valid entry (true) hides the hint and an
        // invalid one shows it. INVISIBLE keeps the hint's layout space.
        if (visible) {
            usernameHint.setVisibility(View.INVISIBLE);
        } else {
            usernameHint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setPasswordHintVisible(boolean visible) {
        if (visible) {
            passwordHint.setVisibility(View.INVISIBLE);
        } else {
            passwordHint.setVisibility(View.VISIBLE);
            // The text is reset here because PasswordErrorUpdater may have replaced it with the
            // password-error message.
            passwordHint.setText(getResources().getString(R.string.mail_enter_password));
        }
    }

    @Override
    public void setSubmitEnabled(boolean enabled) {
        // Posted through the handler so that this can be called from the network thread.
        handler.post(new SubmitButtonUpdater(this, enabled));
    }

    @Override
    public void finishScreen() {
        finish();
    }

    @Override
    public void showError(int errorCode) {
        // Turns back on the button that SubmitClickListener disabled before sending.
        this.setSubmitEnabled(true);

        if (errorCode == MailAccount.MailResultCode.resultAuthFailed) {
            // Covers both rejected credentials and network failures, since SubmitCallback reports
            // both with this code.
            this.runOnUiThread(new PasswordErrorUpdater(this));
        }

        if(errorCode == MailAccount.MailResultCode.resultNotReady){
            // The submit answer comes on the HTTP thread, and a Toast needs the UI thread.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MailInfoActivity.this, "请等待数据库初始化完成后再进行邮箱激活操作", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public Context getHostContext() {
        return this;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // A field is validated when it loses focus, on top of the watchers' validation after each
        // edit.
        switch (v.getId()) {
            case R.id.mail_username:
                if (!hasFocus) {
                    presenter.validateUsername();
                }
                break;

            case R.id.mail_password:
                if (!hasFocus) {
                    presenter.validatePassword();
                }
                break;
        }
    }

    @Override
    protected String getPageName() {
        return "MailInfoActivity";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the presenter's view lets a late network answer skip the screen once it is
        // destroyed.
        presenter.detach();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MailInfoActivity.class);
        context.startActivity(intent);
    }

}
