/*
 * Serves the im_dept table through a content provider whose authority comes from DeptContract,
 * with a table URI and a URI ending in a numeric department id. Each call matches the URI and
 * takes a handle from the ImDatabaseHelper instance set in onCreate. The SQL goes through
 * NBSSQLiteInstrumentation when the handle is a SQLiteDatabase. For id URIs, buildSelection ANDs a
 * deptid condition with the caller's selection. Changes to at least one row notify observers.
 * Unknown URIs throw IllegalArgumentException in delete, insert, query and update.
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
 * @Description:部门Uri匹配
 */

@NBSInstrumented
public class DepartmentProvider extends ContentProvider {

    private static final int DEPT_MATCH = 1; // 部门匹配Uri
    private static final int DEPT_ID_MATCH = 2; // deptId匹配的Uri

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH); // uri匹配

    static {
        URI_MATCHER.addURI(DeptContract.authority, "ecloud_dept", DEPT_MATCH);
        // "/#" matches digits only, so the id later joined into the SQL is numeric.
        URI_MATCHER.addURI(DeptContract.authority, "ecloud_dept" +"/#", DEPT_ID_MATCH);
    }

    private ImDatabaseHelper dbHelper; // 数据库服务

    @Override
    public int delete(Uri uri, String where, String[] selectionArgs) {
        ImDatabaseHelper d = dbHelper;
        int result = 0;
        SQLiteDatabase db = d.getWritableDb("gome_ecloud");
        switch (URI_MATCHER.match(uri)) {
        case DEPT_MATCH:
            if (!(db instanceof SQLiteDatabase)) {
                result = db.delete("im_dept", where, selectionArgs);
            } else {
                result = NBSSQLiteInstrumentation.delete(db, "im_dept", where, selectionArgs);
            }

            break;
        case DEPT_ID_MATCH:
            // For example, .../ecloud_dept/7 gives "7". Long.valueOf throws NumberFormatException
            // for digits past the long range.
            String id = uri.getPathSegments().get(1);
            long deptId = Long.valueOf(id);
            // An id of 0 skips the delete, leaving result 0 and sending no notification.
            if(deptId<=0){
                break;
            }
            where = "deptid"+"="+id + buildSelection(where);
            // The condition built just above becomes, for id 7 with selection "name=?", deptid=7
            // AND (name=?). The caller's selectionArgs fill only their own placeholders.
            if (!(db instanceof SQLiteDatabase)) {
                result = db.delete("im_dept", where, selectionArgs);
            } else {
                result = NBSSQLiteInstrumentation.delete(db, "im_dept", where, selectionArgs);
            }

            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Notifies on the caller's URI only when rows were actually removed.
        if (result > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return result;
    }

    @Override
    public String getType(Uri uri) {
        // Returns null for every URI, matched or not. Unlike the other methods, it never throws
        // for an unknown URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ImDatabaseHelper d = dbHelper;
        SQLiteDatabase db = d.getWritableDb("gome_ecloud");
        // Stays -1 if the insert fails. The returned URI then ends in /-1 and no notification is
        // sent.
        long result = -1;
        switch (URI_MATCHER.match(uri)) {
        // Only the table URI accepts inserts. An id URI reaches the default branch and throws.
        case DEPT_MATCH:
            if (!(db instanceof SQLiteDatabase)) {
                result = db.insert("im_dept", null, values);
            } else {
                result = NBSSQLiteInstrumentation.insert(db, "im_dept", null, values);
            }

            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // The result is built on DeptContract.DeptUris.contentUri with the new row id appended.
        Uri insertedUri = ContentUris.withAppendedId(DeptContract.DeptUris.contentUri, result);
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
        // Queries use the readable handle; the other operations ask for the writable one.
        SQLiteDatabase db = d.getReadableDb("gome_ecloud");
        Cursor query = null;
        switch (URI_MATCHER.match(uri)) {
        case DEPT_MATCH:
            if (!(db instanceof SQLiteDatabase)) {
                query = db.query("im_dept", projection, selection,
                        selectionArgs, null, null, sortOrder);
            } else {
                query = NBSSQLiteInstrumentation.query(db, "im_dept", projection, selection,
                        selectionArgs, null, null, sortOrder);
            }

            break;
        case DEPT_ID_MATCH:
            String id = uri.getPathSegments().get(1);
            // Unlike delete, the query does not skip an id of 0; it just matches rows whose deptid
            // is 0.
            String where = "deptid"+"="+id + buildSelection(selection);
            if (!(db instanceof SQLiteDatabase)) {
                query = db.query("im_dept", projection, where, selectionArgs,
                        null, null, sortOrder);
            } else {
                query = NBSSQLiteInstrumentation.query(db, "im_dept", projection, where,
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
        case DEPT_MATCH:
            if (!(db instanceof SQLiteDatabase)) {
                result = db.update("im_dept", values, where, selectionArgs);
            } else {
                result = NBSSQLiteInstrumentation.update(db, "im_dept", values, where,
                        selectionArgs);
            }

            break;
        case DEPT_ID_MATCH:
            // No check on the id here, so /ecloud_dept/0 updates rows whose deptid is 0.
            String id = uri.getPathSegments().get(1);
            where = "deptid"+"="+id + buildSelection(where);
            if (!(db instanceof SQLiteDatabase)) {
                result = db.update("im_dept", values, where, selectionArgs);
            } else {
                result = NBSSQLiteInstrumentation.update(db, "im_dept", values, where,
                        selectionArgs);
            }

            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (result > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return result;
    }

    /**
     * Empty or null gives ""; anything else is parenthesized after AND, so the caller's clause
     * cannot loosen the deptid condition.
     */
    private String buildSelection(String selection) {
        return TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")";
    }

}
