/*
 * Turns gestures on the player view into GestureCallback calls, reading the screen size and
 * maximum music volume once in the constructor. Taps pass straight through, and drags go to
 * onScroll unless setGesturesLocked is on. The starting brightness and volume are read on a drag's
 * first vertical step and kept until reset(). Each step measures from the drag's start point, so
 * the reported value is that start plus the whole drag so far.
 */
package com.quavarix.live.mobile.listener;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

public class TouchGestureListener
        extends GestureDetector.SimpleOnGestureListener {
    public interface GestureCallback {
        boolean onSingleTap(int x);

        boolean onDoubleTap();

        void onSlide(boolean scrolledBefore, float distance);

        void onVolumeChanged(int volume, int maxVolume);

        void onBrightnessChanged(float brightness);

    }

    private GestureCallback callback;

    private Activity activity;

    private AudioManager audioManager;
    /**
     * 0xFFFFFFFF is the int -1, used as "not read yet"; for brightness it widens to -1.0f.
     */
    private int currentVolume = 0xFFFFFFFF;
    private int maxVolume;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private float brightness = 0xFFFFFFFF;

    private boolean verticalScrolled = false;
    private boolean horizontalScrolled = false;
    private boolean gesturesLocked = false;

    /**
     * Without a call between drags, the next drag keeps the old baseline and the old direction
     * latch; gesturesLocked is left as is.
     */
    public void reset()

    {
        this.brightness = 0xFFFFFFFF;
        this.currentVolume = 0xFFFFFFFF;
        this.verticalScrolled = false;
        this.horizontalScrolled = false;
    }

    public TouchGestureListener(Activity activity, GestureCallback callback) {
        this.callback = callback;
        this.activity = activity;
        initScreenMetrics();
    }


    private void initScreenMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.screenHeight = dm.heightPixels;
        this.screenWidth = dm.widthPixels;
        this.audioManager = ((AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE));
        this.maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        return callback.onDoubleTap();
    }


    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        int x = (int) event.getX();
        return callback.onSingleTap(x);
    }


    // Horizontal drags are reported as slides; vertical drags change the
    // brightness on the left half of the screen and the volume on the right half.
    @Override
    public boolean onScroll(MotionEvent eventStart, MotionEvent eventCurrent, float distanceX, float distanceY) {
        if (gesturesLocked) {
            return true;
        }

        float x = eventStart.getX();
        // x is relative to the view, while both y values are raw screen coordinates.
        float y = eventStart.getRawY();
        int currentY = (int) eventCurrent.getRawY();
        // The first direction of a drag latches until reset(). Horizontal sets horizontalScrolled,
        // which blocks the vertical branch. Vertical sets verticalScrolled, which blocks the
        // horizontal branch. onSlide gets false on its first call and true afterwards.
        if (Math.abs(distanceX) >= Math.abs(distanceY)) {
            if (!verticalScrolled) {
                callback.onSlide(horizontalScrolled, distanceX);
                horizontalScrolled = true;
            }
        } else {
            if (!horizontalScrolled) {
                verticalScrolled = true;
                // Integer half of the width; for example, 1080 gives 540.
                if (x < screenWidth / 2) {
                    // Float division, positive for an upward drag: start y 1500, current 1000 and
                    // height 2000 give +0.25.
                    callback.onBrightnessChanged(adjustBrightness((y - currentY) / screenHeight));
                } else {
                    callback.onVolumeChanged(adjustVolume((y - currentY) / screenHeight), this.maxVolume);
                }
            }
        }
        return true;
    }


    private float adjustBrightness(float percent) {
        if (brightness < 0) {
            // A stored value of -1 (system default) or 0 becomes 0.5, so the 0.01 floor after that
            // only catches values between 0 and 0.01.
            brightness = activity.getWindow().getAttributes().screenBrightness;
            if (brightness <= 0.00f)
                brightness = 0.50f;
            if (brightness < 0.01f)
                brightness = 0.01f;
        }
        WindowManager.LayoutParams lpa = activity.getWindow().getAttributes();
        // Only the LayoutParams object from getAttributes is written; no setAttributes call
        // happens here, and the result is returned for the callback.
        lpa.screenBrightness = brightness + percent;
        // Clamped to [0.01, 1.0]: a 0.5 start with +0.7 gives 1.0.
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = 0.01f;
        }
        return lpa.screenBrightness;
    }

    public int adjustVolume(float percent) {
        if (currentVolume == 0xFFFFFFFF) {
            currentVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (currentVolume < 0) {
                currentVolume = 0;
            }
        }

        // The cast truncates toward zero: maxVolume 15 and percent 0.25 give 3, so a start of 10
        // returns 13; percent 0.5 gives 7, and 17 clamps to 15.
        int steps = (int) (percent * maxVolume);
        // Only returns the target; the stream volume is not changed here, and currentVolume stays
        // the drag's baseline.
        return Math.min(Math.max(currentVolume + steps, 0), maxVolume);
    }

    public void setGesturesLocked(boolean locked) {
        this.gesturesLocked = locked;
    }
}
