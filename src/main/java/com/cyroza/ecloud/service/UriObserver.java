/*
 * Callback that UriObserverRegistry invokes with the changed Uri.
 */
package com.cyroza.ecloud.service;

import android.net.Uri;

public interface UriObserver {
    public void onUriChanged(Uri uri);
}
