/*
 * Reports one played media item. run builds a one-element AdRecord list from the ad and the
 * current device info, then stores the media row. It then uploads the list with
 * UploadBaiduDataBatchRequest and deletes the stored row only if the upload succeeds.
 */
package cn.velbeno.ad.sdk.task;

import android.content.Context;
import android.util.Log;

import cn.velbeno.ad.sdk.AdSdk;
import cn.velbeno.ad.sdk.bean.Ad;
import cn.velbeno.ad.sdk.bean.AdRecord;
import cn.velbeno.ad.sdk.database.AdDatabase;
import cn.velbeno.ad.sdk.request.UploadBaiduDataBatchRequest;
import cn.velbeno.ad.sdk.result.SimpleResult;

import java.util.ArrayList;
import java.util.List;

public class ReportPlayedMaterialTask implements Runnable {

    private Context context;

    private Ad ad;

    public ReportPlayedMaterialTask(Ad ad) {
        this.ad = ad;
        this.context = AdSdk.context;
    }

    @Override
    public void run() {
        List<AdRecord> list = new ArrayList<>();
        AdRecord record = new AdRecord();
        record.setMediaId(ad.getMediaId());
        record.setPlayTime(ad.getPlayTime());
        record.setDeviceId(AdSdk.DeviceInfo.getDeviceId());
        record.setOaid(AdSdk.DeviceInfo.getOaid());
        record.setAppVersion(AdSdk.DeviceInfo.getAppVersion());
        record.setNetwork(AdSdk.DeviceInfo.getNetwork());
        record.setAndroidId(AdSdk.DeviceInfo.getAndroidId());
        record.setMediaUrl(ad.getMediaUrl());
        record.setMediaMd5(ad.getMediaMd5());
        record.setSpaceCode(ad.getSpaceCode());
        list.add(record);

        // Saved before the upload, so a failed request leaves the row in the database for a later
        // attempt. The row is keyed by media id and play time, the same pair deleteMediaRecord
        // uses below.
        AdDatabase.getInstance()
                .saveMedia(ad.getMediaId(), ad.getPlayTime(), ad.getSpaceCode(), ad.getMediaUrl(), ad.getMediaMd5());

        SimpleResult result = new SimpleResult(context);
        new UploadBaiduDataBatchRequest(context, result, list).execute();
        if (result.isSuccess()) {
            Log.i("ReportAdPlayedTask", "report success MaterialId:" + ad.getMediaId());
            AdDatabase.getInstance().deleteMediaRecord(ad.getMediaId(), ad.getPlayTime());
        } else {
            Log.e("ReportAdPlayedTask", "report failed MaterialId:" + ad.getMediaId());
        }
    }

}
