/*
 * Sends a GET to a fixed external IP location URL that asks for a JSON reply at level 3, adding no
 * parameters beyond ApiRequest's empty map.
 */
package cn.velbeno.ad.sdk.request;

import android.content.Context;

import com.velbeno.clientcommon.http.BaseResult;

public class WhoisIpRequest extends ApiRequest {

    public WhoisIpRequest(Context context, BaseResult result) {
        super(context, result);
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    @Override
    protected String getUrl() {
        return "http://whois.pconline.com.cn/ipJson.jsp?json=true&level=3&qq-pf-to=pcqq.c2c";
    }
}
