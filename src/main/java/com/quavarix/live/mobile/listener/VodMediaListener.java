/*
 * Calls from the player view to its host: taps on controls, horizontal drags, layout changes after
 * rotation, network changes, single taps on the picture, and the playing state the view reads to
 * choose between pause and start on a double tap.
 */
package com.quavarix.live.mobile.listener;

/**
 * What the player view tells its host about the user's doings and the network.
 */
public interface VodMediaListener {

    /**
     * A control without a handler of its own was tapped.
     */
    void onViewClick(int viewId);

    /**
     * A horizontal drag over the picture; horizon is false on its first report, true after.
     */
    void onGestureScroll(boolean horizon, float distance);

    /**
     * The player's layout changed (after a rotation); show tells whether the controls are to be
     * shown.
     */
    void onControlsVisibilityChanged(boolean show);

    /**
     * Carries no argument, so the host must read the current network state itself when this is
     * called.
     */
    void onNetworkChanged();

    /**
     * A single tap on the picture, after the player toggled its controls; returns whether the
     * host consumed it.
     */
    boolean onSingleTap();

    /**
     * Whether the host's playback is running; a double tap pauses it if so, else starts it.
     */
    boolean isPlaying();
}
