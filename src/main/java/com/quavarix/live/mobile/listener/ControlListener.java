/*
 * Player control contract: set volume and brightness, lock controls, hide, and report lock and
 * playback state.
 */
package com.quavarix.live.mobile.listener;

public interface ControlListener {
    void setVolume(int percent);

    void setLocked(boolean disableControls);

    void setBrightness(boolean up, float percent);

    void hide();

    boolean isLocked();

    boolean isPlaying();
}
