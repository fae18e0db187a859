/*
 * Refreshes ad schedules for a set of space codes. run checks that region and city are known, then
 * updateSchedules requests the schedules and stores the version when it is positive. For each of
 * twelve space codes it reduces every schedule to one material per key, syncs the schedules to
 * AdDatabase with the device location, and preloads the materials of schedules flagged 0. Last,
 * AdFilterTask runs on the same thread with the requested keys and the server's allowed types.
 */
package cn.velbeno.ad.sdk.task;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import cn.velbeno.ad.sdk.AdSdk;
import cn.velbeno.ad.sdk.bean.AdSchedule;
import cn.velbeno.ad.sdk.bean.MaterialBean;
import cn.velbeno.ad.sdk.bean.ScheduleData;
import cn.velbeno.ad.sdk.database.AdDatabase;
import cn.velbeno.ad.sdk.manager.DateUtils;
import cn.velbeno.ad.sdk.manager.SdkPrefs;
import cn.velbeno.ad.sdk.request.MaterialListRequest;
import cn.velbeno.ad.sdk.result.GetSchedulesResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class UpdateScheduleTask implements Runnable {

    private Context context;

    private int screenWidth;

    /**
     * A private copy: updateSchedules removes the boot codes from it, and copying leaves the
     * caller's list unchanged.
     */
    private List<String> scheduleKeys = new ArrayList<>();

    public UpdateScheduleTask(List<String> scheduleKeys) {
        this.context = AdSdk.context;
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        this.scheduleKeys.addAll(scheduleKeys);
    }

    private void updateSchedules(List<String> keys) {
        if (keys == null || keys.size() == 0) {
            return;
        }
        // While Baidu's ads are enabled the two boot spaces are neither requested nor passed to
        // AdFilterTask.
        if (DateUtils.isBaiduAdEnabled()) {
            keys.remove("appBoot");
            keys.remove("appMobileBoot");
        }

        GetSchedulesResult result = new GetSchedulesResult(context);
        new MaterialListRequest(context, result, keys).execute();
        ScheduleData data = result.getData();
        // A missing body or a non-zero code stops the task before anything is saved or filtered.
        if (data == null || data.getCode() != 0) {
            Log.e("UpdateAdTask", "GetSchedulesResult data error!");
            return;
        }

        // A version of zero or less leaves the stored version as it was.
        if (data.getVersion() > 0) {
            SdkPrefs.saveScheduleVersion(context, data.getVersion());
        }
        // All twelve codes are saved whatever keys were requested, each with the list exactly as
        // the response holds it.
        saveSchedules(data.getBootSchedules(), "appBoot");
        saveSchedules(data.getMobileBootSchedules(), "appMobileBoot");
        saveSchedules(data.getScreenSaverSchedules(), "appScreenSaver");
        saveSchedules(data.getFullScreenSchedules(), "appFullScreen");
        saveSchedules(data.getGlobalPopupsSchedules(), "appGlobalPopups");
        saveSchedules(data.getSearchSchedules(), "appSearch");
        saveSchedules(data.getVipBuySchedules(), "appVipBuy");
        saveSchedules(data.getPauseSchedules(), "appPause");
        saveSchedules(data.getVideoDetailSchedules(), "appVideoDetail");
        saveSchedules(data.getVideoPasterAdSchedules(), "appVideoPasterAd");
        saveSchedules(data.getTabSchedules(), "appTab");
        saveSchedules(data.getVideoFrontSchedules(), "appVideoFront");

        // keys is the list after any boot codes were removed, so AdFilterTask gets the same codes
        // that were requested.
        AdFilterTask task = new AdFilterTask(keys, data.getAllowedTypes());
        task.run();
    }

    private void saveSchedules(List<AdSchedule> list, String spaceCode) {
        // Deduping first changes the schedules' own material lists, so syncSchedules and
        // preloadSchedules both see one material per key.
        dedupeMaterials(list);
        AdDatabase.getInstance()
                .syncSchedules(list, spaceCode, AdSdk.DeviceInfo.getRegionId(), AdSdk.DeviceInfo.getCityId(),
                        AdSdk.DeviceInfo.getIp());
        preloadSchedules(list);
    }

    private void dedupeMaterials(List<AdSchedule> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        // 按key分组，每组倒序遍历，取最后一个宽度不小于屏幕宽度的素材，没有则取第一个
        Map<String, List<MaterialBean>> sameKeyMaterials = new ArrayMap<>();
        List<MaterialBean> realMaterials = new ArrayList<>();

        for (AdSchedule schedule : list) {
            List<MaterialBean> materials = schedule.getMaterials();
            if (materials == null || materials.size() == 0) {
                continue;
            }

            // The map is reused across schedules, so it is cleared before each schedule's
            // materials are grouped.
            sameKeyMaterials.clear();
            realMaterials.clear();

            for (MaterialBean material : materials) {
                String key = material.getKey();
                if (!sameKeyMaterials.containsKey(key)) {
                    sameKeyMaterials.put(key, new ArrayList<MaterialBean>());
                }
                sameKeyMaterials.get(key).add(material);
            }

            List<MaterialBean> resultMaterials = new ArrayList<>();
            for (List<MaterialBean> materialList : sameKeyMaterials.values()) {
                // Sorting uses MaterialBean's own ordering, and reversing makes the loop below
                // walk it backwards. Example with a 1080 screen and reversed widths 1920, 1280,
                // 720: 1920 is taken first, 1280 replaces it, and 720 does not, so 1280 is kept.
                Collections.sort(materialList);
                Collections.reverse(materialList);
                MaterialBean material = null;
                for (MaterialBean current : materialList) {
                    if (material == null || current.getWidth() >= screenWidth) {
                        material = current;
                    }
                }
                resultMaterials.add(material);
            }

            // 筛选完毕，保存素材
            materials.clear();
            // The schedule's list is emptied and refilled in place, so the schedule object itself
            // carries the result.
            materials.addAll(resultMaterials);
        }
    }

    private void preloadSchedules(List<AdSchedule> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (AdSchedule schedule : list) {
            int preloadFlag = schedule.getPreloadFlag();
            // Only schedules with preload flag 0 have their materials passed to
            // DateUtils.saveMaterials, with flag 0.
            if (preloadFlag == 0) {
                DateUtils.saveMaterials(context, schedule.getMaterials(), 0);
            }
        }
    }

    @Override
    public void run() {
        // Without the region and city nothing is requested, since syncSchedules is given both.
        if (AdSdk.DeviceInfo.getRegionId() == null || AdSdk.DeviceInfo.getCityId() == null) {
            Log.e("UpdateAdTask", "locationInfo error!");
        } else {
            updateSchedules(scheduleKeys);
        }
    }

}
