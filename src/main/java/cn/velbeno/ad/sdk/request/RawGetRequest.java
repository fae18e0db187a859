/*
 * Sends a GET to exactly the URL the caller passes in, with only a charset header. It extends
 * BaseHttpRequest directly rather than ApiRequest, so it gets none of ApiRequest's URL and header
 * logging.
 */
package cn.velbeno.ad.sdk.request;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.velbeno.clientcommon.http.BaseHttpRequest;
import com.velbeno.clientcommon.http.BaseResult;

/**
 * 发起一个GET请求，不携带任何参数
 */
public class RawGetRequest extends BaseHttpRequest {

    /**
     * Used verbatim as the request URL; this class appends nothing to it.
     */
    private String url;

    public RawGetRequest(Context context, BaseResult baseResult, String url) {
        super(context, baseResult);
        this.url = url;
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    @Override
    protected String getUrl() {
        return url;
    }

    @Override
    protected void initHeaders() {
        // A fresh header map holding only the charset entry, with no content type.
        headers = new ArrayMap<>();
        headers.put("charset", "UTF-8");
    }

    @Override
    protected ArrayMap<String, String> getParams() {
        return null;
    }

    @Override
    protected ArrayMap<String, String> getExtraParams() {
        return null;
    }
}
