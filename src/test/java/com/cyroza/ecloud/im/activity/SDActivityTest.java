package com.cyroza.ecloud.im.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import com.cyroza.ecloud.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SDActivityTest {

    private static int indexOf(SDActivity activity, String name) {
        for (int i = 0; i < activity.files.size(); i++) {
            if (activity.files.get(i).getFile().getName().equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void aFolderIsListedAndItsFileOpensByTypeAndIsForwarded() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File docs = new File(Environment.getExternalStorageDirectory(), "docs");
        docs.mkdirs();
        File pdf = new File(docs, "plan.pdf");
        FileOutputStream out = new FileOutputStream(pdf);
        out.write(new byte[1234]);
        out.close();

        SDActivity activity = Robolectric.buildActivity(SDActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.sd_listview);
        list.getAdapter().getView(indexOf(activity, "docs"), null, list).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(0, indexOf(activity, "plan.pdf"));

        list.getAdapter().getView(0, null, list).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(Uri.fromFile(pdf), viewer.getData());
        assertEquals("application/pdf", viewer.getType());

        list.getAdapter().getView(0, null, list).findViewById(R.id.item_forward).performClick();
        Intent forward = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForwardActivity.class.getName(), forward.getComponent().getClassName());
        assertEquals(4, forward.getIntExtra("contentType", 0));
        assertEquals(pdf.getAbsolutePath(), forward.getStringExtra("value"));
        assertEquals("plan.pdf", forward.getStringExtra("name"));
        assertEquals(1234, forward.getIntExtra("filesize", 0));

        // batch mode: a checked file goes in batch_forward
        activity.rightButton.performClick();
        list = (ListView) activity.findViewById(R.id.sd_listview);
        list.getAdapter().getView(0, null, list).performClick();
        activity.findViewById(R.id.sd_forward).performClick();
        forward = shadowOf(activity).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        ArrayList<HashMap<String, Object>> batch = (ArrayList<HashMap<String, Object>>) forward
                .getSerializableExtra("batch_forward");
        assertEquals(1, batch.size());
        assertEquals(pdf.getAbsolutePath(), batch.get(0).get("value"));
    }
}
