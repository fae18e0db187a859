/*
 * Brings HomeActivity up under Robolectric for tests and returns its controller. Network, privacy
 * and binding state are set before the activity is built, because the activity reads them as it
 * starts. The controller is then driven in two halves, with the surface callbacks fired between
 * them. A final wait keeps the Live tab's background channel save inside the calling test.
 */
package com.quavarix.live.mobile;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.quavarix.live.mobile.activity.HomeActivity;
import com.quavarix.live.mobile.fragment.LiveFragment;
import com.quavarix.live.mobile.util.AppConfig;
import com.quavarix.live.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * HomeActivity as the app shows it, with the stand-in server up: on Wi-Fi, privacy accepted, the
 * TvBus binding answered, and the Live tab's player given its surface as the window first shows;
 * no started screen is left over.
 */
public final class HomeScreen {

    private HomeScreen() {
    }

    public static ActivityController<HomeActivity> start() throws Exception {
        StubServer.ensureStarted();
        ConnectivityManager connectivity = (ConnectivityManager) App.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is reported as a connected Wi-Fi network.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
        AppConfig.setPrivacyAccepted(true);
        TvBusBinding.register();

        // Stops after start so the surface callbacks below reach the Live tab's player before
        // postCreate, resume and visible.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).create().start();
        SurfaceView surface = (SurfaceView) fragment(controller.get(), LiveFragment.class).getView()
                .findViewById(R.id.surface_view);
        SurfaceHolder holder = surface.getHolder();
        // Each registered callback gets surfaceCreated and then a 720 by 405 surfaceChanged, the
        // order a real surface reports them in.
        for (SurfaceHolder.Callback callback : Shadows.shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 720, 405);
        }
        controller.postCreate(null).resume().visible();
        // The phone-state permission request of HomeActivity.getDeviceId stays unanswered.
        Shadows.shadowOf(controller.get()).clearNextStartedActivities();
        awaitChannelsSaved();
        return controller;
    }

    /**
     * Waits until the Live tab has saved the server's channel list, so that this background
     * write lands in this test's database and not in the next one's.
     */
    public static void awaitChannelsSaved() throws InterruptedException {
        Waits.until(new Waits.Condition() {
            @Override
            public boolean holds() {
                // The saved channel version stays empty until the list has been stored.
                return !AppConfig.getChannelVersion().isEmpty();
            }
        });
    }

    /** The home screen's tab fragment of this type. */
    public static <T extends Fragment> T fragment(HomeActivity home, Class<T> type) {
        // Returns the first match among the attached fragments; if none matches, the test fails
        // with an AssertionError.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
