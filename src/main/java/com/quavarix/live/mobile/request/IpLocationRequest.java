package com.quavarix.live.mobile.request;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.velbeno.clientcommon.http.BaseResult;
import com.velbeno.clientcommon.http.HttpRequest;

public class IpLocationRequest extends HttpRequest {

    public IpLocationRequest(Context context, BaseResult listener) {
        super(context, listener);
    }

    @Override
    protected ArrayMap<String, String> getParams() {
        return null;
    }

    @Override
    protected ArrayMap<String, String> getHeaders() {
        return null;
    }

    @Override
    protected Method getMethod() {
        return Method.GET;
    }

    @Override
    protected String getUrl() {
        // The whole URL is hard-coded, so this request does not go through AppVersionUtil.buildUrl
        // as most others do. The query flag asks for a JSON reply.
        return "http://whois.pconline.com.cn/ipJson.jsp?json=true";
    }
}
