package com.cyroza.ecloud.im.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.TaskInfo;
import com.cyroza.ecloud.store.ChatStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChatRecordActivityTest {
    private static final int ME = 102;

    private static void store(String chatId, String subject, String text) {
        ChatStore store = ChatStore.getInstance();
        store.addChat(subject, 0, chatId, ME);
        TaskInfo info = new TaskInfo();
        info.setLocalPath(chatId);
        info.setType(ME);
        info.setChunkSize(ME);
        info.setCreatedTime(chatId.hashCode());
        info.setCount(1500000000);
        info.setLabel(text);
        info.setDuration(2);
        info.setSortIndex(1);
        store.saveMessages(1, info, false);
    }

    @Test
    public void aConversationIsFoundByKeywordAndItsHistoryDeleted() {
        ECloudApp.getInstance().getDataManager().setUserId(ME);
        store("4001", "Alpha team", "one");
        store("4002", "Beta team", "two");
        ChatStore.getInstance().addChat("Empty team", 0, "4003", ME);
        ChatRecordActivity activity = Robolectric.buildActivity(ChatRecordActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_chat_record);
        // only conversations with history are listed
        assertEquals(2, list.getAdapter().getCount());

        ((EditText) activity.findViewById(R.id.et_search)).setText("Alpha");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("4001", activity.records.get(0).getTitle());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, ChatStore.getInstance().countMessages("4001", ME, ""));
        assertEquals(1, ChatStore.getInstance().countMessages("4002", ME, ""));
    }
}
