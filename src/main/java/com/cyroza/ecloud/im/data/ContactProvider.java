/*
 * Serves the im_user table through a content provider with two URIs: one for the whole table and
 * one ending in a numeric user id. Each operation matches the URI and takes a database handle from
 * the ImDatabaseHelper instance set in onCreate. The SQL goes through NBSSQLiteInstrumentation
 * when the handle is a SQLiteDatabase. For id URIs, the id becomes a user_id condition, and
 * buildSelection ANDs it with any caller selection. Inserts, updates and deletes that change at
 * least one row notify observers. Unknown URIs throw IllegalArgumentException.
 */
package com.cyroza.ecloud.im.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.cyroza.ecloud.store.ImDatabaseHelper;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

/**
 * @Description:联系人内容提供者
 */
@NBSInstrumented
public class ContactProvider extends ContentProvider {

    private static final int USER_MATCH = 1; // 用户匹配Uri
    private static final int USER_ID_MATCH = 2; // userId匹配的Uri

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH); // uri匹配

    static {
        URI_MATCHER.addURI("com.cyroza.ecloud.im.contact", "ecloud_user", USER_MATCH);
        // The "/#" pattern matches only a segment of digits. So in every USER_ID_MATCH branch, the
        // id read from path segment 1 is numeric before it is joined into the SQL text.
        URI_MATCHER.addURI("com.cyroza.ecloud.im.contact", "ecloud_user" + "/#", USER_ID_MATCH);
    }

    /**
     * Set in onCreate. The other methods read it without a null check.
     */
    private ImDatabaseHelper dbHelper; // 数据库服务

    @Override
    public int delete(Uri uri, String where, String[] selectionArgs) {
        ImDatabaseHelper d = dbHelper;
        int result = 0;
        SQLiteDatabase db = d.getWritableDb("gome_ecloud");
        switch (URI_MATCHER.match(uri)) {
            case USER_MATCH:
                if (!(db instanceof SQLiteDatabase)) {
                    result = db.delete("im_user", where, selectionArgs);
                } else {
                    result = NBSSQLiteInstrumentation.delete(db, "im_user", where, selectionArgs);
                }
                break;
            case USER_ID_MATCH:
                // Segment 0 is "ecloud_user" and segment 1 holds the matched digits. For example,
                // .../ecloud_user/42 gives "42".
                String id = uri.getPathSegments().get(1);
                // Long.valueOf throws NumberFormatException when the digits exceed the long range.
                long userId = Long.valueOf(id);
                // An id of 0 deletes nothing. The switch exits with result 0, so no change
                // notification is sent.
                if (userId <= 0) {
                    break;
                }

                where = "user_id" + "=" + id + buildSelection(where);
                // The where built above is user_id=<id>, plus " AND (selection)" when the caller
                // gave one. For example, id 42 with "name=?" gives user_id=42 AND (name=?). The
                // selectionArgs bind only the caller's own placeholders.
                if (!(db instanceof SQLiteDatabase)) {
                    result = db.delete("im_user", where, selectionArgs);
                } else {
                    result = NBSSQLiteInstrumentation.delete(db, "im_user", where, selectionArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Notifies on the caller's URI only when at least one row was removed, so a delete of zero
        // rows stays silent.
        if (result > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return result;
    }

    @Override
    public String getType(Uri uri) {
        // The table URI maps to a directory MIME type and the id URI to an item type. Any other
        // URI throws.
        int matchResult = URI_MATCHER.match(uri); // 采用uri匹配
        String result = null;
        switch (matchResult) {
            case USER_MATCH:
                result = "vnd.android.cursor.dir/ecloud_user";
                break;
            case USER_ID_MATCH:
                result = "vnd.android.cursor.item/ecloud_user";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return result;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ImDatabaseHelper d = dbHelper;
        SQLiteDatabase db = d.getWritableDb("gome_ecloud");
        // SQLiteDatabase.insert returns -1 on failure. The returned URI then ends in /-1 and no
        // notification is sent.
        long result = -1;
        switch (URI_MATCHER.match(uri)) {
            // Only the table URI accepts inserts. An id URI falls to the default branch and
            // throws.
            case USER_MATCH:
                if (!(db instanceof SQLiteDatabase)) {
                    result = db.insert("im_user", null, values);
                } else {
                    result = NBSSQLiteInstrumentation.insert(db, "im_user", null, values);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // The returned URI is built on ContactContract's content URI, not the incoming one, and
        // carries the new row id.
        Uri insertedUri = ContentUris.withAppendedId(ContactContract.ContactUris.contentUri, result);
        if (result > 0) {
            getContext().getContentResolver().notifyChange(insertedUri, null);
        }
        return insertedUri;
    }

    @Override
    public boolean onCreate() {
        dbHelper = ImDatabaseHelper.getInstance(getContext()); // 初始化数据库服务
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        ImDatabaseHelper d = dbHelper;
        // Queries take the readable handle; delete, insert and update take the writable one.
        SQLiteDatabase db = d.getReadableDb("gome_ecloud");
        Cursor query = null;
        switch (URI_MATCHER.match(uri)) {
            case USER_MATCH:
                // No notification URI is set on the cursor returned here.
                if (!(db instanceof SQLiteDatabase)) {
                    query = db.query("im_user", projection, selection, selectionArgs, null,
                            null, sortOrder);
                } else {
                    query = NBSSQLiteInstrumentation.query(db, "im_user", projection, selection,
                            selectionArgs, null, null, sortOrder);
                }
                break;
            case USER_ID_MATCH:
                // Builds the same user_id condition as delete, but does not skip an id of 0. For
                // example, /ecloud_user/0 simply queries rows whose user_id is 0.
                String userId = uri.getPathSegments().get(1);
                String where = "user_id" + "=" + userId + buildSelection(selection);
                if (!(db instanceof SQLiteDatabase)) {
                    query = db.query("im_user", projection, where, selectionArgs, null, null, sortOrder);
                } else {
                    query = NBSSQLiteInstrumentation.query(db, "im_user", projection, where,
                            selectionArgs, null, null, sortOrder);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return query;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
        ImDatabaseHelper d = dbHelper;
        int result = 0;
        SQLiteDatabase db = d.getWritableDb("gome_ecloud");
        switch (URI_MATCHER.match(uri)) {
            case USER_MATCH:
                if (!(db instanceof SQLiteDatabase)) {
                    result = db.update("im_user", values, where, selectionArgs);
                } else {
                    result = NBSSQLiteInstrumentation.update(db, "im_user", values, where,
                            selectionArgs);
                }
                break;
            case USER_ID_MATCH:
                // No positivity check here either, so /ecloud_user/0 updates rows whose user_id is
                // 0.
                String id = uri.getPathSegments().get(1);
                where = "user_id" + "=" + id + buildSelection(where);
                if (!(db instanceof SQLiteDatabase)) {
                    result = db.update("im_user", values, where, selectionArgs);
                } else {
                    result = NBSSQLiteInstrumentation.update(db, "im_user", values, where,
                            selectionArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Observers are told only when at least one row changed.
        if (result > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return result;
    }

    /**
     * Returns "" for a null or empty selection. Otherwise it wraps the selection in parentheses
     * after AND, so an OR inside it cannot widen the id condition. For example, "a=1 OR b=2"
     * becomes " AND (a=1 OR b=2)".
     */
    private String buildSelection(String selection) {
        return TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")";
    }

}
