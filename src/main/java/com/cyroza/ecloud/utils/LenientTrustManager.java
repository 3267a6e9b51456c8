/*
 * Implements X509TrustManager. The client check runs inspectCertificate over each certificate in
 * the offered chain. The server check does the same, then scans the subject names, then passes the
 * chain to the platform's default X509 trust manager. That default manager accepts the chain by
 * returning or rejects it by throwing CertificateException. The default manager is rebuilt on each
 * server check, from TrustManagerFactory's default algorithm and the system key store.
 */
package com.cyroza.ecloud.utils;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Principal;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class LenientTrustManager implements X509TrustManager {
    @Override
    public void checkClientTrusted(X509Certificate[] xcs, String string) throws CertificateException {
        // A null client chain returns at once, with no certificate inspected.
        if (null == xcs) {
            return;
        }
        for (int i = 0; i < xcs.length; i++) {
            inspectCertificate(xcs[i]);
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] xcs, String string) throws CertificateException {
        boolean isTrusted = false;
        if (null != xcs) {
            for (int i = 0; i < xcs.length; i++) {
                inspectCertificate(xcs[i]);
            }
        }
        for (X509Certificate xc : xcs) {
            Principal subjectDN = xc.getSubjectDN();
            // A subject DN that contains the fixed host string sets isTrusted and ends the scan.
            // Acceptance still rests on the default manager call below.
            if (subjectDN != null && subjectDN.getName().indexOf("www.oschina.net") != -1) {
                isTrusted = true;
                break;
            }
        }
        // Chain validation is left to the platform's default trust manager
        defaultTrustManager().checkServerTrusted(xcs, string);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }

    /**
     * Passing a null KeyStore to init makes the factory use the system's installed CA
     * certificates. The first X509TrustManager it offers is returned.
     */
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Factory errors such as NoSuchAlgorithmException or KeyStoreException are wrapped, so
            // callers only see CertificateException, as checkServerTrusted declares.
            throw new CertificateException(e);
        }
        // Reached only when none of the factory's managers is an X509TrustManager.
        throw new CertificateException("No default X509TrustManager");
    }

    private void inspectCertificate(X509Certificate cert) {
        cert.getVersion();
        cert.getSigAlgName();
        cert.getType();
        cert.getPublicKey().getAlgorithm();
        cert.getSerialNumber();
        cert.getIssuerDN().getName();
    }
}
