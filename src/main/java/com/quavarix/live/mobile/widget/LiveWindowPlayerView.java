/*
 * A live-TV player view built on BasePlayerView. It is sized to the screen width and
 * fullscreenHeight in portrait and fills the screen in landscape, and it layers controls, a
 * loading cover, error panels, a channel menu, a scale picker and a watermark over the video.
 * Hosts supply the channel data and the menu selection, the current channel through
 * setChannelInfo(), and the listeners it reports to. PlayerCallback gets favorite reloads and
 * landscape start/pause, VodMediaListener gets clicks, gestures, taps and network changes, and the
 * MenuOperationListener is passed through to the menu. Orientation requests go to activity and
 * honour the inherited lock flag where isLocked() is checked.
 */
package com.quavarix.live.mobile.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quavarix.live.mobile.App;
import com.quavarix.live.mobile.R;
import com.quavarix.live.mobile.bean.Category;
import com.quavarix.live.mobile.bean.Channel;
import com.quavarix.live.mobile.db.FavoriteChannel;
import com.quavarix.live.mobile.db.User;
import com.quavarix.live.mobile.dialog.CollectLoginDialog;
import com.quavarix.live.mobile.listener.PlayerCallback;
import com.quavarix.live.mobile.listener.PlayerGestureListener;
import com.quavarix.live.mobile.listener.VodMediaListener;
import com.quavarix.live.mobile.task.RemoveFavTask;
import com.quavarix.live.mobile.task.SaveFavTask;
import com.quavarix.live.mobile.task.ThreadPoolManager;
import com.quavarix.live.mobile.util.AppConfig;
import com.quavarix.live.mobile.util.ScreenUtils;
import com.velbeno.clientcommon.prefs.PrefsHelper;
import com.velbeno.clientcommon.util.StringUtils;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.List;

/**
 * activity, mediaPlayer, surfaceView, videoUrl, skipOff, screenOff, fullscreenHeight and
 * vodMediaListener are inherited from BasePlayerView.
 */
