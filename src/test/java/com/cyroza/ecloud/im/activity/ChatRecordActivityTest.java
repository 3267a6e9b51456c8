package com.cyroza.ecloud.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;

import com.cyroza.ecloud.Harness;
import com.cyroza.ecloud.LoginActivityTest;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.store.ChatStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/** The chat record list from the settings, zhangsan logged in on the login screen; text drawn as on a phone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatRecordActivityTest {

    private final Harness harness = new Harness();

    @After
    public void close() {
        harness.close();
    }

    @Test
    public void theChatRecordListReadsBesideItsButtonAndDropsWhatTheViewerDeleted() throws Exception {
        Activity main = LoginActivityTest.mainScreen(harness);
        Harness.server().sendText(1002, 1001, "周报已发");
        assertTrue(harness.until(() -> ChatStore.getInstance().countMessages("1002", 1001, "") == 1));
        main.findViewById(R.id.im_more_tab).performClick();
        main.findViewById(R.id.settings).performClick();
        harness.step();
        harness.current().findViewById(R.id.setting_chat_record).performClick();
        harness.step();
        ChatRecordActivity records = (ChatRecordActivity) harness.current();
        int[] title = new int[2], clear = new int[2];
        records.findViewById(R.id.title_text).getLocationInWindow(title);
        records.findViewById(R.id.right).getLocationInWindow(clear);
        assertTrue(title[0] + records.findViewById(R.id.title_text).getWidth() <= clear[0]);

        ListView list = (ListView) records.findViewById(R.id.lv_chat_record);
        assertTrue(Harness.tap(list, "李四"));
        harness.step();
        ChatContentRecordActivity viewer = (ChatContentRecordActivity) harness.current();
        shadowOf(viewer).clickMenuItem(R.id.menu_delete_all);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        viewer.onBackPressed();
        harness.step();
        // the system brings the list back to the front
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(records);
        assertEquals(0, list.getAdapter().getCount());
    }
}
