package com.cyroza.ecloud.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.GridView;

import com.cyroza.ecloud.Harness;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.FileTask;
import com.cyroza.ecloud.store.FlightRecordStore;
import com.cyroza.ecloud.utils.CtxStorageUtils;
import com.cyroza.ecloud.utils.MmtfClient;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FlyUploadActivityTest {

    private final Harness harness = new Harness();

    @After
    public void close() {
        harness.close();
    }

    private FlyUploadActivity openForm() {
        return (FlyUploadActivity) harness.start(new Intent(RuntimeEnvironment.getApplication(), FlyUploadActivity.class));
    }

    private static String photo(String name, int color) throws Exception {
        File file = new File(CtxStorageUtils.ctxRootPath + "DCIM/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    private static void fill(FlyUploadActivity form, String flight, String airport, String board) {
        form.flightNumView.setText(flight);
        form.airportView.setText(airport);
        form.boardNumView.setText(board);
        form.workIdView.setText("E1001");
        form.findViewById(R.id.btn_cancel).performClick();
    }

    @Test
    public void aFlightWithTwoPhotosIsUploadedAndTheServerHoldsThem() throws Exception {
        final FlyUploadActivity form = openForm();
        ((GridView) form.findViewById(R.id.image_item_gv)).performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(PictureFolderActivity.class.getName(), pick.intent.getComponent().getClassName());
        String paths = new JSONArray().put(photo("p1.png", Color.RED)).put(photo("p2.png", Color.BLUE)).toString();
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("paths", paths));

        fill(form, "12a", "can", "7");
        assertEquals("CZ0012A", form.flightNumView.getText().toString());
        assertEquals("BN007", form.boardNumView.getText().toString());
        assertTrue(harness.until(() -> form.isFinishing()));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

        assertTrue(harness.until(() -> !FlightRecordStore.getInstance().listByUserId(form.userId).isEmpty()));
        // the newest record of the user
        FileTask task = FlightRecordStore.getInstance().listByUserId(form.userId).get(0);
        assertEquals(2, task.getProgress());
        assertEquals("CAN", task.getRemotePath());
        assertEquals("BN007", task.getBoardNo());
        List<FileTask.FileItem> photos = task.getAttachments();
        assertEquals(2, photos.size());
        MmtfClient client = new MmtfClient(null);
        for (FileTask.FileItem item : photos) {
            long size = new File(item.getDesPath()).length();
            assertTrue(size > 0);
            assertEquals(size, client.queryOffset(form, item.getToken()));
        }
    }

    @Test
    public void aFlightNumberTheFormRejectsIsRefused() {
        FlyUploadActivity form = openForm();
        fill(form, "12345", "CAN", "7");
        assertEquals("航班号数字不能超过4位", ShadowToast.getTextOfLatestToast());
        fill(form, "CZ1A2", "CAN", "7");
        assertEquals("航班号输入错误", ShadowToast.getTextOfLatestToast());
        fill(form, "", "CAN", "7");
        assertEquals("请输入航班号", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(form.isFinishing());

        // an accepted number is written back in its full form before the next field is checked
        fill(form, "cz7b", "", "7");
        assertEquals("CZ0007B", form.flightNumView.getText().toString());
        assertEquals("请输入起飞机场", ShadowToast.getTextOfLatestToast());
    }
}
