package com.quavarix.live.mobile.listener;

public interface ControlListener {
    void setVolume(int percent);

    /**
     * true disables the controls, and isLocked reports the current state.
     */
    void setLocked(boolean disableControls);

    void setBrightness(boolean up, float percent);

    void hide();

    boolean isLocked();

    boolean isPlaying();

    /**
     * A sideways drag on the player; the flag is false on a drag's first report.
     */
    void onSlide(boolean sliding, float distance);

    /**
     * A tap on the player; returns whether the host consumed it.
     */
    boolean onSingleTap();

    void onViewClick(int viewId);

    void onOrientationChanged(boolean portrait);

    void onNetworkChanged();
}
