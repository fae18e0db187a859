package cn.velbeno.ad.sdk.callback;

import android.content.Intent;

/**
 * What an ad screen hears from the SDK while it shows an ad.
 */
public interface AdCallback {
    /**
     * The ad has been shown to its end.
     */
    void onShowComplete();

    /**
     * No ad could be shown; code tells why.
     */
    void onAdError(int code);

    /**
     * The ad's material is loaded and about to show for adPlayDuration.
     */
    void onAdLoadSuccess(int materialType, int adPlayDuration);

    /**
     * The ad was clicked and asks to open the given page.
     */
    void onPageTranslate(Intent intent);
}
