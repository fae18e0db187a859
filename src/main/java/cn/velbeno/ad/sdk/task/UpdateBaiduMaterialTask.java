/*
 * Fetches ads for one ad id and stores them as materials. run returns early when isBaiduAdEnabled
 * is false or when enough valid materials already exist. Otherwise it sends DeviceUploadRequest
 * and turns each returned item into a BaiduMaterial, using the creative that fits the screen
 * width. Each material is saved to AdDatabase as it is built, and the full list then goes to
 * DateUtils.saveMaterials with flag 1.
 */
package cn.velbeno.ad.sdk.task;

import android.content.Context;
import android.util.Log;

import cn.velbeno.ad.sdk.AdSdk;
import cn.velbeno.ad.sdk.bean.BaiduMaterial;
import cn.velbeno.ad.sdk.bean.baidu.BaiduAdItem;
import cn.velbeno.ad.sdk.bean.baidu.BaiduAdResponse;
import cn.velbeno.ad.sdk.bean.baidu.BaiduCreative;
import cn.velbeno.ad.sdk.database.AdDatabase;
import cn.velbeno.ad.sdk.manager.DateUtils;
import cn.velbeno.ad.sdk.request.DeviceUploadRequest;
import cn.velbeno.ad.sdk.result.BaiduAdResult;

import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;

public class UpdateBaiduMaterialTask implements Runnable {

    private Context context;

    /**
     * Read once in the constructor from the display metrics at that moment.
     */
    private int screenWidth;

    private String adId;

    public UpdateBaiduMaterialTask(String adId) {
        this.context = AdSdk.context;
        this.adId = adId;
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Keeps the first creative, then replaces it with each later one at least as wide as the
     * screen, so the last wide-enough creative wins, or the first when none is. Example with a
     * 1080 screen and widths 720, 1280, 1920, 800: 720 is taken, then 1280, then 1920, and 800 is
     * passed over, giving 1920. The caller passes only non-empty lists.
     */
    private BaiduCreative selectCreative(List<BaiduCreative> creativeList) {
        BaiduCreative creative = null;
        for (BaiduCreative current : creativeList) {
            if (creative == null || current.getWidth() >= screenWidth) {
                creative = current;
            }
        }
        if (creative == null) {
            creative = creativeList.get(0);
        }
        return creative;
    }

    @Override
    public void run() {
        // Runs only while Baidu's ads are enabled, when UpdateScheduleTask drops the boot spaces.
        if (!DateUtils.isBaiduAdEnabled()) {
            return;
        }

        int validCount = AdDatabase.getInstance().countValidMaterials(adId);
        // && binds tighter than ||, so the first listed id stops at one valid material and the
        // second at two. Any other id is always fetched.
        if ("YOUR_BAIDU_AD_ID_1".equals(adId) && validCount > 0 || "YOUR_BAIDU_AD_ID_2".equals(adId) && validCount > 1) {
            return;
        }

        BaiduAdResult result = new BaiduAdResult(context);
        new DeviceUploadRequest(context, result, adId).execute();
        BaiduAdResponse response = result.getResponse();
        // A null response is logged and nothing is saved.
        if (response == null) {
            Log.e("UpdateBaiduMaterialTask", "tsApiResponse is null");
            return;
        }
        Log.i("UpdateBaiduMaterialTask", "ErrorCode:" + response.getErrorCode());
        List<BaiduAdItem> adsList = response.getAds();
        if (adsList == null || adsList.size() == 0) {
            Log.e("UpdateBaiduMaterialTask", "adsList is null");
            return;
        }
        List<BaiduMaterial> materials = new ArrayList<>(adsList.size());
        for (BaiduAdItem item : adsList) {
            BaiduMaterial material = new BaiduMaterial();
            material.setTitle(DateUtils.formatUrl(item.getTitle()));
            // Every material takes its description from the response, not the item, so all items
            // in one response share it.
            material.setDescription(DateUtils.formatUrl(response.getDescription()));
            material.setMediaType(null);
            material.setLandingPage(null);
            material.setAdId(adId);
            List<BaiduCreative> creativeList = item.getCreatives();
            // Items without creatives are skipped and neither saved nor listed; the same holds
            // below for an image with no URL or a video with a null URL.
            if (creativeList == null || creativeList.size() == 0) {
                continue;
            }
            BaiduCreative creative = selectCreative(creativeList);
            // Images get media type 10 and play type 0; videos store their duration as media type
            // and get play type 1. A creative of any other type keeps a null media type and no
            // play URL, and still goes on to be saved.
            if ("IMAGE".equals(creative.getType().name())) {
                material.setMediaType(10);
                material.setPlayType(0);
                if (creative.getUrlCount() == 0) {
                    continue;
                }
                material.setPlayUrl(DateUtils.formatUrl(creative.getUrl(0)));
            } else if ("VIDEO".equals(creative.getType().name())) {
                material.setMediaType(creative.getVideoDuration());
                material.setPlayType(1);
                if (creative.getVideoUrl() == null) {
                    continue;
                }
                material.setPlayUrl(DateUtils.formatUrl(creative.getVideoUrl()));
            }
            material.setWidth(creative.getWidth());
            material.setHeight(creative.getHeight());

            // Each URL is followed by <981>, leaving a trailing separator; ReportTrackingUrlsTask
            // splits on the same string.
            if (item.getShowMonitorCount() > 0) {
                StringBuilder sb = new StringBuilder();
                for (ByteString url : item.getShowMonitorUrls()) {
                    sb.append(DateUtils.formatUrl(url));
                    sb.append("<981>");
                }
                material.setShowMonitorUrls(sb.toString());
            }
            if (item.getClickMonitorCount() > 0) {
                StringBuilder sb = new StringBuilder();
                for (ByteString url : item.getClickMonitorUrls()) {
                    sb.append(DateUtils.formatUrl(url));
                    sb.append("<981>");
                }
                material.setClickMonitorUrls(sb.toString());
            }

            AdDatabase.getInstance().saveMaterial(material);
            materials.add(material);
        }
        // Runs once after the loop, with only the materials that were kept.
        DateUtils.saveMaterials(context, materials, 1);
    }

}
