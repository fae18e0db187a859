/*
 * Declares what the login flow reports to the Mine tab: either a failure with an error code and
 * message, or the user once it has been stored.
 */
package com.quavarix.live.mobile.contract;

import com.quavarix.live.mobile.base.BaseView;
import com.quavarix.live.mobile.db.User;

/**
 * The WeChat login of the Mine tab.
 */
public interface UserContract {

    interface Callback extends BaseView {
        void onLoginFailed(int errorCode, String message);

        /**
         * The login chain ended with this user saved.
         */
        void onUserInfoLoaded(User user);
    }
}
