/*
 * Sends the click and monitoring URLs of one ad as plain GET requests. Each field holds URLs
 * joined by <981>, in the form UpdateBaiduMaterialTask writes them. Each http URL is stored before
 * it is sent and removed only after a successful response.
 */
package cn.velbeno.ad.sdk.task;

import android.content.Context;

import cn.velbeno.ad.sdk.AdSdk;
import cn.velbeno.ad.sdk.bean.Ad;
import cn.velbeno.ad.sdk.database.AdDatabase;
import cn.velbeno.ad.sdk.request.RawGetRequest;
import cn.velbeno.ad.sdk.result.BaiduReportResult;

public class ReportTrackingUrlsTask implements Runnable {

    private Context context;

    private Ad ad;

    public ReportTrackingUrlsTask(Ad ad) {
        this.ad = ad;
        this.context = AdSdk.context;
    }

    private void reportUrls(String urlsJson) {
        if (urlsJson == null) {
            return;
        }
        // String.split drops trailing empty strings, so "a<981>b<981>" gives [a, b]. An empty
        // field gives one empty string, which the http check skips.
        String[] array = urlsJson.split("<981>");
        if (array.length == 0) {
            return;
        }
        for (String url : array) {
            if (url != null && url.startsWith("http")) {
                AdDatabase.getInstance().saveClickUrl(ad.getMaterialId(), ad.getAdId(), url, ad.getPlayTime());
                BaiduReportResult result = new BaiduReportResult(context);
                new RawGetRequest(context, result, url).execute();
                if (result.isSuccess()) {
                    AdDatabase.getInstance().deleteClickUrl(ad.getMaterialId(), ad.getAdId(), url);
                }
            }
        }
    }

    @Override
    public void run() {
        reportUrls(ad.getClickUrlsJson());
        reportUrls(ad.getMonitorUrlsJson());
    }

}
