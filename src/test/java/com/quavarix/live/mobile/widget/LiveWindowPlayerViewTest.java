/*
 * Drives a LiveWindowPlayerView inside a Robolectric FragmentActivity and checks its behaviour
 * through what its listeners record. setUp places the view in a RelativeLayout and wires in a
 * RecordingMediaListener and a Host, where one Host object fills both the VodMediaListener and the
 * PlayerCallback roles. It then calls init() before initPlayer(). Every callback a test cares
 * about appends a short string to the shared events list, so the tests assert on that list. They
 * poll it with await for work finished off the main thread, and advance main-looper time to check
 * the delayed hiding of controls and menus.
 */
package com.quavarix.live.mobile.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavarix.live.mobile.R;
import com.quavarix.live.mobile.bean.Category;
import com.quavarix.live.mobile.bean.Channel;
import com.quavarix.live.mobile.bean.PlayStatus;
import com.quavarix.live.mobile.db.FavoriteChannel;
import com.quavarix.live.mobile.dialog.CollectLoginDialog;
import com.quavarix.live.mobile.listener.MediaListener;
import com.quavarix.live.mobile.listener.PlayerCallback;
import com.quavarix.live.mobile.listener.VodMediaListener;
import com.quavarix.live.mobile.util.AppConfig;
import com.quavarix.live.mobile.util.ScreenUtils;
import com.quavarix.live.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The live player as LiveFragment hosts it: playing a stream through its MediaListener, the status
 * broadcasts, the error overlays, taps, drags and the lock, rotation, the watermark, the scale
 * popup, the channel menu and the favourite heart.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveWindowPlayerViewTest {
    /**
     * The stream the first test prepares; that test expects a 1280x720 video size from it.
     */
    private static final String STREAM = "http://live.streamapp.example/files/stream/1.ts";

    /**
     * Callbacks are logged in arrival order. Tests compare its full text, its last entry or its
     * emptiness, so a host callback that adds an entry here changes those checks.
     */
    private final List<String> events = new ArrayList<>();
    private FragmentActivity activity;
    private LiveWindowPlayerView player;

    @Before
    public void setUp() throws Exception {
        StubServer.ensureStarted();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        player = new LiveWindowPlayerView(activity);
        // LiveFragment's landscape container is a RelativeLayout: the player sets its params.
        RelativeLayout container = new RelativeLayout(activity);
        container.addView(player);
        activity.setContentView(container);
        player.setMediaListener(new RecordingMediaListener());
        // One object as both host listeners, so every host event lands in the same list.
        Host host = new Host();
        player.setVodMediaListener(host);
        player.setCallback(host);
        player.init();
        player.initPlayer();
        // Runs the main-thread tasks that are due now. Delayed ones, such as the timed hiding of
        // the controls, stay queued for the tests to advance.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Polls for up to 500 rounds of 20 ms, about ten seconds, and idles the main looper each round
     * so callbacks posted from the player's threads reach the listeners. If the event never comes,
     * the assertion message prints the whole log.
     */
    private void await(String event) throws InterruptedException {
        for (int i = 0; i < 500 && !events.contains(event); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(events.toString(), events.contains(event));
    }

    /** A one-finger drag from (x0, y0) to (x1, y1), then the finger lifts. */
    private void drag(float x0, float y0, float x1, float y1) {
        // All events share one downTime, with four evenly spaced moves and the lift at 50 ms. For
        // a drag from (100,400) to (100,200) the moves land at y 350, 300, 250 and 200.
        long start = SystemClock.uptimeMillis();
        player.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 4; i++) {
            player.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
        }
        player.dispatchTouchEvent(MotionEvent.obtain(start, start + 50, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /**
     * A negative screenBrightness means the window has no override of its own and follows the
     * system level.
     */
    private float brightness() {
        return activity.getWindow().getAttributes().screenBrightness;
    }

    /**
     * Plays the stream up to its first rendered frame. It then resets and points the player at a
     * host under the reserved .invalid name, which never resolves, and waits for error 1
     * (MEDIA_ERROR_UNKNOWN) with extra -1004, the IO error code.
     */
    @Test
    public void playsAStreamThenReportsAnUnreachableOne() throws Exception {
        player.setVideoUrl(STREAM);
        await("prepared");
        assertTrue(events.toString(), events.contains("size 1280x720"));
        player.resumePlayer();
        await("info " + IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START);

        // The player is reset before the second URL is set, so the second setVideoUrl starts from
        // a reset player rather than the one still playing.
        player.resetPlayer();
        player.setVideoUrl("http://nohost.invalid/files/stream/1.ts");
        await("error 1 -1004");
    }

    /**
     * Screen-off pauses a playing player. Screen-on while the fragment is hidden clears the flag
     * but leaves the player paused. The connectivity broadcast reaches the host only as
     * onNetworkChanged, and since nothing else was logged, that is the whole log.
     */
    @Test
    public void screenAndNetworkBroadcastsReachThePlayerAndItsHost() {
        player.setVideoStatus(PlayStatus.PLAY);
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertTrue(player.getScreenOff());
        assertEquals(PlayStatus.PAUSED, player.getVideoStatus());

        player.setFragmentHidden(true);
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        assertFalse(player.getScreenOff());
        assertEquals(PlayStatus.PAUSED, player.getVideoStatus());

        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals("[network]", events.toString());
    }

    /**
     * The mobile-network and network-unavailable errors share the live_network_fail overlay, and
     * only the former sets isShowingMobileError. The no-source error hides that overlay and shows
     * its own view.
     */
    @Test
    public void errorOverlaysAndTheRetryButton() {
        View networkFail = player.findViewById(R.id.live_network_fail);
        player.showMobileNetworkError();
        assertEquals(View.VISIBLE, networkFail.getVisibility());
        assertTrue(player.isShowingMobileError());
        player.showNetworkUnavailableError();
        assertFalse(player.isShowingMobileError());

        // The retry button reaches the host's onViewClick with its own view id.
        player.findViewById(R.id.live_error_btn).performClick();
        assertTrue(events.toString(), events.contains("click " + R.id.live_error_btn));

        player.showNoSourceError();
        assertEquals(View.GONE, networkFail.getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.no_source_error).getVisibility());
    }

    /**
     * The controls hide on their own within five seconds of setup. A tap brings them back and
     * tells the host, and they hide again within five more seconds.
     */
    @Test
    public void aTapTogglesTheControlsWhichHideAfterFiveSeconds() {
        View controls = player.findViewById(R.id.live_control);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.GONE, controls.getVisibility());

        long down = SystemClock.uptimeMillis();
        player.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 160, 300, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 160, 300, 0));
        // One second of idle time lets any delayed single-tap handling run before the controls are
        // read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, controls.getVisibility());
        // Host.onSingleTap returns false, and the controls still appear.
        assertEquals("[tap]", events.toString());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.GONE, controls.getVisibility());
    }

    /**
     * The device turns: the new configuration reaches the player, as it does in an activity that
     * handles orientation changes itself. Returns what the host was told last.
     */
    private String turn(String orientation) {
        // Changing qualifiers updates the resources' configuration but delivers nothing to the
        // view, so the configuration is dispatched to it by hand.
        RuntimeEnvironment.setQualifiers(orientation);
        player.dispatchConfigurationChanged(activity.getResources().getConfiguration());
        ShadowLooper.idleMainLooper();
        return events.get(events.size() - 1);
    }

    /**
     * Fullscreen asks for sensor landscape. Once the landscape configuration arrives, the host is
     * told to hide its controls, the window gains FLAG_FULLSCREEN and the player takes the full
     * screen height. Back reverses each step: it asks for sensor portrait, the host shows its
     * controls, the flag is cleared and the height becomes the dp_201 dimension.
     */
    @Test
    public void fullscreenAndBackTurnTheScreenAndTheLayoutFollows() {
        player.findViewById(R.id.control_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals("controls false", turn("+land"));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(ScreenUtils.getScreenHeight(activity), player.getLayoutParams().height);

        player.findViewById(R.id.control_back).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        assertEquals("controls true", turn("+port"));
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.dp_201), player.getLayoutParams().height);
    }

    @Test
    public void landscapeAndItsLockAskForLandscape() {
        player.setLandscapeOrientation();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        player.unlockPortrait();
        player.lockLandscape();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    /**
     * The watermark takes the full screen width, and its height is width times 27 divided by 346,
     * truncated: a 720 px screen gives 19440 / 346 = 56. It stays aligned to the parent's bottom
     * while the controls are shown.
     */
    @Test
    public void watermarkSpansTheScreenWidthAtTheBottom() {
        View watermark = player.findViewById(R.id.water_mark_iv);
        player.setWaterMarkImg("http://live.streamapp.example/files/icons/1.png");
        assertEquals(View.VISIBLE, watermark.getVisibility());
        player.showControls();
        int width = ScreenUtils.getScreenWidth(activity);
        assertEquals(width, watermark.getLayoutParams().width);
        assertEquals(width * 27 / 346, watermark.getLayoutParams().height);
        assertEquals(RelativeLayout.TRUE,
                ((RelativeLayout.LayoutParams) watermark.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));

        player.clearWaterMark();
        assertEquals(View.GONE, watermark.getVisibility());
    }

    /**
     * The lock button sets isLocked and asks for sensor landscape. While locked, neither drag
     * changes brightness or logs anything. Once unlocked, the same vertical drag on the left
     * raises brightness and shows the property tag. Together the two drags then log
     * onGestureScroll with horizon both false and true.
     */
    @Test
    public void lockBlocksGestures() {
        player.findViewById(R.id.control_lock).performClick();
        assertTrue(player.isLocked());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        drag(100, 400, 100, 200);
        drag(60, 300, 260, 300);
        // Still negative, so the vertical drag set no brightness override while locked.
        assertTrue(brightness() < 0);
        assertTrue(events.toString(), events.isEmpty());

        player.findViewById(R.id.control_lock).performClick();
        assertFalse(player.isLocked());
        drag(100, 400, 100, 200);
        // The 200 px upward drag, from y 400 to 200, takes brightness past 0.5. The failure
        // message prints the actual value.
        assertTrue(String.valueOf(brightness()), brightness() > 0.5f);
        assertEquals(View.VISIBLE, player.findViewById(R.id.video_property_tag).getVisibility());
        drag(60, 300, 260, 300);
        assertTrue(events.toString(), events.contains("scroll false") && events.contains("scroll true"));
    }

    /**
     * Choosing row 2 of the popup's list closes the popup and labels the scale 16:9. A new player
     * view shows the same label at rendering start, so the chosen mode is kept beyond the view
     * that set it.
     */
    @Test
    public void scalePopupSetsTheModeAndTheNextPlayerAppliesIt() {
        player.findViewById(R.id.scal_layout).performClick();
        PopupWindow popup = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((ListView) popup.getContentView().findViewById(R.id.scale_list)).performItemClick(null, 2, 2);
        assertFalse(popup.isShowing());
        assertEquals("16:9", ((TextView) player.findViewById(R.id.scale_name_tv)).getText().toString());

        LiveWindowPlayerView next = new LiveWindowPlayerView(activity);
        next.onRenderingStart();
        assertEquals("16:9", ((TextView) next.findViewById(R.id.scale_name_tv)).getText().toString());
    }

    /**
     * Builds a category with the given id and one channel per given id, in order, each named from
     * its id.
     */
    private static Category category(String id, String... channelIds) {
        Category category = new Category();
        category.setId(id);
        List<Channel> channels = new ArrayList<>();
        for (String channelId : channelIds) {
            Channel channel = new Channel();
            channel.setId(channelId);
            channel.setName("频道" + channelId);
            channels.add(channel);
        }
        category.setChannels(channels);
        return category;
    }

    /**
     * Idles 100 ms so the list lays out. Before layout, findViewHolderForAdapterPosition returns
     * null and the click would throw.
     */
    private void clickRow(int listId, int position) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        RecyclerView list = (RecyclerView) player.findViewById(listId);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Opening the menu shows menu_view and hides live_control. A click on category row 1 only
     * switches the channel list and reports nothing. A click on channel row 2 then reports channel
     * 23 with category index 1 and channel index 2. After five idle seconds the menu becomes
     * INVISIBLE, not GONE.
     */
    @Test
    public void channelMenuCommitsCategoryAndChannelThenHides() {
        player.setChannelData(Arrays.asList(category("10000", "c1"), category("1", "11", "12"),
                category("2", "21", "22", "23")));
        player.setMenuListener(new LiveMenuWidget.MenuOperationListener() {
            @Override
            public void onChannelClicked(Channel channel, int categoryIndex, int channelIndex) {
                events.add(channel.getId() + " " + categoryIndex + " " + channelIndex);
            }
        });
        player.showMenuPosition(0, 1);
        player.findViewById(R.id.control_channel_menu).performClick();
        View menu = player.findViewById(R.id.menu_view);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.live_control).getVisibility());

        clickRow(R.id.category_list, 1);
        assertTrue(events.toString(), events.isEmpty());
        clickRow(R.id.channel_list, 2);
        assertEquals("[23 1 2]", events.toString());

        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.INVISIBLE, menu.getVisibility());

        // A shorter list that ends before the committed category: the menu opens on the first.
        player.setChannelData(Arrays.asList(category("1", "11")));
        player.findViewById(R.id.control_channel_menu).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The channel list was rebuilt from the single category of the new data, which has one
        // channel.
        assertEquals(1, ((RecyclerView) player.findViewById(R.id.channel_list)).getAdapter().getItemCount());
    }

    /**
     * The prompt flag is static, so it is set here to keep the test independent of earlier ones.
     * The first heart tap stores the favourite, selects both heart buttons, has the host reload
     * its channels and shows CollectLoginDialog under its tag, then turns the flag off. The second
     * tap deselects the heart and removes the favourite.
     */
    @Test
    public void heartSavesAndRemovesTheFavouriteWhenLoggedOut() throws Exception {
        AppConfig.collectLoginPromptEnabled = true;
        Channel channel = new Channel();
        channel.setId("1");
        channel.setName("CCTV-1");
        player.setChannelInfo(channel);
        View heart = player.findViewById(R.id.contorl_love_btn);

        heart.performClick();
        // The selection and storage are checked only after the host's reload has arrived.
        await("reload");
        assertTrue(heart.isSelected());
        assertTrue(player.findViewById(R.id.contorl_shark_love_btn).isSelected());
        assertTrue(FavoriteChannel.isFavorite("1"));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("CollectLoginDialog")
                instanceof CollectLoginDialog);
        assertFalse(AppConfig.collectLoginPromptEnabled);

        // Cleared so the second await waits for a new reload rather than matching the first one.
        events.clear();
        heart.performClick();
        await("reload");
        assertFalse(heart.isSelected());
        assertFalse(FavoriteChannel.isFavorite("1"));
    }

    /**
     * Logs each host callback a test checks. The rest answer fixed values: isPlaying is true,
     * custom playback and picture-in-picture are false, and the scale, resume, start and pause
     * callbacks do nothing.
     */
    private class Host implements VodMediaListener, PlayerCallback {
        @Override
        public void onViewClick(int viewId) {
            events.add("click " + viewId);
        }

        @Override
        public void onGestureScroll(boolean horizon, float distance) {
            events.add("scroll " + horizon);
        }

        @Override
        public void onControlsVisibilityChanged(boolean show) {
            events.add("controls " + show);
        }

        @Override
        public void onNetworkChanged() {
            events.add("network");
        }

        @Override
        public boolean onSingleTap() {
            events.add("tap");
            return false;
        }

        @Override
        public boolean isPlaying() {
            return true;
        }

        @Override
        public void onPlayerScaleChanged(int channelIndex, int sourceIndex) {
        }

        @Override
        public void onReloadChannels() {
            events.add("reload");
        }

        @Override
        public void resumeCurrentPlayer() {
        }

        @Override
        public boolean isCustomPlayback() {
            return false;
        }

        @Override
        public boolean isPipEnabled() {
            return false;
        }

        @Override
        public void onPlayerStart() {
        }

        @Override
        public void onPlayerPause() {
        }
    }

    /**
     * Logs prepare, video size, error and info codes. onError and onInfo return true to mark each
     * as handled.
     */
    private class RecordingMediaListener implements MediaListener {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void onPrepared(IMediaPlayer mp) {
            events.add("prepared");
        }

        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        }

        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            events.add("size " + width + "x" + height);
        }

        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            events.add("error " + what + " " + extra);
            return true;
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }

        @Override
        public void onCompletion(IMediaPlayer mp) {
        }

        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            events.add("info " + what);
            return true;
        }

        @Override
        public void onSeekComplete(IMediaPlayer mp) {
        }
    }
}
