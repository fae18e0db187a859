/*
 * Stand-in for the obfuscated HTTP client builder com.c.a.s that clientcommon's DownloadManager
 * configures. Only the members that code calls; it keeps the settings for com.c.a.t.
 */
package com.c.a;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class s {
    HostnameVerifier hostnameVerifier;
    SSLSocketFactory sslSocketFactory;

    /** Host name check for https connections. */
    public void a(HostnameVerifier hostnameVerifier) {
        this.hostnameVerifier = hostnameVerifier;
    }

    /** Socket factory for https connections. */
    public void a(SSLSocketFactory sslSocketFactory) {
        this.sslSocketFactory = sslSocketFactory;
    }
}
