package com.cyroza.ecloud.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.ListView;

import com.cyroza.ecloud.Harness;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.TaskDetail;
import com.cyroza.ecloud.protocol.packet.MessagePacket;
import com.cyroza.ecloud.store.ChatStore;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** zhangsan (1001) on the app receives a file from lisi (1002) and finds it in the file helper. */
@RunWith(RobolectricTestRunner.class)
public class FileHelperActivityTest {

    private final Harness harness = new Harness();

    @After
    public void close() {
        harness.close();
    }

    /** The action button of the list row that shows the file name. */
    private static Button actionOf(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Harness.find(list.getChildAt(i), name) != null) {
                return (Button) list.getChildAt(i).findViewById(R.id.btn_open);
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void aFileReceivedInAChatIsListedDownloadedAndOpened() throws Exception {
        Harness.Client lisi = harness.new Client("lisi", "123456");
        harness.logIn("zhangsan", "123456");
        byte[] data = "会议纪要".getBytes("UTF-8");
        MessagePacket file = new MessagePacket(1002, 9101L, 4, "", (int) (System.currentTimeMillis() / 1000), 0, 0, 0,
                0L);
        file.setReceiverId(1001);
        file.setAttachmentName("minutes.txt");
        file.setAttachmentUrl(Harness.upload("minutes.txt", data));
        file.setAttachmentSize(data.length);
        lisi.facade.send(file);
        assertTrue(harness.until(() -> !ChatStore.getInstance().queryAll(1001).isEmpty()));

        final FileHelperActivity helper = (FileHelperActivity) harness.start(
                new Intent(RuntimeEnvironment.getApplication(), FileHelperActivity.class));
        harness.step();
        final ListView list = (ListView) helper.findViewById(R.id.list_file);
        actionOf(list, "minutes.txt").performClick();
        final TaskDetail row = helper.selectedFiles.get(0);
        assertTrue(harness.until(() -> row.isVisible()
                && helper.getString(R.string.open).equals(actionOf(list, "minutes.txt").getText().toString())));
        assertEquals("会议纪要", new String(Files.readAllBytes(new File(row.getFileName()).toPath()), "UTF-8"));

        actionOf(list, "minutes.txt").performClick();
        Intent viewer = shadowOf(helper).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(Uri.fromFile(new File(row.getFileName())), viewer.getData());
        assertEquals("text/plain", viewer.getType());
        // the download is recorded, so the file shows as on the device next time
        assertTrue(ChatStore.getInstance().queryAll(1001).get(0).isVisible());
    }
}
