/*
 * Requests the ad space configuration. run builds a GetAdConfigResult and passes it to
 * AdSpaceListRequest, using the SDK-wide context captured when the task was created.
 */
package cn.velbeno.ad.sdk.task;

import android.content.Context;

import cn.velbeno.ad.sdk.AdSdk;
import cn.velbeno.ad.sdk.request.AdSpaceListRequest;
import cn.velbeno.ad.sdk.result.GetAdConfigResult;

public class FetchAdConfigTask implements Runnable {

    private Context context;

    public FetchAdConfigTask() {
        this.context = AdSdk.context;
    }

    @Override
    public void run() {
        GetAdConfigResult result = new GetAdConfigResult(context);
        new AdSpaceListRequest(context, result).execute();
    }

}
