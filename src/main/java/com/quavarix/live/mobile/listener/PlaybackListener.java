package com.quavarix.live.mobile.listener;

/**
 * Visibility and teardown hooks for a playback component.
 */
public interface PlaybackListener {
    void show();

    void hide();

    void release();

    /**
     * The playing channel was saved to or removed from the favourites, whether or not that
     * succeeded.
     */
    void onFavoriteChanged();

    void onPlayerStart();

    void onPlayerPause();
}
