package com.cyroza.ecloud.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.GridView;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.EmoticonUtil;
import com.cyroza.ecloud.store.ChatStore;
import com.cyroza.ecloud.store.ChatStoreTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    private static final int ME = 101;
    private ServiceCalls service;

    @Before
    public void setUp() {
        ECloudApp app = ECloudApp.getInstance();
        app.getDataManager().setUserId(ME);
        app.setLastState((int) (System.currentTimeMillis() / 1000L));
        app.setLastTime(SystemClock.elapsedRealtime());
        service = ServiceCalls.bind();
    }

    private ChatActivity open(String chatId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("chatid", chatId);
        intent.putExtra("chattype", 0);
        intent.putExtra("subject", "Peer");
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /** Lets the history loader thread answer and the main looper show it. */
    private void settle(ChatActivity activity, int rows) throws InterruptedException {
        for (int i = 0; i < 100 && activity.chatAdapter.getCount() != rows; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Object[]> callsNamed(String name) {
        List<Object[]> found = new ArrayList<Object[]>();
        for (Object[] call : new ArrayList<Object[]>(service.calls))
            if (call[0].equals(name))
                found.add(call);
        return found;
    }

    @Test
    public void openingAChatShowsItsStoredMessagesAndMarksThemRead() throws Exception {
        ChatStore.getInstance().saveMessages(0, ChatStoreTest.received("3001", ME, 7001L, 1500000000, "first"), true);
        ChatStore.getInstance().saveMessages(0, ChatStoreTest.received("3001", ME, 7002L, 1500000100, "second"), true);

        ChatActivity activity = open("3001");
        settle(activity, 2);

        assertEquals(2, activity.chatAdapter.getCount());
        assertEquals("first", activity.chatAdapter.getItem(0).getLabel());
        assertEquals("second", activity.chatAdapter.getItem(1).getLabel());
        assertEquals(0, ChatStore.getInstance().getChatNewCount("3001", ME));
    }

    @Test
    public void blankInputIsNotSentAndTheMessageIdCarriesUserAndTime() throws Exception {
        ChatActivity activity = open("3002");
        settle(activity, 0);

        activity.inputEditText.setText("   ");
        activity.findViewById(R.id.send_button).performClick();
        activity.inputEditText.setText("hello");
        activity.findViewById(R.id.send_button).performClick();
        settle(activity, 1);

        List<Object[]> sent = callsNamed("sendRichMessage");
        assertEquals(1, sent.size());
        // the message id carries this user in its high half and today's seconds offset below
        long id = (Long) sent.get(0)[3];
        assertEquals((1L << 30) | ME, id >>> 32);
        long now = System.currentTimeMillis() / 1000L;
        assertTrue(Math.abs((id & 0xFFFFFFFFL) / 10 - (now - 1375100000L)) < 5);
    }

    @Test
    public void tappingAFaceInsertsItsTagAtTheCursor() throws Exception {
        ChatActivity activity = open("3003");
        settle(activity, 0);
        activity.inputEditText.setText("ab");
        activity.inputEditText.setSelection(1);

        activity.findViewById(R.id.iv_chat_face).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) activity.findViewById(R.id.myviewpager).findViewById(R.id.face_grid_view);
        grid.performItemClick(null, 0, 0);

        String name = EmoticonUtil.faceResIdToName.get(EmoticonUtil.faceResIds[0]);
        assertEquals("a[/" + name + "]b", activity.inputEditText.getText().toString());
    }
}
