package com.cyroza.ecloud.im.activity.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.im.activity.adapter.holder.ChatItemHolder;
import com.cyroza.ecloud.model.EmoticonUtil;
import com.cyroza.ecloud.model.TaskInfo;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatAdapterTest {

    private static TaskInfo message(int direction, int contentType, String text) {
        TaskInfo info = new TaskInfo();
        info.setDuration(direction);
        info.setErrorCode(contentType);
        info.setLabel(text);
        info.setMimeType("");
        info.setDescription("Peer");
        info.setChunkSize(2001);
        return info;
    }

    private ChatAdapter adapter(ArrayList<TaskInfo> items) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChatMessageAdapter.MessageActionListener actions = null;
        ChatAdapter.MessageOptionListener options = null;
        return new ChatAdapter(activity, actions, options, items, new ListView(activity));
    }

    @Test
    public void eachMessageTypeGetsItsRowType() {
        ArrayList<TaskInfo> items = new ArrayList<TaskInfo>();
        int[][] cases = {
                // direction (2 sent, 1 received), content type, expected row
                { 2, 0, 1 }, { 1, 0, 2 }, { 2, 1, 3 }, { 1, 1, 4 }, { 2, 2, 5 }, { 1, 2, 6 },
                { 2, 4, 7 }, { 1, 4, 8 }, { 2, 7, 9 }, { 1, 7, 10 }, { 1, 100, 11 },
                // video shows as a file row, a recall as a notice, other types as text
                { 2, 3, 7 }, { 1, 3, 8 }, { 2, 50, 11 }, { 2, 106, 1 }, { 1, 105, 2 } };
        for (int[] c : cases)
            items.add(message(c[0], c[1], "x"));
        ChatAdapter adapter = adapter(items);
        for (int i = 0; i < cases.length; i++)
            assertEquals("case " + i, cases[i][2], adapter.getItemViewType(i));
    }

    @Test
    public void knownFaceTagsRenderAsImagesAndUnknownOnesStayText() {
        String face = EmoticonUtil.faceResIdToName.get(EmoticonUtil.faceResIds[0]);
        ArrayList<TaskInfo> items = new ArrayList<TaskInfo>();
        items.add(message(1, 0, "hi [/" + face + "] and [/nosuchface]"));
        ChatAdapter adapter = adapter(items);

        ChatItemHolder holder = (ChatItemHolder) adapter.getView(0, null, null).getTag();
        TextView content = (TextView) holder.getItemView().findViewById(R.id.tvChatContent);
        Spanned text = (Spanned) content.getText();

        assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);
        assertEquals(true, text.toString().contains("[/nosuchface]"));
        assertEquals(adapter.getItem(0), adapter.getMessage(holder));
    }

    @Test
    public void aVideoInAPlainChatListStillGetsARow() {
        // the 一呼万应 chat lists messages with ChatMessageAdapter itself, where a video has no row type
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<TaskInfo> items = new ArrayList<TaskInfo>();
        items.add(message(1, 3, "clip.mp4"));
        ListView list = new ListView(activity);
        ChatMessageAdapter adapter = new ChatMessageAdapter(activity, null, items, list);
        assertEquals(0, adapter.getItemViewType(0));
        assertNotNull("a video row in ChatMessageAdapter", adapter.getView(0, null, list));
    }
}
