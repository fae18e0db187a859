package cn.velbeno.ad.sdk;

import android.content.Context;

/**
 * Entry point of the ad SDK. init keeps the application context that the SDK's database and
 * tasks read.
 */
public class AdSdk {
    public static Context context;
    public static boolean isMobileBoot;

    /**
     * Called once from the application's onCreate; the last flag says whether the app boots on a
     * phone (the "appMobileBoot" space instead of "appBoot").
     */
    public static void init(Context context, String appId, String appKey, boolean debug,
                            boolean useBaidu, boolean useIqiyi, boolean mobileBoot) {
        AdSdk.context = context.getApplicationContext();
        AdSdk.isMobileBoot = mobileBoot;
    }
}
