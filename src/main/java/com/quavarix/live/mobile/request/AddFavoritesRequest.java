/*
 * Builds a POST to the user host that adds favorite channels for the account identified by a
 * token. The token travels in a header, and the channels travel in the request body. The body is a
 * single form-style field whose value is a JSON array with one object per channel. A null or empty
 * list yields no body at all.
 */
package com.quavarix.live.mobile.request;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quavarix.live.mobile.base.BaseRequest;
import com.quavarix.live.mobile.db.FavoriteChannel;
import com.velbeno.clientcommon.http.BaseResult;
import com.velbeno.clientcommon.util.AppVersionUtil;

import java.util.List;

/**
 * 添加收藏 Request
 */
public class AddFavoritesRequest extends BaseRequest {
    /**
     * Stored as given. Each entry supplies the id, name and logo that getBody copies into one JSON
     * object.
     */
    private List<FavoriteChannel> favoriteChannels;
    private String token;

    public AddFavoritesRequest(Context context, BaseResult listener, List<FavoriteChannel> favoriteChannels, String token) {
        super(context, listener);
        this.favoriteChannels = favoriteChannels;
        this.token = token;
    }

    @Override
    protected ArrayMap<String, String> getParams() {
        // No query parameters are sent. The token and the channel data reach the server only
        // through the header and the body.
        return null;
    }

    @Override
    protected ArrayMap<String, String> getHeaders() {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("token", token);
        return headers;
    }

    @Override
    protected Method getMethod() {
        return Method.POST;
    }

    @Override
    protected String getUrl() {
        return AppVersionUtil.buildUrl("user.streamapp.example", "/liveUser/client/addFav");
    }

    @Override
    protected byte[] getBody() {
        // A null list and an empty list both skip this block and return null.
        if (favoriteChannels != null && favoriteChannels.size() != 0) {
            JSONArray jsonArray = new JSONArray();
            for (FavoriteChannel channel : favoriteChannels) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("channelId", channel.getChannelId());
                jsonObject.put("channelName", channel.getChannelName());
                jsonObject.put("channelLogo", channel.getChannelLogo());
                jsonArray.add(jsonObject);
            }

            // The JSON is appended without URL-encoding. For example, two channels give favorites=
            // followed by a two-element array, each element holding channelId, channelName and
            // channelLogo.
            String postParam = "favorites=" + jsonArray.toString();
            Log.d("test", "postParam:" + postParam);
            // String.getBytes() with no argument uses the platform default charset, which is UTF-8
            // on Android.
            return postParam.getBytes();
        }

        return null;
    }
}
