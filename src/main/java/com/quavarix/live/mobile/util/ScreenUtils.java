/*
 * Static helpers that read the activity's display metrics and configuration. calculateVideoSize
 * combines them to fit a video into the player area by aspect ratio. Each call queries the display
 * again, and nothing is cached.
 */
package com.quavarix.live.mobile.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Looper;
import android.util.DisplayMetrics;

/**
 * Screen size and orientation, and the size a video takes on screen.
 */
public class ScreenUtils {

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isPortrait(Activity activity) {
        // Anything that isn't landscape, including an undefined orientation, counts as portrait.
        return activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getScreenWidth(Activity activity) {
        return metrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return metrics(activity).heightPixels;
    }

    /**
     * The {width, height} of a videoWidth x videoHeight video in the player for a scale mode: 0
     * keeps the video's shape, 1 fills the player, 2 is 16:9 and 3 is 4:3, each as large as fits.
     * The player is the screen's width wide and 9/16 of it high in portrait, the screen in
     * landscape.
     */
    public static int[] calculateVideoSize(Activity activity, int mode, int videoWidth, int videoHeight) {
        int width = getScreenWidth(activity);
        // Portrait example: a width of 1080 gives a 1080 x 607 player, because 1080 * 9 / 16 =
        // 607.5 is cut to 607 by integer division.
        int height = isPortrait(activity) ? width * 9 / 16 : getScreenHeight(activity);
        float ratio;
        switch (mode) {
            case 1:
                return new int[]{width, height};
            case 2:
                ratio = 16f / 9;
                break;
            case 3:
                ratio = 4f / 3;
                break;
            default:
                // This is float division, so a zero videoHeight throws nothing. For example, a
                // 1920 x 0 video gives a ratio of Infinity, and the result is {width, 0}.
                ratio = (float) videoWidth / videoHeight;
                break;
        }
        // The video is fitted by width when its full-width height fits, and by height otherwise.
        // Landscape example: a 2340 x 1080 screen at 4:3 gives 2340 / 1.333 = 1755, which is over
        // 1080, so the size is {1440, 1080}.
        if (width / ratio <= height) {
            return new int[]{width, Math.round(width / ratio)};
        }
        return new int[]{Math.round(height * ratio), height};
    }

    private static DisplayMetrics metrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}
