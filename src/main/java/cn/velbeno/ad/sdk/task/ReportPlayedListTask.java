/*
 * Retries reports that earlier tasks stored but could not deliver. run makes four passes in turn:
 * a batch upload of stored play slots, monitoring URL hits, stored click URLs, and a second batch
 * upload of media play records. Each pass reads its rows from AdDatabase and deletes a row only
 * after its upload or hit has succeeded, so failures remain for the next run.
 */
package cn.velbeno.ad.sdk.task;

import android.content.Context;
import android.util.Log;

import cn.velbeno.ad.sdk.AdSdk;
import cn.velbeno.ad.sdk.bean.AdRecord;
import cn.velbeno.ad.sdk.bean.AdSlot;
import cn.velbeno.ad.sdk.bean.AdSpace;
import cn.velbeno.ad.sdk.bean.Media;
import cn.velbeno.ad.sdk.database.AdDatabase;
import cn.velbeno.ad.sdk.manager.Downloader;
import cn.velbeno.ad.sdk.request.RawGetRequest;
import cn.velbeno.ad.sdk.request.UploadBaiduDataBatchRequest;
import cn.velbeno.ad.sdk.request.UploadDataBatchRequest;
import cn.velbeno.ad.sdk.result.BaiduReportResult;
import cn.velbeno.ad.sdk.result.SimpleResult;

import java.util.List;

public class ReportPlayedListTask implements Runnable {

    private Context context;

    public ReportPlayedListTask() {
        this.context = AdSdk.context;
    }

    private void reportPlayedMaterials() {
        List<AdSlot> list = AdDatabase.getInstance().getSlots();
        if (list == null || list.size() == 0) {
            return;
        }
        // Device fields come from the current AdSdk.DeviceInfo, so the reported values are the
        // ones current when this task runs.
        for (AdSlot record : list) {
            record.setDeviceId(AdSdk.DeviceInfo.getDeviceId());
            record.setOaid(AdSdk.DeviceInfo.getOaid());
            record.setAndroidId(AdSdk.DeviceInfo.getAndroidId());
            record.setAppVersion(AdSdk.DeviceInfo.getAppVersion());
            record.setNetwork(AdSdk.DeviceInfo.getNetwork());
        }

        SimpleResult result = new SimpleResult(context);
        new UploadDataBatchRequest(context, result, list).execute();
        // isSuccess is read straight after execute returns, so this relies on the request having
        // completed inside execute. The whole list is one request, so a failure keeps every slot.
        if (result.isSuccess()) {
            for (AdSlot record : list) {
                Log.i("ReportAdPlayedListTask", "report success MaterialId:" + record.getMaterialId());
                // Only after a successful upload is each slot's play record deleted.
                AdDatabase.getInstance()
                        .deletePlayRecord(record.getMaterialId(), record.getScheduleId(), record.getSpaceCode(), record.getPlayTime());
            }
        } else {
            Log.e("ReportAdPlayedListTask", "report failed!");
        }
    }

    private void reportBaiduClicks() {
        List<AdSpace> spaceList = AdDatabase.getInstance().getSpaces();
        if (spaceList != null && spaceList.size() > 0) {
            for (AdSpace space : spaceList) {
                // Each click URL is sent on its own, so a failure affects only that row. Rows
                // without an http URL are skipped and never deleted here.
                if (space.getClickUrl() != null && space.getClickUrl().startsWith("http")) {
                    BaiduReportResult result = new BaiduReportResult(context);
                    new RawGetRequest(context, result, space.getClickUrl()).execute();
                    if (result.isSuccess()) {
                        AdDatabase.getInstance().deleteClickUrl(space.getMediaId(), space.getSpaceCode(), space.getClickUrl());
                    }
                }
            }
        }
    }

    private void reportMonitorRecords() {
        List<Media> recordList = AdDatabase.getInstance().getAdRecords();
        if (recordList != null && recordList.size() > 0) {
            for (Media record : recordList) {
                // Same save-then-delete rule as MonitorUrlTask: only a download returning 0 clears
                // the record.
                if (record.getUrl() != null && record.getUrl().startsWith("http")) {
                    int error = Downloader.download(record.getUrl(), record.getTimestamp(), record.getFileName());
                    if (error == 0) {
                        AdDatabase.getInstance().deleteAdRecord(record.getUrl(), record.getTimestamp());
                    }
                }
            }
        }
    }

    private void reportBaiduPlayedMaterials() {
        List<AdRecord> list = AdDatabase.getInstance().getMediaRecords();
        // Null or empty means nothing is pending, and no request is made.
        if (list == null || list.size() == 0) {
            return;
        }

        for (AdRecord record : list) {
            record.setDeviceId(AdSdk.DeviceInfo.getDeviceId());
            record.setOaid(AdSdk.DeviceInfo.getOaid());
            record.setAppVersion(AdSdk.DeviceInfo.getAppVersion());
            record.setNetwork(AdSdk.DeviceInfo.getNetwork());
            record.setAndroidId(AdSdk.DeviceInfo.getAndroidId());
        }

        SimpleResult result = new SimpleResult(context);
        new UploadBaiduDataBatchRequest(context, result, list).execute();
        // All-or-nothing like reportPlayedMaterials: one failed batch keeps every media record for
        // the next run.
        if (result.isSuccess()) {
            for (AdRecord record : list) {
                Log.i("reportBaiduPlayedList", "report success MaterialUrl:" + record.getMediaId());
                AdDatabase.getInstance().deleteMediaRecord(record.getMediaId(), record.getPlayTime());
            }
        } else {
            Log.e("reportBaiduPlayedList", "report failed!");
        }
    }

    @Override
    public void run() {
        reportPlayedMaterials();
        reportMonitorRecords();
        reportBaiduClicks();
        reportBaiduPlayedMaterials();
    }

}
