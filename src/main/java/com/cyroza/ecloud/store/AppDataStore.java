package com.cyroza.ecloud.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.model.AppModel;
import com.cyroza.ecloud.model.DelimitedValues;
import com.cyroza.ecloud.model.DeviceProfile;
import com.cyroza.ecloud.model.ViewStyle;
import com.cyroza.ecloud.request.AppUserRequest;
import com.cyroza.ecloud.request.PlayImageRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Data handed to light apps through MemberProvider (app_data: type 1 the login token under id 0,
 * type 2 a user's details under the user id), and the app-centre requests of the logged-in user.
 */
public class AppDataStore {

    public interface TokenSavedListener {
        void onTokenSaved();
    }

    private static final String TAG = "AppDataStore";
    private static final Uri TOKEN_URI = Uri.parse("content://com.cyroza.provider/token");
    private static final Uri CONTACT_URI = Uri.parse("content://com.cyroza.provider/contact");

    /** The logged-in user, set by saveLoginInfo. */
    public int userId;
    private String userCode;
    private int companyId;

    private ImDatabaseHelper dbHelper;
    private Context context;
    private TokenSavedListener listener;

    private static class InstanceHolder {
        private static final AppDataStore instance = new AppDataStore();
    }

    public static AppDataStore getInstance() {
        return InstanceHolder.instance;
    }

    private AppDataStore() {
        this.context = ECloudApp.getInstance();
        this.dbHelper = ImDatabaseHelper.getInstance(context);
    }

    public void setListener(TokenSavedListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the logged-in user for the app-centre requests and stores the login token for light
     * apps, then tells the listener.
     */
    public void saveLoginInfo(ECloudApp app, DeviceProfile profile, ViewStyle login) {
        userId = profile.getUserId();
        userCode = profile.getUserName();
        companyId = profile.getAccountId();
        dbHelper.getWritableDb("gome_ecloud").execSQL("replace into app_data(id,type,content) values(?,?,?)",
                new Object[]{0, 1, profile.getToken()});
        app.getContentResolver().notifyChange(TOKEN_URI, null);
        if (listener != null) {
            listener.onTokenSaved();
        }
    }

    /**
     * Stores the user's details from the organisation as JSON for light apps.
     */
    public void saveUserInfo(String userId) {
        SQLiteDatabase db = dbHelper.getWritableDb("gome_ecloud");
        Cursor cursor = db.rawQuery("select user_id,username,usercode,sex,position,tel,phone,email,username_en"
                + " from im_user where user_id=?", new String[]{userId});
        if (cursor.moveToFirst()) {
            JSONObject info = new JSONObject();
            try {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    info.put(cursor.getColumnName(i), cursor.isNull(i) ? "" : cursor.getString(i));
                }
            } catch (JSONException e) {
                Log.e(TAG, "user info", e);
            }
            db.execSQL("replace into app_data(id,type,content) values(?,?,?)", new Object[]{userId, 2, info.toString()});
            context.getContentResolver().notifyChange(CONTACT_URI, null);
        }
        cursor.close();
    }

    /**
     * Request for the user's light apps; the answer is stored by LightAppDao and kept as the
     * app's list.
     */
    public AppUserRequest createUserRequest() {
        return AppUserRequest.createAppUserRequest(userId, userCode, companyId, new AppListListener(), new ErrorLogger());
    }

    /** Request for the app-centre banners. */
    public Request createListRequest(Response.Listener<DelimitedValues> listener) {
        return PlayImageRequest.createPlayImageRequest(userId, userCode, companyId, listener, new ErrorLogger());
    }

    private class AppListListener implements Response.Listener<ArrayList<AppModel>> {
        @Override
        public void onResponse(ArrayList<AppModel> apps) {
            LightAppDao.getInstance().saveApps(String.valueOf(userId), apps);
            ECloudApp.getInstance().chatList = apps;
            LightAppDao.getInstance().notifyListener();
        }
    }

    private static class ErrorLogger implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e(TAG, "app centre request failed", error);
        }
    }
}
