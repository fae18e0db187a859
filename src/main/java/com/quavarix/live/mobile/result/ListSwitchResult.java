/*
 * Decodes the switch list reply and stores a single value, "oneway", in AppConfig; nothing is kept
 * on the result itself.
 */
package com.quavarix.live.mobile.result;

import android.content.Context;

import com.quavarix.live.mobile.base.BaseJsonResult;
import com.quavarix.live.mobile.util.AppConfig;

import java.util.List;

/**
 * The listSwitch reply, a list of named switches; the splash-ad switch "oneway" is kept, "off"
 * when the list lacks it.
 */
public class ListSwitchResult extends BaseJsonResult<List<ListSwitchResult.Switch>> {

    public ListSwitchResult(Context context) {
        super(context);
    }

    @Override
    protected boolean parseData(List<Switch> data) {
        String oneway = "off";
        if (data != null) {
            // The whole list is scanned, so if "oneway" appears twice the last value wins; the
            // value is stored unchanged, even when it is null.
            for (Switch item : data) {
                if ("oneway".equals(item.name)) {
                    oneway = item.value;
                }
            }
        }
        // Written on every parse, so a reply that lacks the switch, or has no data, resets it to
        // "off".
        AppConfig.setListSwitch(oneway);
        return true;
    }

    static class Switch {
        private String name;

        private String value;
    }
}
