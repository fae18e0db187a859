/*
 * Holds the outcome of one request. HttpRequest.send hands the reply to handleResponse, which
 * records the HTTP status and either fails on a non-2xx status or calls the subclass's
 * parseResponse and then afterParse. Errors thrown inside send reach errorMessage through
 * setErrorMessage. Fields are never reset, so an instance used for a second request keeps any
 * values the second one doesn't overwrite.
 */
package com.velbeno.clientcommon.http;

import android.content.Context;

import java.io.InputStream;

/**
 * The result side of a request: parses the reply body and keeps the HTTP status, the server's
 * own code and an error message. It knows no reply format; subclasses read the body their way.
 */
public abstract class BaseResult {
    protected Context context;
    private int statusCode;
    private int serverCode;
    private String errorMessage;

    public BaseResult(Context context) {
        this.context = context;
    }

    /**
     * Reads a reply with a 2xx status. Returns false when the reply tells of a failure; an
     * exception counts as a failure too.
     */
    protected abstract boolean parseResponse(InputStream response) throws Exception;

    /**
     * Runs after a successful parse, on the request's thread; false fails the request.
     */
    protected boolean afterParse() {
        return true;
    }

    /**
     * The HTTP status of the reply, 0 when none came.
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * The server's code in a JSON reply, 0 when no such reply came.
     */
    public int getServerCode() {
        return serverCode;
    }

    /**
     * The server's message of a failed reply, or the error that stopped the request.
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    protected void setServerCode(int serverCode) {
        this.serverCode = serverCode;
    }

    protected void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Takes one reply: a 2xx body goes through parseResponse and afterParse, any other status is
     * a failure.
     */
    boolean handleResponse(int statusCode, String statusMessage, InputStream response) throws Exception {
        this.statusCode = statusCode;
        // 204 still goes to parseResponse; 304 or 404 fail with a message of "HTTP", the code and
        // the server's reason phrase.
        if (statusCode < 200 || statusCode >= 300) {
            errorMessage = "HTTP " + statusCode + " " + statusMessage;
            return false;
        }
        // afterParse runs only when parseResponse returned true; an exception from either reaches
        // send's catch, which records it as the error message.
        return parseResponse(response) && afterParse();
    }
}
