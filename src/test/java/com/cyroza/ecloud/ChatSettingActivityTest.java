package com.cyroza.ecloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.cyroza.ecloud.im.activity.ChatActivity;
import com.cyroza.ecloud.service.CommunicationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ChatSettingActivityTest {

    @Test
    public void theChosenBackgroundIsStoredAndShownInAChat() {
        ECloudApp.getInstance().getDataManager().setUserId(1001);
        // as the main screen leaves it: no background chosen yet
        SessionManager.getSettings().setChatBackground("");
        ChatSettingActivity settings = Robolectric.setupActivity(ChatSettingActivity.class);
        settings.findViewById(R.id.default_bg_layout).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();

        ChatBgSelectActivity select = Robolectric.buildActivity(ChatBgSelectActivity.class, pick.intent).setup().get();
        select.findViewById(R.id.default_chat_bg1).performClick();
        select.findViewById(R.id.left).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());

        assertEquals("chat_bg_default1", settings.getSharedPreferences(settings.getString(R.string.packagename),
                Context.MODE_PRIVATE).getString("1001chat_bg", null));
        // a chat opened now shows it
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(settings, CommunicationService.class));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(settings, ChatActivity.class)
                .putExtra("chatid", "1002").putExtra("chattype", 0).putExtra("subject", "李四")).setup().get();
        assertEquals(settings.getResources().getDrawable(R.drawable.chat_bg_default1).getConstantState(),
                chat.findViewById(R.id.listview).getBackground().getConstantState());
    }
}
