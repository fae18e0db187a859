/*
 * Sends a GET to the live host that searches channels by a pinyin keyword. The keyword is the only
 * query parameter, and no headers are sent.
 */
package com.quavarix.live.mobile.request;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.quavarix.live.mobile.base.BaseRequest;
import com.velbeno.clientcommon.http.BaseResult;
import com.velbeno.clientcommon.util.AppVersionUtil;

public class SearchChannelByPinyinRequest extends BaseRequest {

    private String keyword;

    public SearchChannelByPinyinRequest(Context context, BaseResult listener, String keyword) {
        super(context, listener);
        this.keyword = keyword;
    }

    @Override
    protected ArrayMap<String, String> getParams() {
        ArrayMap<String, String> params = new ArrayMap<>();
        // The keyword is stored exactly as passed in; nothing here trims it, changes its case or
        // checks it for null.
        params.put("keyword", keyword);
        return params;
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
        return AppVersionUtil.buildUrl("live.streamapp.example", "/liveApi/api/v2/searchChannelByPinyin.action");
    }
}
