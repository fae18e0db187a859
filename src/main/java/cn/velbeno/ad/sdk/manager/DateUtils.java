/*
 * Gathers helpers for schedules: formatting a day, checking whether Baidu ads are on, and caching
 * material files. saveMaterials fetches each missing file through Downloader into an AdFileCache
 * path. It then records the file's path and MD5 in AdDatabase, choosing the own or the Baidu
 * entries by type. It blocks on the network for every file it has to fetch.
 */
package cn.velbeno.ad.sdk.manager;

import android.content.Context;
import android.util.Log;

import cn.velbeno.ad.sdk.AdSdk;
import cn.velbeno.ad.sdk.bean.MaterialBean;
import cn.velbeno.ad.sdk.database.AdDatabase;

import com.velbeno.clientcommon.util.AppVersionUtil;
import com.velbeno.clientcommon.util.Md5Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Helpers of the ad SDK's schedules: dates, the Baidu ads switch and the material cache.
 */
public class DateUtils {

    private static final String TAG = "DateUtils";

    /**
     * The day of time as yyyyMMdd (digits only: MaterialDao packs it into ad_order).
     */
    public static String formatDate(long time) {
        // A new formatter is created on each call because SimpleDateFormat is not thread-safe. The
        // day boundary follows the device's default time zone; for example, formatDate(0) gives
        // 19700101 in UTC+8.
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(time));
    }

    /**
     * Whether Baidu's ads are in force: AdSdk.init allowed them and the ad server's "baiduAd"
     * switch is on. Then they fill the boot and screen-saver slots instead of the own boot ads.
     */
    public static boolean isBaiduAdEnabled() {
        // Both conditions must hold. A switch that was never received reads as off, so Baidu ads
        // stay off until the server has turned them on.
        return AdSdk.useBaidu && SdkPrefs.isSwitchOn(AdSdk.context, "baiduAd");
    }

    /**
     * Downloads each material's file into the cache (type 0: own materials, "mipt_ad"; 1: Baidu's,
     * "mipt_ad_bd") unless it is there already, and records its path and MD5 in the ad database.
     * A failed download records nothing, so the material is tried on the next update.
     */
    public static void saveMaterials(Context context, List<MaterialBean> materials, int type) {
        if (materials == null) {
            return;
        }
        // Any type other than 0 is filed under the Baidu folder.
        String dir = type == 0 ? "mipt_ad" : "mipt_ad_bd";
        for (MaterialBean material : materials) {
            String url = material.getDownloadUrl();
            if (AppVersionUtil.isEmpty(url)) {
                continue;
            }
            // Both AdFileCache paths are derived from the same url, so a later run looks for the
            // file in the same place.
            String path = AdFileCache.getPath(context, dir, url);
            File file = new File(path);
            // An existing file is reused as is, but its MD5 is still computed and recorded below.
            if (!file.exists()) {
                // The file is downloaded to a temporary path and then renamed, so the final path
                // exists only after a complete download and a half-written file is never taken as
                // cached.
                File temp = new File(AdFileCache.getTempPath(context, dir, url));
                // Any nonzero result, whether an HTTP status or -1, or a failed rename counts as
                // failure, and the temporary file is removed.
                if (Downloader.download(url, System.currentTimeMillis(), temp.getPath()) != 0
                        || !temp.renameTo(file)) {
                    temp.delete();
                    Log.e(TAG, "material not cached: " + url);
                    continue;
                }
            }
            if (type == 0) {
                AdDatabase.getInstance().updateFilePath(url, path, Md5Utils.getFileMd5(file));
            } else {
                AdDatabase.getInstance().updateBaiduFilePath(url, path, Md5Utils.getFileMd5(file));
            }
        }
    }
}
