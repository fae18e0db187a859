/*
 * Runs the live-TV home screen: a player view above a ViewPager of channel categories with tabs,
 * driven by a PlayPresenter through listener callbacks. onActivityCreated asks the presenter for
 * channels; onCategoriesLoaded then builds the pager and calls playChannel, which resets the
 * player and asks the presenter for a source, and onPlaySourceReady stores that source and calls
 * startPlayer. Playback starts only once the surface is ready, the status is not PREPARE and the
 * fragment is not in the background, so startPlayer is retried from surfaceChanged. Player errors,
 * network changes, orientation changes, hide/show and broadcasts about favorites and login each
 * adjust the player view or ask the presenter to reload or switch source.
 */
package com.quavarix.live.mobile.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.quavarix.live.mobile.App;
import com.quavarix.live.mobile.R;
import com.quavarix.live.mobile.activity.HomeActivity;
import com.quavarix.live.mobile.adapter.LiveViewPagerAdapter;
import com.quavarix.live.mobile.base.BasePresenter;
import com.quavarix.live.mobile.bean.Category;
import com.quavarix.live.mobile.bean.Channel;
import com.quavarix.live.mobile.bean.PlayStatus;
import com.quavarix.live.mobile.channel.ChannelListener;
import com.quavarix.live.mobile.listener.LiveViewListener;
import com.quavarix.live.mobile.listener.MediaListener;
import com.quavarix.live.mobile.listener.PlayerCallback;
import com.quavarix.live.mobile.listener.VodMediaListener;
import com.quavarix.live.mobile.presenter.PlayPresenter;
import com.quavarix.live.mobile.util.AppConfig;
import com.quavarix.live.mobile.util.CacheUtils;
import com.quavarix.live.mobile.util.Utils;
import com.quavarix.live.mobile.widget.BeeTabLayout;
import com.quavarix.live.mobile.widget.LiveChannelLoadingView;
import com.quavarix.live.mobile.widget.LiveMenuWidget;
import com.quavarix.live.mobile.widget.LiveWindowPlayerView;
import com.velbeno.clientcommon.util.AppVersionUtil;
import com.velbeno.clientcommon.util.ClientHelper;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Description:首页，tab布局fragment
 */
