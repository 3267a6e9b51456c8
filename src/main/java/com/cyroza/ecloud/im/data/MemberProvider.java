/*
 * Gives read-only access to rows of the app_data table under a fixed authority. The "token" URI
 * returns the content of the row with type 1 and id 0. The "contact" URI returns the content of
 * the type 2 row whose id is the first selection argument, after first passing that argument to
 * AppDataStore.saveUserInfo. Each returned cursor gets the request URI as its notification URI.
 * Insert, delete and update all throw UnsupportedOperationException.
 */
package com.cyroza.ecloud.im.data;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.cyroza.ecloud.store.AppDataStore;
import com.cyroza.ecloud.store.ImDatabaseHelper;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented
public class MemberProvider extends ContentProvider {
    private static final int CONTACT_MATCH = 1;// 联系人Id
    private static final int TOKEN_MATCH = 2;// TOKEN Id


    private static UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH); // uri匹配
    static {
        URI_MATCHER.addURI("com.cyroza.provider", "contact", CONTACT_MATCH);
        URI_MATCHER.addURI("com.cyroza.provider", "token", TOKEN_MATCH);
    }

    private ImDatabaseHelper dbHelper; // 数据库服务
    /**
     * Taken from the context in onCreate. It is passed to setNotificationUri for each cursor
     * returned.
     */
    private ContentResolver resolver;

    @Override
    public boolean onCreate() {
        resolver = getContext().getContentResolver();
        dbHelper = ImDatabaseHelper.getInstance(getContext()); // 初始化数据库服务
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor=null;
        switch (URI_MATCHER.match(uri)){
            case CONTACT_MATCH:
                // selectionArgs must hold at least one element. Element 0 is read here and also
                // binds the ? in the query below.
                AppDataStore.getInstance().saveUserInfo(selectionArgs[0]);
                // Both branches read through getWritableDb, not a readable handle.
                SQLiteDatabase da = dbHelper.getWritableDb("gome_ecloud");
                if(!(da instanceof SQLiteDatabase)){
                    cursor = da.rawQuery("select content from app_data where type=2 and id=?",selectionArgs);
                }else{
                    cursor = NBSSQLiteInstrumentation.rawQuery(da,"select content from app_data where type=2 and id=?",selectionArgs);
                }
                // Ties the cursor to the request URI, so a notifyChange on that URI reaches
                // observers registered through this cursor.
                cursor.setNotificationUri(resolver,uri);
                break;
            case TOKEN_MATCH:
                SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
                if(!(db instanceof SQLiteDatabase)){
                    // The token query takes no arguments; its type and id are fixed in the SQL
                    // text.
                    cursor = db.rawQuery("select content from app_data where type=1 and id=0",null);
                }else{
                    cursor= NBSSQLiteInstrumentation.rawQuery(db,"select content from app_data where type=1 and id=0",null);
                }
                cursor.setNotificationUri(resolver,uri);
                break;
        }
        // A URI that matches neither pattern skips both cases, and null is returned.
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Stays null for URIs the matcher does not recognise.
        String type = null;
        switch (URI_MATCHER.match(uri)){
            case CONTACT_MATCH:
                type ="vnd.android.cursor.dir/multi";
                break;
            case TOKEN_MATCH:
            case 3:
                type ="vnd.android.cursor.item/single";
                break;
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("UnsupportedOperation");
    }

    @Override
    public int delete(Uri uri, String where, String[] selectionArgs) {
        throw new UnsupportedOperationException("UnsupportedOperation");
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
        throw new UnsupportedOperationException("UnsupportedOperation");
    }

}
