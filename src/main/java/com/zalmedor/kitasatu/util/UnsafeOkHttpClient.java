/*
 * Builds an OkHttp client on the platform's default certificate store and OkHttp's host name
 * verifier. A TrustManagerFactory initialised with a null KeyStore loads the system defaults, and
 * its first manager backs a new TLS SSLContext. The builder gets that context's socket factory
 * together with the same manager.
 */
package com.zalmedor.kitasatu.util;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * An OkHttp client whose certificate and host name checks are the platform's own.
 */
public class UnsafeOkHttpClient {

    public static OkHttpClient getUnsafeOkHttpClient() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // A first manager that is not an X509TrustManager throws ClassCastException, which the
            // catch wraps like every other failure.
            final X509TrustManager platform = (X509TrustManager) factory.getTrustManagers()[0];

            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{platform}, new java.security.SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            return new OkHttpClient.Builder()
                    .sslSocketFactory(sslSocketFactory, platform)
                    .hostnameVerifier(OkHostnameVerifier.INSTANCE)
                    .build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
