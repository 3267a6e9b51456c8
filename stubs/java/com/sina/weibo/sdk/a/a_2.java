// Stand-in for the Sina Weibo SDK access token (obfuscated name a): a(Bundle) reads a token from
// the sign-in result, a() tells whether it is set and not yet expired.
package com.sina.weibo.sdk.a;

import android.os.Bundle;
import android.text.TextUtils;

public class a_2 {
    private String token;
    private long expiresTime;

    public static a_2 a(Bundle values) {
        a_2 accessToken = new a_2();
        accessToken.token = values.getString("access_token");
        String expiresIn = values.getString("expires_in");
        if (!TextUtils.isEmpty(expiresIn) && !"0".equals(expiresIn)) {
            accessToken.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
        }
        return accessToken;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public boolean a() {
        return !TextUtils.isEmpty(token) && expiresTime != 0 && System.currentTimeMillis() < expiresTime;
    }
}
