/*
 * Hosts three tabs, live, discover and mine, each backed by a fragment stacked in the
 * fragment_replace container. setContentView in onCreate runs initViews, which adds all three
 * fragments with only live visible and then shows the privacy notice if it has not been accepted.
 * Later tab changes go through switchTab, which hides all fragments, shows one and records it in
 * currentFragment. An intent with a fragmentName extra switches tabs and is handed to that
 * fragment. onCreate binds TvBusBindService and onDestroy stops and unbinds it, while the back key
 * either goes to the live fragment or runs a two-press exit.
 */
package com.quavarix.live.mobile.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.quavarix.live.mobile.R;
import com.quavarix.live.mobile.dialog.PrivacyNoticeDialog;
import com.quavarix.live.mobile.fragment.BaseFragment;
import com.quavarix.live.mobile.fragment.DescoverFragment;
import com.quavarix.live.mobile.fragment.LiveFragment;
import com.quavarix.live.mobile.fragment.MineFragment;
import com.quavarix.live.mobile.service.TvBusBindService;
import com.quavarix.live.mobile.util.AppConfig;
import com.quavarix.live.mobile.util.CacheUtils;
import com.quavarix.live.mobile.util.TabStatReporter;
import com.quavarix.live.mobile.widget.ImageTextView;
import com.velbeno.clientcommon.http.BaseResult;
import com.velbeno.clientcommon.util.ClientHelper;

