package com.cyroza.ecloud.utils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Delegates every check to the default HttpsURLConnection verifier, so it accepts exactly the
 * hosts that verifier accepts.
 */
class AcceptAllHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String s, SSLSession sslSession) {
        // Hostname checking is left to the platform's default verifier
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
    }
}
