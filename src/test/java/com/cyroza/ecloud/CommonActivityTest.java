package com.cyroza.ecloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroza.ecloud.model.SyncConfig;
import com.cyroza.ecloud.service.CommunicationService;
import com.cyroza.ecloud.store.OrganizationDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CommonActivityTest {

    @Before
    public void noService() {
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), CommunicationService.class));
        ECloudApp.getInstance().getDataManager().setUserId(1001);
    }

    @Test
    public void theFontSizeChosenIsShownStoredAndReadBack() {
        CommonActivity activity = Robolectric.setupActivity(CommonActivity.class);
        String large = activity.getResources().getStringArray(R.array.setting_font_size)[3];
        activity.findViewById(R.id.font_size_layout).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content_listview)).performItemClick(3);

        assertEquals(3, SessionManager.getInstance().getFontSizeIndex());
        CommonActivity reopened = Robolectric.setupActivity(CommonActivity.class);
        assertEquals(large, ((TextView) reopened.findViewById(R.id.font_size_set)).getText().toString());
        SyncConfig stored = new SyncConfig();
        OrganizationDao.getInstance().loadConfig(1001, stored);
        assertEquals(3, stored.getFontSize());
    }
}
