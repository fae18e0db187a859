/*
 * Connects the Mine tab to WeixinLoginPresenter. login hands a WeChat grant to the login chain,
 * and the outcome returns through LoginCallback to the attached view, if one remains. getUser
 * returns the stored user directly from loadUserFromDb, without waiting on any callback.
 */
package com.quavarix.live.mobile.presenter;

import com.quavarix.live.mobile.base.BasePresenter;
import com.quavarix.live.mobile.bean.WeixinToken;
import com.quavarix.live.mobile.contract.UserContract;
import com.quavarix.live.mobile.db.User;
import com.quavarix.live.mobile.favorite.WeixinLoginPresenter;

/**
 * The Mine tab's login: runs WeixinLoginPresenter and reports to the attached UserContract.Callback.
 */
public class EpgPresenter extends BasePresenter<UserContract.Callback> implements WeixinLoginPresenter.LoginCallback {

    private final WeixinLoginPresenter loginPresenter = new WeixinLoginPresenter();

    /**
     * The callback is registered before any login call, so every outcome of the chain comes back
     * to this presenter.
     */
    public EpgPresenter() {
        loginPresenter.setCallback(this);
    }

    /**
     * Logs in with a WeChat grant: the login chain ends with the user saved, or an error.
     */
    public void login(WeixinToken token) {
        loginPresenter.login(token);
    }

    /**
     * The logged-in user, or null.
     */
    public User getUser() {
        return loginPresenter.loadUserFromDb();
    }

    @Override
    public void onLoginSuccess(User user) {
        if (view != null) {
            view.onUserInfoLoaded(user);
        }
    }

    @Override
    public void onLoginError(int state, String message) {
        // state and message are passed on unchanged, so the view decides how to present each kind
        // of failure.
        if (view != null) {
            view.onLoginFailed(state, message);
        }
    }
}
