/*
 * Keeps the mail feature's per-user flags in the private "mail_info" preferences and builds the
 * address of the remote mail service from encrypted credentials. Each preference key is formed by
 * putting the current user id from the app's data manager into a format string, so every user gets
 * their own enabled flag and last-sync time. A MailAccount instance only carries a username, a
 * password and an in-memory sync time. It does not read or write preferences itself.
 */
package com.cyroza.ecloud.mail;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.utils.AesUtil;

import java.net.URLEncoder;

public class MailAccount {
    /**
     * Error codes that MailInfoView.showError takes. SubmitCallback reports both rejected
     * credentials and network failures as resultAuthFailed, and uses resultNotReady when the
     * organization store is null.
     */
    public interface MailResultCode {
        int resultAuthFailed = 0;
        int resultNotReady= 1;
        int resultPending= 2;
    }

    /**
     * Field names and values in the mail service's JSON answers. SubmitCallback compares the value
     * under statusKey against successValue.
     */
    public interface MailJsonKeys {
        String statusKey = "status";

        String successValue = "success";
        String falseValue = "false";

        String unreadCountKey = "unreadcount";

        String sendTimeKey = "sendtime";
        String addressKey = "address";
        String nameKey = "name";
        String contentKey = "content";
        String subjectKey = "subject";

        String intervalMinutesKey = "IntervalMinutes";
    }

    /**
     * Kept in memory only and -1 until set. It is separate from the time stored by saveLastSync.
     */
    private long lastSyncTime = -1;

    private static final String prefsName = "mail_info";

    /**
     * The user id is put into the key: user 42 gives "mail_last_42", and enabledKeyFormat gives
     * "mail42" the same way.
     */
    public static final String lastSyncKeyFormat = "mail_last_%s";

    public static final String enabledKeyFormat = "mail%s";

    private static String getServiceUrlFormat() {
        return ECloudApp.getInstance().getString(R.string.mail_service_url);
    }

    public static boolean isEnabled(Context context) {
        int userId = ECloudApp.getInstance().getDataManager().getUserId();
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Reads false when the flag was never written, which includes any user id of 0 or less,
        // since enable refuses to store those.
        return prefs.getBoolean(String.format(MailAccount.enabledKeyFormat, userId), false);
    }

    public static void enable(Context context) {
        int userId = ECloudApp.getInstance().getDataManager().getUserId();
        // A user id of 0 or less is treated as not logged in, so nothing is stored.
        if (userId <= 0) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(String.format(MailAccount.enabledKeyFormat, userId), true);
        // commit writes synchronously and returns only once the preference file is written.
        editor.commit();
    }

    public static boolean isAfterLastSync(Context context, long time) {
        int userId = ECloudApp.getInstance().getDataManager().getUserId();
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Defaults to -1 when nothing was saved, so any time of 0 or more then counts as after the
        // last sync.
        long lastTime = prefs.getLong(String.format(MailAccount.lastSyncKeyFormat, userId), -1);
        return time > lastTime;
    }

    public static void saveLastSync(Context context, long time) {
        int userId = ECloudApp.getInstance().getDataManager().getUserId();
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(String.format(MailAccount.lastSyncKeyFormat, userId), time);
        editor.commit();
    }

    /**
     * Fills the mail_service_url resource with three arguments in this order: the encrypted
     * username, the encrypted password, then the user id. Each credential is encrypted by AesUtil,
     * trimmed and URL-encoded as UTF-8 so that reserved characters are escaped. Any exception is
     * printed and the method returns null, which callers must check.
     */
    public static String buildServiceUrl(String username, String password, int userId) {
        String url = null;
        try {
            final String key = "PLACEHOLDER_KEY_";
            url = String.format(
                    MailAccount.getServiceUrlFormat(),
                    URLEncoder.encode(AesUtil.encrypt(username, key).trim(), "UTF-8"),
                    URLEncoder.encode(AesUtil.encrypt(password, key).trim(), "UTF-8"),
                    userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    private String username;

    private String password;

    public MailAccount(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }
}
