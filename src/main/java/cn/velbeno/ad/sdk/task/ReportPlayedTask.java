/*
 * Reports a single ad play. run skips the screen-saver space and ads of type 5000. It then
 * requires the monitor field to be either the literal "monitor" or a JSON list holding at least
 * one http URL. A qualifying ad is saved, uploaded with UploadDataRequest, and has its play record
 * deleted only when the upload succeeds.
 */
package cn.velbeno.ad.sdk.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.velbeno.ad.sdk.AdSdk;
import cn.velbeno.ad.sdk.bean.Ad;
import cn.velbeno.ad.sdk.database.AdDatabase;
import cn.velbeno.ad.sdk.request.UploadDataRequest;
import cn.velbeno.ad.sdk.result.SimpleResult;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ReportPlayedTask implements Runnable {

    private Context context;

    private Ad ad;

    public ReportPlayedTask(Ad ad) {
        this.ad = ad;
        this.context = AdSdk.context;
    }

    @Override
    public void run() {
        if (TextUtils.equals("appScreenSaver", ad.getSpaceCode()) || ad.getAdType() == 5000) {
            return;
        }
        String urlsJson = ad.getMonitorUrlsJson();
        boolean urlsIsValid = false;
        if (urlsJson != null && urlsJson.length() > 0) {
            if (urlsJson.equals("monitor")) {
                urlsIsValid = true;
            } else {
                List<String> urlsList = null;
                try {
                    urlsList = new Gson().fromJson(urlsJson, new TypeToken<List<String>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (urlsList != null && urlsList.size() > 0) {
                    for (String url : urlsList) {
                        if (url != null && url.startsWith("http")) {
                            urlsIsValid = true;
                            break;
                        }
                    }
                }
            }
        }
        if (!urlsIsValid) {
            return;
        }

        // Saved before the upload, so a failed request leaves the record stored.
        AdDatabase.getInstance().saveAd(ad);

        SimpleResult result = new SimpleResult(context);
        new UploadDataRequest(context, result, ad).execute();
        if (result.isSuccess()) {
            Log.i("ReportAdPlayedTask", "report success MaterialId:" + ad.getMaterialId());
            // This is the same deletePlayRecord call that ReportPlayedListTask makes, where the
            // slot's schedule id takes the second place.
            AdDatabase.getInstance()
                    .deletePlayRecord(ad.getMaterialId(), ad.getAdId(), ad.getSpaceCode(), ad.getPlayTime());
        } else {
            Log.e("ReportAdPlayedTask", "report failed MaterialId:" + ad.getMaterialId());
        }
    }

}
