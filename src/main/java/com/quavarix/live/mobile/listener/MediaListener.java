/*
 * Merges SurfaceHolder surface lifecycle events with ijkplayer IMediaPlayer events, so one
 * implementer can follow the surface along with prepare, buffering, size, error, info, seek and
 * completion.
 */
package com.quavarix.live.mobile.listener;

import android.view.SurfaceHolder;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Callbacks for the video surface and the media player.
 */
public interface MediaListener {
    void surfaceCreated(SurfaceHolder holder);

    void surfaceChanged(SurfaceHolder holder, int format, int width, int height);

    void onPrepared(IMediaPlayer mp);

    void onBufferingUpdate(IMediaPlayer mp, int percent);

    /**
     * sarNum and sarDen give the sample aspect ratio as a fraction.
     */
    void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);

    boolean onError(IMediaPlayer mp, int what, int extra);

    void surfaceDestroyed(SurfaceHolder holder);

    void onCompletion(IMediaPlayer mp);

    boolean onInfo(IMediaPlayer mp, int what, int extra);

    void onSeekComplete(IMediaPlayer mp);
}
