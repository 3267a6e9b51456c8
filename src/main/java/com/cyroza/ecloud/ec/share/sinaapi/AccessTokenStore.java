package com.cyroza.ecloud.ec.share.sinaapi;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.a.a_2;

/**
 * Keeps the Weibo access token between runs, so sharing after one sign-in needs no new one.
 */
public class AccessTokenStore {

    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRES_TIME = "expires_time";

    public static void saveToken(Context context, a_2 token) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_ACCESS_TOKEN, token.getToken());
        editor.putLong(KEY_EXPIRES_TIME, token.getExpiresTime());
        editor.commit();
    }

    /**
     * The saved token; one that was never saved is empty and so not valid.
     */
    public static a_2 loadToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        a_2 token = new a_2();
        token.setToken(preferences.getString(KEY_ACCESS_TOKEN, ""));
        token.setExpiresTime(preferences.getLong(KEY_EXPIRES_TIME, 0));
        return token;
    }
}