public class LiveFragment extends BaseFragment implements LiveViewListener, PlayerCallback, MediaListener,
        VodMediaListener, ChannelListener.ChannelListenerCallback, LiveMenuWidget.MenuOperationListener, ClientHelper.ClientHelperCallback {

    public static final String TAG = LiveFragment.class.getSimpleName();
    /**
     * Static and set only by newInstance, so newInstance must run before initViews,
     * onActivityCreated or onBackPressed use it; it supplies exitApp, the activity's fullscreen
     * container and receiver registration.
     */
    private static HomeActivity activity;
    /**
     * 播放器父容器
     */
    private ViewGroup fullscreenContainer;
    /**
     * Parent of the player in portrait; fullscreenContainer, found in the activity layout, holds
     * it in landscape.
     */
    private ViewGroup portraitContainer;
    /**
     * 播放器
     */
    private LiveWindowPlayerView playerView;
    private ViewPager viewPager;
    private BeeTabLayout tabLayout;

    private LiveChannelLoadingView loadingView;
    /**
     * 首页搜索框
     */
    private ImageView searchImage;

    /**
     * viewpager适配器
     */
    private LiveViewPagerAdapter pagerAdapter;
    private SearchListener searchListener;

    /**
     * surface是否就绪（ready），播放前需要判断surface状态
     */
    private boolean surfaceReady = false;
    /**
     * surface变了当在播放时需要重新播放
     */
    private boolean surfaceLost = false;

    /**
     * 播放错误标志
     */
    private boolean playError = false;

    /**
     * 进入后台标志
     */
    private boolean inBackground = false;

    /**
     * Stays true until the first onPrepared that runs while orientation is unlocked, so the
     * orientation listener is started from onPrepared at most once.
     */
    private boolean firstOrientation = true;

    /**
     * 方向锁定
     */
    private boolean orientationLocked = false;

    /**
     * 播放源
     */
    private String playSource;

    /**
     * Null until registerCollectReceiver runs; unregisterCollectReceiver skips when it is null.
     */
    private CollectReceiver receiver;

    private ClientHelper clientHelper = new ClientHelper(this);

    public interface SearchListener {
        void onSearchClick();
    }

    /**
     * The cast throws ClassCastException if the context is not a HomeActivity, and each call
     * overwrites the shared static activity.
     */
    public static LiveFragment newInstance(Context context) {
        LiveFragment fragment = new LiveFragment();
        activity = (HomeActivity) context;
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_live, container, false);
    }

    /**
     * Before onCategoriesLoaded builds the adapter this does nothing; afterwards it returns the
     * pager to the adapter's stored position.
     */
    @Override
    public void selectCurrentPage() {
        if (pagerAdapter != null) {
            viewPager.setCurrentItem(pagerAdapter.getPosition());
        }
    }

    /**
     * The app exits when the player view is absent or its toggleFullscreenOnNetworkCheck returns
     * false; a true result leaves the back press to the player view.
     */
    public void onBackPressed() {
        if (playerView == null) {
            activity.exitApp();
        } else if (!playerView.toggleFullscreenOnNetworkCheck()) {
            activity.exitApp();
        }
    }

    @Override
    public void onViewClick(int viewId) {
        // Only the error button is handled; other view ids are ignored.
        if (viewId == R.id.live_error_btn) {
            Log.i(TAG, "error click");
            onMobileNetworkRetry();
        }
    }

    @Override
    public void onPlayerScaleChanged(int channelIndex, int sourceIndex) {
        playerView.showChannelPosition(channelIndex, sourceIndex);
        playerView.showProgress(true, true);
    }

    /**
     * An intent without a non-empty channelId extra is ignored; otherwise the presenter looks the
     * channel up by id.
     */
    @Override
    public void handleIntent(Intent intent) {
        if (intent != null) {
            String channelId = intent.getStringExtra("channelId");
            if (!AppVersionUtil.isEmpty(channelId)) {
                ((PlayPresenter) presenter).playChannelById(channelId);
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * surface就绪后准备播放
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // startPlayer proceeds only when surfaceReady is already true. onSurfaceChanged sets that
        // flag, so the start comes from onSurfaceChanged instead, and after a destroy the restart.
        startPlayer();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Taken before the flag is set, so it is true only on the first size after creation or
        // after a destroy.
        boolean firstSize = !surfaceReady;
        surfaceReady = true;
        Log.i(TAG, "surfaceChanged ： " + width + "   , " + height + "   " + surfaceLost);
        // After surfaceDestroyed both surfaceLost and firstSize are true, and this branch wins:
        // the display is reattached to the existing player instead of starting it again.
        if (surfaceLost) {
            surfaceLost = false;
            playerView.attachDisplay();
        } else if (firstSize) {
            // A source that became ready before the first size waited for it.
            startPlayer();
        }
    }

    /**
     * 切换频道
     */
    @Override
    public void onChannelSelected(Channel channel, int categoryPos) {
        // Updates the player's menu by channel name and the pager's page for categoryPos, then
        // always starts playback of the channel.
        if (playerView != null) {
            playerView.setChannelInfo(channel);
            playerView.showMenuByName(categoryPos, channel.getName());
        }
        if (pagerAdapter != null) {
            pagerAdapter.updateChannelAt(channel, categoryPos);
            pagerAdapter.setPosition(categoryPos);
        }
        playChannel(channel);
    }

    /**
     * 频道列表点击
     */
    @Override
    public void onChannelClicked(Channel channel, int categoryPos, int channelPos) {
        // Same steps as onChannelSelected, except the menu is located by category and channel
        // index instead of by name.
        Log.i(TAG, "onChannelClicked : " + channel.getId());
        if (playerView != null) {
            playerView.setChannelInfo(channel);
            playerView.showMenuPosition(categoryPos, channelPos);
        }
        if (pagerAdapter != null) {
            pagerAdapter.updateChannelAt(channel, categoryPos);
            pagerAdapter.setPosition(categoryPos);
        }
        playChannel(channel);
    }

    /**
     * 设置搜索按钮点击监听
     */
    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    /**
     * 数据加载“就绪”，告知播放器开始播放
     */
    @Override
    public void onPlaySourceReady(String playSource) {
        // The old playback is stopped first; startPlayer may then refuse (surface not ready, for
        // example), and the stored source waits for the first surfaceChanged to start it.
        resetPlayer();
        this.playSource = playSource;
        startPlayer();
    }

    /**
     * 频道列表加载
     */
    @Override
    public void onChannelsLoaded(List<Channel> data) {
        // Refreshes the favorites list in the pages and the player's channel menu; each side is
        // skipped when not yet created.
        if (pagerAdapter != null) {
            pagerAdapter.updateCollectList(data);
        }
        if (playerView != null) {
            playerView.refreshChannel();
        }
    }

    /**
     * “数据加载”回调
     */
    @Override
    public void onCategoriesLoaded(List<Category> categories, Channel channel, int categoryPos, int channelPos) {
        // With no categories only a toast is shown: the loading view stays visible and nothing
        // plays.
        if (Utils.isEmpty(categories)) {
            Toast.makeText(getActivity(), "数据为空", Toast.LENGTH_SHORT).show();
        } else {
            loadingView.setVisibility(View.GONE);
            // A new adapter is built on every call, replacing any earlier one along with its
            // stored position.
            pagerAdapter = new LiveViewPagerAdapter(getChildFragmentManager(), categories, this);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(categoryPos);

            playerView.setChannelData(categories);
            playerView.showMenuPosition(categoryPos, channelPos);
            playerView.setChannelInfo(channel);

            pagerAdapter.updateChannel(channel);
            pagerAdapter.setPosition(categoryPos);

            // The tabs are wired only after the adapter is set, so setupWithViewPager sees all
            // category pages.
            tabLayout.addTabListener();
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.refreshCustomTabs();
            // Starts the initial channel; with categoryPos and channelPos this is the same channel
            // the menu and pager were just pointed at.
            playChannel(channel);
        }
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        // After a clean end the current channel is replayed; after onError set playError the end
        // is ignored, since onError has already asked the presenter to switch source. resetPlayer
        // clears the flag for the next attempt.
        Log.e(TAG, "ijk play onCompletion " + playError);
        if (!playError) {
            playChannel(playerView.getChannelInfo());
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
        Log.e(TAG, "ijk play onBufferingUpdate : " + percent);
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
        Log.e(TAG, "onVideoSizeChanged,width : " + width + ",height : " + height);
    }

    /**
     * 控制面板显示/隐藏改变
     */
    @Override
    public void onControlsVisibilityChanged(boolean show) {
        // The scale mode is reapplied after either change of controls visibility.
        if (show) {
            playerView.showControls();
            playerView.showTitleBar();
        } else {
            playerView.hideControls();
        }
        playerView.applyScaleMode();
    }

    @Override
    public void onGestureScroll(boolean horizon, float distance) {

    }

    /**
     * 单击画面：播放器已切换控制栏，这里不再处理
     */
    @Override
    public boolean onSingleTap() {
        // Returns false, leaving the tap to the player's own control toggling.
        return false;
    }

    @Override
    public boolean isPlaying() {
        // False while the player view is absent or in any status other than PLAY.
        return playerView != null && playerView.getVideoStatus() == PlayStatus.PLAY;
    }

    /**
     * 横屏双击：继续播放
     */
    @Override
    public void onPlayerStart() {
        playerView.resumePlayer();
    }

    /**
     * 横屏双击：暂停播放
     */
    @Override
    public void onPlayerPause() {
        playerView.pausePlayer();
    }

    /**
     * In the background the error is ignored and false is returned. Otherwise playError is set and
     * the status goes to LOADING; for any what other than -38 the presenter switches source and
     * true marks the error as handled, while -38 returns false without switching.
     */
    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        Log.e(TAG, "ijk play onError");
        if (!inBackground) {
            playError = true;
            playerView.setVideoStatus(PlayStatus.LOADING);
            if (what != -38) {
                ((PlayPresenter) presenter).switchSource(true, true);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onLoadRetry() {
        ((PlayPresenter) presenter).switchSource(false, false);
    }

    @Override
    public void onLoadFromCache() {
        ((PlayPresenter) presenter).switchSource(true, false);
    }

    /**
     * 重新加载频道列表
     */
    @Override
    public void onReloadChannels() {
        ((PlayPresenter) presenter).reloadChannels();
    }

    /**
     * surface销毁后标记需要重新播放
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i(TAG, "surfaceDestroyed ： ");
        surfaceReady = false;
        surfaceLost = true;
    }

    /**
     * A null channel or a negative position only shows a toast. Unlike onChannelChanged, a valid
     * switch also moves the ViewPager to the category page.
     */
    @Override
    public void onChannelSwitched(Channel channel, int categoryPos, int channelPos) {
        if (channel != null && categoryPos >= 0 && channelPos >= 0) {
            if (playerView != null) {
                playerView.setChannelInfo(channel);
                playerView.showMenuPosition(categoryPos, channelPos);
            }
            if (pagerAdapter != null) {
                pagerAdapter.updateChannel(channel);
                pagerAdapter.setPosition(categoryPos);
                viewPager.setCurrentItem(categoryPos);
            }
            playChannel(channel);
        } else {
            Toast.makeText(App.getAppContext(), "哎呀，好像没有找到该频道～", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An empty or null URL removes the watermark; any other value is loaded as the watermark
     * image.
     */
    @Override
    public void onWaterMarkChanged(String markUrl) {
        if (AppVersionUtil.isEmpty(markUrl)) {
            playerView.clearWaterMark();
        } else {
            playerView.setWaterMarkImg(markUrl);
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        Log.e(TAG, "ijk play onSeekComplete : ");
    }

    /**
     * IJK播放器媒体信息监听
     */
    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        // Ignored while in the background; false is returned in every case. Rendering start and
        // buffering end hide the progress and error views, buffering end also sets PLAY, and
        // buffering start and end are reported to the presenter.
        if (!inBackground) {
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    Log.d(TAG, "~!@mediaStatus:info rendering");
                    playerView.showProgress(false, false);
                    playerView.onRenderingStart();
                    playerView.hideNoSourceAndErrorViews();
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    Log.d(TAG, "~!@mediaStatus:live_loading start");
                    playerView.showProgress(true, true);
                    ((PlayPresenter) presenter).onBufferingStart();
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    Log.d(TAG, "~!@mediaStatus:live_loading end");
                    playerView.showProgress(false, false);
                    playerView.setVideoStatus(PlayStatus.PLAY);
                    playerView.hideNoSourceAndErrorViews();
                    ((PlayPresenter) presenter).onBufferingEnd();
                    break;
            }
        }
        return false;
    }

    /**
     * 切频道
     */
    @Override
    public void onChannelChanged(Channel channel, int categoryPos, int channelPos) {
        if (playerView != null) {
            playerView.setChannelInfo(channel);
        }
        if (pagerAdapter != null) {
            pagerAdapter.updateChannelAt(channel, categoryPos);
            pagerAdapter.setPosition(categoryPos);
        }
        playChannel(channel);
    }

    /**
     * Plays only when the fragment is in the foreground and not hidden; otherwise the prepared
     * player is paused so it does not play unseen. While orientation is locked firstOrientation
     * stays true, so a later prepare after unlocking still starts the listener.
     */
    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        if (!inBackground && !isHidden()) {
            playerView.resumePlayer();
            playerView.applyScaleMode();
            if (firstOrientation) {
                Log.i("aaaaa", "!mLivePlayerView.isBanOrientation() : " + orientationLocked);
                /** 方向锁定 */
                if (!orientationLocked) {
                    playerView.startOrientationListener();
                    firstOrientation = false;
                }
            }
        } else {
            playerView.pausePlayer();
        }
        ((PlayPresenter) presenter).onBufferingEnd();
    }


    @Override
    public boolean isCustomPlayback() {
        return false;
    }

    @Override
    public boolean isPipEnabled() {
        return false;
    }

    /**
     * Network type -1 shows the unavailable-network error; every other type shows the no-source
     * error.
     */
    @Override
    public void onNetworkRestored() {
        if (playerView != null) {
            switch (AppVersionUtil.getNetworkType(App.getAppContext())) {
                case -1:
                    playerView.showNetworkUnavailableError();
                    break;
                default:
                    playerView.showNoSourceError();
                    break;
            }
        }
    }

    @Override
    public void stopPlayer() {
        playerView.showNoSourceError();
    }

    /**
     * Type -1 pauses behind the unavailable-network error; type 1 replays the current channel, or
     * loads channels when none are loaded; type 2 either shows the mobile-network tip or resumes,
     * loading channels if none are loaded. Other types do nothing.
     */
    @Override
    public void onNetworkChanged() {
        Log.i(TAG, "changeNetwork " + AppVersionUtil.getNetworkType(App.getAppContext()));
        switch (AppVersionUtil.getNetworkType(App.getAppContext())) {
            case -1:
                if (playerView != null) {
                    playerView.showNetworkUnavailableError();
                    playerView.pausePlayer();
                }
                break;
            case 1:
                if (playerView != null) {
                    playerView.hideNoSourceAndErrorViews();
                    playerView.showProgress(true, false);
                    if (presenter != null) {
                        if (((PlayPresenter) presenter).isChannelDataEmpty()) {
                            ((PlayPresenter) presenter).loadChannels();
                        } else {
                            playChannel(playerView.getChannelInfo());
                        }
                    }
                }
                break;
            case 2:
                if (CacheUtils.needMobileNetworkTip()) {
                    playerView.showMobileNetworkError();
                    playerView.pausePlayer();
                } else {
                    if (playerView != null) {
                        if (((PlayPresenter) presenter).isChannelDataEmpty()) {
                            loadChannels();
                        } else {
                            playerView.resumePlayer();
                        }
                    }
                }
        }
    }

    @Override
    public int getCurrentPageIndex() {
        // Returns -1 until onCategoriesLoaded creates the adapter.
        return pagerAdapter == null ? -1 : pagerAdapter.getPosition();
    }

    @Override
    public void resumeCurrentPlayer() {
        playerView.onSourceChanged();
    }

    /**
     * 播放用户当前选择频道
     */
    private void playChannel(Channel channel) {
        // A null channel is not saved as last channel but is still reset and passed on to the
        // presenter.
        if (channel != null) {
            AppConfig.saveLastChannelId(channel.getId());
        }
        resetPlayer();
        // On network type 2 with the mobile tip required, the channel is parked with the presenter
        // as pending and the tip is shown instead of loading; any other case loads the source and
        // shows progress.
        if (AppVersionUtil.getNetworkType(App.getAppContext()) == 2) {
            if (CacheUtils.needMobileNetworkTip()) {
                ((PlayPresenter) presenter).setPendingChannel(channel);
                playerView.pausePlayer();
                playerView.showMobileNetworkError();
            } else {
                ((PlayPresenter) presenter).loadChannelSource(channel);
                playerView.hideNoSourceAndErrorViews();
                playerView.showProgress(true, false);
            }
        } else {
            ((PlayPresenter) presenter).loadChannelSource(channel);
            playerView.hideNoSourceAndErrorViews();
            playerView.showProgress(true, false);
        }
    }

    /**
     * 加载频道列表
     */
    private void loadChannels() {
        ((PlayPresenter) presenter).loadChannels();
    }

    /**
     * 播放器开始播放
     */
    private void startPlayer() {
        // Three gates: the surface must be sized, the status must not be PREPARE, and the fragment
        // must be in the foreground. PREPARE blocks a second setVideoUrl when both surfaceChanged
        // and onPlaySourceReady call in; for example, if the source arrives first, this logs and
        // returns, and the first surfaceChanged starts it. resetPlayer sets LOADING, which reopens
        // the gate.
        if (surfaceReady && playerView.getVideoStatus() != PlayStatus.PREPARE && !inBackground) {
            // Also needs a non-empty source, so a surface that becomes ready before any source
            // only logs here and onPlaySourceReady starts playback later.
            if (playerView.isPlayerReady() && !AppVersionUtil.isEmpty(playSource)) {
                if (AppVersionUtil.getNetworkType(App.getAppContext()) == 2 && CacheUtils.needMobileNetworkTip()) {
                    Log.i(TAG, "4g play error tip");
                    playerView.pausePlayer();
                    playerView.showMobileNetworkError();
                } else {
                    // Status is set to PREPARE before the URL, so a concurrent call is turned
                    // away; if a step throws, the exception is only logged and the status may stay
                    // PREPARE until the next resetPlayer.
                    try {
                        Log.i(TAG, "playingSource : " + playSource);
                        playerView.setVideoStatus(PlayStatus.PREPARE);
                        playerView.setVideoUrl(playSource);
                        playerView.hideNoSourceAndErrorViews();
                        playerView.showProgress(true, true);
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage(), e.getCause());
                    }
                }
            } else {
                Log.i(TAG, "start player not load");
            }
        } else {
            Log.i(TAG, "start player not ready   " + surfaceReady + "     " + playerView.getVideoStatus());
        }
    }

    /**
     * 停止播放并重置播放器状态
     */
    private void resetPlayer() {
        // Clearing the flag lets onCompletion replay the next stream. A ready player is stopped
        // and reset, otherwise one is created; the LOADING status then lets startPlayer run again.
        playError = false;
        if (playerView.isPlayerReady()) {
            playerView.stopPlayer();
            playerView.resetPlayer();
        } else {
            playerView.initPlayer();
        }
        playerView.setVideoStatus(PlayStatus.LOADING);
    }

    /**
     * 错误布局按钮被点击
     */
    private void onMobileNetworkRetry() {
        // When the mobile-network tip is showing, tapping retry first records permission to play
        // on mobile, so the retried playback is no longer stopped by the tip.
        if (playerView.isShowingMobileError()) {
            Log.i(TAG, "isMobileNetWork(");
            CacheUtils.allowMobileNetworkPlay();
            playerView.hideNoSourceAndErrorViews();
            ((PlayPresenter) presenter).retry();
        } else {
            ((PlayPresenter) presenter).retry();
        }
    }

    /**
     * Inner receiver that reaches the fragment's presenter and views. Favorites deletion, login
     * and logout reload channels and refresh the player menu; the custom-channel action adds the
     * custom page.
     */
    public class CollectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!AppVersionUtil.isEmpty(action)) {
                if (action.equals("com.quavarix.live.mobile.action.DELETE_FAVORITES") ||
                        action.equals("com.quavarix.live.mobile.action.USER_LOGIN_SCCESS")
                        || action.equals("com.quavarix.live.mobile.action.USER_LOGOUT_SCCESS")) {
                    if (presenter != null) {
                        ((PlayPresenter) presenter).reloadChannels();
                    }
                    if (playerView != null) {
                        playerView.refreshChannel();
                    }
                } else if (action.equals("com.quavarix.live.mobile.action.CUSTOMER_CHANNEL2")) {
                    // The AppConfig flag is set before the views are checked, and adding is
                    // skipped once it reads true; the tabs are rebuilt and the player menu gets
                    // the presenter's updated categories.
                    if (!AppConfig.isCustomChannelAdded()) {
                        AppConfig.setCustomChannelAdded(true);
                        if (pagerAdapter != null && viewPager != null && tabLayout != null) {
                            pagerAdapter.addChannelFragment();
                            tabLayout.setupWithViewPager(viewPager);
                            tabLayout.refreshCustomTabs();
                            viewPager.setCurrentItem(pagerAdapter.getPosition());
                            if (playerView != null && presenter != null) {
                                playerView.setChannelData(((PlayPresenter) presenter).getCategories());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 注册广播监听
     */
    private void registerCollectReceiver() {
        // Registered on the static activity, so it must be removed from that same activity, which
        // onDestroy does.
        receiver = new CollectReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quavarix.live.mobile.action.DELETE_FAVORITES");
        filter.addAction("com.quavarix.live.mobile.action.USER_LOGOUT_SCCESS");
        filter.addAction("com.quavarix.live.mobile.action.USER_LOGIN_SCCESS");
        filter.addAction("com.quavarix.live.mobile.action.CUSTOMER_CHANNEL2");
        activity.registerReceiver(receiver, filter);
    }

    /**
     * 取消广播监听
     */
    private void unregisterCollectReceiver() {
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
        }
    }

    /**
     * Every (PlayPresenter) cast in this class needs newPresenter to return a PlayPresenter or
     * subclass.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initViews() {
        super.initViews();
        viewPager = (ViewPager) rootView.findViewById(R.id.homepager_viewpager);
        // With a limit of 100 the ViewPager keeps up to 100 pages on each side of the current one
        // alive instead of destroying them.
        viewPager.setOffscreenPageLimit(100);
        tabLayout = (BeeTabLayout) rootView.findViewById(R.id.home_tablayout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The listeners and callback are attached before any playback so player events reach this
        // fragment; resetPlayer then stops or creates the player and leaves the status at LOADING.
        playerView = (LiveWindowPlayerView) rootView.findViewById(R.id.live_player);
        playerView.setMediaListener(this);
        playerView.setVodMediaListener(this);
        playerView.init();
        playerView.initPlayer();
        playerView.setVideoStatus(PlayStatus.LOADING);
        playerView.setCallback(this);
        playerView.setMenuListener(this);
        // The first layout follows the current orientation, as each later turn does.
        playerView.postUpdateLayout();
        resetPlayer();
        // Applies an orientation lock requested before the view existed, since lockOrientation
        // only stores the flag while playerView is null.
        if (orientationLocked) {
            playerView.setBanOrientation(true);
        } else {
            playerView.setBanOrientation(false);
        }
        portraitContainer = (ViewGroup) rootView.findViewById(R.id.media_window_container);
        // Taken from the activity's layout, not this fragment's, so it depends on the static
        // activity set by newInstance.
        fullscreenContainer = (ViewGroup) activity.findViewById(R.id.media_container);
        loadingView = (LiveChannelLoadingView) rootView.findViewById(R.id.loading_live);
        searchImage = (ImageView) rootView.findViewById(R.id.search_img);
        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchListener != null) {
                    searchListener.onSearchClick();
                }
            }
        });
    }

    /**
     * The first channel load starts here, after the views exist, since its callbacks use the pager
     * and player view.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        loadChannels();
        registerCollectReceiver();
    }

    /**
     * Before the views exist only the superclass runs. Otherwise the player is moved between
     * containers: Android throws IllegalStateException on adding a view that still has a parent,
     * so it is removed from its old parent first.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (playerView == null || portraitContainer == null || fullscreenContainer == null) {
            super.onConfigurationChanged(newConfig);
            return;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i(TAG, "onConfigurationChanged : ORIENTATION_PORTRAIT");
            // In portrait the fullscreen container is hidden and emptied before the player moves
            // back, and its system UI flags are reduced to the stable layout flags.
            fullscreenContainer.setVisibility(View.GONE);
            fullscreenContainer.removeAllViews();
            ViewGroup oldParent = (ViewGroup) playerView.getParent();
            if (oldParent != null) {
                oldParent.removeView(playerView);
            }
            playerView.updateFullscreenFlags();
            portraitContainer.addView(playerView);
            fullscreenContainer.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i(TAG, "onConfigurationChanged : ORIENTATION_LANDSCAPE");
            // In landscape the container is shown and given immersive fullscreen flags that hide
            // the status and navigation bars.
            fullscreenContainer.setVisibility(View.VISIBLE);
            ViewGroup oldParent = (ViewGroup) playerView.getParent();
            if (oldParent != null) {
                oldParent.removeView(playerView);
            }
            fullscreenContainer.addView(playerView);
            fullscreenContainer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                    |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN
                    |View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Releases the player, removes the player's status receiver and the collect receiver.
     */
    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
        if (playerView != null) {
            playerView.releasePlayer();
            playerView.unregisterStatusReceiver();
        }
        unregisterCollectReceiver();
    }

    /**
     * Hiding pauses playback and stops the orientation listener; showing resumes both.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (playerView != null) {
            if (hidden) {
                playerView.setFragmentHidden(true);
                playerView.pausePlayer();
                playerView.stopOrientationListener();
            } else {
                playerView.setFragmentHidden(false);
                playerView.resumePlayer();
                playerView.startOrientationListener();
            }
        }
    }

    /**
     * inBackground makes onError, onInfo and startPlayer ignore events and onPrepared pause. A
     * hidden fragment is skipped here because onHiddenChanged already paused it.
     */
    @Override
    public void onPause() {
        Log.i(TAG, "onPause");
        super.onPause();
        inBackground = true;
        if (playerView != null && !isHidden()) {
            playerView.setFragmentHidden(true);
            playerView.pausePlayer();
        }
    }

    /**
     * Clears the background flag and resumes only when the fragment is visible; a hidden fragment
     * resumes later through onHiddenChanged.
     */
    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        inBackground = false;
        if (playerView != null && !isHidden()) {
            playerView.setFragmentHidden(false);
            playerView.resumePlayer();
        }
    }

    /**
     * Overridable factory; createPresenter delegates to it.
     */
    protected PlayPresenter newPresenter() {
        return new PlayPresenter();
    }

    /**
     * The flag is kept even without a player view, so initViews applies it and onPrepared will not
     * start the orientation listener.
     */
    public void lockOrientation() {
        orientationLocked = true;
        if (playerView != null) {
            playerView.setBanOrientation(true);
        }
    }

    /**
     * Clears the lock, so the next onPrepared can start the orientation listener if
     * firstOrientation is still true.
     */
    public void unlockOrientation() {
        orientationLocked = false;
        if (playerView != null) {
            playerView.setBanOrientation(false);
        }
    }
}
