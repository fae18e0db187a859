/*
 * Template for a request. execute runs the hooks in a fixed order: onRequestStart, initHeaders,
 * getParams and getExtraParams, then for a POST beforeBuildBody and getBody. It hands everything
 * to HttpRequest.send, which calls onConnectionCreated on this object before the connection opens.
 * Subclasses supply the url and method and override only the hooks they need. The outcome lands in
 * the BaseResult given to the constructor.
 */
package com.velbeno.clientcommon.http;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.velbeno.clientcommon.util.ClientConfig;

import java.net.HttpURLConnection;
import java.util.Map;

/**
 * Base of the ad SDK's requests: the same synchronous call as HttpRequest, with its headers
 * held in a field that initHeaders fills and hooks around the connection.
 */
public abstract class BaseHttpRequest {

    public enum RequestMethod {
        GET, POST
    }

    protected Context context;
    protected ClientConfig config = ClientConfig.getInstance();
    /**
     * Null until initHeaders runs; send skips null headers.
     */
    protected ArrayMap<String, String> headers;
    private BaseResult result;

    public BaseHttpRequest(Context context, BaseResult result) {
        this.context = context;
        this.result = result;
    }

    protected abstract RequestMethod getMethod();

    protected abstract String getUrl();

    protected ArrayMap<String, String> getParams() {
        return null;
    }

    /**
     * Added to getParams() when both are given.
     */
    protected ArrayMap<String, String> getExtraParams() {
        return null;
    }

    /**
     * Fills headers before the call; none by default.
     */
    protected void initHeaders() {
        // A fresh map on every execute; an override should call this or assign headers itself
        // before adding entries.
        headers = new ArrayMap<>();
    }

    protected void onRequestStart() {
    }

    /**
     * Sees the connection with its headers set, before it opens.
     */
    protected void onConnectionCreated(HttpURLConnection connection) {
    }

    /**
     * Runs on the request's thread just before getBody().
     */
    protected void beforeBuildBody() {
    }

    protected byte[] getBody() {
        return null;
    }

    /**
     * Sends the request and parses the reply on the calling thread. True when the result accepted
     * the reply.
     */
    public boolean execute() {
        onRequestStart();
        initHeaders();
        ArrayMap<String, String> params = getParams();
        ArrayMap<String, String> extraParams = getExtraParams();
        if (params == null) {
            params = extraParams;
        } else if (extraParams != null) {
            // putAll writes into the map getParams returned, and an extra key replaces an equal
            // one; the cast picks the Map overload of putAll.
            params.putAll((Map<String, String>) extraParams);
        }
        byte[] body = null;
        // getBody is asked for only on a POST; a POST whose body is null sends the params
        // form-encoded instead.
        if (getMethod() == RequestMethod.POST) {
            beforeBuildBody();
            body = getBody();
        }
        // Passing this lets send call onConnectionCreated once headers are set.
        return HttpRequest.send(getUrl(), getMethod() == RequestMethod.POST, headers, params, body, result, this);
    }
}