public class LiveWindowPlayerView extends BasePlayerView implements
        View.OnClickListener, PlayerGestureListener.PlayerEventListener, ScalPopWindow.OnScaleSelectedListener {

    private LiveControlView controlView;
    private LiveProgressView progressView;
    private View preLoadingView;
    private TextView errorTitleView;
    private View networkFailView;
    private Button errorButton;
    private TextView noSourceErrorView;
    private LiveMenuWidget menuWidget;
    private ScalPopWindow scalPopWindow;
    /**
     * The channel shown in the controls. While it is null, toggling the favorite button changes
     * only the button.
     */
    private Channel channelInfo;
    /**
     * A scale mode from 0 to 3, as labelled in applyScale(). initViews() loads it from the
     * preferences, and onRenderingStart() applies it to the video.
     */
    private int scaleMode;
    /**
     * Captured on the first updateLayout() and reused for portrait, so the params object the
     * parent created keeps its type.
     */
    private ViewGroup.LayoutParams originalLayoutParams;
    private PlayerCallback playerCallback;
    /**
     * While true, onScreenOn() does not resume playback.
     */
    private boolean fragmentHidden;
    private SimpleDraweeView waterMarkView;
    private GestureDetector doubleTapDetector;

    public LiveWindowPlayerView(Context context) {
        this(context, null, 0);
    }

    public LiveWindowPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveWindowPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setPortraitOrientation() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    private void initDoubleTapDetector(Activity activity) {
        // Touches are fed to this detector from onTouch(). PlayerGestureListener reports gestures
        // back through this view's PlayerEventListener methods onPlayerStart and onPlayerPause.
        doubleTapDetector = new GestureDetector(activity, new PlayerGestureListener(this));
    }

    /**
     * Updates the button first. With a channel, it builds a FavoriteChannel from the channel's
     * name, id and logo, then saves or removes it on the thread pool. Each task's listener asks
     * the host to reload channels whether or not the task succeeded.
     */
    private void setCollected(boolean collected) {
        controlView.setLoveSelected(collected);
        if (channelInfo != null) {
            FavoriteChannel fav = new FavoriteChannel();
            fav.setChannelName(channelInfo.getName());
            fav.setChannelId(channelInfo.getId());
            fav.setChannelLogo(channelInfo.getLogo());
            if (collected) {
                SaveFavTask task = new SaveFavTask(App.getInstance(), fav);
                task.setListener(new SaveFavTask.SaveListener() {
                    @Override
                    public void onSaved(boolean success) {
                        if (playerCallback != null) {
                            playerCallback.onReloadChannels();
                        }
                    }
                });
                ThreadPoolManager.getInstance().executeRunnable(task);
            } else {
                RemoveFavTask task = new RemoveFavTask(App.getInstance(), fav);
                task.setListener(new RemoveFavTask.RemoveListener() {
                    @Override
                    public void onRemoved(boolean success) {
                        if (playerCallback != null) {
                            playerCallback.onReloadChannels();
                        }
                    }
                });
                ThreadPoolManager.getInstance().executeRunnable(task);
            }

            // An empty User table is the case that triggers the favorite-login prompt.
            User user = SQLite.select()
                    .from(User.class)
                    .querySingle();
            if (user == null && AppConfig.collectLoginPromptEnabled) {
                Context context = getContext();
                if (context instanceof FragmentActivity) {
                    CollectLoginDialog dialog = new CollectLoginDialog();
                    dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "CollectLoginDialog");
                }
                // Cleared even when the context is not a FragmentActivity and no dialog appeared,
                // so later toggles don't prompt while the flag stays false.
                AppConfig.collectLoginPromptEnabled = false;
            }
        }
    }

    /**
     * Makes the watermark as wide as the screen and keeps the height at the size_81 : size_1039
     * ratio. For example, if those dimens resolve to 81 and 1039 px, a 1080 px screen gives 84 px.
     * The view is pinned to the bottom centre.
     */
    private void updateWaterMarkLayout(boolean fullScreen) {
        if (activity == null || waterMarkView == null) return;

        final int targetW = getResources().getDimensionPixelSize(R.dimen.size_1039);
        final int targetH = getResources().getDimensionPixelSize(R.dimen.size_81);
        int realWidth = ScreenUtils.getScreenWidth(activity);
        int realHeight = (int) (((float) targetH / targetW) * realWidth);
        Log.i(TAG, "realWidth : " + realWidth + "     ,  realHeight : " + realHeight);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                realWidth, realHeight);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        waterMarkView.setLayoutParams(lp);
    }

    public void setLandscapeSensorOrientation() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    /**
     * Free rotation is requested only while the view is unlocked; otherwise the current request
     * stands.
     */
    public void setSensorOrientation() {
        if (!isLocked()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    public void setLandscapeOrientation() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Pairs a fixed landscape request with the inherited ban flag; unlockPortrait() clears the
     * flag and returns to full sensor rotation.
     */
    public void lockLandscape() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setBanOrientation(true);
    }

    public void unlockPortrait() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        setBanOrientation(false);
    }

    /**
     * Both control layouts recompute the watermark from the current screen width, which changes
     * with rotation.
     */
    public void showControls() {
        controlView.showSharkLayout();
        updateWaterMarkLayout(true);
    }

    public void hideControls() {
        controlView.showEnlargeLayout();
        updateWaterMarkLayout(false);
    }

    /**
     * Returns false and does nothing in portrait. In landscape it asks for portrait unless the
     * view is locked, and returns true in both landscape cases.
     */
    public boolean toggleFullscreenOnNetworkCheck() {
        if (ScreenUtils.isPortrait(activity)) {
            return false;
        } else if (!isLocked()) {
            setPortraitOrientation();
        }
        return true;
    }

    /**
     * This and showNetworkUnavailableError() share the panel and the button text; only the title
     * differs, which is what isShowingMobileError() checks.
     */
    public void showMobileNetworkError() {
        hideProgress();
        hidePreLoading();
        networkFailView.setVisibility(VISIBLE);
        errorTitleView.setText(getResources().getString(R.string.network_error_4g));
        errorButton.setText(getResources().getString(R.string.continue_play));
    }

    public void showNetworkUnavailableError() {
        hideProgress();
        hidePreLoading();
        networkFailView.setVisibility(VISIBLE);
        errorTitleView.setText(getResources().getString(R.string.network_error_unconn));
        errorButton.setText(getResources().getString(R.string.continue_play));
    }

    public void hideNoSourceAndErrorViews() {
        networkFailView.setVisibility(GONE);
        noSourceErrorView.setVisibility(GONE);
    }

    public void hideProgress() {
        progressView.setVisibility(GONE);
    }

    public void dismissScalPopWindow() {
        if (scalPopWindow != null && scalPopWindow.isShowing()) {
            scalPopWindow.dismiss();
        }
    }

    /**
     * Clears the loading, error and menu overlays first, so only the no-source message is left on
     * screen.
     */
    public void showNoSourceError() {
        hideProgress();
        hidePreLoading();
        hideNoSourceAndErrorViews();
        hideMenu();
        noSourceErrorView.setVisibility(VISIBLE);
    }

    public void applyScaleMode() {
        applyScale(scaleMode);
    }

    public boolean isShowingMobileError() {
        // Decides by comparing the title text with the 4G string, not by the panel's visibility.
        return TextUtils.equals(errorTitleView.getText(),
                getResources().getString(R.string.network_error_4g));
    }

    public void hideMenu() {
        menuWidget.hide(false);
    }

    public void clearWaterMark() {
        if (waterMarkView != null) {
            // Clears the image and hides the view; setWaterMarkImg() shows it again.
            waterMarkView.setImageURI(UriUtil.parseUriOrNull(null));
            waterMarkView.setVisibility(GONE);
        }
    }

    /**
     * Ignored in portrait; the event reaches the callback only in landscape.
     */
    @Override
    public void onPlayerStart() {
        if (ScreenUtils.isPortrait(activity)) {
            return;
        }

        if (null != playerCallback) {
            playerCallback.onPlayerStart();
        }
    }

    /**
     * Moves the menu's committed selection without opening it.
     */
    public void showMenuByName(int categoryIndex, String channelName) {
        menuWidget.selectByName(categoryIndex, channelName);
    }

    @Override
    public void onSlide(boolean scrolledBefore, float distance) {
        if (vodMediaListener != null) {
            vodMediaListener.onGestureScroll(scrolledBefore, distance);
        }
    }

    /**
     * The container and its text are switched separately, so (true, false) shows the container
     * without its text.
     */
    public void showProgress(boolean visible, boolean textVisible) {
        progressView.setVisibility(visible ? VISIBLE : GONE);
        progressView.setProgressVisible(textVisible);
    }

    @Override
    public boolean onSingleTap(int x) {
        // Toggles the controls. The menu is hidden on every tap, and the return value is false
        // when no VodMediaListener is set.
        if (controlView.getVisibility() == VISIBLE) {
            controlView.setControlVisible(false);
        } else {
            controlView.setControlVisible(true);
        }
        menuWidget.hide(false);
        return vodMediaListener != null && vodMediaListener.onSingleTap();
    }

    @Override
    public void onPlayerPause() {
        if (ScreenUtils.isPortrait(activity)) {
            return;
        }

        if (null != playerCallback) {
            playerCallback.onPlayerPause();
        }
    }

    @Override
    public void onBatteryChanged(int level, int scale) {
        // Float division keeps the fraction before scaling; for example, level 45 with scale 50
        // gives 90.
        controlView.setBatteryLevel((int) (((float) level / scale) * 100));
    }

    @Override
    public boolean isPlaying() {
        // Reports false when no VodMediaListener is set.
        return vodMediaListener != null && vodMediaListener.isPlaying();
    }

    @Override
    public void onScaleSelected(int mode) {
        applyScale(mode);
        // applyScale() has just set scaleMode to mode, so the stored value equals the chosen mode.
        PrefsHelper.getInstance(getContext()).save(0, "prefs_key_scale_setting",
                Integer.valueOf(scaleMode));
    }

    public void showChannelPosition(int index, int total) {
        // The index is zero-based but shown one-based: (4, 120) shows "5/120".
        progressView.setText((index + 1) + "/" + total);
        progressView.setProgressVisible(true);
    }

    /**
     * Modes 0 to 3 set the control label. Any other mode keeps the previous label but is still
     * stored and passed to adjustVideoSize().
     */
    public void applyScale(int mode) {
        scaleMode = mode;
        switch (mode) {
            case 0:
                controlView.setScaleName(getResources().getString(R.string.equal_draw));
                break;
            case 1:
                controlView.setScaleName(getResources().getString(R.string.force_full));
                break;
            case 2:
                controlView.setScaleName("16:9");
                break;
            case 3:
                controlView.setScaleName("4:3");
                break;
        }
        adjustVideoSize(mode);
    }

    public void showMenuPosition(int categoryIndex, int channelIndex) {
        menuWidget.select(categoryIndex, channelIndex);
    }

    @Override
    protected void initViews() {
        super.initViews();

        progressView = (LiveProgressView) findViewById(R.id.progress_bar);
        controlView = (LiveControlView) findViewById(R.id.live_control);
        controlView.setCustomClick(this);
        // The controls start visible in the enlarge layout; showControls() switches them to the
        // shark layout.
        controlView.setControlVisible(true);
        controlView.showEnlargeLayout();
        // When the controls hide, the scale popup is dismissed so it doesn't stay on screen by
        // itself.
        controlView.setCallback(new LiveControlView.OnControlHiddenListener() {
            @Override
            public void onControlHidden() {
                if (scalPopWindow != null && scalPopWindow.isShowing()) {
                    scalPopWindow.dismiss();
                }
            }
        });

        preLoadingView = findViewById(R.id.pre_loading_layout);
        networkFailView = findViewById(R.id.live_network_fail);
        networkFailView.setVisibility(GONE);
        errorTitleView = (TextView) findViewById(R.id.live_error_title);
        errorButton = (Button) findViewById(R.id.live_error_btn);
        errorButton.setOnClickListener(this);
        noSourceErrorView = (TextView) findViewById(R.id.no_source_error);
        menuWidget = (LiveMenuWidget) findViewById(R.id.menu_view);
        waterMarkView = (SimpleDraweeView) findViewById(R.id.water_mark_iv);
        // The saved mode defaults to 0. onScaleSelected() saves an Integer under the same slot 0
        // and key, and this cast relies on that.
        scaleMode = (Integer) PrefsHelper.getInstance(getContext())
                .get(0, "prefs_key_scale_setting",
                        0);
    }

    public Channel getChannelInfo() {
        return channelInfo;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_live_window_player;
    }

    @Override
    public void init() {
        super.init();
        // The gesture detector uses activity as its context.
        initDoubleTapDetector(activity);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.control_fullscreen:
                setLandscapeSensorOrientation();
                break;
            case R.id.control_back:
                setPortraitOrientation();
                break;
            case R.id.scal_layout:
                if (scalPopWindow == null) {
                    scalPopWindow = new ScalPopWindow(getContext());
                    scalPopWindow.setOnScaleSelectedListener(this);
                }
                scalPopWindow.showAsDropDown(view);
                break;
            // Both favorite buttons share one toggle; the new state is the inverse of the clicked
            // button's selected state.
            case R.id.contorl_love_btn:
            case R.id.contorl_shark_love_btn:
                setCollected(!view.isSelected());
                break;
            case R.id.control_channel_menu:
                // The controls are hidden before the menu opens, so the two never show together.
                controlView.setControlVisible(false);
                menuWidget.show();
                break;
            case R.id.control_lock:
                // The control view owns the lock toggle. Its state is copied into the inherited
                // flag, then a locked view is held in landscape and an unlocked one rotates
                // freely.
                controlView.toggleLock();
                setLocked(controlView.isLocked());
                if (isLocked()) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
                break;
            default:
                // Ids not handled here go to the VodMediaListener, if one is set.
                if (vodMediaListener != null) {
                    vodMediaListener.onViewClick(viewId);
                }
                break;
        }

        // A click while the controls show restarts their hide timer; the channel menu has just
        // hidden them, so they stay hidden.
        if (controlView.getVisibility() == VISIBLE) {
            controlView.setControlVisible(true);
        }
    }

    /**
     * Base handling runs before the gesture detector. The result comes from shouldConsumeTouch(),
     * which is always true here, so every touch is consumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        super.onTouch(view, motionEvent);
        if (doubleTapDetector != null) {
            doubleTapDetector.onTouchEvent(motionEvent);
        }
        return shouldConsumeTouch();
    }

    @Override
    protected void updateLayout() {
        // Saved once so that portrait can restore the parent's own params object.
        if (originalLayoutParams == null) {
            originalLayoutParams = getLayoutParams();
        }

        // Portrait reuses the saved params with the screen width and fullscreenHeight and clears
        // FLAG_FULLSCREEN. Landscape sets fresh RelativeLayout params sized to the full screen
        // with no margins.
        if (ScreenUtils.isPortrait(activity)) {
            final int width = ScreenUtils.getScreenWidth(activity);
            final int height = fullscreenHeight;
            activity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            originalLayoutParams.width = width;
            originalLayoutParams.height = height;
            setLayoutParams(originalLayoutParams);
            requestLayout();
        } else {
            int height = ScreenUtils.getScreenHeight(activity);
            int width = ScreenUtils.getScreenWidth(activity);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.height = height;
            layoutParams.width = width;
            layoutParams.setMargins(0, 0, 0, 0);
            setLayoutParams(layoutParams);
        }

        if (vodMediaListener != null) {
            // The listener gets true in portrait and false in landscape.
            vodMediaListener.onControlsVisibilityChanged(ScreenUtils.isPortrait(activity));
        }
    }

    public void setCallback(PlayerCallback playerCallback) {
        this.playerCallback = playerCallback;
    }

    public void setChannelData(List<Category> categories) {
        // Handed straight to the menu, which copies it in setData().
        menuWidget.setData(categories);
    }

    public void setChannelInfo(Channel channelInfo) {
        // Keeps the channel for favorites and shows it in the controls.
        this.channelInfo = channelInfo;
        controlView.setChannel(channelInfo);
    }

    public void setFragmentHidden(boolean hidden) {
        fragmentHidden = hidden;
    }

    public void setMenuListener(LiveMenuWidget.MenuOperationListener menuListener) {
        menuWidget.setOperationListener(menuListener);
    }

    public void setVodMediaListener(VodMediaListener vodMediaListener) {
        this.vodMediaListener = vodMediaListener;
    }

    public void setWaterMarkImg(String url) {
        Log.i(TAG, "setWaterMarkImg : " + url);
        if (waterMarkView != null) {
            // Made visible before the image loads, which undoes clearWaterMark().
            waterMarkView.setVisibility(VISIBLE);
            waterMarkView.setImageURI(UriUtil.parseUriOrNull(url));
        }
    }

    @Override
    protected boolean shouldConsumeTouch() {
        return true;
    }

    @Override
    public void onSourceChanged() {
        try {
            // While skipOff is set, a source change loads nothing.
            if (skipOff) {
                Log.i("LiveWindowPlayerView", "mSkipOff: " + skipOff);
                return;
            }
            final String url = videoUrl;
            if (StringUtils.isEmpty(url)) {
                return;
            }
            // MediaPlayer's state rules need the data source set before prepareAsync(). The
            // display is attached before preparing so that the first frame has a surface.
            mediaPlayer.setDataSource(url);
            mediaPlayer.setDisplay(surfaceView.getHolder());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A failure is reported as the player's own errors are, so the host can move on.
            e.printStackTrace();
            onError(mediaPlayer, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void onScreenOn() {
        // The player resumes only when the hosting fragment is visible, while screenOff is cleared
        // either way.
        if (!fragmentHidden) {
            this.resumePlayer();
        }
        screenOff = false;
    }

    @Override
    public void onScreenOff() {
        // Pauses whether or not the fragment is hidden.
        this.pausePlayer();
        screenOff = true;
    }

    @Override
    public void onNetworkChanged() {
        if (vodMediaListener != null) {
            vodMediaListener.onNetworkChanged();
        }
    }

    public void hidePreLoading() {
        preLoadingView.setVisibility(GONE);
    }

    /**
     * The first frame is on screen: the cover goes, and the saved scale mode is applied to the
     * video's size, now known.
     */
    public void onRenderingStart() {
        hidePreLoading();
        applyScaleMode();
    }

    /**
     * Shows the controls with the channel's title; they hide again after their timeout.
     */
    public void showTitleBar() {
        controlView.setControlVisible(true);
    }

    public void refreshChannel() {
        // Reapplies the same channel object to the controls so they redraw from its current
        // fields.
        controlView.setChannel(channelInfo);
    }
}
