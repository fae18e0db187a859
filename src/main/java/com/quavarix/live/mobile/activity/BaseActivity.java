/*
 * Shared base for the app's activities: each setContentView(int) call runs initViews after the
 * layout is inflated, pause and resume are reported to MobclickAgent, and subclasses also
 * implement HttpCallback.
 */
package com.quavarix.live.mobile.activity;

import android.support.v4.app.FragmentActivity;

import com.velbeno.clientcommon.http.HttpCallback;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity
        extends FragmentActivity implements HttpCallback {

    protected void initViews() {

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
