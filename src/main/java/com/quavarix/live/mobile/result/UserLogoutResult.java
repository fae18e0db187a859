/*
 * Clears the local session after a logout response: afterParse deletes the stored User, then
 * broadcasts a logout action to receivers inside the app's own package.
 */
package com.quavarix.live.mobile.result;

import android.content.Context;
import android.content.Intent;

import com.quavarix.live.mobile.App;
import com.quavarix.live.mobile.base.BaseJsonResult;
import com.quavarix.live.mobile.bean.LogoutData;
import com.quavarix.live.mobile.db.User;
import com.raizlabs.android.dbflow.sql.language.SQLite;

public class UserLogoutResult extends BaseJsonResult<LogoutData> {
    protected LogoutData logoutData;

    public UserLogoutResult(Context context) {
        super(context);
    }

    @Override
    protected boolean parseData(LogoutData data) throws Exception {
        logoutData = data;
        return true;
    }

    @Override
    protected boolean afterParse() {
        User user = SQLite.select()
                .from(User.class)
                .querySingle();
        if (null != user) {
            user.delete();
        }

        // The broadcast is sent even when no user was stored.
        Intent intent = new Intent();
        intent.setPackage(App.getInstance().getPackageName());
        // Receivers must match this action string exactly, spelling included.
        intent.setAction("com.quavarix.live.mobile.action.USER_LOGOUT_SCCESS");
        App.getInstance().sendBroadcast(intent);

        return super.afterParse();
    }
}
