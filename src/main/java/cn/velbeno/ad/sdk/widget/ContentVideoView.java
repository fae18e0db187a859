/*
 * Plays an ad video on a full-size SurfaceView. Creating the surface triggers initMediaPlayer,
 * which releases any earlier player, builds a new one, attaches the surface and prepares the URL
 * asynchronously. Once prepared, the player starts and the caller's prepared listener runs. The
 * internal error and completion listeners log and then forward to the caller's listeners. The URL
 * must be set before the surface exists, and the player is released on detach or whenever the view
 * stops being visible.
 */
package cn.velbeno.ad.sdk.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import cn.velbeno.ad.sdk.util.AdLogger;

import java.io.IOException;

/**
 * 封装广告视频视图
 * Surface创建后自动初始化播放器
 */
public class ContentVideoView extends RelativeLayout {
    private static final String TAG = "ContentVideoView";

    private SurfaceView surfaceView;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private boolean surfaceReady = false;
    /**
     * This is read only when a surface is created, so a change made later takes effect at the next
     * surface creation.
     */
    private String videoUrl;
    /**
     * The caller's listeners are looked up when each event fires, so they may be set at any time
     * before that event.
     */
    private MediaPlayer.OnCompletionListener userCompletionListener;
    private MediaPlayer.OnErrorListener userErrorListener;
    private MediaPlayer.OnPreparedListener userPreparedListener;

    public ContentVideoView(Context context) {
        super(context);
        setupSurfaceView();
    }

    public ContentVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupSurfaceView();
    }

    public ContentVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupSurfaceView();
    }

    /**
     * The video to play, set before the surface is created.
     */
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        userCompletionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        userErrorListener = listener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        userPreparedListener = listener;
    }

    private void setupSurfaceView() {
        surfaceView = new SurfaceView(getContext());
        // The SurfaceView is the only child and matches its parent. Registering the callback is
        // what starts playback once the surface exists.
        addView(surfaceView);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        surfaceView.setLayoutParams(params);
        surfaceView.getHolder().addCallback(surfaceCallback);
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // Only the first-frame event is logged. Returning false leaves the info unconsumed.
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                AdLogger.debug(TAG, "播放器首帧加载了");
            }
            return false;
        }
    };

    MediaPlayer.OnErrorListener internalErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            AdLogger.debug(TAG, what + "onError:" + extra);
            //转发给外部错误观察者
            if (userErrorListener != null) {
                // The caller's return value decides whether MediaPlayer then calls completion.
                // With no caller listener, true is returned, so completion does not follow.
                return userErrorListener.onError(mp, what, extra);
            }
            return true;
        }
    };

    MediaPlayer.OnCompletionListener internalCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            AdLogger.debug(TAG, "MediaPlayer onCompletion...");

            if (userCompletionListener != null) {
                userCompletionListener.onCompletion(mp);
            }
        }
    };

    MediaPlayer.OnPreparedListener internalPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            //启动播放器,准备就绪后就播放
            mediaPlayer.start();
            AdLogger.debug(TAG, "video duration:" + mediaPlayer.getDuration());
            mediaPlayer.start();

            //转发给外部准备观察者
            if (userPreparedListener != null) {
                // This is forwarded after start, so a ContentAdView prepared listener schedules
                // its report once playback has begun.
                userPreparedListener.onPrepared(mp);
            }
        }
    };

    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            AdLogger.debug(TAG, "surfaceCreated...");
            // The holder is stored before init so initMediaPlayer can attach the display.
            surfaceHolder = holder;
            surfaceReady = true;
            try {
                // Every new surface rebuilds the player from scratch. An IOException from
                // setDataSource is printed and reported as a player error.
                initMediaPlayer();
            } catch (IOException e) {
                e.printStackTrace();
                // Here mediaPlayer is the freshly built player, because setDataSource runs after
                // construction.
                internalErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            surfaceHolder = holder;
            //surface渲染器改变就设置显示表面
            if (surfaceHolder != null && mediaPlayer != null) {
                // A new holder is attached again, but only when a player exists.
                mediaPlayer.setDisplay(surfaceHolder);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The player is not released here. Release happens on detach or on a visibility
            // change.
            surfaceReady = false;
        }
    };

    private void initMediaPlayer() throws IOException {
        AdLogger.debug(TAG, "initMediaPlayer...");
        // Releasing first keeps at most one player alive across repeated surface creations.
        releasePlayer();
        // Create a new media player and set the listeners
        if (TextUtils.isEmpty(videoUrl)) {
            // With a null or empty URL, mediaPlayer stays null after the release, nothing plays
            // and no error is reported.
            AdLogger.warn(TAG, "paly Url not inited!");
            return;
        }

        AdLogger.debug(TAG, "paly Url is:" + videoUrl);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnInfoListener(infoListener);
        mediaPlayer.setOnErrorListener(internalErrorListener);
        mediaPlayer.setOnCompletionListener(internalCompletionListener);
        mediaPlayer.setOnPreparedListener(internalPreparedListener);
        if (surfaceHolder != null) {
            // surfaceCreated stores the holder before calling this, so the warning branch only
            // runs if init is reached with no holder.
            mediaPlayer.setDisplay(surfaceHolder);
        } else {
            AdLogger.warn(TAG, "SurfaceHolder not inited!");
        }
        // setDataSource can throw IOException up to surfaceCreated. prepareAsync returns at once,
        // and onPrepared fires later.
        mediaPlayer.setDataSource(videoUrl);
        mediaPlayer.prepareAsync();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            // stop is only called while playing. After release the field is nulled, so later
            // release calls do nothing.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releasePlayer();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != View.VISIBLE) {
            // Any non-VISIBLE state frees the player. Playback resumes only when a new surface is
            // created.
            releasePlayer();
        }
    }
}
