/*
 * Drives SettingActivity under Robolectric against the stub server. It checks that the mobile-data
 * switch survives into a fresh activity and into ConfigItem, and that the version row either
 * toasts or opens the dialog tagged "upgrade" from the upgrade info held in PrefsHelper. It also
 * checks that the upgrade button ends in a package-install intent and that cancel removes the
 * dialog, that a refused logout leaves the stored User in place, and that the contact and privacy
 * rows start their activities. checkForUpgrade has to run before the activity is built, because
 * the screen reads the preferences it writes.
 */
package com.quavarix.live.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.quavarix.live.mobile.R;
import com.quavarix.live.mobile.Waits;
import com.quavarix.live.mobile.bean.UpgradeInfo;
import com.quavarix.live.mobile.db.ConfigItem;
import com.quavarix.live.mobile.db.User;
import com.quavarix.live.mobile.request.CheckUpdateRequest;
import com.quavarix.live.mobile.result.CheckUpgradeResult;
import com.quavarix.live.mobile.widget.SwitchButton;
import com.quavarix.live.stub.StubServer;
import com.velbeno.clientcommon.prefs.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * Settings: the mobile-data switch, the upgrade row, and a refused logout.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * The application whose shadow records started activities; the install test polls it for the
     * intent the download sends.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Every test here sends real requests (upgrade check, download, logout), so the stub
        // server is up before any activity is built.
        StubServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        // FileProvider keeps each authority's roots in a static cache; each test has its own
        // folders, so the install reads them afresh.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * Asks the server for a newer version and keeps it as LoadingActivity's upgrade check does
     * (saveNewerVersionInfo), which is where the settings screen reads it.
     */
    private void checkForUpgrade() {
        CheckUpgradeResult result = new CheckUpgradeResult(app);
        // Asserting the request's result stops the test here if the check fails, rather than later
        // with a null UpgradeInfo.
        assertTrue(new CheckUpdateRequest(app, result).execute());
        UpgradeInfo info = result.getUpgradeInfo();
        // The version code is saved with a different first argument from the three string values;
        // the settings screen reads all four back under these keys.
        PrefsHelper.getInstance(app).save(0, "prefs_new_version_code", info.getVersionCode());
        PrefsHelper.getInstance(app).save(2, "prefs_new_version_desc", info.getDescription());
        PrefsHelper.getInstance(app).save(2, "prefs_new_version_url", info.getDownloadUrl());
        PrefsHelper.getInstance(app).save(2, "prefs_new_version_name", info.getVersionName());
    }

    /**
     * Null when no fragment carries the tag, which the tests use both for "never opened" and for
     * "dismissed".
     */
    private static DialogFragment upgradeDialog(SettingActivity screen) {
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("upgrade");
    }

    @Test
    public void mobileDataSwitchIsKeptAcrossARestart() {
        // setup() runs create, start and resume, so the switch already shows the stored value; on
        // an empty database it starts unchecked.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SwitchButton button = (SwitchButton) controller.get().findViewById(R.id.sw_wifi_play);
        assertFalse(button.isChecked());
        // The click goes through the screen's checked-change handler, whose TRAFFIC_PLAY_NO_WARN
        // upsert AppDatabaseTest repeats.
        button.performClick();
        // Destroying the first screen makes the second one read the value from storage, not from a
        // live view.
        controller.pause().stop().destroy();

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((SwitchButton) again.findViewById(R.id.sw_wifi_play)).isChecked());
        assertTrue(ConfigItem.isTrafficPlayNoWarn());
    }

    @Test
    public void upgradeRowShowsTheServersNewerVersion() {
        checkForUpgrade();
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        screen.findViewById(R.id.version_layout).performClick();
        // Runs the fragment transaction posted by the click, so the dialog and its view exist
        // before they are looked up.
        ShadowLooper.idleMainLooper();
        View dialog = upgradeDialog(screen).getView();
        // The version name and the two-line description are what the stub server returned to
        // checkForUpgrade.
        assertEquals("1.1", ((TextView) dialog.findViewById(R.id.text_version)).getText().toString());
        assertEquals("1. 修复已知问题\n2. 优化播放体验",
                ((TextView) dialog.findViewById(R.id.text_version_desc)).getText().toString());
    }

    @Test
    public void upgradeDownloadsAndInstallsOrIsCancelled() throws Exception {
        // Up to date (PrefsHelper keeps one preferences object for the whole run): a toast, no dialog.
        PrefsHelper.getInstance(app).save(0, "prefs_new_version_code", 0);
        // Built only after the version code is reset to 0, so the screen sees no newer version.
        final SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        screen.findViewById(R.id.version_layout).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("已经是最新版本了", ShadowToast.getTextOfLatestToast());
        assertNull(upgradeDialog(screen));

        // Now the same preferences hold the server's newer version, and a second screen opens the
        // dialog instead of the toast.
        checkForUpgrade();
        final SettingActivity newer = Robolectric.buildActivity(SettingActivity.class).setup().get();
        newer.findViewById(R.id.version_layout).performClick();
        ShadowLooper.idleMainLooper();
        // The download runs off the main thread, so the install intent is polled for with
        // Waits.until rather than read at once.
        upgradeDialog(newer).getView().findViewById(R.id.btn_upgrade).performClick();
        final Intent[] install = new Intent[1];
        Waits.until(new Waits.Condition() {
            @Override
            public boolean holds() {
                // getNextStartedActivity takes the intent off the shadow's queue, so the first one
                // found is kept and not fetched again.
                if (install[0] == null) {
                    install[0] = Shadows.shadowOf(app).getNextStartedActivity();
                }
                return install[0] != null;
            }
        });
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        // An ACTION_VIEW intent with this package-archive type is what hands the downloaded file
        // to the installer.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The download view stays visible after the install intent has gone out.
        assertEquals(View.VISIBLE, upgradeDialog(newer).getView().findViewById(R.id.program_download).getVisibility());

        upgradeDialog(newer).getView().findViewById(R.id.btn_cancel).performClick();
        // Runs the dismissal, after which the tag no longer finds a fragment.
        ShadowLooper.idleMainLooper();
        assertNull(upgradeDialog(newer));
    }

    @Test
    public void refusedLogoutKeepsTheUser() throws Exception {
        // A stored user is needed for the logout path; the stub's answer for this uid and token is
        // a refusal, as the toast check shows.
        User user = new User();
        user.setUid("1");
        user.setUserToken("ended");
        user.save();
        final SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        screen.findViewById(R.id.btn_logout).performClick();
        // The confirmation dialog has to be accepted before the logout request is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Waits.until(new Waits.Condition() {
            @Override
            public boolean holds() {
                // The loading view is hidden again once the request is over, success or failure,
                // so this marks the end of the logout.
                return screen.findViewById(R.id.loadingView).getVisibility() == View.GONE;
            }
        });
        assertEquals("退出登录失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_logout).getVisibility());
        // The user row survives the refused logout.
        assertNotNull(com.raizlabs.android.dbflow.sql.language.SQLite.select().from(User.class).querySingle());
    }

    @Test
    public void rowsOpenContactAndPrivacy() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        screen.findViewById(R.id.contact_layout).performClick();
        // Each getNextStartedActivity call consumes one intent, so this one is the contact row's
        // and the next is the privacy row's.
        assertEquals(ContactActivity.class.getName(),
                Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.privacy_notice).performClick();
        Intent privacy = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(PrivacyNoticeActivity.class.getName(), privacy.getComponent().getClassName());

        // Starting PrivacyNoticeActivity with the captured intent gives it exactly what the
        // settings screen sent.
        PrivacyNoticeActivity notice = Robolectric.buildActivity(PrivacyNoticeActivity.class, privacy).setup().get();
        notice.findViewById(R.id.img_back).performClick();
        assertTrue(notice.isFinishing());
    }
}
