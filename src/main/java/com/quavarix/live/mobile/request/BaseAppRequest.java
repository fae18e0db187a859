/*
 * Base for app requests that name only a path; the URL is the path on the live host, or on a host
 * a subclass returns from getCustomHost. Every request gets headers carrying the software channel,
 * package name and version name. The channel header comes from getSoftwareChannel when a subclass
 * supplies one, and otherwise from getChannelCodeOrDefault. getParams returns a fresh empty map,
 * so subclasses can call super and add to it.
 */
package com.quavarix.live.mobile.request;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.channel.reader.ChannelReader;
import com.quavarix.live.mobile.App;
import com.velbeno.clientcommon.http.BaseResult;
import com.velbeno.clientcommon.http.HttpRequest;
import com.velbeno.clientcommon.util.AppInfoUtil;
import com.velbeno.clientcommon.util.AppVersionUtil;

public abstract class BaseAppRequest extends HttpRequest {

    public BaseAppRequest(Context context, BaseResult listener) {
        super(context, listener);

    }

    /**
     * getCustomHost is called twice here, so an override should return the same value on both
     * calls.
     */
    private String resolveHost() {
        return (
                getCustomHost() != null ?
                        getCustomHost() :
                        "live.streamapp.example"
        );
    }

    @Override
    protected ArrayMap<String, String> getParams() {
        return new ArrayMap<>();
    }

    @Override
    protected ArrayMap<String, String> getHeaders() {
        ArrayMap<String, String> headers = new ArrayMap<>();
        String channelId = this.getSoftwareChannel();
        // A null or empty software channel falls back to the inherited channel, and then to the
        // default channel.
        channelId = (TextUtils.isEmpty(channelId) ? this.getChannelCodeOrDefault() : channelId);
        headers.put("softwareChannel", channelId);
        headers.put("pkgName", AppInfoUtil.getPackageName(context));
        headers.put("version", AppInfoUtil.getVersionName(context));
        return headers;
    }

    @Override
    protected String getUrl() {
        return AppVersionUtil.buildUrl(resolveHost(), getPath());
    }

    protected abstract String getPath();

    protected String getCustomHost() {
        return null;
    }

    protected String getSoftwareChannel() {
        return null;
    }

    /**
     * Prefers the non-empty value of getChannel(). Otherwise it returns whatever ChannelReader
     * reads under the key "m.default" from the application context.
     */
    public String getChannelCodeOrDefault() {
        final String channelId = getChannel();
        final String defaultChannelId = ChannelReader.get(App.getInstance().getApplicationContext(), "m.default");

        return !TextUtils.isEmpty(channelId) ? channelId : defaultChannelId;
    }
}
