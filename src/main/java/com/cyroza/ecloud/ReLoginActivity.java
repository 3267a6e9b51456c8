/*
 * A LoginActivity variant that sets result code 404 as soon as it is created, and uses a
 * ProgressDialogController, connected immediately, as its controller.
 */
package com.cyroza.ecloud;

import android.os.Bundle;

import com.cyroza.ecloud.controller.ProgressDialogController;

public class ReLoginActivity extends LoginActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(404);
    }

    @Override
    protected void initController() {
        this.controller = new ProgressDialogController(this, this);
        this.controller.connect();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
