package com.cyroza.ecloud.mail.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.mail.activity.MailInfoActivity;

/**
 * 邮箱提醒对话框: type 1 = the mail server no longer accepts the bound account (polling stopped)
 */
public class MailDialogActivity extends Activity implements View.OnClickListener {

    public static final String TYPE_KEY = "type";

    public static void show(Context context, int type) {
        Intent intent = new Intent(context, MailDialogActivity.class);
        intent.putExtra(TYPE_KEY, type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_mail_password_error);
        findViewById(R.id.mail_cancel).setOnClickListener(this);
        findViewById(R.id.mail_activate).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mail_activate) {
            MailInfoActivity.start(this);
        }
        finish();
    }
}
