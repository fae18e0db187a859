/*
 * Sends a GET to a fixed external IP lookup URL and adds no parameters of its own.
 * DeviceUploadRequest runs it to get the IP and carrier name for its network section.
 */
package cn.velbeno.ad.sdk.request;

import android.content.Context;

import com.velbeno.clientcommon.http.BaseResult;

public class TaobaoIpRequest extends ApiRequest {

    public TaobaoIpRequest(Context context, BaseResult baseResult) {
        super(context, baseResult);
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    @Override
    protected String getUrl() {
        return "http://ip.taobao.com/service/getIpInfo2.php?ip=myip&qq-pf-to=pcqq.c2c";
    }
}
