/*
 * Runs the startup screen. On create it fires four HTTP requests (upgrade check, live config, a PC
 * online info lookup and the list switch) and starts LoadCrackZipService. It then waits for the
 * upgrade check alone to decide what happens next. If the server reports a higher version code
 * than the installed one, the details are saved to preferences and an upgrade dialog is shown.
 * Otherwise, or when the check fails or the dialog is cancelled, showSplashOrSkip either goes
 * straight to HomeActivity or, with the ad switch on, obtains runtime permissions and shows a
 * splash ad whose finish or error also calls goHome. Responses are routed through the shared
 * request callbacks by comparing against the request ids kept in fields.
 */
package com.quavarix.live.mobile.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.velbeno.ad.sdk.callback.AdCallback;

import com.quavarix.live.mobile.App;
import com.quavarix.live.mobile.R;
import com.quavarix.live.mobile.bean.UpgradeInfo;
import com.quavarix.live.mobile.dialog.UpgradeDialog;
import com.quavarix.live.mobile.request.CheckUpdateRequest;
import com.quavarix.live.mobile.request.IpLocationRequest;
import com.quavarix.live.mobile.request.ListSwitchRequest;
import com.quavarix.live.mobile.request.LiveConfigRequest;
import com.quavarix.live.mobile.result.CheckUpgradeResult;
import com.quavarix.live.mobile.result.ListSwitchResult;
import com.quavarix.live.mobile.result.LiveConfigResult;
import com.quavarix.live.mobile.result.PCOnlineInfoResult;
import com.quavarix.live.mobile.service.LoadCrackZipService;
import com.quavarix.live.mobile.util.AppConfig;
import com.velbeno.clientcommon.download.DownloadListener;
import com.velbeno.clientcommon.download.DownloadManager;
import com.velbeno.clientcommon.http.BaseResult;
import com.velbeno.clientcommon.http.HttpRequest;
import com.velbeno.clientcommon.http.RequestIdGenerator;
import com.velbeno.clientcommon.install.InstallHelper;
import com.velbeno.clientcommon.prefs.PrefsHelper;
import com.velbeno.clientcommon.util.AppVersionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobi.oneway.export.Ad.OWSplashAd;
import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.enums.OnewaySdkError;

