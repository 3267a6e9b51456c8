package com.cyroza.ecloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroza.ecloud.im.fragment.MainFragmentActivity;
import com.cyroza.ecloud.service.CommunicationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A phone set to Chinese: the app starts in Chinese. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class LanguageSettingActivityTest {

    @Before
    public void noService() {
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), CommunicationService.class));
    }

    @Test
    public void englishSavedShowsTheMainTabsInEnglish() {
        LanguageSettingActivity activity = Robolectric.setupActivity(LanguageSettingActivity.class);
        shadowOf((ListView) activity.findViewById(R.id.lang_listview)).performItemClick(1);
        activity.findViewById(R.id.right).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class, next).setup().get();
        TextView chats = (TextView) ((ViewGroup) main.findViewById(R.id.im_chat_tab)).getChildAt(0);
        assertEquals("Messages", chats.getText().toString());
        assertEquals(1, activity.getSharedPreferences(activity.getString(R.string.packagename), Context.MODE_PRIVATE)
                .getInt("lang_select_index", -1));
    }
}
