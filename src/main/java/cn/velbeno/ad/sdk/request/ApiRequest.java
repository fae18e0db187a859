/*
 * Shared base for the SDK's server calls. It supplies an empty parameter map for subclasses to
 * fill and no extra parameters. It also logs the request URL at start and, once the connection
 * exists, the final URL, method and request headers.
 */
package cn.velbeno.ad.sdk.request;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import cn.velbeno.ad.sdk.util.LogUtil;

import com.velbeno.clientcommon.http.BaseHttpRequest;
import com.velbeno.clientcommon.http.BaseResult;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public abstract class ApiRequest extends BaseHttpRequest {

    public ApiRequest(Context context, BaseResult result) {
        super(context, result);
    }

    @Override
    protected void onRequestStart() {
        super.onRequestStart();
        // Logs the subclass's getUrl() value with the config's log prefix; the full final URL is
        // logged later in onConnectionCreated.
        LogUtil.log(this.getClass().getName(), config.getLogPrefix() + getUrl());
    }

    @Override
    protected ArrayMap<String, String> getParams() {
        return new ArrayMap<>();
    }

    @Override
    protected ArrayMap<String, String> getExtraParams() {
        return null;
    }

    @Override
    protected void onConnectionCreated(HttpURLConnection connection) {
        super.onConnectionCreated(connection);
        // Skips building the URL, method and header dump entirely when logging is off.
        if (LogUtil.isEnabled()) {
            StringBuilder sb = new StringBuilder("Final URL:" + connection.getURL().toString());
            sb.append("\n").append("RequestMethod:").append(connection.getRequestMethod());
            for (Map.Entry<String, List<String>> entry : connection.getRequestProperties().entrySet()) {
                sb.append("\n").append(entry.getKey()).append(":").append(entry.getValue());
            }
            LogUtil.log(getClass().getName(), sb.toString());
        }
    }
}
