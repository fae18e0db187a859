/*
 * Drives HomeActivity with StubServer running and TvBusBindService bound through TvBusBinding.
 * startHome builds the activity to the resumed state, then idles the main looper so posted
 * fragment transactions and the privacy dialog are in place before assertions. Tab visibility is
 * read through HomeScreen.fragment. tearDown waits on HomeScreen.awaitChannelsSaved so background
 * channel saving ends before the next test. Tests that must skip the notice set the privacy flag
 * through AppConfig before starting the screen.
 */
package com.quavarix.live.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;

import com.quavarix.live.mobile.HomeScreen;
import com.quavarix.live.mobile.R;
import com.quavarix.live.mobile.TvBusBinding;
import com.quavarix.live.mobile.fragment.DescoverFragment;
import com.quavarix.live.mobile.fragment.LiveFragment;
import com.quavarix.live.mobile.fragment.MineFragment;
import com.quavarix.live.mobile.util.AppConfig;
import com.quavarix.live.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.concurrent.TimeUnit;

/**
 * The home screen: the privacy notice of a first start, the tab buttons, and back twice to exit.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.ensureStarted();
        // Each Robolectric test gets a new application, so the binding is registered again before
        // HomeActivity binds.
        TvBusBinding.register();
    }

    @After
    public void tearDown() throws Exception {
        HomeScreen.awaitChannelsSaved();
    }

    private static HomeActivity startHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return home;
    }

    private static DialogFragment privacyNotice(HomeActivity home) {
        // Null means the notice was never shown or has been dismissed; the tag must match the one
        // HomeActivity shows it under.
        return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("privacyNoticeDialog");
    }

    @Test
    public void firstStartShowsThePrivacyNoticeUntilConfirmed() {
        HomeActivity home = startHome();
        DialogFragment notice = privacyNotice(home);
        assertNotNull(notice);
        assertTrue(notice.getDialog().isShowing());
        // The Live tab is already shown behind the notice.
        assertTrue(HomeScreen.fragment(home, LiveFragment.class).isVisible());

        // The detail opens the full notice and leaves the dialog up.
        notice.getView().findViewById(R.id.privacy_detail_btn).performClick();
        // The shadow records started intents, and getNextStartedActivity takes the oldest one not
        // yet read.
        assertEquals(PrivacyNoticeActivity.class.getName(),
                Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(notice.getDialog().isShowing());

        notice.getView().findViewById(R.id.privacy_define_btn).performClick();
        ShadowLooper.idleMainLooper();
        // After the confirm click and an idle, the dismissal has run and the fragment is gone,
        // while the screen stays open.
        assertNull(privacyNotice(home));
        assertFalse(home.isFinishing());
        // A fresh start in the same application shows no notice, which proves the acceptance was
        // stored.
        assertNull(privacyNotice(startHome()));
    }

    @Test
    public void refusingThePrivacyNoticeCloses() {
        HomeActivity home = startHome();
        // Cancel finishes the screen without storing acceptance, so the next start shows the
        // notice again.
        privacyNotice(home).getView().findViewById(R.id.privacy_cancel_btn).performClick();
        assertTrue(home.isFinishing());
        assertFalse(AppConfig.isPrivacyAccepted());
        assertNotNull(privacyNotice(startHome()));
    }

    @Test
    public void tabButtonsAndSearchSwitchTabs() {
        AppConfig.setPrivacyAccepted(true);
        HomeActivity home = startHome();
        home.findViewById(R.id.mine_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(HomeScreen.fragment(home, MineFragment.class).isVisible());
        assertFalse(HomeScreen.fragment(home, LiveFragment.class).isVisible());
        assertTrue(home.findViewById(R.id.mine_btn).isSelected());

        home.findViewById(R.id.live_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(HomeScreen.fragment(home, LiveFragment.class).isVisible());
        assertFalse(HomeScreen.fragment(home, MineFragment.class).isVisible());

        // The Live tab's search button opens Discover.
        HomeScreen.fragment(home, LiveFragment.class).getView().findViewById(R.id.search_img).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(HomeScreen.fragment(home, DescoverFragment.class).isVisible());
        assertFalse(HomeScreen.fragment(home, LiveFragment.class).isVisible());
        assertTrue(home.findViewById(R.id.descover_btn).isSelected());
    }

    private static void assertOnlyLiveShows(HomeActivity home) {
        // Three fragments, one per tab. If a restore added new tabs on top of the restored ones,
        // this count would rise. If it kept another tab visible, the checks below would fail.
        assertEquals(3, home.getSupportFragmentManager().getFragments().size());
        assertTrue(HomeScreen.fragment(home, LiveFragment.class).isVisible());
        assertFalse(HomeScreen.fragment(home, DescoverFragment.class).isVisible());
        assertFalse(HomeScreen.fragment(home, MineFragment.class).isVisible());
    }

    @Test
    public void onlyTheLiveTabShowsAtStartAndAfterARestore() {
        AppConfig.setPrivacyAccepted(true);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowLooper.idleMainLooper();
        assertOnlyLiveShows(controller.get());

        // The system builds the screen again from its saved state.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        assertOnlyLiveShows(controller.get());
    }

    /** What System.exit was called with; the JVM that runs the tests goes on. */
    private static class ExitCaught extends SecurityException {
        final int status;

        ExitCaught(int status) {
            this.status = status;
        }
    }

    @Test
    public void backTwiceExits() {
        AppConfig.setPrivacyAccepted(true);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // One ACTION_DOWN event is reused for all three presses.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        // After two seconds the first press no longer counts.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ShadowToast.reset();
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        SecurityManager before = System.getSecurityManager();
        // This manager allows every permission check but turns exit into ExitCaught. The finally
        // block restores the previous manager even if onKeyDown throws something else.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCaught(status);
            }
        });
        // status stays null if exit was never called, which fails the comparison with 0.
        Integer status = null;
        try {
            home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        } catch (ExitCaught e) {
            status = e.status;
        } finally {
            System.setSecurityManager(before);
        }
        assertEquals(Integer.valueOf(0), status);
        // The third press, within two seconds of the second, both finishes the screen and calls
        // System.exit(0).
        assertTrue(home.isFinishing());
        // The pending exit ends with its window.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }
}
