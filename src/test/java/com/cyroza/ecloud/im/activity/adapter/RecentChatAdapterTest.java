package com.cyroza.ecloud.im.activity.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.ChatSummary;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecentChatAdapterTest {

    private static ChatSummary group(String subject, int unread) {
        ChatSummary item = new ChatSummary();
        item.setChatId("g" + unread);
        item.setChatType(1);
        item.setSubject(subject);
        item.setContent("hi");
        item.setUnreadCount(unread);
        return item;
    }

    @Test
    public void theUnreadBadgeShowsTheCountUpTo99AndHidesAtZero() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<ChatSummary> items = new ArrayList<ChatSummary>();
        items.add(group("many", 120));
        items.add(group("some", 5));
        items.add(group("none", 0));
        RecentChatAdapter adapter = new RecentChatAdapter(context, items, null);
        FrameLayout parent = new FrameLayout(context);

        TextView badge = (TextView) adapter.getView(0, null, parent).findViewById(R.id.contact_unread_tv);
        assertEquals("99+", badge.getText().toString());
        badge = (TextView) adapter.getView(1, null, parent).findViewById(R.id.contact_unread_tv);
        assertEquals("5", badge.getText().toString());
        badge = (TextView) adapter.getView(2, null, parent).findViewById(R.id.contact_unread_tv);
        assertEquals(View.GONE, badge.getVisibility());
    }
}
