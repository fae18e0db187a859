/*
 * Sends a GET to the user host that removes favorite channels. The channel ids are joined with
 * commas into one channelId query parameter, and the account token goes in a header.
 */
package com.quavarix.live.mobile.request;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.quavarix.live.mobile.base.BaseRequest;
import com.quavarix.live.mobile.db.FavoriteChannel;
import com.velbeno.clientcommon.http.BaseResult;
import com.velbeno.clientcommon.util.AppVersionUtil;

import java.util.List;

/**
 * 删除收藏节目 Request
 */
public class DeleteFavoritesRequest extends BaseRequest {
    private List<FavoriteChannel> channels;
    private boolean deleteMode;
    private String token;

    public DeleteFavoritesRequest(Context context, BaseResult listener, List<FavoriteChannel> channels, String token) {
        super(context, listener);
        this.channels = channels;
        this.deleteMode = false;
        this.token = token;
    }

    /**
     * Example: ids 3 and 8 build "3,8,", and the trailing comma is cut to give "3,8". A null or
     * empty list returns an empty string, so the channelId parameter is still sent, with an empty
     * value.
     */
    private String getChannelIdsString() {
        String channelIdsStr = "";
        if (channels == null || channels.size() == 0) {
            return channelIdsStr;
        }

        StringBuilder channelIdsBuilder = new StringBuilder();
        for (FavoriteChannel channel : channels) {
            channelIdsBuilder.append(channel.getChannelId()).append(",");
        }
        Log.d("test", channelIdsBuilder.toString());
        // The list is non-empty at this point, so the builder holds at least one comma. Trimming
        // one character therefore always leaves a valid length.
        channelIdsStr = channelIdsBuilder.substring(0,channelIdsBuilder.length()-1);

        return channelIdsStr;
    }

    @Override
    protected ArrayMap<String, String> getParams() {
        ArrayMap<String, String> params = new ArrayMap<>();

        params.put("channelId", getChannelIdsString());
        if (deleteMode) {
            params.put("deleteModel", "1");
        }

        return params;
    }

    @Override
    protected ArrayMap<String, String> getHeaders() {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("token", token);
        return headers;
    }

    @Override
    protected Method getMethod() {
        return Method.GET;
    }

    @Override
    protected String getUrl() {
        return AppVersionUtil.buildUrl("user.streamapp.example", "/liveUser/client/deleteFav");
    }
}
