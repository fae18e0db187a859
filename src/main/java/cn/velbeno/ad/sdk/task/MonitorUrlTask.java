/*
 * Hits each monitoring URL of one played ad. The URL list is JSON that Gson decodes. Every http
 * URL is stored as a record before Downloader.download runs, and the record is removed only when
 * the download returns 0. Failed hits therefore stay stored for
 * ReportPlayedListTask.reportMonitorRecords to retry.
 */
package cn.velbeno.ad.sdk.task;

import android.content.Context;

import cn.velbeno.ad.sdk.AdSdk;
import cn.velbeno.ad.sdk.bean.Ad;
import cn.velbeno.ad.sdk.database.AdDatabase;
import cn.velbeno.ad.sdk.manager.Downloader;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class MonitorUrlTask implements Runnable {

    private Context context;

    private Ad ad;

    public MonitorUrlTask(Ad ad) {
        this.ad = ad;
        this.context = AdSdk.context;
    }

    @Override
    public void run() {
        // Ads of type 5000 send no monitoring hits.
        if (ad.getAdType() == 5000) {
            return;
        }
        String monitorUrlsJson = ad.getMonitorUrlsJson();
        if (monitorUrlsJson != null && monitorUrlsJson.length() > 0) {
            List<String> list = null;
            try {
                list = new Gson().fromJson(monitorUrlsJson, new TypeToken<List<String>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                // Malformed JSON is only logged; the list stays null and nothing is sent.
                e.printStackTrace();
            }
            if (list != null && list.size() > 0) {
                for (String url : list) {
                    if (url != null && url.startsWith("http")) {
                        AdDatabase.getInstance().saveAdRecord(url, ad.getPlayTime(), ad.getTargetFileName());
                        int error = Downloader.download(url, ad.getPlayTime(), ad.getTargetFileName());
                        if (error == 0) {
                            AdDatabase.getInstance().deleteAdRecord(url, ad.getPlayTime());
                        }
                    }
                }
            }
        }
    }

}
