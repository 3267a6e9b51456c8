package com.cyroza.ecloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyroza.ecloud.service.CommunicationService;

/**
 * Shown by the service when the account has logged in elsewhere and this session was ended:
 * log in again, or leave the app.
 */
public class LoginDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_dialog);
        setFinishOnTouchOutside(false);
        findViewById(R.id.exitBtn0).setOnClickListener(new LoginDialogClickListener(this, true));
        findViewById(R.id.exitBtn1).setOnClickListener(new LoginDialogClickListener(this, false));
    }

    /**
     * Every screen of the old session closes and the service is no longer counted as started.
     * Logging in again opens the login screen; leaving also stops the service.
     */
    void close(boolean relogin) {
        getSharedPreferences(getResources().getString(R.string.packagename), 0).edit()
                .putBoolean("started", false).commit();
        for (Activity activity : ECloudApp.activityStack) {
            if (activity != null) {
                activity.finish();
            }
        }
        if (relogin) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            ECloudApp.getInstance().setExiting(true);
            Intent stop = new Intent(this, CommunicationService.class);
            stop.setAction(CommunicationService.STOP_ACTION);
            startService(stop);
        }
        finish();
    }
}
