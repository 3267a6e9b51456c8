package com.cyroza.ecloud.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroza.ecloud.Harness;
import com.cyroza.ecloud.model.TaskDetail;
import com.cyroza.ecloud.model.TaskInfo;
import com.cyroza.ecloud.store.ChatStore;
import com.cyroza.ecloud.utils.CtxStorageUtils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FileHelperActivityTest {

    /** What the sender's upload leaves on the file server: the token of the stored bytes. */
    private static String upload(String name, byte[] data) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8180/file/token/?filemd5=aa" + data.length
                + "&filename=" + name + "&filesize=" + data.length + "&type=2").openConnection();
        InputStream in = c.getInputStream();
        String token = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getString("token");
        in.close();
        c = (HttpURLConnection) new URL("http://127.0.0.1:8180/file/upload/?token=" + token).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Offset", "0");
        OutputStream out = c.getOutputStream();
        out.write(data);
        out.close();
        assertEquals(200, c.getResponseCode());
        return token;
    }

    @Test
    public void aReceivedFileIsListedDownloadedAndOpened() throws Exception {
        Harness.server();
        byte[] data = "minutes of the meeting".getBytes("UTF-8");
        String token = upload("minutes.txt", data);
        final File local = new File(CtxStorageUtils.ctxRootPath + "test/attachmen/minutes.txt");
        // the message handler records a received file message the same way
        TaskInfo message = new TaskInfo();
        message.setLocalPath("3001");
        message.setCreatedTime(77001L);
        message.setCount(1500000000);
        message.setFileName(local.getPath());
        message.setTag("minutes.txt");
        message.setThumbnail(token);
        message.setVersion(data.length);
        ChatStore.getInstance().saveFile(message.toDetail());

        ActivityController<FileHelperActivity> controller = Robolectric.buildActivity(FileHelperActivity.class).setup();
        FileHelperActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(com.cyroza.ecloud.R.id.list_file);
        int position = 0;
        while (!activity.selectedFiles.get(position).getTag().equals("minutes.txt")) {
            position++;
        }
        final View row = list.getAdapter().getView(position, null, list);
        assertEquals("minutes.txt", ((TextView) row.findViewById(com.cyroza.ecloud.R.id.tv_name)).getText().toString());

        final TaskDetail file = activity.selectedFiles.get(position);
        ((Button) row.findViewById(com.cyroza.ecloud.R.id.btn_open)).performClick();
        FlyUploadActivityTest.idleUntil(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return file.isVisible();
            }
        });
        assertEquals("minutes of the meeting", new String(Files.readAllBytes(local.toPath()), "UTF-8"));
        View shown = list.getAdapter().getView(position, null, list);
        Button open = (Button) shown.findViewById(com.cyroza.ecloud.R.id.btn_open);
        assertEquals(activity.getString(com.cyroza.ecloud.R.string.open), open.getText().toString());

        open.performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(Uri.fromFile(local), viewer.getData());
        assertEquals("text/plain", viewer.getType());
        // the download is recorded, so the file shows as on the device next time
        assertTrue(activity.database.queryAll(activity.userId).get(position).isVisible());
    }
}
