/*
 * Builds the screen-saver ad list and handles an ad once it has been played. getNextScreenSaverAds
 * may take one ad for a fixed slot from the database, when DateUtils allows it, and queues a
 * material refresh for that slot. It then asks collectAds for the rest. collectAds fills the count
 * from three database play levels and then the fallback table, passing the remaining count along
 * inside the AdQuery. playAd records the play or drops the material, depending on the ad's status,
 * and queues the matching report tasks on the default queue.
 */
package cn.velbeno.ad.sdk.manager;

import android.util.Log;

import cn.velbeno.ad.sdk.AdSdk;
import cn.velbeno.ad.sdk.bean.Ad;
import cn.velbeno.ad.sdk.bean.AdQuery;
import cn.velbeno.ad.sdk.database.AdDatabase;
import cn.velbeno.ad.sdk.task.MonitorUrlTask;
import cn.velbeno.ad.sdk.task.ReportPlayedMaterialTask;
import cn.velbeno.ad.sdk.task.ReportPlayedTask;
import cn.velbeno.ad.sdk.task.ReportTrackingUrlsTask;
import cn.velbeno.ad.sdk.task.UpdateBaiduMaterialTask;

import java.util.ArrayList;
import java.util.List;

public class AdLoader {

    /***
     * 获取下一个闪屏的广告图片信息
     */
    public static List<Ad> getNextScreenSaverAds() {
        Ad baiduAd = null;
        if(DateUtils.isBaiduAdEnabled()){
            baiduAd = AdDatabase.getInstance().getAdBySlot("6224202");
            // The refresh task is queued whether or not a stored ad was found for the slot.
            TaskQueueManager.getTaskQueue(QueueType.DEFAULT).
                    enqueue(new UpdateBaiduMaterialTask("6224202"));
        }
        int materialCount = DateUtils.getMaterialCount();
        // One place is kept for the slot ad. With a material count of 4 and a slot ad found, three
        // are asked from the other sources and the slot ad is appended last.
        if(baiduAd != null) materialCount --;
        AdQuery query = new AdQuery();
        query.setSpaceCode("appScreenSaver");
        query.setCount(materialCount);
        List<Ad> ads = collectAds(query);
        if(baiduAd != null){
            if(ads != null){
                ads.add(baiduAd);
            }else{
                ads = new ArrayList<>();
                ads.add(baiduAd);
            }
        }
        DateUtils.log("getNextAppScreenSaverAdInfoList:","ad:"+ ads);
        return ads;
    }

    /**
     * Worked example: the count is 5, level 0 gives 2 and level 1 gives 3. The count reaches 0, so
     * level 2 and the fallback are skipped and five ads come back.
     */
    private static List<Ad> collectAds(AdQuery query) {
        int rowCount = query.getCount();
        List<Ad> ads = new ArrayList<Ad>(rowCount);

        // fetchFromCache writes the remaining count back into the query between its stages; the
        // fallback lookup runs only while that count is still positive.
        final List<Ad> cachedAds = fetchFromCache(query);
        if (cachedAds != null) {
            ads.addAll(cachedAds);
        }

        if (query.getCount() > 0) {
            final List<Ad> fallbackAds = fetchFallbackAds(query);
            if (fallbackAds != null) {
                ads.addAll(fallbackAds);
            }
        }

        return ads;
    }

    public static void playAd(Ad ad) {
        DateUtils.trace("play ad:",ad.toString());
        ad.setUserId(SdkPrefs.getUserId(AdSdk.context));
        // Status 0 marks a played ad and status 1 removes its material. Any other status does
        // nothing beyond the trace and setting the user id.
        if (ad.getStatus() == 0) {
            AdDatabase.getInstance().recordPlay(ad);

            // Ads with action 5000 get a play record, but their play count is not raised.
            if (ad.getAction() != 5000) {
                AdDatabase.getInstance().incrementPlayCount(ad.getAdId(),
                        SdkPrefs.getUserId(AdSdk.context));
            }
            TaskQueueManager.getTaskQueue(QueueType.DEFAULT).enqueue(new MonitorUrlTask(ad));
            TaskQueueManager.getTaskQueue(QueueType.DEFAULT).enqueue(new ReportPlayedTask(ad));

        } else if (ad.getStatus() == 1) {
            // Boot slots and the screen-saver slot delete material under different fixed keys.
            // Other slots delete nothing but still queue both reports.
            if(ad.getSlot().equals("appBoot") || ad.getSlot().equals("appMobileBoot")){
                AdDatabase.getInstance().deleteMaterialByKey("JiODXBvIO",ad.getMaterialId(), ad.getAdId());

            }else if(ad.getSlot().equals("appScreenSaver")){
                AdDatabase.getInstance().deleteMaterialByKey("6224202", ad.getMaterialId(), ad.getAdId());
            }
            TaskQueueManager.getTaskQueue(QueueType.DEFAULT).enqueue(
                    new ReportTrackingUrlsTask(ad));
            TaskQueueManager.getTaskQueue(QueueType.DEFAULT).enqueue(
                    new ReportPlayedMaterialTask(ad));
        }
    }

    /**
     * Fills the query from the database's play levels in order: 0, 1, then 2. Each stage
     * asks only for the count still missing. Errors are logged and whatever was collected so far
     * is returned.
     */
    private static List<Ad> fetchFromCache(AdQuery query) {
        int rowCount = query.getCount();
        List<Ad> ads = new ArrayList<Ad>(rowCount);

        AdDatabase mDatabase;
        try {
            mDatabase = AdDatabase.getInstance();
            List<Ad> result = mDatabase.getAdsLevel0(query);
            if (result != null && result.size() > 0) {
                ads.addAll(result);
                rowCount -= result.size();
                // When a level fills the count, the count is written back as zero or below, so
                // collectAds skips the fallback.
                if (rowCount <= 0) {
                    query.setCount(rowCount);
                    return ads;
                }
            }
            // The count is written back before each next level, so that level asks only for what
            // is still missing.
            query.setCount(rowCount);
            result = mDatabase.getAdsLevel1(query);
            if (result != null && result.size() > 0) {
                ads.addAll(result);
                rowCount -= result.size();
                if (rowCount <= 0) {
                    query.setCount(rowCount);
                    return ads;
                }
            }
            query.setCount(rowCount);
            result = mDatabase.getAdsLevel2(query);
            if (result != null && result.size() > 0) {
                ads.addAll(result);
                rowCount -= result.size();
                if (rowCount <= 0) {
                    query.setCount(rowCount);
                    return ads;
                }
            }
            query.setCount(rowCount);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("getNextAdInfo", "ERROR:" + e.getMessage());
        }

        return ads;
    }

    /**
     * Runs the same pattern as one stage of fetchFromCache, but against the fallback table and
     * using whatever count the cache stages left.
     */
    private static List<Ad> fetchFallbackAds(AdQuery query) {
        int rowCount = query.getCount();
        List<Ad> ads = new ArrayList<Ad>(rowCount);

        AdDatabase mDatabase;
        try {
            mDatabase = AdDatabase.getInstance();
            List<Ad> result = mDatabase.getFallbackAds(query);
            if (result != null && result.size() > 0) {
                ads.addAll(result);
                rowCount -= result.size();
                if (rowCount <= 0) {
                    query.setCount(rowCount);
                    return ads;
                }
            }
            query.setCount(rowCount);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("getNextAdInfo", "ERROR:" + e.getMessage());
        }

        return ads;
    }
}
