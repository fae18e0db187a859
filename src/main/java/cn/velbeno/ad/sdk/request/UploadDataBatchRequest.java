/*
 * Reports a batch of AdSlot items with POST to the report host rather than the API host, sending
 * the list as JSON in one dataList field.
 */
package cn.velbeno.ad.sdk.request;

import android.content.Context;

import cn.velbeno.ad.sdk.bean.AdSlot;
import cn.velbeno.ad.sdk.util.ServerConfig;

import com.google.gson.Gson;
import com.velbeno.clientcommon.http.BaseResult;
import com.velbeno.clientcommon.util.AppVersionUtil;

import java.nio.charset.Charset;
import java.util.List;

/**
 * 广告上报
 */

public class UploadDataBatchRequest extends ApiRequest {

    private List<AdSlot> items;

    public UploadDataBatchRequest(Context context, BaseResult result, List<AdSlot> items) {
        super(context, result);
        this.items = items;
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.POST;
    }

    @Override
    protected String getUrl() {
        return AppVersionUtil.buildUrl(ServerConfig.reportHost, "/schedule/api/uploadDataBatch");
    }

    @Override
    protected byte[] getBody() {
        // Same body layout as the AdRecord batch upload: dataList= plus Gson's JSON of the list,
        // turned into UTF-8 bytes with no escaping of the JSON.
        Gson gson = new Gson();
        String json = gson.toJson(items);
        StringBuilder sb = new StringBuilder();
        sb.append("dataList=").append(json);
        return sb.toString().getBytes(Charset.forName("UTF-8"));
    }
}
