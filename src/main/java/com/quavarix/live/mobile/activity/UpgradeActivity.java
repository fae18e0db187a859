/*
 * Activity with no behaviour of its own; it only supplies empty bodies for the base activity's
 * position-change and request callbacks.
 */
package com.quavarix.live.mobile.activity;

import com.velbeno.clientcommon.http.BaseResult;

public class UpgradeActivity extends com.quavarix.live.mobile.base.BaseActivity {
    @Override
    public void onPositionChanged(int position) {

    }

    @Override
    public void onRequestSuccess(int requestId, BaseResult baseResult) {

    }

    @Override
    public void onRequestFailure(int requestId, BaseResult baseResult) {

    }
}
