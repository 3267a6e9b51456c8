/*
 * Copies two short values from a bundled asset into private SharedPreferences under the keys
 * "rsaa" and "rsab". The asset is skipped when both values are already stored. The preferences
 * file is named by a string resource. IO failures are printed and leave the stored values
 * unchanged.
 */
package com.cyroza.ecloud.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.cyroza.ecloud.R;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class RsaUtils {

    private Context context;
    private SharedPreferences prefs;

    public RsaUtils(Context c) {
        this.context = c;
        this.prefs = context.getSharedPreferences(context.getResources().getString(R.string.packagename), Context.MODE_PRIVATE);
    }

    public void loadKeysFromAssets() {
        String publicE = prefs.getString("rsaa", "");
        String privateE = prefs.getString("rsab", "");
        // Both values must be non-empty to skip loading; if either one is empty, both are read
        // again and overwritten.
        if (TextUtils.isEmpty(publicE) || TextUtils.isEmpty(privateE)) {
            InputStream is = null;
            ByteArrayOutputStream swapStream = null;
            try {
                AssetManager assets = context.getAssets();
                swapStream = new ByteArrayOutputStream();
                is = assets.open("rsa_public.key");
                byte[] buff = new byte[1024];
                int rc = 0;
                // The whole asset is buffered in memory before any bytes are sliced out.
                while ((rc = is.read(buff)) != -1) {
                    swapStream.write(buff, 0, rc);
                }
                // 前10字节存为rsaa，随后10字节存为rsab
                byte[] modulusBytes = new byte[10];
                // An asset shorter than 20 bytes makes arraycopy throw an index exception. That
                // exception is not one of the IO exceptions caught below, so it reaches the caller
                // after the finally block closes the streams.
                System.arraycopy(swapStream.toByteArray(), 0, modulusBytes, 0, 10);
                // The bytes are decoded with the platform default charset, and trim removes
                // leading and trailing spaces and control characters, so shorter values can be
                // padded out to 10 bytes.
                String modulus = new String(modulusBytes).trim();
                byte[] exponentBytes = new byte[10];
                System.arraycopy(swapStream.toByteArray(), 10, exponentBytes, 0, 10);
                String exponent = new String(exponentBytes).trim();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("rsaa", modulus);
                editor.putString("rsab", exponent);
                // commit writes synchronously, so both keys are stored by the time this method
                // returns.
                editor.commit();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (swapStream != null) {
                        swapStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
