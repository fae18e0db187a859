/*
 * Does two jobs. As a base class, subclasses override getUrl, getParams, getHeaders, getMethod and
 * getBody, and execute passes their values to send. As a wrapper built by the four-argument
 * constructor, each getter forwards to the wrapped request and the result is that request's
 * result. Its callback and requestId are what HttpClient answers with, and HttpClient calls
 * execute on the wrapper, which sends the wrapped request's settings. The static send holds the
 * HttpURLConnection exchange for this class and BaseHttpRequest alike, and returns true only when
 * the result accepted a 2xx reply.
 */
package com.velbeno.clientcommon.http;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.velbeno.clientcommon.util.AppVersionUtil;
import com.velbeno.clientcommon.util.ClientConfig;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One HTTP call and the result that parses its reply. Subclasses give the url, parameters,
 * headers, method and body; execute() runs it on the calling thread. The four-argument form wraps
 * such a request with a callback and an id for HttpClient, and hands every part on to it.
 */
public class HttpRequest {
    private static final String TAG = "HttpRequest";

    public enum Method {
        GET, POST
    }

    protected Context context;
    private BaseResult result;
    /**
     * The wrapped request; null in a plain subclass, which leaves the default getters returning
     * null and GET.
     */
    private HttpRequest request;
    private HttpCallback callback;
    private int requestId;
    private boolean loginRequired;
    /**
     * Set by HttpClient.cancel; a cancelled request gets no success or failure answer.
     */
    volatile boolean cancelled;

    public HttpRequest(Context context, BaseResult result) {
        this.context = context;
        this.result = result;
    }

    /**
     * Wraps request for HttpClient.execute: callback gets its answers under requestId.
     */
    public HttpRequest(Context context, HttpRequest request, HttpCallback callback, int requestId) {
        // Shares the wrapped request's result object, so the answer HttpClient hands over is the
        // one that request parsed into.
        this(context, request.result);
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
    }

    protected String getUrl() {
        // With neither a wrapped request nor an override this is null, and the request then fails
        // inside send's try with the exception as its error message.
        return request != null ? request.getUrl() : null;
    }

    /**
     * Sent in the query, or as a form body by a POST without getBody().
     */
    protected ArrayMap<String, String> getParams() {
        return request != null ? request.getParams() : null;
    }

    protected ArrayMap<String, String> getHeaders() {
        return request != null ? request.getHeaders() : null;
    }

    protected Method getMethod() {
        // GET when nothing says otherwise.
        return request != null ? request.getMethod() : Method.GET;
    }

    protected byte[] getBody() {
        return request != null ? request.getBody() : null;
    }

    protected void setLoginRequired(boolean loginRequired) {
        this.loginRequired = loginRequired;
    }

    /**
     * The distribution channel given to ClientConfig.init.
     */
    public String getChannel() {
        return ClientConfig.getInstance().getChannel();
    }

    BaseResult getResult() {
        return result;
    }

    HttpCallback getCallback() {
        return callback;
    }

    int getRequestId() {
        return requestId;
    }

    /**
     * Sends the request and parses the reply on the calling thread. True when the result accepted
     * the reply.
     */
    public boolean execute() {
        // getBody is called for a GET too, but send writes a body only for a POST; no owner is
        // passed, so there is no connection hook.
        return send(getUrl(), getMethod() == Method.POST, getHeaders(), getParams(), getBody(), result, null);
    }

    /**
     * The connection both request bases share. Parameters go in the query, except for a POST
     * without a body, which sends them form-encoded. owner, when given, sees the connection
     * before it opens.
     */
    static boolean send(String url, boolean post, Map<String, String> headers, Map<String, String> params,
                        byte[] body, BaseResult result, BaseHttpRequest owner) {
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            // Empty when params is null or empty.
            String query = encode(params);
            if (post && body == null) {
                // A POST without its own body sends the query as its body; {a=1, b="x y"} gives
                // "a=1&b=x+y", and no params gives an empty body.
                body = query.getBytes("UTF-8");
            } else if (query.length() > 0) {
                url = url + (url.contains("?") ? "&" : "?") + query;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(post ? "POST" : "GET");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // Headers are set before the owner's hook, so the hook can read or replace
                    // them.
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (owner != null) {
                owner.onConnectionCreated(connection);
            }
            if (post) {
                connection.setDoOutput(true);
                // Defaults the form type only when neither the headers nor the hook set a
                // Content-Type.
                if (connection.getRequestProperty("Content-Type") == null) {
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                }
                OutputStream out = connection.getOutputStream();
                // body is never null here: either the caller's bytes or the encoded query.
                out.write(body);
                out.close();
            }
            int status = connection.getResponseCode();
            // A non-2xx reply leaves in null, since getInputStream throws for error statuses; such
            // bodies are never read.
            if (status >= 200 && status < 300) {
                in = connection.getInputStream();
            }
            // The reason phrase is used only for a failure message.
            return result.handleResponse(status, connection.getResponseMessage(), in);
        } catch (Exception e) {
            Log.w(TAG, "request failed: " + url, e);
            // Any failure before or during parsing ends here; statusCode stays 0 when no reply
            // arrived.
            result.setErrorMessage(e.toString());
            return false;
        } finally {
            AppVersionUtil.closeQuietly(in);
            if (connection != null) {
                // Releases the connection whether the call succeeded, failed or threw.
                connection.disconnect();
            }
        }
    }

    private static String encode(Map<String, String> params) throws Exception {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                // A null value becomes an empty one, as in "key=".
                String value = param.getValue() == null ? "" : param.getValue();
                // URLEncoder uses form encoding, so spaces become "+" and "&" or "=" inside a
                // value are escaped.
                query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        }
        return query.toString();
    }
}
