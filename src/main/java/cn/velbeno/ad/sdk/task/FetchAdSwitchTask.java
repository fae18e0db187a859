/*
 * Requests the ad switch list. run builds a GetAdSwitchResult and passes it to SwitchListRequest,
 * using the SDK-wide context captured when the task was created.
 */
package cn.velbeno.ad.sdk.task;

import android.content.Context;

import cn.velbeno.ad.sdk.AdSdk;
import cn.velbeno.ad.sdk.request.SwitchListRequest;
import cn.velbeno.ad.sdk.result.GetAdSwitchResult;

public class FetchAdSwitchTask implements Runnable {

    private Context context;

    public FetchAdSwitchTask() {
        this.context = AdSdk.context;
    }

    @Override
    public void run() {
        GetAdSwitchResult result = new GetAdSwitchResult(context);
        new SwitchListRequest(context, result).execute();
    }

}