public class HomeActivity
        extends BaseActivity implements View.OnClickListener,
        LiveFragment.SearchListener, ClientHelper.ClientHelperCallback {
    private ImageTextView liveTab;
    private ImageTextView discoverTab;
    private ImageTextView mineTab;

    private LiveFragment liveFragment;
    private DescoverFragment discoverFragment;
    private MineFragment mineFragment;
    private BaseFragment currentFragment;

    private FragmentManager fragmentManager;
    /**
     * Messages sent through exitHandler come back to handleMessage below; the only one sent is the
     * delayed one from exitApp.
     */
    private ClientHelper exitHandler = new ClientHelper(this);
    /**
     * Static, so the flag belongs to the class rather than to one activity instance.
     */
    private static boolean exitPending = false;

    private PrivacyNoticeDialog privacyDialog;

    private TvBusBindService tvBusService;

    @Override
    public void onRequestSuccess(int requestId, BaseResult result) {

    }

    @Override
    public void onRequestCancel(int requestId) {

    }

    @Override
    public void onRequestFailure(int requestId, BaseResult result) {

    }

    @Override
    public void handleMessage(Message msg) {
        // Clears the flag on any message, so a back press after this starts the two-press cycle
        // again.
        exitPending = false;
    }

    /**
     * Fragments not yet created are skipped, so this works before any of them exists.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (liveFragment != null) {
            transaction.hide(liveFragment);
        }

        if (discoverFragment != null) {
            transaction.hide(discoverFragment);
        }

        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
    }

    private BaseFragment getFragmentByName(String fragmentName) {
        BaseFragment result = null;
        // Names compare case-insensitively with the fragment classes' simple names; any other name
        // throws.
        if (fragmentName.equalsIgnoreCase(LiveFragment.class.getSimpleName())) {
            result = liveFragment;
        } else if (fragmentName.equalsIgnoreCase(DescoverFragment.class.getSimpleName())) {
            result = discoverFragment;
        } else if (fragmentName.equalsIgnoreCase(MineFragment.class.getSimpleName())) {
            result = mineFragment;
        } else {
            throw new IllegalArgumentException("Unsupport FragmentName:" + fragmentName);
        }
        return result;
    }

    private void switchTab(int viewId) {
        // One transaction hides every fragment and then shows or adds the chosen one. An unknown
        // id leaves everything hidden, no tab selected and currentFragment unchanged.
        resetTabs();
        FragmentTransaction tabTransaction = fragmentManager.beginTransaction();
        hideFragments(tabTransaction);
        switch (viewId) {
            case R.id.live_btn:
                TabStatReporter.report(getResources().getString(R.string.btn_live));
                liveTab.setSelected(true);
                // After initViews all three fragments exist, so the add branches run only if a
                // field is still null.
                if (liveFragment == null) {
                    liveFragment = LiveFragment.newInstance(this);
                    liveFragment.setSearchListener(this);
                    tabTransaction.add(R.id.fragment_replace, liveFragment);
                } else {
                    tabTransaction.show(liveFragment);
                }
                // currentFragment is what onNewIntent compares against to decide whether to
                // switch.
                currentFragment = liveFragment;
                break;

            case R.id.descover_btn:
                TabStatReporter.report(getResources().getString(R.string.btn_descover));
                discoverTab.setSelected(true);
                if (discoverFragment == null) {
                    discoverFragment = new DescoverFragment();
                    tabTransaction.add(R.id.fragment_replace, discoverFragment);
                } else {
                    tabTransaction.show(discoverFragment);
                }
                currentFragment = discoverFragment;
                break;

            case R.id.mine_btn:
                TabStatReporter.report(getResources().getString(R.string.btn_mine));
                mineTab.setSelected(true);
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    tabTransaction.add(R.id.fragment_replace, mineFragment);
                } else {
                    tabTransaction.show(mineFragment);
                }
                currentFragment = mineFragment;
                break;

            default:
                break;
        }
        // commit schedules the transaction; the fragment change is applied later on the main
        // thread.
        tabTransaction.commit();
    }


    private void bindTvBusService() {
        Intent busIntent = new Intent(this, TvBusBindService.class);
        // BIND_AUTO_CREATE starts the service if needed; tvBusService is filled in only when
        // tvBusConnection reports the connection.
        bindService(busIntent, tvBusConnection, Context.BIND_AUTO_CREATE);
    }

    private void resetTabs() {
        liveTab.setSelected(false);
        mineTab.setSelected(false);
        discoverTab.setSelected(false);
    }

    // Only logs the identifier; the returned value is always empty.
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Activity context) {
        // A null TelephonyManager skips the permission check and the logging.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {

            String deviceId = "";
            // Without READ_PHONE_STATE, request code 1 is used; the answer arrives in
            // onRequestPermissionsResult, which calls this method again.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
            } else {

                if (tm.getDeviceId() != null) {
                    deviceId = tm.getDeviceId();
                } else {
                    // Without an IMEI, fall back to ANDROID_ID
                    deviceId = Settings.Secure.getString(
                            context.getApplicationContext().getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                }
            }
            Log.d("deviceId--->", deviceId);

        }
        return "";


    }

    private void handleBack() {
        // Back leaves the app only through exitApp's two-press check when the live fragment is
        // missing or hidden, so on the discover or mine tab it does not return to live; while live
        // is visible the key goes to liveFragment.onBackPressed.
        if (liveFragment == null) {
            exitApp();
        } else {
            if (liveFragment.isHidden()) {
                exitApp();
            } else {
                liveFragment.onBackPressed();
            }
        }
    }

    private void showPrivacyNoticeIfNeeded() {
        boolean privacyAccepted = AppConfig.isPrivacyAccepted();
        // While the dialog is up the live fragment's orientation is locked. Confirm stores true,
        // dismisses and unlocks; cancel stores false, dismisses and finishes this activity; detail
        // opens PrivacyNoticeActivity and leaves the dialog open.
        if (!privacyAccepted) {
            privacyDialog = new PrivacyNoticeDialog();
            if (null != liveFragment) {
                liveFragment.lockOrientation();
            }

            privacyDialog.setListener(new PrivacyNoticeDialog.PrivacyActionListener() {
                @Override
                public void onConfirm() {
                    AppConfig.setPrivacyAccepted(true);
                    if (null != privacyDialog) {
                        privacyDialog.dismiss();
                    }
                    if (null != liveFragment) {
                        liveFragment.unlockOrientation();
                    }
                }

                @Override
                public void onCancel() {
                    AppConfig.setPrivacyAccepted(false);
                    if (null != privacyDialog) {
                        privacyDialog.dismiss();
                    }
                    finish();
                }

                @Override
                public void onDetail() {
                    Intent intent = new Intent(HomeActivity.this, PrivacyNoticeActivity.class);
                    startActivity(intent);
                }
            });
            privacyDialog.show(getSupportFragmentManager(), "privacyNoticeDialog");
        }
    }

    public int getTabIdByName(String fragmentName) {
        // Same name matching as getFragmentByName; since unknown names throw, -1 is never
        // returned. Example: "minefragment" gives R.id.mine_btn.
        int result = -1;
        if (fragmentName.equalsIgnoreCase(LiveFragment.class.getSimpleName())) {
            result = R.id.live_btn;
        } else if (fragmentName.equalsIgnoreCase(DescoverFragment.class.getSimpleName())) {
            result = R.id.descover_btn;
        } else if (fragmentName.equalsIgnoreCase(MineFragment.class.getSimpleName())) {
            result = R.id.mine_btn;
        } else {
            throw new IllegalArgumentException("Unsupport FragmentName:" + fragmentName);
        }
        return result;
    }

    //权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 1 is the one getDeviceId requests with; when granted, getDeviceId runs again
            // and can now read and log the identifier.
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getDeviceId(this);
                } else {
                    // Permission Denied
                    Toast.makeText(this, "权限已被用户拒绝", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only the two-argument variant is overridden, and it does not call super.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    @Override
    protected void initViews() {
        super.initViews();
        liveTab = findViewById(R.id.live_btn);
        discoverTab = findViewById(R.id.descover_btn);
        mineTab = findViewById(R.id.mine_btn);
        // Live is preselected because it is the one fragment left visible below.
        liveTab.setSelected(true);
        liveTab.setOnClickListener(this);
        discoverTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);

        // All three fragments are added at once, live last and the other two hidden under it.
        // currentFragment stays null until the first switchTab.
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        liveFragment = LiveFragment.newInstance(this);
        liveFragment.setSearchListener(this);
        mineFragment = new MineFragment();
        fragmentTransaction.add(R.id.fragment_replace, mineFragment);
        fragmentTransaction.hide(mineFragment);

        discoverFragment = new DescoverFragment();
        fragmentTransaction.add(R.id.fragment_replace, discoverFragment);
        fragmentTransaction.hide(discoverFragment);
        fragmentTransaction.add(R.id.fragment_replace, liveFragment);
        fragmentTransaction.commit();
        // Runs after the fragments are created, so liveFragment is non-null for the orientation
        // lock.
        showPrivacyNoticeIfNeeded();
    }

    @Override
    public void onSearchClick() {
        // Search inside the live tab jumps to the discover tab.
        switchTab(R.id.descover_btn);
    }

    @Override
    public void onClick(View v) {
        // Only the three tab ids switch; clicks from other views are ignored.
        if (R.id.descover_btn == v.getId() || R.id.live_btn == v.getId() || R.id.mine_btn == v.getId()) {
            switchTab(v.getId());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews adds the three tabs anew, so the saved fragments are not brought back beside
        // them.
        super.onCreate(null);
        // Keeps the screen on while this window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_home);
        bindTvBusService();
        // getDeviceId asks for READ_PHONE_STATE here when it is not granted.
        if (!TextUtils.isEmpty(getDeviceId(this))) {
            initPermissions();
        }

    }

    private void initPermissions() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the launch one.
        setIntent(intent);
        if (intent.hasExtra("fragmentName")) {
            String fragmentName = intent.getStringExtra("fragmentName");
            Log.d("HomeActivity", "fragmentName:" + fragmentName);
            if (!TextUtils.isEmpty(fragmentName)) {
                // With no tab clicked yet, currentFragment is null and the name stays empty, so
                // any requested name, even LiveFragment, triggers switchTab.
                String currentName = "";
                if (currentFragment != null) {
                    currentName = currentFragment.getClass().getSimpleName();
                }
                Log.d("HomeActivity", "currentName:" + currentName);
                if (currentName.equalsIgnoreCase(fragmentName)) {
                    Log.d("test", "不需要切换");
                } else {
                    Log.w("test", "需要切换");
                    // An unknown name throws IllegalArgumentException from getTabIdByName.
                    switchTab(getTabIdByName(fragmentName));
                }
                // The intent is handed to the target fragment whether or not the tab changed.
                getFragmentByName(fragmentName).handleIntent(intent);
            }


        }
    }

    private ServiceConnection tvBusConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast needs the binder to be TvBusBindService's own object, so the service has to
            // run in this process; connect is called on every connection.
            TvBusBindService.TvBusBinder binder = (TvBusBindService.TvBusBinder) service;
            tvBusService = binder.getService();
            tvBusService.connect();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // For back, super.onKeyDown is skipped, so the default finish does not happen and
        // handleBack decides instead.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            handleBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);

    }

    public void exitApp() {
        // The first press sets the flag, shows the toast and schedules a message 2000 ms later
        // that clears it. Example: presses at 0 s and 1.5 s finish the activity and end the
        // process with System.exit(0); a second press at 2.5 s only starts the cycle again.
        if (!exitPending) {
            exitPending = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            this.finish();
            System.exit(0);
        }
    }

    @Override
    protected void onDestroy() {
        // tvBusService is set only once connected. If the connection never came, nothing is
        // stopped, but the binding made in onCreate is still released.
        if (tvBusService != null) {
            tvBusService.stopSelf();
        }
        unbindService(tvBusConnection);
        super.onDestroy();
        // Runs after super.onDestroy, once the service is stopped and unbound.
        CacheUtils.clear();

    }

}
