package com.cyroza.ecloud.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.GridView;
import android.widget.TextView;

import com.cyroza.ecloud.Harness;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.KeyValue;

import java.util.HashSet;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PictureFolderActivityTest {

    /** The device's picture index: like the media provider, it puts the selection in parentheses. */
    public static class MediaProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table images(_id integer primary key, _data text, _display_name text,"
                    + " bucket_display_name text, date_added integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return db.query("images", projection, selection == null ? null : "(" + selection + ")", args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, "media");
        String[][] pictures = { { "A", "a1" }, { "A", "a2" }, { "A", "a3" }, { "A", "a4" }, { "A", "a5" }, { "B", "b1" } };
        for (int i = 0; i < pictures.length; i++) {
            ContentValues v = new ContentValues();
            v.put("_data", "/pics/" + pictures[i][0] + "/" + pictures[i][1] + ".jpg");
            v.put("_display_name", pictures[i][1] + ".jpg");
            v.put("bucket_display_name", pictures[i][0]);
            v.put("date_added", 100 + i);
            media.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        }
    }

    private final Harness harness = new Harness();

    @After
    public void close() {
        harness.close();
    }

    /** Hands a finished screen's result to the screen that asked for it, as Android does. */
    private static void answer(Activity caller, ShadowActivity.IntentForResult asked, Activity done) {
        shadowOf(caller).receiveResult(asked.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** Opens an album from the album screen, checks its first picture and confirms. */
    private PictureFolderPreviewActivity pickFirstIn(PictureFolderActivity folders, String album) {
        int i = folders.folders.get(0).getName().equals(album) ? 0 : 1;
        assertEquals(album, folders.folders.get(i).getName());
        ((GridView) folders.findViewById(R.id.media_gv)).performItemClick(null, i, 0);
        ShadowActivity.IntentForResult asked = shadowOf(folders).getNextStartedActivityForResult();
        harness.step();
        PictureFolderPreviewActivity preview = (PictureFolderPreviewActivity) harness.current();
        GridView grid = (GridView) preview.findViewById(R.id.picture_in_folder_gv);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.pictrue_cbx).performClick();
        preview.findViewById(R.id.btn_cancel).performClick();
        answer(folders, asked, preview);
        return preview;
    }

    /** The flight-photo form, the screen that asks for pictures, picks one in an album. */
    private void addFrom(FlyUploadActivity form, String album) {
        int add = 0;
        while (form.items.get(add).getType() != 1) {
            add++;
        }
        ((GridView) form.findViewById(R.id.image_item_gv)).performItemClick(null, add, 0);
        ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
        harness.step();
        PictureFolderActivity folders = (PictureFolderActivity) harness.current();
        assertEquals(2, folders.folders.size());
        pickFirstIn(folders, album);
        assertTrue(folders.isFinishing());
        answer(form, asked, folders);
        harness.step();
    }

    @Test
    public void picturesPickedInTwoAlbumsComeBackToTheCaller() {
        FlyUploadActivity form = (FlyUploadActivity) harness.start(
                new Intent(RuntimeEnvironment.getApplication(), FlyUploadActivity.class));
        addFrom(form, "A");
        addFrom(form, "B");
        HashSet<String> picked = new HashSet<String>();
        for (KeyValue item : form.items) {
            if (item.getType() == 0) {
                picked.add(item.getPath());
            }
        }
        assertEquals(new HashSet<String>(java.util.Arrays.asList("/pics/A/a5.jpg", "/pics/B/b1.jpg")), picked);
    }

    @Test
    public void aSixthPictureAcrossAlbumsIsRefused() throws Exception {
        JSONArray five = new JSONArray();
        for (int i = 1; i <= 5; i++) {
            five.put("/pics/A/a" + i + ".jpg");
        }
        PictureFolderActivity folders = (PictureFolderActivity) harness.start(new Intent(
                RuntimeEnvironment.getApplication(), PictureFolderActivity.class).putExtra("paths", five.toString()));
        PictureFolderPreviewActivity preview = pickFirstIn(folders, "B");
        assertTrue(((TextView) preview.findViewById(R.id.btn_cancel)).getText().toString().endsWith("(5/5)"));
        String paths = shadowOf(folders).getResultIntent().getStringExtra("paths");
        assertEquals(5, new JSONArray(paths).length());
        assertFalse(paths.contains("b1"));
    }
}
