package com.cyroza.ecloud.im.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.cyroza.ecloud.Harness;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.utils.CtxStorageUtils;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    private final Harness harness = new Harness();
    private final Intent recorderScreen = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class);

    @After
    public void close() {
        harness.close();
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    @Test
    public void aRecordedVideoIsListedAndOpensInThePlayer() throws Exception {
        VideoActivity recorder = (VideoActivity) harness.start(recorderScreen);
        View shoot = recorder.findViewById(R.id.shoot_text);
        touch(shoot, MotionEvent.ACTION_DOWN);
        Thread.sleep(2300);
        touch(shoot, MotionEvent.ACTION_UP);
        harness.step();
        assertTrue(recorder.isFinishing());
        String recorded = shadowOf(recorder).getResultIntent().getStringExtra("paths");
        assertTrue(new File(recorded).isFile());

        // the list of videos, opened from the recorder, offers the recording and returns it
        recorder = (VideoActivity) harness.start(recorderScreen);
        recorder.findViewById(R.id.video_back_view).performClick();
        ShadowActivity.IntentForResult open = shadowOf(recorder).getNextStartedActivityForResult();
        harness.step();
        VideoInfoListActivity list = (VideoInfoListActivity) harness.current();
        GridView grid = (GridView) list.findViewById(R.id.gallery_list_gridview);
        assertEquals(1, grid.getAdapter().getCount());
        ((CheckBox) grid.getAdapter().getView(0, null, grid).findViewById(R.id.folder_list_item_check)).performClick();
        list.findViewById(R.id.pic_send).performClick();
        assertEquals(recorded, shadowOf(list).getResultIntent().getStringExtra("paths"));
        shadowOf(recorder).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals(recorded, shadowOf(recorder).getResultIntent().getStringExtra("paths"));

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recorded), new ShadowMediaPlayer.MediaInfo(3000, 0));
        VideoPlayerActivity player = (VideoPlayerActivity) harness.start(
                new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtra("path", recorded));
        harness.step();
        ShadowMediaPlayer media = shadowOf(player.videoView.mediaPlayer);
        assertEquals(DataSource.toDataSource(recorded), media.getDataSource());
        assertTrue(player.videoView.isPrepared);
        assertTrue(player.videoView.playRequested);
    }

    @Test
    public void aRecordingThatCannotStartIsNotSentAndDoesNotCrash() throws Exception {
        // storage where the video folder cannot be made: a plain file holds its name
        File videos = new File(CtxStorageUtils.ctxRootPath + "video");
        File[] left = videos.listFiles();
        for (int i = 0; left != null && i < left.length; i++) {
            left[i].delete();
        }
        videos.delete();
        videos.getParentFile().mkdirs();
        assertTrue(videos.createNewFile());
        try {
            VideoActivity recorder = (VideoActivity) harness.start(recorderScreen);
            View shoot = recorder.findViewById(R.id.shoot_text);
            touch(shoot, MotionEvent.ACTION_DOWN);
            touch(shoot, MotionEvent.ACTION_UP);
            harness.step();
            assertFalse(recorder.isFinishing());
            assertNull(shadowOf(recorder).getResultIntent());
        } finally {
            videos.delete();
        }
    }
}
