/*
 * Stand-in for the OneWay ad SDK's splash ad, written for this project: a plain ad stand-in
 * that always answers "no ad" through onAdError, on the main thread after the call returns.
 */
package mobi.oneway.export.Ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.enums.OnewaySdkError;

public class OWSplashAd {

    /**
     * activity, container and timeoutMs are ignored, so onAdShow, onAdClick and onAdFinish never
     * come.
     */
    public static void show(Activity activity, ViewGroup container, final OWSplashAdListener listener,
                            int timeoutMs) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdError(OnewaySdkError.NO_FILL, "no ad");
            }
        });
    }
}
