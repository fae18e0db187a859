/*
 * Stand-in for the OneWay ad SDK's splash-ad listener, written for this project.
 */
package mobi.oneway.export.AdListener;

import mobi.oneway.export.enums.OnewaySdkError;

public interface OWSplashAdListener {

    void onAdClick();

    void onAdError(OnewaySdkError error, String message);

    void onAdFinish();

    void onAdShow();
}
