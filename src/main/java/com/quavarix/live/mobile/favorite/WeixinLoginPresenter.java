/*
 * Completes a login from an auth token. login sends the token's open id and access token to the
 * server, and the result object keeps what each stage produced, ending with a local User. On
 * success the User goes to onLoginSuccess. On failure, onRequestFailure finds the first stage with
 * no output and reports a numbered error. loadUserFromDb returns the first stored User row, or
 * null if the table is empty.
 */
package com.quavarix.live.mobile.favorite;

import com.quavarix.live.mobile.App;
import com.quavarix.live.mobile.bean.SdkUserInfo;
import com.quavarix.live.mobile.bean.UserData;
import com.quavarix.live.mobile.bean.WeixinToken;
import com.quavarix.live.mobile.bean.WeixinUserInfo;
import com.quavarix.live.mobile.db.User;
import com.quavarix.live.mobile.request.WeixinAuthRequest;
import com.quavarix.live.mobile.result.WeixinLoginCheckResult;
import com.velbeno.clientcommon.http.BaseResult;
import com.velbeno.clientcommon.http.HttpCallback;
import com.velbeno.clientcommon.http.HttpClient;
import com.velbeno.clientcommon.http.HttpRequest;
import com.velbeno.clientcommon.http.RequestIdGenerator;
import com.raizlabs.android.dbflow.sql.language.SQLite;

/**
 * 微信登录控制器
 */
public class WeixinLoginPresenter implements HttpCallback {
    public static final String TAG = WeixinLoginPresenter.class.getSimpleName();

    private LoginCallback callback;

    @Override
    public void onRequestStart(int requestId) {
    }

    @Override
    public void onRequestSuccess(int requestId, BaseResult baseResult) {
        // No request id is checked, so every reply that reaches this presenter is treated as a
        // reply to its login.
        WeixinLoginCheckResult result = (WeixinLoginCheckResult) baseResult;
        if (callback != null) {
            callback.onLoginSuccess(result.getLocalUser());
        }
    }

    @Override
    public void onRequestFailure(int requestId, BaseResult baseResult) {
        WeixinLoginCheckResult result = (WeixinLoginCheckResult) baseResult;
        final WeixinToken token = result.getToken();
        final WeixinUserInfo wxUser = result.getWxUser();
        final SdkUserInfo sdkUser = result.getSdkUser();
        final UserData loginUser = result.getLoginUser();
        final User user = result.getLocalUser();
        if (callback != null) {
            // Codes 1 to 5 name the first missing stage, in the order token, user info, SDK user,
            // login user, local user; code 6 means every stage produced data and the request still
            // failed.
            if (token == null) {
                callback.onLoginError(1, "get mWeixinAuth failed");
            } else if (wxUser == null) {
                callback.onLoginError(2, "get WeixinUser failed");
            } else if (sdkUser == null) {
                callback.onLoginError(3, "get WxCallbackBean failed");
            } else if (loginUser == null) {
                callback.onLoginError(4, "get UserInfo failed");
            } else if (user == null) {
                callback.onLoginError(5, "save UserInfo to Db failed");
            } else {
                callback.onLoginError(6, "等落过程发生未知错误");
            }
        }
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    public User loadUserFromDb(){
        return SQLite.select()
                .from(User.class)
                .querySingle();
    }

    /**
     * 微信登录信息
     */
    public void login(WeixinToken auth) {
        // The id is neither stored nor checked later, since neither handler here filters by id.
        final int requestId = RequestIdGenerator.generate();
        App app = App.getInstance();
        WeixinLoginCheckResult result = new WeixinLoginCheckResult(app, auth);
        WeixinAuthRequest request = new WeixinAuthRequest(app,
                result, auth.getOpenId(), auth.getAccessToken());
        HttpRequest httpRequest = new HttpRequest(app, request, this, requestId);
        HttpClient.getInstance().execute(httpRequest);
    }

    /**
     * 登录回调接口
     */
    public interface LoginCallback {
        void onLoginSuccess(User user);

        void onLoginError(int state, String message);
    }
}
