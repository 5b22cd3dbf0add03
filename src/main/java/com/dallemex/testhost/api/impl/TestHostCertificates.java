/*
 * Builds TLS material from one PKCS#12 keystore bundled as a classpath resource. loadCertificates
 * opens the resource and unlocks it with STORE_PASSWORD, and getTrustManagers and getKeyManagers
 * feed that store to the JVM's default factory algorithms. getSslContext loads the store once and
 * hands it to both factories for a TLSv1.2 context. getTrustManager loads its own copy and returns
 * the single X509 trust manager. Nothing is cached, so each public call rereads the keystore.
 */
package com.dallemex.testhost.api.impl;

import com.dallemex.testhost.api.HttpsConfigException;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Arrays;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads the TestHost API keystore and builds trust managers, key managers and SSL contexts from it.
 */
public final class TestHostCertificates
{

    /**
     * The leading slash makes Class.getResourceAsStream resolve from the classpath root rather
     * than from this class's package.
     */
    private static final String STORE_FILENAME = "/miura_tms_root.p12";

    private static final Logger LOGGER = LoggerFactory.getLogger(TestHostCertificates.class);

    /**
     * The same password both opens the store and recovers private keys in getKeyManagers; if a key
     * uses a different one, init there fails with UnrecoverableKeyException.
     */
    private static final char[] STORE_PASSWORD = "<KEYSTORE_PASSWORD>".toCharArray();

    /**
     * @return The keystore holding the internal trusted root certificate.
     * @throws HttpsConfigException on errors loading the keystore
     */
    @SuppressWarnings("WeakerAccess")
    private static KeyStore loadCertificates() throws HttpsConfigException
    {
        LOGGER.trace("loadCertificates()");
        // getResourceAsStream returns null instead of throwing when the resource is absent, which
        // is why the explicit check follows.
        InputStream certIn = TestHostCertificates.class.getResourceAsStream(STORE_FILENAME);
        if (certIn == null) {
            throw new HttpsConfigException("Can't load keystore from " + STORE_FILENAME);
        }
        try {
            KeyStore keyStore = KeyStore.getInstance("pkcs12");
            // A wrong password or a corrupt file surfaces as IOException and is wrapped below.
            keyStore.load(certIn, STORE_PASSWORD);
            return keyStore;
        } catch (KeyStoreException | IOException | NoSuchAlgorithmException | CertificateException e) {
            throw new HttpsConfigException(e);
        }
    }

    private static KeyManager[] getKeyManagers(KeyStore keyStore) throws HttpsConfigException
    {
        LOGGER.trace("getKeyManagers(keyStore)");

        KeyManagerFactory kmfactory;
        final String algorithm = KeyManagerFactory.getDefaultAlgorithm();
        try {
            kmfactory = KeyManagerFactory.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new HttpsConfigException("Failed to get KeyManagerFactory instance", e);
        }

        try {
            // Any private key entries in the store become the client credentials offered during
            // the TLS handshake.
            kmfactory.init(keyStore, STORE_PASSWORD);
        } catch (KeyStoreException | NoSuchAlgorithmException | UnrecoverableKeyException e) {
            throw new HttpsConfigException("Failed to init KeyManagerFactory", e);
        }

        return kmfactory.getKeyManagers();
    }

    private static TrustManager[] getTrustManagers(KeyStore keyStore) throws HttpsConfigException
    {
        LOGGER.trace("getTrustManagers(keyStore)");

        TrustManagerFactory tmfactory;
        final String algorithm = TrustManagerFactory.getDefaultAlgorithm();
        try {
            tmfactory = TrustManagerFactory.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new HttpsConfigException("Failed to get TrustManagerFactory instance", e);
        }

        try {
            // The trust anchors are only the certificates in this keystore, so servers chained to
            // other roots are rejected by managers built here.
            tmfactory.init(keyStore);
        } catch (KeyStoreException e) {
            throw new HttpsConfigException("Failed to init TrustManagerFactory", e);
        }

        return tmfactory.getTrustManagers();
    }

    /**
     * @return the trust manager for our own trusted root cert.
     */
    public static X509TrustManager getTrustManager()
    {
        LOGGER.trace("getTrustManager()");

        TrustManager[] trustManagers;
        try {
            // The checked exception becomes IllegalStateException because this method declares
            // none; callers see a runtime failure.
            trustManagers = getTrustManagers(loadCertificates());
        } catch (HttpsConfigException e) {
            throw new IllegalStateException("Error getting Trust manager", e);
        }
        // Zero, several or non-X509 trust managers are rejected here, so the cast below cannot
        // fail.
        if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
            throw new IllegalStateException("Unexpected default trust managers:"
                                                    + Arrays.toString(trustManagers));
        }
        return (X509TrustManager) trustManagers[0];
    }

    /**
     * @return The SSL Context configured with the key and trust managers from the keystore
     * @throws HttpsConfigException if certificates can't be loaded or context can't be created.
     */
    public static SSLContext getSslContext() throws HttpsConfigException {
        LOGGER.trace("getSslContext()");
        // Loading once keeps the trust and key managers on the same keystore instance.
        KeyStore certs = loadCertificates();
        TrustManager[] trustManagers = getTrustManagers(certs);
        KeyManager[] keyManagers = getKeyManagers(certs);

        LOGGER.trace("About to get and init TLSv1.2 SSLContext");
        SSLContext sslContext;
        try {
            // Pinned to TLSv1.2 rather than the generic "TLS" name, so the context is created for
            // that protocol version.
            sslContext = SSLContext.getInstance("TLSv1.2");
        } catch (NoSuchAlgorithmException e) {
            throw new HttpsConfigException("SSLContext.getInstance failed", e);
        }

        LOGGER.trace("... got, now init");

        try {
            //noinspection HardcodedJsseInstance
            sslContext.init(keyManagers, trustManagers, new SecureRandom());
        } catch (KeyManagementException e) {
            throw new HttpsConfigException("SSL_CONTEXT.init failed", e);
        }
        return sslContext;
    }

    /**
     * Only static methods exist, so instances are never needed.
     */
    private TestHostCertificates() {
        // this is a static class; prevent creation
    }
}
