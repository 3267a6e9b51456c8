package com.cyroza.ecloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.cyroza.ecloud.im.activity.ServiceCalls;
import com.cyroza.ecloud.model.DeviceProfile;
import com.cyroza.ecloud.store.OrganizationDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    private ServiceCalls service;

    @Before
    public void setUp() {
        ECloudApp.getInstance().getDataManager().setUserId(100);
        service = ServiceCalls.bind();
        DeviceProfile me = new DeviceProfile();
        me.setUserId(100);
        me.setUsername("Me");
        me.setPhone("13900000100");
        OrganizationDao.getInstance().saveUser(me);
    }

    private UserInfoActivity open() {
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens a row's dialog, types the value and presses OK. */
    private static void edit(UserInfoActivity activity, TextView row, String value) {
        row.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((TextView) shadowOf(dialog).getView()).setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String findSent(int field) {
        for (Object[] call : service.calls) {
            if ("setNickname".equals(call[0]) && Integer.valueOf(field).equals(call[1])) {
                return (String) call[2];
            }
        }
        return null;
    }

    @Test
    public void aSignatureOver45BytesIsRefused() {
        UserInfoActivity activity = open();
        // 16 Chinese characters are 48 bytes
        edit(activity, activity.tvSign, "一二三四五六七八九十一二三四五六");
        assertNull(findSent(8));
        assertEquals(activity.getString(R.string.sign_length_warning), ShadowToast.getTextOfLatestToast());
    }
}
