package com.cyroza.ecloud.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.model.AppModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Light apps of the app centre (light_app). page_sort is the app's place on the user's app page:
 * 0 means not added there, and added apps are shown in increasing page_sort.
 */
public class LightAppDao {

    public interface ChangeListener {
        void onChanged();
    }

    private ImDatabaseHelper dbHelper;
    private Context context;
    private ChangeListener listener;

    private static class InstanceHolder {
        private static final LightAppDao instance = new LightAppDao();
    }

    public static LightAppDao getInstance() {
        return InstanceHolder.instance;
    }

    private LightAppDao() {
        this.context = ECloudApp.getInstance();
        this.dbHelper = ImDatabaseHelper.getInstance(context);
    }

    public void setListener(ChangeListener listener) {
        this.listener = listener;
    }

    public void notifyListener() {
        if (listener != null) {
            listener.onChanged();
        }
    }

    /**
     * Stores the app list from the server. An app already stored keeps its place on the app page;
     * apps the server no longer lists for the user are removed.
     */
    public void saveApps(String userId, List<AppModel> apps) {
        SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
        db.beginTransaction();
        try {
            db.delete("light_app", "user_id=? and app_id not in (" + placeholders(apps.size()) + ")", appIdArgs(userId, apps));
            for (AppModel app : apps) {
                ContentValues cv = new ContentValues();
                cv.put("app_authtype", app.getAppAuthtype());
                cv.put("download_url", app.getAppType());
                cv.put("boardcast", app.getAppDescription());
                cv.put("app_logo_url", app.getAppLogoUrl());
                cv.put("app_name", app.getAppName());
                cv.put("app_order", app.getAppOrder());
                cv.put("app_update_time", app.getAppUpdateTime());
                cv.put("user_id", app.getUserId());
                cv.put("app_url", app.getAppUrl());
                if (db.update("light_app", cv, "app_id=?", new String[]{app.getAppId()}) == 0) {
                    cv.put("app_id", app.getAppId());
                    db.insert("light_app", null, cv);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        context.getContentResolver().notifyChange(AppModel.CONTENT_URI, null);
    }

    private static String placeholders(int n) {
        StringBuilder sb = new StringBuilder("''");
        for (int i = 0; i < n; i++) {
            sb.append(",?");
        }
        return sb.toString();
    }

    private static String[] appIdArgs(String userId, List<AppModel> apps) {
        String[] args = new String[apps.size() + 1];
        args[0] = userId;
        for (int i = 0; i < apps.size(); i++) {
            args[i + 1] = apps.get(i).getAppId();
        }
        return args;
    }

    public AppModel getAppById(int appId) {
        AppModel app = null;
        Cursor cursor = dbHelper.getReadableDb("gome_ecloud").rawQuery("select * from light_app where app_id=?",
                new String[]{String.valueOf(appId)});
        if (cursor.moveToFirst()) {
            app = readApp(cursor);
        }
        cursor.close();
        return app;
    }

    /** Apps on the user's app page, in page order. */
    public List<AppModel> getSortedPinnedApps(int userId) {
        return query("select * from light_app where user_id=? and page_sort>0 order by page_sort", userId);
    }

    /** Every app the user may add, in the server's order; the flag is the app's page place. */
    public Collection<AppModel> getVisibleAppsByUser(int userId) {
        return query("select * from light_app where user_id=? order by app_order", userId);
    }

    /**
     * Puts the app at the end of the app page and returns its place.
     */
    public int allocatePageSort(int style, String appId) {
        SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
        Cursor cursor = db.rawQuery("select ifnull(max(page_sort),0)+1 from light_app", null);
        int sort = cursor.moveToFirst() ? cursor.getInt(0) : 1;
        cursor.close();
        ContentValues cv = new ContentValues();
        cv.put("page_sort", sort);
        db.update("light_app", cv, "app_id=?", new String[]{appId});
        return sort;
    }

    /** Takes the app off the user's app page. */
    public void resetPageSortByAppId(String userId, String appId) {
        ContentValues cv = new ContentValues();
        cv.put("page_sort", 0);
        dbHelper.getWritableDb("gome_ecloud").update("light_app", cv, "user_id=? and app_id=?", new String[]{userId, appId});
    }

    private ArrayList<AppModel> query(String sql, int userId) {
        ArrayList<AppModel> list = new ArrayList<AppModel>();
        Cursor cursor = dbHelper.getReadableDb("gome_ecloud").rawQuery(sql, new String[]{String.valueOf(userId)});
        while (cursor.moveToNext()) {
            list.add(readApp(cursor));
        }
        cursor.close();
        return list;
    }

    private AppModel readApp(Cursor cursor) {
        AppModel app = new AppModel();
        app.setAppId(getStringColumn(cursor, "app_id"));
        app.setAppAuthtype(getIntColumn(cursor, "app_authtype"));
        app.setAppType(getStringColumn(cursor, "download_url"));
        app.setAppDescription(getStringColumn(cursor, "boardcast"));
        app.setAppLogoUrl(getStringColumn(cursor, "app_logo_url"));
        app.setAppName(getStringColumn(cursor, "app_name"));
        app.setAppOrder(getIntColumn(cursor, "app_order"));
        app.setAppUpdateTime(getStringColumn(cursor, "app_update_time"));
        app.setUserId(getStringColumn(cursor, "user_id"));
        app.setAppUrl(getStringColumn(cursor, "app_url"));
        app.setAppFlag(getIntColumn(cursor, "page_sort"));
        return app;
    }

    private String getStringColumn(Cursor cursor, String colName) {
        return cursor.getString(cursor.getColumnIndex(colName));
    }

    private int getIntColumn(Cursor cursor, String colName) {
        return cursor.getInt(cursor.getColumnIndex(colName));
    }
}
