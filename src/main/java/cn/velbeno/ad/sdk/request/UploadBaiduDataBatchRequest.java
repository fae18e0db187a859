/*
 * Reports a batch of AdRecord items to the API host with POST, serialising the whole list as JSON
 * into a single form-style dataList field.
 */
package cn.velbeno.ad.sdk.request;

import android.content.Context;

import cn.velbeno.ad.sdk.bean.AdRecord;
import cn.velbeno.ad.sdk.util.ServerConfig;

import com.google.gson.Gson;
import com.velbeno.clientcommon.http.BaseResult;
import com.velbeno.clientcommon.util.AppVersionUtil;

import java.nio.charset.Charset;
import java.util.List;

/**
 * 百度广告上报
 */
public class UploadBaiduDataBatchRequest extends ApiRequest {
    private List<AdRecord> items;

    public UploadBaiduDataBatchRequest(Context context, BaseResult result, List<AdRecord> items) {
        super(context, result);
        this.items = items;
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.POST;
    }

    @Override
    protected String getUrl() {
        return AppVersionUtil.buildUrl(ServerConfig.apiHost, "/schedule/api/uploadBaiduDataBatch");
    }

    @Override
    protected byte[] getBody() {
        // The body is the literal prefix dataList= followed by the raw JSON, encoded as UTF-8 with
        // no URL-escaping; a null list serialises to the text null.
        Gson gson = new Gson();
        String json = gson.toJson(items);
        StringBuilder sb = new StringBuilder();
        sb.append("dataList=").append(json);
        return sb.toString().getBytes(Charset.forName("UTF-8"));
    }
}
