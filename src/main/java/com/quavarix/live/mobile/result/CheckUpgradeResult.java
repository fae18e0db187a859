/*
 * Holds the update-check reply: the base class decodes the JSON data into an UpgradeInfo, which
 * parseData keeps for getUpgradeInfo.
 */
package com.quavarix.live.mobile.result;

import android.content.Context;

import com.quavarix.live.mobile.base.BaseJsonResult;
import com.quavarix.live.mobile.bean.UpgradeInfo;

/**
 * The checkUpdate reply: the newer version, or null when the app is up to date.
 */
public class CheckUpgradeResult extends BaseJsonResult<UpgradeInfo> {
    private UpgradeInfo upgradeInfo;

    public CheckUpgradeResult(Context context) {
        super(context);
    }

    @Override
    protected boolean parseData(UpgradeInfo data) {
        upgradeInfo = data;
        // The reply is always accepted, even with null data, because a null UpgradeInfo is how "no
        // newer version" is reported.
        return true;
    }

    public UpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }
}
