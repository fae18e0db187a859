package com.velbeno.clientcommon.http;

/**
 * Answers of a request run by HttpClient, all on the main thread and keyed by the request id.
 */
public interface HttpCallback {

    /**
     * The request has begun to run in the background.
     */
    default void onRequestStart(int requestId) {
    }

    /**
     * The reply was parsed and accepted; result is the request's own result object.
     */
    void onRequestSuccess(int requestId, BaseResult result);

    /**
     * No reply, an HTTP error status, or a reply the result refused; result tells which.
     */
    void onRequestFailure(int requestId, BaseResult result);

    /**
     * HttpClient.cancel stopped the request; no other answer follows.
     */
    default void onRequestCancel(int requestId) {
    }

    /**
     * A progress position of a request; HttpClient reports none.
     */
    default void onPositionChanged(int position) {
    }
}
