/*
 * Process-wide registry, created lazily through the holder class, that maps each Uri to one
 * observer. Registering the same Uri again replaces the earlier observer. notifyChange calls every
 * observer whose registered Uri has the same authority as the changed one. It passes the changed
 * Uri, not the registered key.
 */
package com.cyroza.ecloud.service;

import android.net.Uri;

import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;

public class UriObserverRegistry {

    private ConcurrentHashMap<Uri, UriObserver> observers = new ConcurrentHashMap<Uri, UriObserver>();

    private UriObserverRegistry() {}

    private static class InstanceHolder {
        private static final UriObserverRegistry INSTANCE = new UriObserverRegistry();
    }

    public static UriObserverRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void register(Uri uri, UriObserver observer) {
        observers.put(uri, observer);
    }

    public void unregister(Uri uri) {
        observers.remove(uri);
    }

    public void notifyChange(Uri uri) {
        // The ConcurrentHashMap enumeration tolerates registrations or removals during the loop.
        // They may or may not be seen.
        Enumeration<Uri> keys = observers.keys();
        while (keys.hasMoreElements()) {
            Uri k = keys.nextElement();
            if (uri.getAuthority().equals(k.getAuthority())) {
                UriObserver observer = observers.get(k);
                // The key may have been unregistered since it was enumerated, which leaves get
                // returning null.
                if (observer != null) {
                    observer.onUriChanged(uri);
                }
            }
        }
    }
}
