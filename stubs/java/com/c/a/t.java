/*
 * Stand-in for the obfuscated HTTP client com.c.a.t that clientcommon's downloads go through.
 * Only the members that code calls; it hands on to java.net.HttpURLConnection.
 */
package com.c.a;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class t {
    private final s settings;

    public t(s settings) {
        this.settings = settings;
    }

    /** Opens a connection to url, with the https settings of the builder. */
    public HttpURLConnection a(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (connection instanceof HttpsURLConnection) {
            HttpsURLConnection https = (HttpsURLConnection) connection;
            if (settings.hostnameVerifier != null) {
                https.setHostnameVerifier(settings.hostnameVerifier);
            }
            if (settings.sslSocketFactory != null) {
                https.setSSLSocketFactory(settings.sslSocketFactory);
            }
        }
        return connection;
    }
}
