/*
 * Checks a stored Weixin token and, if it still works or can be refreshed, carries the login
 * through to a local user session. parseResponse reads only the errcode of the check response.
 * afterParse then either fetches the Weixin user info with the current token (errcode 0) or
 * refreshes the token, which also fetches the user info. Both paths go on to an SDK login with the
 * Weixin identity, then a device login with the SDK access token; the device login replaces the
 * stored User and broadcasts login success. Each step needs fields set by the one before: wxUser
 * before checkSdkToken, sdkUser before loginUser, loginUser before saveLoginUser.
 */
package com.quavarix.live.mobile.result;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.quavarix.live.mobile.App;
import com.quavarix.live.mobile.bean.SdkUserInfo;
import com.quavarix.live.mobile.bean.UserData;
import com.quavarix.live.mobile.bean.WeixinToken;
import com.quavarix.live.mobile.bean.WeixinUserInfo;
import com.quavarix.live.mobile.db.AppDatabase;
import com.quavarix.live.mobile.db.User;
import com.quavarix.live.mobile.request.DeviceLoginRequest;
import com.quavarix.live.mobile.request.WeixinRefreshTokenRequest;
import com.quavarix.live.mobile.request.WeixinUserInfoRequest;
import com.quavarix.live.mobile.request.WeixinUserLoginRequest;
import com.velbeno.clientcommon.http.BaseResult;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.util.IOUtil;

public class WeixinLoginCheckResult extends BaseResult {

    private WeixinToken token;
    private WeixinUserInfo wxUser;
    private SdkUserInfo sdkUser;
    private UserData loginUser;
    private User localUser;
    /**
     * Stays -1 until parseResponse stores errcode, so any value other than 0, including this
     * default, leads to the refresh path.
     */
    private int errorCode = -1;

    public WeixinLoginCheckResult(Context context, WeixinToken token) {
        super(context);
        this.token = token;
    }


    private boolean checkSdkToken() {
        WeixinSdkCallbackResult res = new WeixinSdkCallbackResult(App.getInstance());
        // Needs wxUser set beforehand; the nickname and head image URL come from the Weixin
        // user-info step.
        WeixinUserLoginRequest req = new WeixinUserLoginRequest(App.getInstance(), res, token.getUnionId(), token.getOpenId(), wxUser.getNickname(), wxUser.getHeadImgUrl());
        if (req.execute()) {
            // sdkUser is kept even when its access token turns out empty and false is returned.
            sdkUser = res.getSdkUser();
                String accessToken = sdkUser.getAccessToken();
                Log.i("WeixinCheckTokenResult", "UserInfo:" + sdkUser.toString());
                if (!TextUtils.isEmpty(accessToken)) {
                    return true;
                }
        }
        return false;
    }


    private boolean loginUser() {
        UserLoginResult res = new UserLoginResult(App.getInstance());
        // UserLoginResult runs its own area-upload step during this request.
        DeviceLoginRequest req = new DeviceLoginRequest(App.getInstance(), res, sdkUser.getAccessToken());
        if (req.execute()) {
            loginUser = res.getUserData();
            Log.i("WeixinCheckTokenResult", "UserInfo:" + loginUser.toString());
            saveLoginUser();
            Intent intent = new Intent();
            intent.setPackage(App.getInstance().getPackageName());
            // setPackage keeps the broadcast inside this app; the action string must match the
            // receivers exactly.
            intent.setAction("com.quavarix.live.mobile.action.USER_LOGIN_SCCESS");
            App.getInstance().sendBroadcast(intent);
            return true;
        }
        return false;
    }

    private boolean saveLoginUser() {
        FlowManager.getDatabase(AppDatabase.class).executeTransaction(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper databaseWrapper) {
                // All stored users are deleted first, so at most one User row remains, which is
                // what the other result classes read with querySingle.
                List<User> list = SQLite.select()
                        .from(User.class)
                        .queryList();
                if (null != list && list.size() > 0) {
                    for (User user : list) {
                        user.delete();
                    }
                }

                localUser = new User();
                localUser.setUserToken(loginUser.getToken());
                localUser.setUserName(loginUser.getNickname());
                localUser.setAvatar(loginUser.getAvatar());
                localUser.setUid(loginUser.getUserId());

                // The save outcome is only logged; saveLoginUser returns true either way.
                boolean saved = localUser.save();
                Log.d("WeixinCheckTokenResult", "save loginUser :" + saved);
            }
        });
        Log.d("WeixinCheckTokenResult", "saveUserInfo2Db end");
        return true;
    }

    @Override
    protected boolean afterParse() {
        if (null != token) {
            // With errcode 0 the current openId and access token are used as they are.
            if (errorCode == 0) {
                WeixinUserInfoResult resInfo = new WeixinUserInfoResult(App.getInstance());
                WeixinUserInfoRequest reqInfo = new WeixinUserInfoRequest(App.getInstance(), resInfo, token.getOpenId(), token.getAccessToken());
                if (reqInfo.execute()) {
                    wxUser = resInfo.getWxUser();
                    if (checkSdkToken()) {
                        if (loginUser()) {
                            return true;
                        }
                    }
                }
                return false;
            } else {
                // WeixinTokenResult writes the refreshed values into this same token object and
                // fetches the user info in its own afterParse, so token and wxUser are both set
                // once execute succeeds.
                WeixinTokenResult res = new WeixinTokenResult(App.getInstance(), token);
                WeixinRefreshTokenRequest req = new WeixinRefreshTokenRequest(App.getInstance(), res, token.getRefreshToken());
                if (req.execute()) {
                    token = res.getToken();
                    wxUser = res.getWxUser();
                    if (checkSdkToken()) {
                        if (loginUser()) {
                            return true;
                        }
                    }
                }
                return false;
            }
        }
        // A null token fails the result without any request.
        return false;
    }

    @Override
    protected boolean parseResponse(InputStream resp) throws Exception {
        // ISO-8859-1 maps each byte to one char, so the body is read without loss; readLine drops
        // line breaks and each line gets a "\n" back.
        BufferedReader reader = new BufferedReader(new InputStreamReader(resp, "iso-8859-1"), 8);
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        String result = sb.toString();

        JSONObject jsonObject = new JSONObject(result);
        // getInt throws JSONException when errcode is absent or not numeric, ending parseResponse
        // with errorCode still at -1.
        errorCode = jsonObject.getInt("errcode");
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

    public SdkUserInfo getSdkUser() {
        return sdkUser;
    }

    public UserData getLoginUser() {
        return loginUser;
    }

    public User getLocalUser() {
        return localUser;
    }
}
