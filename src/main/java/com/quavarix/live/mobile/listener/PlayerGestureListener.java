/*
 * Turns double taps seen by an Android GestureDetector into a pause or a start call on the owner,
 * chosen by the owner's current isPlaying answer.
 */
package com.quavarix.live.mobile.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A double tap on the player pauses a playing video and starts a paused one.
 */
public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * What the owner must supply: the playing state read on each double tap, and the two actions
     * it picks between.
     */
    public interface PlayerEventListener {
        void onPlayerStart();

        void onPlayerPause();

        boolean isPlaying();
    }

    private PlayerEventListener listener;

    public PlayerGestureListener(PlayerEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (listener.isPlaying()) {
            listener.onPlayerPause();
        } else {
            listener.onPlayerStart();
        }
        // Returning true tells the GestureDetector that the double tap was consumed.
        return true;
    }
}