public class LoadingActivity extends com.quavarix.live.mobile.base.BaseActivity implements AdCallback,
        UpgradeDialog.UpgradeListener {

    /**
     * Container the splash ad is drawn into; it is bound in onCreate before any ad path can run.
     */
    private FrameLayout adContainer;
    /**
     * Set only by a successful upgrade response; showUpgradeDialog, onUpgrade and onCancel all
     * read it, so they depend on that response having arrived first.
     */
    private UpgradeInfo upgradeInfo;
    /**
     * Each id is generated once per activity instance so onRequestSuccess and onRequestFailure can
     * tell which request answered; the PC online request gets a throwaway id and is never matched.
     */
    private int upgradeRequestId = RequestIdGenerator.generate();
    private int liveConfigRequestId = RequestIdGenerator.generate();
    private int listSwitchRequestId = RequestIdGenerator.generate();
    private UpgradeDialog upgradeDialog;
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to requestStoragePermissions.
     */
    private final int permissionRequestCode = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        adContainer = (FrameLayout) findViewById(R.id.rv_oneway_ad);
        // None of these requests waits on another, and only the upgrade response (success or
        // failure) moves the screen on; onRequestCancel does nothing, so a cancelled upgrade check
        // leaves the user here.
        loadUpgradeInfo();
        startCrackZipService();
        //请求直播间配置信息
        loadLiveConfig();
        loadPcOnlineInfo();
        loadListSwitch();
    }

    private void showSplashAd() {
        // Click and show events only log; both onAdError and onAdFinish lead to goHome, so the ad
        // cannot strand the user. The last argument passed to the SDK is 5 * 1000 = 5000.
        OWSplashAd.show(LoadingActivity.this, adContainer,
                new OWSplashAdListener() {
                    @Override
                    public void onAdClick() {
                    }

                    @Override
                    public void onAdError(OnewaySdkError error, String msg) {
                        Log.e("LoadingActivity", "onAdError:" + msg);
                        goHome();
                    }

                    @Override
                    public void onAdFinish() {
                        Log.e("LoadingActivity", "onAdFinish:");
                        goHome();
                    }

                    @Override
                    public void onAdShow() {
                        Log.e("LoadingActivity", "onAdShow");
                    }

                }, 5 * 1000);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestStoragePermissions() {
        // Only permissions still denied are collected, so a user who already granted both sees the
        // ad at once without a system dialog.
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE};
        List<String> mPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            //判断是否有权限
            int hasPermission = checkSelfPermission(permission);
            //没有权限的加入到请求列表
            if (hasPermission == PackageManager.PERMISSION_DENIED) {
                mPermissionList.add(permission);
            }
        }

        if (mPermissionList.size() == 0) {
            // 已有权限，直接展示广告
            showSplashAd();
        } else {
            //生成请求权限字符串数组
            String[] requestPermissions = mPermissionList.toArray(new String[mPermissionList.size()]);
            // The answer arrives asynchronously in onRequestPermissionsResult with the same
            // request code.
            requestPermissions(requestPermissions, permissionRequestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            // 此请求码，说明返回了权限请求结果
            boolean allPermissionAgreed = true;
            // A single denial fails the whole request; an empty grantResults array leaves
            // allPermissionAgreed true, so the ad is shown.
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    allPermissionAgreed = false;
                    break;
                }
            }
            if (allPermissionAgreed) {
                showSplashAd();
            } else {
                Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
                // On any denial this opens the app's own settings page and finishes, so this path
                // never reaches HomeActivity.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * The AdCallback methods below handle a second ad interface: completion and error go home,
     * while load success and page changes only log.
     */
    @Override
    public void onShowComplete() {
        Log.i("LoadingActivity", "onShowComplete");
        goHome();
    }

    @Override
    public void onAdError(int code) {
        Log.i("LoadingActivity", "onError:" + code);
        goHome();
    }

    @Override
    public void onAdLoadSuccess(int materialType, int adPlayDuration) {
        Log.i("LoadingActivity", "onLoadSuccess materialType:" + materialType + "  adPlayDuration:" + adPlayDuration);
    }

    @Override
    public void onPageTranslate(Intent intent) {
        Log.i("LoadingActivity", "onPageTranslate：" + intent);
    }

    @Override
    public void onRequestCancel(int requestId) {

    }

    @Override
    public void onRequestSuccess(int requestId, BaseResult result) {
        if (requestId == upgradeRequestId) {
            upgradeInfo = ((CheckUpgradeResult) result).getUpgradeInfo();
            Log.d("LoadingActivity", "hasVersion:" + saveNewerVersionInfo());
            // saveNewerVersionInfo both checks and persists. For example, installed version code
            // 12 with server 13 shows the dialog, but server 12 or a null upgradeInfo skips it.
            if (saveNewerVersionInfo()) {
                showUpgradeDialog();
            } else {
                showSplashOrSkip();
            }
        } else if (requestId == liveConfigRequestId) {
            // Live config success is only logged here. List switch success has no branch, and
            // neither does the PC online request, whose id is never stored.
            Log.d("LoadingActivity", "init live config data success!");
        }
    }

    /**
     * Returns false when upgradeInfo is null or the server version code is not strictly higher.
     * Otherwise it writes the code under type 0 and the three strings under type 2 before
     * returning true.
     */
    private boolean saveNewerVersionInfo() {
        boolean hasNewerVersion = false;
        if (upgradeInfo != null && AppVersionUtil.getVersionCode(this) < upgradeInfo.getVersionCode()) {
            //将数据保存到本地preference
            PrefsHelper.getInstance(this).save(0, "prefs_new_version_code", upgradeInfo.getVersionCode());
            PrefsHelper.getInstance(this).save(2, "prefs_new_version_desc", upgradeInfo.getDescription());
            PrefsHelper.getInstance(this).save(2, "prefs_new_version_url", upgradeInfo.getDownloadUrl());
            PrefsHelper.getInstance(this).save(2, "prefs_new_version_name", upgradeInfo.getVersionName());
            hasNewerVersion = true;
        }
        return hasNewerVersion;
    }

    @Override
    public void onRequestFailure(int requestId, BaseResult result) {
        if (requestId == upgradeRequestId) {
            showSplashOrSkip();
        } else if (requestId == listSwitchRequestId) {
            // A failed list switch request forces the switch "off"; failures of the other requests
            // are ignored.
            AppConfig.setListSwitch("off");
        }
    }

    /**
     * The cancelable flag is derived from getForceUpgrade: 0 gives 1 (cancelable), and any other
     * value gives 0.
     */
    public void showUpgradeDialog() {
        upgradeDialog = UpgradeDialog.newInstance(this.upgradeInfo.getVersionName(), this.upgradeInfo.getDescription());
        upgradeDialog.show(this.getSupportFragmentManager(), "upgrade");
        upgradeDialog.setListener(this);
        // A forced upgrade (non-zero) leaves the dialog no way to be cancelled.
        upgradeDialog.setCancelable(upgradeInfo.getForceUpgrade() == 0 ? 1 : 0);
    }

    @Override
    public void onUpgrade() {
        // The button stays disabled while downloading so a second download cannot start; both the
        // success and fail callbacks re-enable it.
        upgradeDialog.setUpgradeClickable(false);
        DownloadManager.getInstance(this).download(upgradeInfo.getDownloadUrl(), new DownloadListener() {
            @Override
            public void onDownloadProgress(String url, long received, long total) {
                // Progress is the integer percentage of bytes received, e.g. 512 of 2048 gives
                // 0.25 * 100 = 25.
                upgradeDialog.updateProgress((int) ((float) received / (float) total * 100));
            }

            @Override
            public void onDownloadStart(String url) {

            }

            @Override
            public void onDownloadSuccess(String url, final File destFile) {
                upgradeDialog.setUpgradeClickable(true);
                // Installation uses the application context, not this activity.
                InstallHelper.install(App.getInstance(), destFile);
            }

            @Override
            public void onDownloadPause(String url) {

            }

            @Override
            public void onDownloadFail(String url) {
                Log.i("LoadingActivity", "onDownloadFail:" + url);
                upgradeDialog.setUpgradeClickable(true);
                Toast.makeText(App.getInstance(), R.string.install_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDownloadResume(String url) {

            }

            @Override
            public void onDownloadStop(String url) {
                Log.d("LoadingActivity", "onDownloadStop:"+url);
            }

            @Override
            public void onDownloadWaiting(String url) {

            }
        });
    }

    @Override
    public void onCancel() {
        // Cancelling stops any download of this URL, closes the dialog and continues startup as if
        // no upgrade existed.
        DownloadManager.getInstance(this).cancel(upgradeInfo.getDownloadUrl());
        upgradeDialog.dismiss();
        showSplashOrSkip();
    }

    private void showSplashOrSkip() {
        if (AppConfig.isOnewaySwitchOn()) {
            // Runtime permission requests apply only from Android 6.0 (M); older versions go
            // straight to the ad.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //6.0动态灬申请权限
                requestStoragePermissions();
            } else {
                showSplashAd();
            }
        } else {
            Log.d("LoadingActivity", "OnewaySwitch is closed");
            goHome();
        }
    }

    public void goHome() {
        // Finishing first keeps the loading screen out of the back stack, so Back from
        // HomeActivity does not return here.
        finish();
        startActivity(new Intent(LoadingActivity.this, HomeActivity.class));
    }

    private void startCrackZipService() {
        Intent startIntent = new Intent(this, LoadCrackZipService.class);
        startService(startIntent);
    }

    private void loadLiveConfig() {
        LiveConfigResult result = new LiveConfigResult(this);
        LiveConfigRequest request = new LiveConfigRequest(this, result);
        HttpRequest httpRequest = new HttpRequest(this, request, this, liveConfigRequestId);
        // httpClient comes from the base activity; the result object passed into the request is
        // what the response is parsed into.
        httpClient.execute(httpRequest);
    }

    private void loadUpgradeInfo() {
        CheckUpgradeResult result = new CheckUpgradeResult(this);
        CheckUpdateRequest request = new CheckUpdateRequest(this, result);
        HttpRequest httpRequest = new HttpRequest(this, request, this, upgradeRequestId);
        httpClient.execute(httpRequest);
    }

    private void loadPcOnlineInfo() {
        PCOnlineInfoResult result = new PCOnlineInfoResult(this);
        IpLocationRequest request = new IpLocationRequest(this, result);
        HttpRequest httpRequest =
                new HttpRequest(this, request, this, RequestIdGenerator.generate());
        httpClient.execute(httpRequest);
    }

    private void loadListSwitch() {
        // Unlike the other requests, the list switch request and result are built with the
        // application context.
        ListSwitchResult result = new ListSwitchResult(App.getInstance());
        ListSwitchRequest request = new ListSwitchRequest(App.getInstance(), result);
        HttpRequest httpRequest = new HttpRequest(this, request, this, listSwitchRequestId);
        httpClient.execute(httpRequest);
    }
}
