/*
 * Contract to show, hide and release a playback component.
 */
package com.quavarix.live.mobile.listener;

public interface PlaybackListener {
    void show();

    void hide();

    void release();
}
