/*
 * Adds a shared HttpClient to the activity base, taken from its singleton once per instance when
 * the field initializer runs.
 */
package com.quavarix.live.mobile.base;

import com.velbeno.clientcommon.http.HttpClient;

/**
 * activity.BaseActivity with the HTTP client at hand, for the screens that send requests
 * themselves.
 */
public abstract class BaseActivity extends com.quavarix.live.mobile.activity.BaseActivity {

    protected HttpClient httpClient = HttpClient.getInstance();
}
