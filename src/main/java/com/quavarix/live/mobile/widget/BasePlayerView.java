/*
 * Base for a video view that plays through an IjkMediaPlayer or AndroidMediaPlayer on a
 * SurfaceView and turns touch gestures into brightness, volume and seek changes. The view
 * registers itself as every player and surface callback, and it forwards each callback to the
 * MediaListener when one is set. Setup must follow an order. The constructor inflates the subclass
 * layout and finds the views. init() takes the Activity and creates the gesture detector, audio
 * manager, orientation listener and status receiver. initPlayer() creates the player, which the
 * playback controls then use. Subclasses supply the layout, how touches are consumed, and what
 * happens on screen, battery and network broadcasts.
 */
package com.quavarix.live.mobile.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavarix.live.mobile.R;
import com.quavarix.live.mobile.listener.MediaListener;
import com.quavarix.live.mobile.listener.TouchGestureListener;
import com.quavarix.live.mobile.listener.VodMediaListener;
import com.quavarix.live.mobile.bean.PlayStatus;
import com.quavarix.live.mobile.util.ScreenUtils;
import com.velbeno.clientcommon.util.AppVersionUtil;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public abstract class BasePlayerView extends RelativeLayout implements android.view.SurfaceHolder.Callback, View.OnTouchListener, TouchGestureListener.GestureCallback, IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnVideoSizeChangedListener
{
    protected static final String TAG = BasePlayerView.class.getSimpleName();
    /**
     * Optional; when set, it is told after each layout update whether the screen is portrait.
     */
    protected VodMediaListener     vodMediaListener;
    protected OrientationEventListener orientationListener;
    protected AudioManager  audioManager;
    protected Activity activity;
    protected GestureDetector gestureDetector;
    /**
     * Overlay for the brightness or volume level; the gesture callbacks show it, and message 1 on
     * uiHandler hides it two seconds after the finger lifts.
     */
    protected View            propertyTag;
    protected ProgressView    propertyValue;
    protected ImageView       propertyIcon;
    protected MediaListener   mediaListener;
    /**
     * Null until initPlayer runs and again after a successful releasePlayer; most wrappers below
     * check for null, log exceptions instead of throwing, and return 0 when there is no player.
     */
    protected IMediaPlayer    mediaPlayer;
    protected TouchGestureListener touchGestureListener;
    protected Handler         uiHandler;
    protected MobileStatusReceiver statusReceiver;
    protected TextView        seekValueView;
    /**
     * Height given to the view in portrait, read from dp_201; landscape uses the full screen
     * height instead.
     */
    protected int fullscreenHeight;
    /**
     * Seek target in seconds; a nonzero value is applied when the finger lifts while seeking is
     * true, e.g. 95 seeks to 95000 ms.
     */
    protected int seekSeconds = 0;
    /**
     * Read by initPlayer: 0 builds an IjkMediaPlayer and any other value builds an
     * AndroidMediaPlayer, so set it before initPlayer.
     */
    protected int vodDecode = 0;
    private boolean locked; // Screen locking
    /**
     * When true, the orientation listener ignores rotation, the same as when locked is true.
     */
    private boolean banOrientation = false;
    protected boolean hideKey = true;
    /**
     * When true, connectivity broadcasts do not reach onNetworkChanged.
     */
    protected boolean localData;
    protected boolean screenOff;
    /**
     * When true, resumePlayer does not start playback.
     */
    protected boolean skipOff;
    protected boolean mSeek = true;
    protected boolean seeking;
    protected SurfaceView surfaceView;
    protected String videoUrl;
    protected PlayStatus videoStatus;
    
    public BasePlayerView(Context context) {
        this(context, null);
    }
    
    public BasePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    /**
     * getLayoutId runs here, inside the base constructor, so a subclass's own fields are not yet
     * assigned when it is called and it must not depend on them.
     */
    public BasePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        // Bound to the main looper so the delayed hide from onTouch runs on the UI thread; message
        // 1 is the only one it handles.
        uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what)
                {
                case 1:
                    propertyTag.setVisibility(View.GONE);
                    break;
                }
            }
        };
        setOnTouchListener(this);
        initViews();
    }

    /**
     * Builds the listener but does not enable it. Once the device reaches a pose that matches the
     * current screen orientation, the listener hands control to the sensor and disables itself,
     * and onConfigurationChanged enables it again. Rotation -1, which is reported while the device
     * lies flat, matches neither branch.
     */
    private void initOrientationListener(final Activity activity) {
        orientationListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int rotation) {
                if (!locked && !banOrientation) {
                    boolean isPortrait = ScreenUtils.isPortrait(activity);
                    // Device held upright: let the sensor decide when the screen is still portrait
                    if (rotation >= 0 && rotation <= 30 || rotation >= 330 || rotation >= 150 && rotation <= 210) {
                        if (isPortrait) {
                            BasePlayerView.this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                            orientationListener.disable();
                        }
                    } else if (((rotation >= 90 && rotation <= 120) || (rotation >= 240 && rotation <= 300)) && !isPortrait) {
                        BasePlayerView.this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        orientationListener.disable();
                    }
                }
            }
        };
    }
    
    /**
     * Needs the Activity, so it runs from init(); until then gestureDetector and
     * touchGestureListener are null, and onTouch uses them without checking.
     */
    private void initGestureAndAudio(Activity activity) {
        touchGestureListener = new TouchGestureListener(activity, this);
        gestureDetector = new GestureDetector(activity, touchGestureListener);
        gestureDetector.setIsLongpressEnabled(true);
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }
    
    /**
     * Applies the brightness to this window only, then shows it in the overlay as a percentage,
     * e.g. 0.6 gives 60; needs init() to have set activity.
     */
    @Override
    public void onBrightnessChanged(float brightness) {
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.screenBrightness = brightness;
        activity.getWindow().setAttributes(attributes);
        propertyTag.setVisibility(View.VISIBLE);
        propertyValue.setVisibility(View.VISIBLE);
        seekValueView.setVisibility(View.GONE);
        propertyIcon.setBackgroundResource(R.drawable.ic_video_bright);
        propertyValue.setProgress((int) (attributes.screenBrightness * 100));
    }
    
    /**
     * The overlay shows a whole percentage by integer division, e.g. 7 of 15 gives 46, so
     * maxVolume must not be 0. The flags argument is 0, so no system volume panel appears.
     */
    @Override
    public void onVolumeChanged(int currentVolume, int maxVolume) {
        propertyTag.setVisibility(View.VISIBLE);
        propertyValue.setVisibility(View.VISIBLE);
        seekValueView.setVisibility(View.GONE);
        propertyIcon.setBackgroundResource(R.drawable.ic_video_volume);
        propertyValue.setProgress(currentVolume * 100 / maxVolume);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
    }

    /**
     * Stores the URL and lets the subclass react at once; this method gives nothing to the player.
     */
    public void setVideoUrl(String url) {
        videoUrl = url;
        onSourceChanged();
    }

    /**
     * onTouch returns this value, so returning true keeps touch events in this view.
     */
    abstract protected boolean shouldConsumeTouch();

    /**
     * Called by setVideoUrl right after videoUrl is stored.
     */
    abstract protected void onSourceChanged();
    
    /**
     * Sizes the surface for the video, and does nothing before initPlayer. When the video
     * dimensions are still 0, the screen size is used and both sides become MATCH_PARENT.
     * Otherwise ScreenUtils.calculateVideoSize works out the size from finalHeight and the video
     * dimensions.
     */
    public void adjustVideoSize(int finalHeight) {
        if(mediaPlayer != null)
        {
            int vWidth = mediaPlayer.getVideoWidth();
            int vHeight = mediaPlayer.getVideoHeight();
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int[] videoSize = null;
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            if (vWidth == 0 || vHeight == 0) {
                videoSize = new int[] { width, height };
            }
            
            if (videoSize == null) {
                videoSize = ScreenUtils.calculateVideoSize(activity, finalHeight, vWidth, vHeight);
            }
            
            int finalVideoWidth = videoSize[0];
            int finalVideoHeight = videoSize[1];
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
            
            // A size within 1 pixel of the screen is treated as full, which
            // matches the width-1 / height-1 fixed size set in initPlayer.
            if (finalVideoWidth >= width-1) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                layoutParams.width = finalVideoWidth;
            }
            if (finalVideoHeight >= height-1) {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                layoutParams.height = finalVideoHeight;
            }
            Log.i(TAG, "width : " + finalVideoWidth + " height : " + finalVideoHeight);
            surfaceView.setLayoutParams(layoutParams);
            // The buffer takes the computed size even when the layout uses MATCH_PARENT.
            surfaceView.getHolder().setFixedSize(finalVideoWidth, finalVideoHeight);
        }
    }

    /**
     * Receives the raw battery level and scale from the status receiver.
     */
    public abstract void onBatteryChanged(int current, int total);
    
    public boolean isPlayerReady() {
        return mediaPlayer != null;
    }

    protected void initViews() {
        fullscreenHeight = getResources().getDimensionPixelSize(R.dimen.dp_201);
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        propertyTag = findViewById(R.id.video_property_tag);
        propertyIcon = (ImageView) findViewById(R.id.video_property_name);
        propertyValue = (ProgressView) findViewById(R.id.video_property_value);
        seekValueView = (TextView) findViewById(R.id.video_seek_value);
    }
    
    /**
     * Needs activity from init(). ACTION_BATTERY_CHANGED is sticky, so the receiver gets the
     * current battery state right after it registers. Each call replaces statusReceiver, and
     * unregisterStatusReceiver removes only the receiver held there.
     */
    public void registerStatusReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        statusReceiver = new MobileStatusReceiver();
        activity.registerReceiver(statusReceiver, filter);
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, so this
     * must follow registerStatusReceiver.
     */
    public void unregisterStatusReceiver() {
        activity.unregisterReceiver(statusReceiver);
    }
    
    /**
     * Returns the position in ms, but returns 0 when fewer than 5000 ms remain. With a duration of
     * 60000, a position of 57000 gives 0 and a position of 40000 gives 40000. When the duration is
     * 0, any positive position also gives 0.
     */
    public int getCurrentPosition() {
        try {
            if (mediaPlayer != null) {
                int totalTime = getTotalPosition();
                int current = (int) mediaPlayer.getCurrentPosition();
                if ( totalTime - current >= 5000) {
                    return current;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getCurrentPosition MedaiPlayer : " + e.getMessage());
        }
        return 0;
    }
    
    public boolean getHideKey() {
        return hideKey;
    }
    
    /**
     * Called from the constructor before initViews, which then looks up views in that layout.
     */
    protected abstract int getLayoutId();
    
    public boolean getLocalData() {
        return localData;
    }

    public boolean getScreenOff() {
        return screenOff;
    }

    public boolean getSkipOff() {
        return skipOff;
    }
    
    /**
     * getDuration returns a long in ms; the cast to int holds for durations below about 24 days.
     */
    public int getTotalPosition() {
        try {
            if (mediaPlayer != null) {
                return (int) mediaPlayer.getDuration();
            }
        } catch (Exception e) {
            Log.e(TAG, "getTotalPosition MedaiPlayer : " + e.getMessage());
        }
        return 0;
    }
    
    public int getVideoHeight() {
        try {
            if (mediaPlayer != null) {
            	return mediaPlayer.getVideoHeight();
            }
        } catch (Exception e) {
            Log.e(TAG, "seekTo MedaiPlayer : " + e.getMessage());
        }
        return 0;
    }

    public PlayStatus getVideoStatus() {
        return videoStatus;
    }
    
    public int getVideoWidth() {
        try {
            if (mediaPlayer != null) {
            	return mediaPlayer.getVideoWidth();
            }
        } catch (Exception e) {
            Log.e(TAG, "seekTo MedaiPlayer : " + e.getMessage());
        }
        return 0;
    }

    /**
     * Sets the surface buffer one pixel below the screen size and registers this view as the
     * surface callback and as every player listener. No data source is set here. The player type
     * depends on vodDecode at the moment of the call.
     */
    public void initPlayer() {
        surfaceView.getHolder().addCallback(this);
        surfaceView.getHolder().setFixedSize(getResources().getDisplayMetrics().widthPixels - 1, getResources().getDisplayMetrics().heightPixels - 1);
        if (vodDecode == 0) {
        	mediaPlayer = new IjkMediaPlayer();
        	((IjkMediaPlayer)mediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1L);
        }else {
        	mediaPlayer = new AndroidMediaPlayer();
		}
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
    }

    /**
     * videoStatus becomes PAUSED before pause() is tried, so it stays PAUSED even when pause
     * throws.
     */
    public void pausePlayer() {
        Log.i(TAG, "pauseMediaPlayer");
        if (mediaPlayer != null) {
            try {
                videoStatus = PlayStatus.PAUSED;
                mediaPlayer.pause();
            } catch (Exception e) {
                Log.e(TAG, "pause MedaiPlayer : " + e.getMessage());
            }
        }
    }

    public void stopPlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                Log.e(TAG, "stop MedaiPlayer : " + e.getMessage());
            }
        }
    }

    /**
     * Does nothing while skipOff is set; as in pausePlayer, the status is set before the call and
     * is kept if start throws.
     */
    public void resumePlayer() {
        Log.i(TAG, "resumeMediaPlayer");
        if (!skipOff && mediaPlayer != null) {
            try {
                Log.i(TAG, "resumeMediaPlayer play");
                videoStatus = PlayStatus.PLAY;
                mediaPlayer.start();
            } catch (Exception e) {
                Log.e(TAG, "resume MedaiPlayer : " + e.getMessage());
            }
        }
    }

    /**
     * Afterwards isPlayerReady is false, and initPlayer must run before the next playback; if stop
     * or release throws, the field keeps the old player.
     */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                Log.e(TAG, "release MedaiPlayer : " + e.getMessage());
            }
        }
    }

    /**
     * Stops and resets the same instance for reuse, then sets the ijk format option again, as
     * initPlayer does for a new IjkMediaPlayer. The field stays non-null, so isPlayerReady remains
     * true.
     */
    public void resetPlayer() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                if (mediaPlayer instanceof IjkMediaPlayer) {
                    ((IjkMediaPlayer)mediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1L);
                }
            } catch (Exception e) {
                Log.e(TAG, "reset MedaiPlayer : " + e.getMessage());
            }
        }
    }

    /**
     * Needs a player from initPlayer, since mediaPlayer is used here without a null check.
     */
    public void attachDisplay() {
        if(surfaceView != null) {
            mediaPlayer.setDisplay(surfaceView.getHolder());
        }
    }

    /**
     * Called by the status receiver on the screen-on broadcast.
     */
    public abstract void onScreenOn();
    
    public abstract void onScreenOff();
    
    /**
     * Must run before gestures, brightness, orientation or broadcasts are used. The view's context
     * must be an Activity, or the cast throws ClassCastException.
     */
    public void init() {
        activity = (Activity) this.getContext();
        initGestureAndAudio(activity);
        initOrientationListener(activity);
        registerStatusReceiver();
    }

    /**
     * Double taps go to the subclass's own gesture detector, so this one leaves them unconsumed.
     */
    @Override
    public boolean onDoubleTap() {
        return false;
    }

    /**
     * Lets the device's rotation turn the screen; the listener is created by init().
     */
    public void startOrientationListener() {
        orientationListener.enable();
    }

    public void stopOrientationListener() {
        orientationListener.disable();
    }

    /**
     * Called on connectivity changes unless localData is true.
     */
    public abstract void onNetworkChanged();

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        if(mediaListener != null) {
            mediaListener.onBufferingUpdate(mp, percent);
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        if(mediaListener != null) {
            mediaListener.onCompletion(mp);
        }
    }

    /**
     * On rotation, sets the window flags for the new orientation, posts the layout update and
     * re-enables the orientation listener, which had disabled itself.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        Log.i(TAG, "onConfigurationChanged");
        updateFullscreenFlags();
        postUpdateLayout();
        orientationListener.enable();
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        if(mediaListener != null) {
            return mediaListener.onError(mp, what, extra);
        }
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        if(mediaListener != null) {
            return mediaListener.onInfo(mp, what, extra);
        }
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        if(mediaListener != null) {
            mediaListener.onPrepared(mp);
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        if(mediaListener != null) {
            mediaListener.onSeekComplete(mp);
        }
    }

    /**
     * When the finger lifts, applies a pending seek, clears the gesture state and schedules the
     * overlay hide. Every event, that lift included, still goes to the gesture detector.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction())
        {
        case MotionEvent.ACTION_UP:
            if (seeking && seekSeconds != 0) {
                mediaPlayer.seekTo(seekSeconds * 1000);
            }
            seeking = false;
            touchGestureListener.reset();
            // Each lift queues a new message and earlier ones stay queued, so the overlay can hide
            // less than 2 s after the last lift.
            uiHandler.sendEmptyMessageDelayed(1, 2000);
            break;
        }
        gestureDetector.onTouchEvent(event);
        return shouldConsumeTouch();
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
        if(mediaListener != null) {
            mediaListener.onVideoSizeChanged(mp, width, height, sarNum, sarDen);
        }
    }

    /**
     * new Handler() uses the calling thread's looper, so this must be called from a thread that
     * has one. The post defers updateLayout until the current message has finished.
     */
    public void postUpdateLayout() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                updateLayout();
            }
        });
    }

    /**
     * In portrait the view gets the full screen width, a height of fullscreenHeight, and
     * FLAG_FULLSCREEN cleared. In landscape it gets the full screen width and height. Needs layout
     * params, which the view has once it is in a parent.
     */
    protected void updateLayout() {
        int screenWidth, screenHeight;
        if (ScreenUtils.isPortrait(activity)) {
            screenWidth = ScreenUtils.getScreenWidth(activity);
            ViewGroup.LayoutParams params = getLayoutParams();
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            params.width = screenWidth;
            params.height = fullscreenHeight;
            setLayoutParams(params);
            requestLayout();
        } else {
            screenHeight = ScreenUtils.getScreenHeight(activity);
            screenWidth = ScreenUtils.getScreenWidth(activity);
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = screenHeight;
            params.width = screenWidth;
            setLayoutParams(params);
        }
        if (vodMediaListener != null) {
            vodMediaListener.onControlsVisibilityChanged(ScreenUtils.isPortrait(activity));
        }
    }
    
    /**
     * Portrait clears FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS, and landscape sets both, so the
     * window flags match the layout from updateLayout.
     */
    public void updateFullscreenFlags() {
        android.view.WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        if (ScreenUtils.isPortrait(activity)) {
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(params);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(params);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    public boolean isLocked() {
        return locked;
    }

    public void setBanOrientation(boolean banOrientation) {
        this.banOrientation = banOrientation;
    }
    
    public void setHideKey(boolean hideKey) {
        this.hideKey = hideKey;
    }

    public void setLocalData(boolean localData) {
        this.localData = localData;
    }
    
    /**
     * Before init() the gesture listener does not exist yet, so only the flag is stored here; the
     * orientation listener reads the flag on each rotation.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
        if (touchGestureListener != null) {
            touchGestureListener.setGesturesLocked(locked);
        }
    }
    
    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void setScreenOff(boolean screenOff) {
        this.screenOff = screenOff;
    }

    public void setSkipOff(boolean skip) {
        this.skipOff = skip;
    }
    
    public void setVideoStatus(PlayStatus status) {
        videoStatus = status;
        Log.i("LiveFragment", "setVideoStatus " + status);
    }

    /**
     * Takes effect at the next initPlayer.
     */
    public void setVodDecode(int vodDecode) {
        this.vodDecode = vodDecode;
    }
    
    public void setmSeek(boolean mSeek) {
        this.mSeek = mSeek;
    }
    
    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
        if(mediaListener != null) {
            mediaListener.surfaceChanged(surfaceholder, format, width, height);
        }
    }
    
    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        if(mediaListener != null) {
            mediaListener.surfaceCreated(surfaceholder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        if(mediaListener != null) {
            mediaListener.surfaceDestroyed(surfaceholder);
        }
    }

    /**
     * Sends each of the four registered actions to its abstract hook; an empty action is ignored.
     */
    public class MobileStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AppVersionUtil.isEmpty(action)) {
                return;
            }
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                onScreenOff();
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                onScreenOn();
            } else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                // Level and scale default to 0 when absent and are passed on unconverted, e.g. 45
                // and 100.
                int current = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int total = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                onBatteryChanged(current, total);
            } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)
                    && !localData) {
                onNetworkChanged();
            }
        }
    }
}
