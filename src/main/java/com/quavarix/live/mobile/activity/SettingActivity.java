/*
 * Settings screen that lets the user log out, change the TRAFFIC_PLAY_NO_WARN setting, open the
 * contact and privacy pages, and download a newer app version. initViews wires every row to
 * onClick and reads the single stored User row to show or hide the logout button. It also loads
 * the switch state and any pending version details from the database and prefs. Logout runs
 * through a confirmation dialog, an HTTP request and the onRequestSuccess/onRequestFailure
 * callbacks. Upgrade runs from the version row through showUpgradeDialog to onUpgrade and its
 * download callbacks. The switch writes its value at once, and onDestroy compares it with the
 * value captured at startup.
 */
package com.quavarix.live.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavarix.live.mobile.App;
import com.quavarix.live.mobile.R;
import com.quavarix.live.mobile.db.ConfigItem;
import com.quavarix.live.mobile.db.ConfigItemTable;
import com.quavarix.live.mobile.db.User;
import com.quavarix.live.mobile.dialog.LogoutDialog;
import com.quavarix.live.mobile.dialog.UpgradeDialog;
import com.quavarix.live.mobile.request.DeviceLogoutRequest;
import com.quavarix.live.mobile.result.UserLogoutResult;
import com.quavarix.live.mobile.util.CacheUtils;
import com.quavarix.live.mobile.widget.LiveChannelLoadingView;
import com.quavarix.live.mobile.widget.SwitchButton;
import com.velbeno.clientcommon.download.DownloadListener;
import com.velbeno.clientcommon.download.DownloadManager;
import com.velbeno.clientcommon.http.BaseResult;
import com.velbeno.clientcommon.http.HttpClient;
import com.velbeno.clientcommon.http.HttpRequest;
import com.velbeno.clientcommon.http.RequestIdGenerator;
import com.velbeno.clientcommon.install.InstallHelper;
import com.velbeno.clientcommon.prefs.PrefsHelper;
import com.velbeno.clientcommon.util.AppInfoUtil;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.io.File;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * Acts as its own click, upgrade-dialog and switch listener, so the rows, the dialog and the
 * switch all report back into the methods below.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, UpgradeDialog.UpgradeListener, SwitchButton.SwitchListener {

    private static final String TAG = "SettingActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }

    /**
     * The single row read from the User table; null means there is no row, which hides the logout
     * button and makes logout() do nothing.
     */
    private
    User user;

    private
    SwitchButton wifiPlaySwitch;
    private Button logoutButton;

    private LiveChannelLoadingView loadingView;
    private LogoutDialog logoutDialog;

    private UpgradeDialog upgradeDialog;

    private SimpleDraweeView backButton;

    private View contactLayout;
    private View versionLayout;

    private View privacyNoticeLayout;

    private TextView versionText;

    /**
     * Installed version code, compared with newVersionCode to decide both the badge and whether
     * tapping the version row opens the upgrade dialog.
     */
    private int currentVersionCode;
    /**
     * Pending version details saved in prefs. The code defaults to 0, so with nothing stored, e.g.
     * 0 against an installed 12, no badge is shown and the version row gives a toast instead of
     * the dialog.
     */
    private int newVersionCode;

    private String newVersionName;
    private String newVersionDesc;
    private String newVersionUrl;

    /**
     * Switch state captured in initViews and never changed by onCheckedChanged, so onDestroy can
     * tell whether the user changed it.
     */
    private boolean wifiPlayEnabled;

    @Override
    protected void initViews() {
        super.initViews();

        contactLayout = findViewById(R.id.contact_layout);
        contactLayout.setOnClickListener(this);

        versionLayout = findViewById(R.id.version_layout);
        versionLayout.setOnClickListener(this);

        privacyNoticeLayout = findViewById(R.id.privacy_notice);
        privacyNoticeLayout.setOnClickListener(this);

        wifiPlaySwitch = findViewById(R.id.sw_wifi_play);
        wifiPlaySwitch.setOnCheckedChangeListener(this);

        logoutButton = findViewById(R.id.btn_logout);
        logoutButton.setOnClickListener(this);

        backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(this);

        versionText = findViewById(R.id.app_verison);

        loadingView = findViewById(R.id.loadingView);

        user = SQLite.select().from(User.class).querySingle();

        if (user == null) {
            logoutButton.setVisibility(View.GONE);
        } else {
            logoutButton.setVisibility(View.VISIBLE);
        }

        // The visible switch and the remembered start value are both set from the same stored
        // setting, so they agree when the screen opens.
        if (ConfigItem.isTrafficPlayNoWarn()) {
            wifiPlaySwitch.setChecked(true);
            wifiPlayEnabled = true;
        } else {
            wifiPlaySwitch.setChecked(false);
            wifiPlayEnabled = false;
        }

        currentVersionCode = AppInfoUtil.getVersionCode(this);

        versionText.setText(AppInfoUtil.getVersionName(this));

        // the first argument selects the stored value type: 0 for int, 2 for String
        newVersionCode = (Integer) PrefsHelper.getInstance(this).get(0, "prefs_new_version_code", 0);
        newVersionDesc = (String) PrefsHelper.getInstance(this).get(2, "prefs_new_version_desc", "");
        newVersionUrl = (String) PrefsHelper.getInstance(this).get(2, "prefs_new_version_url", "");
        newVersionName = (String) PrefsHelper.getInstance(this).get(2, "prefs_new_version_name", "");

        // The version row gets a badge only when the stored code is newer, e.g. 15 > 12; an equal
        // or older code leaves the row plain.
        if (newVersionCode > currentVersionCode) {
            Badge badge = new QBadgeView(this).bindTarget(versionLayout);
            badge.setBadgeText("").setBadgeGravity(Gravity.END | Gravity.TOP).setGravityOffset(12, 12, true);
        }
    }

    /**
     * Sends a device-logout request with the stored user token and shows the loading view until
     * one of the request callbacks hides it. With no user it does nothing, so no spinner is left
     * showing.
     */
    private void logout() {
        if (user != null) {
            UserLogoutResult result = new UserLogoutResult(App.getAppContext());
            DeviceLogoutRequest request = new DeviceLogoutRequest(App.getAppContext(), result, user.getUserToken());
            // This activity is passed as the callback target, so the result arrives in
            // onRequestSuccess or onRequestFailure under a freshly generated request id.
            HttpRequest httpRequest = new HttpRequest(App.getAppContext(), request, this, RequestIdGenerator.generate());
            HttpClient.getInstance().execute(httpRequest);

            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestSuccess(int requestId, BaseResult baseResult) {
        // The callback can arrive after the screen has started finishing, in which case its views
        // are left untouched.
        if (isFinishing()) {
            return;
        }

        loadingView.setVisibility(View.GONE);

        Toast.makeText(App.getAppContext(), R.string.str_logout_success, Toast.LENGTH_SHORT).show();

        // The User table is read again, so the logout button follows whatever row remains after
        // the request rather than assuming it was removed.
        user = SQLite.select().from(User.class).querySingle();

        if (user == null) {
            logoutButton.setVisibility(View.GONE);
        } else {
            logoutButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestFailure(int requestId, BaseResult baseResult) {
        if (isFinishing()) {
            return;
        }

        // Only the spinner and a toast change; user and the logout button stay as they were, so
        // the user can try again.
        loadingView.setVisibility(View.GONE);

        Toast.makeText(App.getAppContext(), R.string.str_logout_failed, Toast.LENGTH_SHORT).show();

    }

    /**
     * Writes the new switch state at once as "true" or "false" under TRAFFIC_PLAY_NO_WARN. The row
     * is inserted with save() on first use and changed with update() afterwards. wifiPlayEnabled
     * is not touched here, which is what lets onDestroy detect a change.
     */
    @Override
    public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
        String trafficNoWarn = "false";
        ConfigItem configItem = SQLite.select().from(ConfigItem.class).where(ConfigItemTable.key.eq("TRAFFIC_PLAY_NO_WARN")).querySingle();
        if (configItem == null) {
            configItem = new ConfigItem();
            configItem.setKey("TRAFFIC_PLAY_NO_WARN");
            configItem.setDescription("2,3,4g流量播放提醒");
            if (isChecked) {
                trafficNoWarn = "true";
            } else {
                trafficNoWarn = "false";
            }
            configItem.setValue(trafficNoWarn);
            configItem.save();
        } else {
            if (isChecked) {
                trafficNoWarn = "true";
            } else {
                trafficNoWarn = "false";
            }
            configItem.setValue(trafficNoWarn);
            configItem.update();
        }
    }

    @Override
    public void onPositionChanged(int position) {

    }

    /**
     * Starts downloading the APK from the URL loaded from prefs. The upgrade button is disabled
     * first and is re-enabled only in onDownloadFail, so repeated taps do not start a second
     * download.
     */
    @Override
    public void onUpgrade() {
        upgradeDialog.setUpgradeClickable(false);
        DownloadManager downloadManager = DownloadManager.getInstance(SettingActivity.this);
        downloadManager.download(newVersionUrl, new DownloadListener() {
            @Override
            public void onDownloadStart(String url) {

            }

            @Override
            public void onDownloadProgress(String url, long done, long total) {
                // The division is done in float so the fraction is not truncated to zero before
                // scaling, e.g. 512 of 2048 bytes gives 0.25, then 25.
                int percent = (int) (((float) done / total) * 100f);
                Log.d(TAG, "onDownloadProgress:" + done + " " + total + " " + percent);
                upgradeDialog.updateProgress(percent);
            }

            @Override
            public void onDownloadSuccess(String url, File apkFile) {
                Log.d(TAG, "onDownloadSuccess:" + url + " apkFile:" + apkFile.getAbsolutePath());
                // The install is handed the downloaded file with the application context rather
                // than this activity.
                InstallHelper.install(App.getAppContext(), apkFile);
            }

            @Override
            public void onDownloadWaiting(String url) {

            }

            @Override
            public void onDownloadFail(String url) {
                Log.d(TAG, "onDownloadFail:" + url);
                // As on the splash: the button works again for a retry, and the user is told.
                upgradeDialog.setUpgradeClickable(true);
                Toast.makeText(App.getInstance(), R.string.install_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDownloadCancel(String url) {

            }

            @Override
            public void onDownloadStop(String url) {
                Log.d(TAG, "onDownloadStop:" + url);
            }

            @Override
            public void onDownloadResume(String url) {

            }
        });
    }

    /**
     * Cancels the download keyed by the same URL that onUpgrade used and closes the dialog; the
     * cancel is sent even if no download was ever started.
     */
    @Override
    public void onCancel() {
        DownloadManager downloadManager = DownloadManager.getInstance(SettingActivity.this);
        downloadManager.cancel(newVersionUrl);

        upgradeDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_layout:
                startActivity(new Intent(this, ContactActivity.class));
                break;

            case R.id.img_back:
                finish();
                break;

            case R.id.btn_logout:
                // The confirmation dialog is built once and reused on later taps; OK dismisses it
                // before starting logout, and cancel only dismisses it.
                if (logoutDialog == null) {
                    logoutDialog = new LogoutDialog(this, R.style.LogoutDialog);
                    logoutDialog.setOkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            logoutDialog.dismiss();
                            logout();
                        }
                    });
                    logoutDialog.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            logoutDialog.dismiss();
                        }
                    });
                }
                logoutDialog.show();
                break;

            case R.id.version_layout:
                // Uses the same comparison as the badge with the values read in initViews, so a
                // version saved to prefs after the screen opened is not seen here.
                if (newVersionCode > currentVersionCode) {
                    showUpgradeDialog();
                } else {
                    Toast.makeText(App.getAppContext(), "已经是最新版本了", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.privacy_notice:
                startActivity(new Intent(this, PrivacyNoticeActivity.class));
                break;
        }
    }

    /**
     * Creates a fresh dialog each time from the stored name and description and replaces the
     * field. The download callbacks in onUpgrade use whichever dialog the field holds when they
     * run.
     */
    public void showUpgradeDialog() {
        upgradeDialog = UpgradeDialog.newInstance(newVersionName, newVersionDesc);
        upgradeDialog.show(getSupportFragmentManager(), "upgrade");

        upgradeDialog.setListener(this);
    }

    /**
     * The cache is cleared only when the final switch state differs from the one captured at
     * startup, e.g. off at open and on at close. Toggling twice back to the start leaves the cache
     * intact. The null check covers initViews never having run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // the switch was toggled since the screen was opened
        if (wifiPlaySwitch != null) {
            if (wifiPlayEnabled == !wifiPlaySwitch.isChecked()) {
                CacheUtils.clear();
            }
        }
    }
}
