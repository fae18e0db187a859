/*
 * Refreshes a Weixin token and then loads the user info for it. parseResponse writes the new
 * openid, access token, refresh token and scope into the token passed to the constructor, leaving
 * its unionid as it was. afterParse then requests the user info with those refreshed values. The
 * login check reads both back through getToken and getWxUser.
 */
package com.quavarix.live.mobile.result;

import android.content.Context;

import com.quavarix.live.mobile.App;
import com.quavarix.live.mobile.bean.WeixinToken;
import com.quavarix.live.mobile.bean.WeixinUserInfo;
import com.quavarix.live.mobile.request.WeixinUserInfoRequest;
import com.velbeno.clientcommon.http.BaseResult;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;
import org.xutils.common.util.IOUtil;

public class WeixinTokenResult extends BaseResult {

    private WeixinUserInfo wxUser;
    private WeixinToken token;

    public WeixinTokenResult(Context context, WeixinToken token) {
        super(context);
        // Must be non-null: parseResponse writes into this object instead of creating a new one.
        this.token = token;
    }

    @Override
    protected boolean afterParse() {
        WeixinUserInfoResult res = new WeixinUserInfoResult(App.getInstance());
        WeixinUserInfoRequest req = new WeixinUserInfoRequest(App.getInstance(), res, token.getOpenId(), token.getAccessToken());
        if (req.execute()) {
            wxUser = res.getWxUser();
            return true;
        }
        // A failed user-info request fails the whole result, even though the token was already
        // updated in place.
        return false;
    }

    @Override
    protected boolean parseResponse(InputStream resp) throws Exception {

        BufferedReader reader = new BufferedReader(new InputStreamReader(resp, "iso-8859-1"), 8);
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        String result = sb.toString();

        // If any of the four keys is missing, getString throws before the token is touched.
        JSONObject jsonObject = new JSONObject(result);
        String openId = jsonObject.getString("openid");
        String accessToken = jsonObject.getString("access_token");
        String refreshToken = jsonObject.getString("refresh_token");
        String scope = jsonObject.getString("scope");

        token.setOpenId(openId);
        token.setAccessToken(accessToken);
        token.setRefreshToken(refreshToken);
        token.setScope(scope);

        IOUtil.closeQuietly(resp);
        IOUtil.closeQuietly(reader);

        return true;

    }

    public WeixinToken getToken() {
        return token;
    }

    public WeixinUserInfo getWxUser() {
        return wxUser;
    }

}
