package com.cyroza.ecloud;

import android.content.res.Resources;

import com.cyroza.ecloud.model.ExamItem;
import com.cyroza.ecloud.model.SyncConfig;

/**
 * Static front over ECloudApp for the settings screens: the logged-in user, the im_config
 * settings, the language index and the upgrade state all come from the application instance.
 */
public class SessionManager {

    private static final SessionManager instance = new SessionManager();

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return instance;
    }

    public static SyncConfig getSettings() {
        return ECloudApp.getInstance().getSettingsData();
    }

    public static Resources getResources() {
        return ECloudApp.getInstance().getResources();
    }

    public static ExamItem getCurrentUser() {
        return ECloudApp.getInstance().getDataManager();
    }

    /**
     * 0 is Chinese, 1 English, as stored under lang_select_index.
     */
    public static int getLanguage() {
        return ECloudApp.getInstance().getLangIndex();
    }

    /**
     * True once the server has reported a client version newer than this one.
     */
    public static boolean hasNewVersion() {
        return ECloudApp.getInstance().needsUpgrade();
    }

    public int getUserId() {
        return ECloudApp.getInstance().getDataManager().getUserId();
    }

    public int getFontSizeIndex() {
        return ECloudApp.getInstance().getSettingsData().getFontSizeIndex();
    }

    public void setFontSizeIndex(int index) {
        ECloudApp.getInstance().getSettingsData().setFontSizeIndex(index);
    }
}
