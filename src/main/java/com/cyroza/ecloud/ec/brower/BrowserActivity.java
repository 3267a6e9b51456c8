/*
 * Shows a web page in an OaBrowserFragment, with a cookie string built from the app's login
 * preferences. onCreate attaches a new fragment or rebinds the restored one. onStart may first
 * clear the WebView cache, then takes the url and title extras from the Intent, appends the cookie
 * names to a log file, and hands url, title and cookies to the fragment before calling loadPage. A
 * wake lock is held from onResume to onPause. The back key closes an overlay, steps back in
 * history or exits, and exiting writes requestTs and signature from updated fragment cookies back
 * into the login preferences.
 */
package com.cyroza.ecloud.ec.brower;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Set;

public class BrowserActivity extends BaseActivity implements OaBrowserFragment.PageListener {
    public static final String TAG = "BrowserActivity";
    public static final String URL_KEY = "url";
    public static final String TITLE_NAME_KEY = "titlename";
    public static final String CURRENT_URL_KEY = "current_url";
    public static final String COOKIE_UPDATE_KEY = "cookie_update";
    public static final int MODE_NORMAL = 0;
    public static final int MODE_REFRESH = 1;
    public static final String BROWSER_FILE_NAME = "browser_file";
    public static final String COOKIE_KEY = "cookie";

    /**
     * Set to this activity in initWakeLock and used there only to reach the power service.
     */
    private Context context = null;
    private PowerManager.WakeLock wakeLock = null;
    private OaBrowserFragment fragment = null;

