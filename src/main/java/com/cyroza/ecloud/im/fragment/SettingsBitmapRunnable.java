/*
 * Sets the captured bitmap on the settings fragment's user icon; views may only be changed on the
 * UI thread, so this must run there.
 */
package com.cyroza.ecloud.im.fragment;

import android.graphics.Bitmap;

class SettingsBitmapRunnable implements Runnable {
    final SettingsFragment fragment;
    private final Bitmap bitmap;

    SettingsBitmapRunnable(SettingsFragment settingsFragment, Bitmap bitmap) {
        this.fragment = settingsFragment;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        this.fragment.userIcon.setImageBitmap(this.bitmap);
    }
}
