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
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.cyroza.ecloud.R;

import java.util.HashSet;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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

    private Intent previewRequest;

    /** Opens album B from the album screen, given the pictures already picked. */
    private PictureFolderPreviewActivity openAlbumB(PictureFolderActivity folders) {
        int b = folders.folders.get(0).getName().equals("B") ? 0 : 1;
        assertEquals("B", folders.folders.get(b).getName());
        ((GridView) folders.findViewById(R.id.media_gv)).performItemClick(null, b, 0);
        ShadowActivity.IntentForResult started = shadowOf(folders).getNextStartedActivityForResult();
        assertEquals(0, started.requestCode);
        previewRequest = started.intent;
        return Robolectric.buildActivity(PictureFolderPreviewActivity.class, previewRequest).setup().get();
    }

    private static CheckBox checkFirst(PictureFolderPreviewActivity preview) {
        GridView grid = (GridView) preview.findViewById(R.id.picture_in_folder_gv);
        CheckBox box = (CheckBox) grid.getAdapter().getView(0, null, grid).findViewById(R.id.pictrue_cbx);
        box.performClick();
        return box;
    }

    @Test
    public void picturesPickedInTwoAlbumsComeBackToTheCaller() throws Exception {
        Intent start = new Intent().putExtra("paths", new JSONArray().put("/pics/A/a1.jpg").toString());
        PictureFolderActivity folders = Robolectric.buildActivity(PictureFolderActivity.class, start).setup().get();
        assertEquals(2, folders.folders.size());

        PictureFolderPreviewActivity preview = openAlbumB(folders);
        checkFirst(preview);
        TextView ok = (TextView) preview.findViewById(R.id.btn_cancel);
        assertTrue(ok.getText().toString().endsWith("(2/5)"));
        ok.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());

        shadowOf(folders).receiveResult(previewRequest, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        assertTrue(folders.isFinishing());
        JSONArray paths = new JSONArray(shadowOf(folders).getResultIntent().getStringExtra("paths"));
        HashSet<String> picked = new HashSet<String>();
        for (int i = 0; i < paths.length(); i++) {
            picked.add(paths.getString(i));
        }
        assertEquals(new HashSet<String>(java.util.Arrays.asList("/pics/A/a1.jpg", "/pics/B/b1.jpg")), picked);
    }

    @Test
    public void aSixthPictureAcrossAlbumsIsRefused() {
        JSONArray five = new JSONArray();
        for (int i = 1; i <= 5; i++) {
            five.put("/pics/A/a" + i + ".jpg");
        }
        PictureFolderActivity folders = Robolectric.buildActivity(PictureFolderActivity.class,
                new Intent().putExtra("paths", five.toString())).setup().get();
        PictureFolderPreviewActivity preview = openAlbumB(folders);
        assertFalse(checkFirst(preview).isChecked());
        assertTrue(((TextView) preview.findViewById(R.id.btn_cancel)).getText().toString().endsWith("(5/5)"));
    }
}