    /**
     * Holds the activity through a WeakReference, so a message still queued after the activity is
     * gone does not keep it reachable; each message it handles calls refreshFragment.
     */
    private WeakActivityHandler handler = new WeakActivityHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        // The lock is only created here; onResume acquires it and onPause releases it.
        initWakeLock();
        // A fragment is created and attached only on a fresh start; after a recreation the
        // restored one is taken back.
        if (savedInstanceState == null) {
            fragment = new OaBrowserFragment();
            // The activity and listener are passed by setters, not fragment arguments, so the else
            // branch has to set them again on the instance the framework restored.
            fragment.setActivity(this);
            fragment.setPageListener(this);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment).commit();
        } else {
            // The cast expects R.id.container to hold an OaBrowserFragment, which the first branch
            // put there before the recreation.
            fragment = (OaBrowserFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            fragment.setActivity(this);
            fragment.setPageListener(this);
        }
    }

    /**
     * Attaches the fragment at once, so its WebView exists when a subclass sets up its page in
     * onCreate.
     */
    protected void initWebView() {
        // The commit in onCreate only queues the add; this runs the queued transaction
        // synchronously on the calling thread.
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Deletes two WebView database files by name and then the fragment's app cache directory with
     * all its contents. An exception from deleteDatabase is printed and swallowed, so the
     * directory step still runs. Called from onStart when the clear_cache flag is set.
     */
    public void clearCache() {
        try {
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The path comes from the fragment, so fragment must already be set, as onCreate ensures
        // before onStart.
        File appCacheDir = new File(fragment.getAppCacheDir());
        Log.e(TAG, "appCacheDir path=" + appCacheDir.getAbsolutePath());
        if (appCacheDir.exists()) {
            deleteRecursive(appCacheDir);
        }
    }

    /**
     * Removes a file, or a directory tree depth-first: children go before their directory because
     * File.delete only removes an empty directory. A missing path is only logged. Example: for
     * dir/a and dir/sub/b, when listFiles lists a before sub, the order is a, b, sub, dir.
     */
    public void deleteRecursive(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteRecursive(files[i]);
                }
            }
            file.delete();
        } else {
            Log.e(TAG, "delete file no exists " + file.getAbsolutePath());
        }
    }

    private void initWakeLock() {
        this.context = this;
        this.wakeLock = ((PowerManager) this.context
                .getSystemService(POWER_SERVICE)).newWakeLock(
                PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.PARTIAL_WAKE_LOCK, "My Lock");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The clear_cache flag in the private browser preferences asks for a one-time cache wipe;
        // it is reset to false right after, so the next start does not clear again, and commit
        // writes it synchronously before the page is loaded.
        SharedPreferences preferences = getSharedPreferences("browser",
                MODE_PRIVATE);
        if (preferences.getBoolean("clear_cache", false)) {
            clearCache();
            preferences.edit().putBoolean("clear_cache", false).commit();
        }
        Intent intent = getIntent();
        String strUrl = intent.getStringExtra(URL_KEY);
        String titleName = intent.getStringExtra(TITLE_NAME_KEY);
        // Only the url extra is removed, so a later onStart with the same Intent, such as on
        // return from the background, finds null and does not reload the page; the title extra
        // stays.
        intent.removeExtra(URL_KEY);
        // Without a url the fragment keeps whatever page it has, no cookie string is built and
        // nothing is logged.
        if (strUrl != null) {
            String cookie = buildCookieHeader();
            OaBrowserFragment.CookieParams cookieParams = new OaBrowserFragment.CookieParams(cookie);
            // Each start with a url appends to one log.txt under this folder on external storage;
            // missing parent folders and the file are created first, and a failure there is only
            // printed.
            String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "ExampleOa" + File.separator + "browserLog";
            File logFile = new File(rootPath + File.separator + "log.txt");
            if (!logFile.exists()) {
                logFile.getParentFile().mkdirs();
                try {
                    logFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            PrintWriter out = null;
            try {
                // true opens the stream in append mode, so earlier entries are kept.
                FileOutputStream outputStream = new FileOutputStream(logFile, true);
                out = new PrintWriter(outputStream);
                // Marker lines bracket the cookie names of one start, e.g. the two lines userId =
                // *** and vid = *** between them when only those two keys were present.
                out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                // cookie values carry credentials, so only the keys are logged
                Set<String> keys = cookieParams.getCookieMap().keySet();
                for (String key : keys) {
                    out.println(key + " = ***");
                }
                out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // out stays null when the stream could not be opened, so close is only reached for an
            // opened writer.
            if (out != null) {
                out.close();
            }
            HashMap<String, String> cookies = cookieParams.getCookieMap();
            Set<String> keys = cookies.keySet();
            for (String key : keys) {
                String value = cookies.get(key);
            }
            // Url, title and cookie params are all handed over first; loadPage is called last.
            fragment.setUrl(strUrl);
            fragment.setTitleName(titleName);
            fragment.setCookieParams(cookieParams);
            fragment.loadPage();
        }
    }

    /**
     * Copies requestTs and signature from the fragment's cookie map into the app's login
     * preferences, where the next buildCookieHeader reads them. Both must be present and
     * non-empty, else neither is written. requestTs is URL-decoded, stripped of double quotes and
     * trimmed: %22123%22 decodes to "123" and is stored as 123. signature is stored as received.
     */
    private void syncCookies(OaBrowserFragment.CookieParams cookieParams) {
        HashMap<String, String> cookies = cookieParams.getCookieMap();
        String signature = cookies.get("signature");
        String requestTs = cookies.get("requestTs");

        ECloudApp app = (ECloudApp) getApplication();
        SharedPreferences.Editor loginPrefsEditor = app.loginPrefs.edit();

        if (requestTs != null && signature != null && !requestTs.equals("") && !signature.equals("")) {
            Logger.info("TAG", "*************");
            // Logs, as true or false, whether each new value equals the one already stored.
            Logger.info("TAG", app.loginPrefs.getString("requestTs", "").equals(requestTs) + "");
            Logger.info("TAG", app.loginPrefs.getString("signature", "").equals(signature) + "");
            String decodedRequestTs = null;
            try {
                decodedRequestTs = URLDecoder.decode(requestTs, "UTF-8").replace("\"", "").trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // A failed decode leaves decodedRequestTs null, and then signature is not stored
            // either, keeping the pair in step.
            if (decodedRequestTs != null) {
                loginPrefsEditor.putString("requestTs", decodedRequestTs);
                loginPrefsEditor.putString("signature", signature);
            }
        }
        // Reached on every path; with nothing put, the commit writes no change.
        loginPrefsEditor.commit();
    }

    /**
     * Joins login preference values into one Cookie header string of name=value pairs separated by
     * semicolons, in the fixed order below. Each value is URL-encoded with UTF-8, so a space
     * becomes +, and an absent key is skipped. The deviceId preference is sent under two names,
     * devid and deviceId, and the appVersion preference is also read twice, each time under its
     * own cookie name. Example: with only userId "a b" and vid "7" stored, the result is
     * userId=a+b;vid=7.
     */
    private String buildCookieHeader() {
        StringBuffer buffer = new StringBuffer();
        ECloudApp app = (ECloudApp) getApplication();
        String value = app.loginPrefs.getString("AuthUser_AuthNum", null);
        if (value != null) {
            try {
                value = URLEncoder.encode(value, "UTF-8");
                buffer.append("AuthUser_AuthNum=" + value + ";");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        value = app.loginPrefs.getString("userId", null);
        if (value != null) {
            try {
                value = URLEncoder.encode(value, "UTF-8");
                buffer.append("userId=" + value + ";");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        value = app.loginPrefs.getString("vid", null);
        if (value != null) {
            try {
                value = URLEncoder.encode(value, "UTF-8");
                buffer.append("vid=" + value + ";");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        value = app.loginPrefs.getString("deviceId", null);
        if (value != null) {
            try {
                value = URLEncoder.encode(value, "UTF-8");
                buffer.append("devid=" + value + ";");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        value = app.loginPrefs.getString("appVersion", null);
        if (value != null) {
            try {
                value = URLEncoder.encode(value, "UTF-8");
                buffer.append("appVerion=" + value + ";");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        value = app.loginPrefs.getString("AuthUser_AuthMAC", null);
        if (value != null) {
            try {
                value = URLEncoder.encode(value, "UTF-8");
                buffer.append("AuthUser_AuthMAC=" + value + ";");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        value = app.loginPrefs.getString("appVersion", null);
        if (value != null) {
            try {
                value = URLEncoder.encode(value, "UTF-8");
                buffer.append("appVersion=" + value + ";");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        value = app.loginPrefs.getString("requestTs", null);
        if (value != null) {
            try {
                value = URLEncoder.encode(value, "UTF-8");
                buffer.append("requestTs=" + value + ";");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        value = app.loginPrefs.getString("signature", null);
        if (value != null) {
            try {
                value = URLEncoder.encode(value, "UTF-8");
                buffer.append("signature=" + value + ";");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        value = app.loginPrefs.getString("deviceId", null);
        if (value != null) {
            try {
                value = URLEncoder.encode(value, "UTF-8");
                buffer.append("deviceId=" + value + ";");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        value = app.loginPrefs.getString("appKey", null);
        if (value != null) {
            try {
                value = URLEncoder.encode(value, "UTF-8");
                buffer.append("appKey=" + value + ";");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Drops the trailing semicolon of the last pair; with no key present the result is the
        // empty string.
        if (buffer.length() > 0) {
            return buffer.substring(0, buffer.length() - 1);
        } else {
            return "";
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each pause releases the single acquire done in the matching onResume.
        this.wakeLock.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.wakeLock.acquire();
        // With reference counting, which is also the default, each acquire needs its own release,
        // and onPause supplies it.
        this.wakeLock.setReferenceCounted(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Deprecated
    private void scheduleRefresh() {
        fragment.beginRefresh();
        handler.sendEmptyMessageDelayed(0, 1000 * 5);
    }

    @Deprecated
    private void refreshFragment() {
        fragment.refresh();
    }

    private static class WeakActivityHandler extends Handler {

        private WeakReference<BrowserActivity> activityRef = null;

        public WeakActivityHandler(BrowserActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BrowserActivity activity = activityRef.get();
            // Null once the activity has been collected; the message is then dropped without a
            // refresh.
            if (activity != null) {
                activity.refreshFragment();
            }
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in priority order: an open overlay is closed first, otherwise the
        // WebView steps back in its history, and only with an empty history does the activity
        // exit. Returning true consumes the key, so the default back handling never runs; other
        // keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fragment.isOverlayShowing()) {
                fragment.closeOverlay();
            } else {
                if (fragment.isHistoryEmpty()) {
                    exitActivity();
                } else {
                    fragment.goBack();
                }
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Writes updated cookies back only when the fragment has cookie params with a non-null cookie
     * string and reports them as updated; finish runs in every case.
     */
    void exitActivity() {
        OaBrowserFragment.CookieParams info = fragment.getCookieParams();
        if (info != null && info.getCookieString() != null && fragment.isCookieUpdated()) {
            syncCookies(fragment.getCookieParams());
        }
        finish();
    }

    @Override
    protected String getPageName() {
        return TAG;
    }
}
