/*
 * Builds the shared TLS objects once, when the class is first initialized: the platform's default
 * hostname verifier, and a socket factory from a TLS context whose null arguments select the
 * default key managers, trust managers and random source.
 */
package org.lorvolin.spidermantotalmayhem.internal;

import java.security.GeneralSecurityException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public abstract class TlsSettings {
    public static final HostnameVerifier defaultHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
    public static final SSLSocketFactory socketFactory;

    static {
        SSLSocketFactory factory;
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, null, null);
            factory = context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            // Wrapped in an unchecked exception because a static initializer cannot throw a
            // checked one; class initialization then fails.
            throw new IllegalStateException("Update TLS initialization failed", e);
        }
        socketFactory = factory;
    }
}
