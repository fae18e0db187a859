/*
 * Filters incoming materials down to the wanted slots and keeps, for each slot group, only the
 * materials at one chosen priority. That selection is then stored in the database fallback table
 * and passed to DateUtils.saveMaterials. filterAds sorts each material into a per-group priority
 * list and priority map. pickPriority then picks one priority per group, using the screen width
 * read when the task is built. Boot and pause keep one material per priority, while screen saver
 * and video front keep every material at that priority.
 */
package cn.velbeno.ad.sdk.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import cn.velbeno.ad.sdk.AdSdk;
import cn.velbeno.ad.sdk.bean.MaterialBean;
import cn.velbeno.ad.sdk.database.AdDatabase;
import cn.velbeno.ad.sdk.manager.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdFilterTask implements Runnable{
    private List<String> slots;
    private List<MaterialBean> materialBeanList;
    /**
     * Both fields are read at construction, so AdSdk.context must already be set when the task is
     * created.
     */
    private Context context = AdSdk.context;
    private int width = context.getResources().getDisplayMetrics().widthPixels;

    public AdFilterTask(List<String> slots, List<MaterialBean> materialBeanList) {
        // The slot names are copied, so later changes to the caller's list do not change which
        // slots are kept.
        this.slots = new ArrayList<>();
        this.slots.addAll(slots);
        this.materialBeanList = materialBeanList;
    }

    @Override
    public void run() {
        // Nothing is saved, not even an empty list, when either input is empty.
        if(slots == null || slots.size() == 0 || materialBeanList == null || materialBeanList.size() == 0) return;

        List<MaterialBean> filterResult = filterAds(materialBeanList);
        AdDatabase.getInstance().saveFallbackMaterials(filterResult);
        DateUtils.saveMaterials(context, filterResult, 0);
    }

    /**
     * 过滤单个广告
     **/
    private List<MaterialBean> filterAds(List<MaterialBean> materialBeans) {
        List<MaterialBean> result = null;
        if (materialBeans != null && materialBeans.size() != 0) {
            SparseArray<MaterialBean> appBootPriorityAdSpareArray = new SparseArray<>(); //appBoot分数值对应的广告
            SparseArray<MaterialBean> appPausePriorityAdSpareArray = new SparseArray<>();//appPause分数值对应的广告
            SparseArray<List<MaterialBean>> appScreenSaverPriorityAdsSpareArray = new SparseArray<>();
            SparseArray<List<MaterialBean>> appVideoFrontPriorityAdsSpareArray = new SparseArray<>();
            List<Integer> appBootScoreList = new ArrayList<>();
            List<Integer> appScreenSaverScoreList = new ArrayList<>();
            List<Integer> appVideoFrontScoreList = new ArrayList<>();
            List<Integer> appPauseScoreList = new ArrayList<>();
            result = new ArrayList<>();
            for(MaterialBean materialBean : materialBeans){
                // Materials for slots not passed in are skipped. So are slots outside the four
                // groups below, even when they are passed in.
                if(!slots.contains(materialBean.getSlot())) continue;
                if (TextUtils.equals(materialBean.getSlot(), "appBoot")) {
                    if(!appBootScoreList.contains(materialBean.getPriority())){
                        appBootScoreList.add(materialBean.getPriority());
                    }
                    // Only the first material seen at a given priority is kept; later ones with
                    // the same priority are dropped.
                    if(appBootPriorityAdSpareArray.get(materialBean.getPriority()) == null){
                        appBootPriorityAdSpareArray.put(materialBean.getPriority(), materialBean);
                    }
                } else if (TextUtils.equals(materialBean.getSlot(), "appMobileBoot")) {
                    if(!appBootScoreList.contains(materialBean.getPriority())){
                        appBootScoreList.add(materialBean.getPriority());
                    }
                    if(appBootPriorityAdSpareArray.get(materialBean.getPriority()) == null){
                        appBootPriorityAdSpareArray.put(materialBean.getPriority(), materialBean);
                    }
                } else if (TextUtils.equals(materialBean.getSlot(), "appPause")) {
                    if(!appPauseScoreList.contains(materialBean.getPriority())){
                        appPauseScoreList.add(materialBean.getPriority());
                    }
                    if(appPausePriorityAdSpareArray.get(materialBean.getPriority()) == null){
                        appPausePriorityAdSpareArray.put(materialBean.getPriority(), materialBean);
                    }
                } else if (TextUtils.equals(materialBean.getSlot(), "appScreenSaver")) {
                    if(!appScreenSaverScoreList.contains(materialBean.getPriority())){
                        appScreenSaverScoreList.add(materialBean.getPriority());
                    }
                    if(appScreenSaverPriorityAdsSpareArray.get(materialBean.getPriority()) == null){
                        List<MaterialBean> materialBeanArrayList = new ArrayList<>();
                        appScreenSaverPriorityAdsSpareArray.put(materialBean.getPriority(), materialBeanArrayList);
                    }
                    // Every screen-saver material with this priority is collected, in input order.
                    appScreenSaverPriorityAdsSpareArray.get(materialBean.getPriority()).add(materialBean);
                } else if (TextUtils.equals(materialBean.getSlot(), "appVideoFront")) {
                    //前贴幅广告按照分数过滤
                    if(!appVideoFrontScoreList.contains(materialBean.getPriority())){
                        appVideoFrontScoreList.add(materialBean.getPriority());
                    }
                    if(appVideoFrontPriorityAdsSpareArray.get(materialBean.getPriority()) == null){
                        List<MaterialBean> materialBeanArrayList = new ArrayList<>();
                        appVideoFrontPriorityAdsSpareArray.put(materialBean.getPriority(), materialBeanArrayList);
                    }
                    appVideoFrontPriorityAdsSpareArray.get(materialBean.getPriority()).add(materialBean);
                }

            }
            int appBootPriority = pickPriority(appBootScoreList);
            // A priority of zero or below, including the 0 returned for an empty group, adds
            // nothing for that group.
            if(appBootPriority > 0 && appBootPriorityAdSpareArray.get(appBootPriority) != null){
                result.add(appBootPriorityAdSpareArray.get(appBootPriority));
            }
            int appPausePriority = pickPriority(appPauseScoreList);
            if(appPausePriority > 0 && appPausePriorityAdSpareArray.get(appPausePriority) != null){
                result.add(appPausePriorityAdSpareArray.get(appPausePriority));
            }
            int appScreenSaverPriority = pickPriority(appScreenSaverScoreList);
            if(appScreenSaverPriority > 0 && appScreenSaverPriorityAdsSpareArray.get(appScreenSaverPriority) != null){
                result.addAll(appScreenSaverPriorityAdsSpareArray.get(appScreenSaverPriority));
            }
            int appVideoFrontScore = pickPriority(appVideoFrontScoreList);
            if(appVideoFrontScore > 0 && appVideoFrontPriorityAdsSpareArray.get(appVideoFrontScore) != null){
                result.addAll(appVideoFrontPriorityAdsSpareArray.get(appVideoFrontScore));
            }
        }
        return result;
    }

    /**
     * 过滤规则：有合适的屏宽优先选择屏宽
     **/
    private int pickPriority(List<Integer> priorityList) {
        // Sorted descending, the highest priority is taken first. Each smaller one that is still
        // at least the screen width then replaces it. The result is the smallest priority not
        // below the width, or the highest if no other qualifies. With width 1920 and [1280, 3840,
        // 1920], the order is 3840, 1920, 1280: 3840 is taken, 1920 replaces it and 1280 is too
        // small, so the result is 1920. The caller's list is reordered in place.
        Collections.sort(priorityList);
        Collections.reverse(priorityList);
        int priority = 0;
        for(int candidate : priorityList){
            // A first candidate of 0 leaves priority at 0, so the next candidate is also taken
            // unconditionally.
            if(priority == 0){
                priority = candidate;
                continue;
            }
            if(candidate >= width){
                priority = candidate;
            }
        }
        return priority;
    }
}
