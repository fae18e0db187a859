/*
 * Builds a TLS socket factory from an SSLContext initialised with nulls, so it uses the platform's
 * default key managers, trust managers and random source.
 */
package com.velbeno.clientcommon.http;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * Socket factory for https connections of the client.
 */
public class HttpSslFactory {

    /**
     * A TLS factory that trusts what the platform's default trust store trusts.
     */
    public static SSLSocketFactory createSslSocketFactory() throws Exception {
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, null, null);
        return context.getSocketFactory();
    }
}
