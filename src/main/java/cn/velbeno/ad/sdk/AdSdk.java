/*
 * Keeps the SDK's process-wide state in static fields and starts its background work. init has to
 * run first: it stores the application context and flags and fills DeviceInfo's one-time snapshot
 * of app and device details. Only then does it queue the startup tasks, so those tasks read filled
 * fields. Location is the one piece that changes later: IpLookupTask writes it from the queue,
 * while DeviceInfo's region and IP getters read it live, so they give null until the lookup has
 * stored a result.
 */
package cn.velbeno.ad.sdk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import cn.velbeno.ad.sdk.manager.QueueType;
import cn.velbeno.ad.sdk.manager.SdkPrefs;
import cn.velbeno.ad.sdk.manager.TaskQueueManager;
import cn.velbeno.ad.sdk.task.CacheCleanTask;
import cn.velbeno.ad.sdk.task.FetchAdConfigTask;
import cn.velbeno.ad.sdk.task.FetchAdSwitchTask;
import cn.velbeno.ad.sdk.task.IpLookupTask;
import cn.velbeno.ad.sdk.task.ReportPlayedListTask;
import cn.velbeno.ad.sdk.task.UpdateScheduleTask;
import cn.velbeno.ad.sdk.util.LogUtil;

import com.velbeno.clientcommon.device.DeviceUtil;
import com.velbeno.clientcommon.util.AppInfoUtil;
import com.velbeno.clientcommon.util.AppVersionUtil;

/**
 * Entry point of the ad SDK. init keeps the application context and the device's details that
 * the SDK's requests send, then starts its background work.
 */
public class AdSdk {
    /**
     * Null until init; DeviceInfo.getNetwork reads it on every call.
     */
    public static Context context;
    /**
     * Set from init's mobileBoot flag and kept for the rest of the process.
     */
    public static boolean isMobileBoot;
    /** Whether Baidu's ads may be used (AdSdk.init). */
    public static boolean useBaidu;
    /** Where the device is, as IpLookupTask finds it from its IP. */
    public static Location location = new Location();

    /**
     * Called once from the application's onCreate; the last flag says whether the app boots on a
     * phone (the "appMobileBoot" space instead of "appBoot"). The work runs on one background
     * queue, in this order: the ad server's switches and ad spaces, the device's location, the
     * schedules of those spaces with their materials, the reports still queued, the cache clean.
     */
    public static void init(Context context, String appId, String appKey, boolean debug,
                            boolean useBaidu, boolean useIqiyi, boolean mobileBoot) {
        // Only the application context is kept, so this static field never holds on to an Activity
        // the caller passed in.
        AdSdk.context = context.getApplicationContext();
        AdSdk.isMobileBoot = mobileBoot;
        AdSdk.useBaidu = useBaidu;
        // Set before any task is queued, so the tasks' logging already follows the debug flag.
        LogUtil.setEnabled(debug);
        // Filled before the queue gets its tasks, because the queued requests read DeviceInfo's
        // getters.
        DeviceInfo.init(AdSdk.context, appId);

        // A second init call refills the fields and queues the whole sequence again.
        TaskQueueManager.TaskQueue queue = TaskQueueManager.getTaskQueue(QueueType.DEFAULT);
        queue.enqueue(new FetchAdSwitchTask());
        queue.enqueue(new FetchAdConfigTask());
        queue.enqueue(new IpLookupTask());
        queue.enqueue(new Runnable() {
            @Override
            public void run() {
                // Made at its turn, so that it asks for the spaces FetchAdConfigTask just saved.
                new UpdateScheduleTask(SdkPrefs.getSpaceCodes(AdSdk.context)).run();
            }
        });
        queue.enqueue(new ReportPlayedListTask());
        queue.enqueue(new CacheCleanTask());
    }

    /**
     * The device's province and city codes (the ad server's regionId and cityId) and its IP.
     */
    public static class Location {
        /**
         * IpLookupTask writes these on the background queue, and they are read from any thread
         * through DeviceInfo. volatile makes each write visible at once, but the three fields
         * change one at a time, so a reader can briefly see a new province with an old city.
         */
        private volatile String province;
        private volatile String city;
        private volatile String ip;

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }
    }

    /**
     * What the SDK's requests and reports tell of this device and app; the region comes from
     * location.
     */
    public static class DeviceInfo {
        /**
         * All null until AdSdk.init calls init below, after which they keep the values read at
         * that moment.
         */
        private static String channelId;
        private static String modelId;
        private static String mac;
        private static String version;
        private static String channelType;
        private static String deviceId;
        private static String androidId;
        private static String appVersion;

        /**
         * Private, so only AdSdk.init can fill the snapshot. appId is stored as channelType; the
         * channel id comes from AppInfoUtil instead.
         */
        private static void init(Context context, String appId) {
            channelId = AppInfoUtil.getChannelCode(context);
            modelId = Build.MODEL;
            mac = DeviceUtil.getMac(context);
            version = String.valueOf(AppInfoUtil.getVersionCode(context));
            channelType = appId;
            deviceId = DeviceUtil.getDeviceId(context);
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            appVersion = AppInfoUtil.getVersionName(context);
        }

        /** The app's distribution channel. */
        public static String getChannelId() {
            return channelId;
        }

        public static String getModelId() {
            return modelId;
        }

        public static String getMac() {
            return mac;
        }

        /** The app's version code. */
        public static String getVersion() {
            return version;
        }

        /** The ad app id given to init. */
        public static String getChannelType() {
            return channelType;
        }

        public static String getDeviceId() {
            return deviceId;
        }

        /** No OAID provider runs in this app: empty. */
        public static String getOaid() {
            return "";
        }

        public static String getAndroidId() {
            return androidId;
        }

        /** The app's version name. */
        public static String getAppVersion() {
            return appVersion;
        }

        /** The network at the time of asking, as AppVersionUtil.getNetworkType tells it. */
        public static int getNetwork() {
            // Unlike the fields above, this is asked afresh on every call, so it follows network
            // changes.
            return AppVersionUtil.getNetworkType(context);
        }

        /**
         * Read from location at call time, so it is null until IpLookupTask has stored a result;
         * the same holds for getCityId and getIp.
         */
        public static String getRegionId() {
            return location.getProvince();
        }

        public static String getCityId() {
            return location.getCity();
        }

        public static String getIp() {
            return location.getIp();
        }
    }
}
