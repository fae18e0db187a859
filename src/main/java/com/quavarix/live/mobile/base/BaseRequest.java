/*
 * Only a constructor that passes the context and the BaseResult listener on to HttpRequest;
 * subclasses add the request details.
 */
package com.quavarix.live.mobile.base;

import android.content.Context;

import com.velbeno.clientcommon.http.BaseResult;
import com.velbeno.clientcommon.http.HttpRequest;

/**
 * Base of the app's requests to its live and user hosts. Each subclass gives the full url, its
 * parameters, headers and method; execute() runs it on the calling thread.
 */
public abstract class BaseRequest extends HttpRequest {

    public BaseRequest(Context context, BaseResult listener) {
        super(context, listener);
    }
}
