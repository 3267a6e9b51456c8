package com.cyroza.ecloud.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Message;

import com.cyroza.ecloud.network.ErrorMessages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginResultTest {

    @Test
    public void aRefusedLoginShowsTheServersErrorAndStaysOnTheScreen() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.show();
        BaseActivityController.BaseFinishTask task = new BaseActivityController.BaseFinishTask(dialog, activity);
        task.handleMessage(Message.obtain(task, 3));
        assertEquals(ErrorMessages.MESSAGES.get(3), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }
}
