/*
 * Runs LoadingActivity against StubServer, whose upgrade answer depends on the installed
 * versionCode set through the package-manager shadow. With no code set, version 1.1 is offered;
 * code 0 forces the upgrade; code 2 gets no dialog. startSplash builds the screen and waits until
 * either the "upgrade" dialog fragment exists or the splash has finished. awaitStarted polls the
 * shadow application for the next started intent. The controller field keeps the
 * ActivityController, so turnWithTheOffer can deliver a configuration change to the same activity.
 */
package com.quavarix.live.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quavarix.live.mobile.R;
import com.quavarix.live.mobile.Waits;
import com.quavarix.live.mobile.util.AppConfig;
import com.quavarix.live.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * The splash: the upgrade check against the stand-in server (upgrade with progress and install,
 * cancel, forced, each offer kept across a turn), then the splash-ad switch on the way to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
    private Application app;
    /**
     * Set by startSplash; turnWithTheOffer needs it, so it must run after startSplash.
     */
    private ActivityController<LoadingActivity> controller;

    @Before
    public void setUp() throws Exception {
        StubServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        // FileProvider keeps each authority's roots in a static cache; each test has its own
        // folders, so the install reads them afresh.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Sets the installed version code that the upgrade check sends. */
    private void installedVersion(int versionCode) {
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = versionCode;
    }

    private static DialogFragment upgradeDialog(LoadingActivity splash) {
        return (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("upgrade");
    }

    private LoadingActivity startSplash() throws InterruptedException {
        controller = Robolectric.buildActivity(LoadingActivity.class).setup();
        final LoadingActivity splash = controller.get();
        Waits.until(new Waits.Condition() {
            @Override
            public boolean holds() {
                // Either outcome ends the wait: an offer is up, or there was none and the splash
                // moved on and finished.
                return upgradeDialog(splash) != null || splash.isFinishing();
            }
        });
        // A further idle runs whatever the fragment transaction or the finish posted after the
        // condition first held.
        ShadowLooper.idleMainLooper();
        return splash;
    }

    /**
     * The phone turns while the offer is up: the splash stays (it checks no second time) and so
     * does its one offer.
     */
    private void turnWithTheOffer(LoadingActivity splash) {
        DialogFragment offer = upgradeDialog(splash);
        // "+land" adds the landscape qualifier to the current configuration, and
        // configurationChange delivers it. assertSame then proves the activity instance was kept
        // rather than rebuilt.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        ShadowLooper.idleMainLooper();
        assertSame(splash, controller.get());
        assertSame(offer, upgradeDialog(splash));
        // The dialog is the only fragment, so the turn neither added a second offer nor started a
        // second check.
        assertEquals(1, splash.getSupportFragmentManager().getFragments().size());
    }

    /** Waits for the next screen the app starts, and returns its intent. */
    private Intent awaitStarted() throws InterruptedException {
        // A one-slot array lets the anonymous Condition keep the intent. Each started intent can
        // be taken only once, so the first one found is kept.
        final Intent[] started = new Intent[1];
        Waits.until(new Waits.Condition() {
            @Override
            public boolean holds() {
                if (started[0] == null) {
                    started[0] = Shadows.shadowOf(app).getNextStartedActivity();
                }
                return started[0] != null;
            }
        });
        return started[0];
    }

    @Test
    public void newerVersionUpgradesWithProgressAndInstalls() throws Exception {
        LoadingActivity splash = startSplash();
        View dialog = upgradeDialog(splash).getView();
        // The version text comes from StubServer's upgrade answer.
        assertEquals("1.1", ((TextView) dialog.findViewById(R.id.text_version)).getText().toString());

        dialog.findViewById(R.id.btn_upgrade).performClick();
        // The install intent is started only after the download ends. The progress view is checked
        // afterwards and is still visible, with the splash still running.
        Intent install = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The standard MIME type of an Android package file.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.program_download).getVisibility());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void cancelledUpgradeGoesOnThroughTheSplashAdToHome() throws Exception {
        // Both permissions are granted up front, so the splash-ad path goes on without a
        // permission request.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        // The splash ad is on, as an earlier switch list left it; the ad SDK has no ad, so home
        // follows.
        AppConfig.setListSwitch("on");
        LoadingActivity splash = startSplash();
        turnWithTheOffer(splash);
        upgradeDialog(splash).getView().findViewById(R.id.btn_cancel).performClick();
        // Cancel leads straight on to HomeActivity, and the splash finishes behind it.
        assertEquals(HomeActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedPermissionsOpenTheAppSettings() throws Exception {
        // Up to date: no dialog, the splash ad asks for the storage and phone permissions; refused,
        // the user is sent to the app's settings.
        installedVersion(2);
        AppConfig.setListSwitch("on");
        final LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Waits.until(new Waits.Condition() {
            @Override
            public boolean holds() {
                return Shadows.shadowOf(splash).getLastRequestedPermission() != null;
            }
        });
        // Results 0 and -1 are PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED. One denial
        // out of the two is enough to send the user to the settings screen.
        splash.onRequestPermissionsResult(100,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                new int[]{0, -1});
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, awaitStarted().getAction());
        assertTrue(splash.isFinishing());
        // Only the presence of a toast is checked here, not its text.
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forcedUpgradeCannotBeCancelled() throws Exception {
        // Below the oldest supported version the server forces the upgrade.
        installedVersion(0);
        LoadingActivity splash = startSplash();
        turnWithTheOffer(splash);
        DialogFragment dialog = upgradeDialog(splash);
        dialog.getView().findViewById(R.id.btn_cancel).performClick();
        // Both the cancel button and a back key on the dialog are tried. The forced offer must
        // survive both, so the fragment stays added and the splash keeps running.
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isAdded());
        assertFalse(splash.isFinishing());
    }
}
