/*
 * Calls the player view makes to its host: switching to a picked source, reloading channel lists
 * after a favourite change, restarting the current channel, starting or pausing on a double tap,
 * and two boolean queries the view reads from the host.
 */
package com.quavarix.live.mobile.listener;

/**
 * What the player view asks of its host about playback.
 */
public interface PlayerCallback {

    /**
     * A source was picked in the player; the host switches to it.
     */
    void onPlayerScaleChanged(int channelIndex, int sourceIndex);

    /**
     * The user's favourites changed (the heart button); the host reloads its channel lists.
     */
    void onReloadChannels();

    /**
     * Replay the current channel in a fresh player.
     */
    void resumeCurrentPlayer();

    boolean isCustomPlayback();

    boolean isPipEnabled();

    /**
     * A double tap in landscape asks to start the paused playback.
     */
    void onPlayerStart();

    /**
     * A double tap in landscape asks to pause the playback.
     */
    void onPlayerPause();
}
