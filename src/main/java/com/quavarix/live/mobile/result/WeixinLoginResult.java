/*
 * Parses a Weixin token response into a new WeixinToken holding openid, access token, refresh
 * token, scope and unionid; getToken returns it, or null before parsing.
 */
package com.quavarix.live.mobile.result;

import android.content.Context;

import com.quavarix.live.mobile.bean.WeixinToken;
import com.velbeno.clientcommon.http.BaseResult;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;
import org.xutils.common.util.IOUtil;

public class WeixinLoginResult extends BaseResult {

    private WeixinToken token;

    public WeixinLoginResult(Context context) {
        super(context);
    }

    @Override
    protected boolean parseResponse(InputStream resp) throws Exception {

        // Reading as ISO-8859-1 keeps every byte as one char, so values made only of ASCII come
        // through unchanged.
        BufferedReader reader = new BufferedReader(new InputStreamReader(resp, "iso-8859-1"), 8);
        StringBuilder sb = new StringBuilder();
        String line = null;
        while((line = reader.readLine()) != null){
            sb.append(line + "\n");
        }
        String result = sb.toString();

        JSONObject jsonObject = new JSONObject(result);
        // getString throws JSONException for any missing key, so all five fields must be present,
        // or parseResponse fails before a token is created.
        String openId = jsonObject.getString("openid");
        String accessToken = jsonObject.getString("access_token");
        String refreshToken = jsonObject.getString("refresh_token");
        String scope = jsonObject.getString("scope");
        String unionId = jsonObject.getString("unionid");

        token = new WeixinToken();
        token.setOpenId(openId);
        token.setAccessToken(accessToken);
        token.setRefreshToken(refreshToken);
        token.setScope(scope);
        token.setUnionId(unionId);
        IOUtil.closeQuietly(resp);
        IOUtil.closeQuietly(reader);

        return true;

    }

    public WeixinToken getToken() {
        return token;
    }

}
