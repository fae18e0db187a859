/*
 * Sets up the process-wide services when the application starts and exposes the application object
 * through a static instance. attachBaseContext installs MultiDex first. onCreate then stores the
 * instance and the HttpClient and reads a value with ChannelReader into cacheKey. It hands that
 * value to ClientConfig and to UMConfigure, then initializes Fresco, the ad SDK, DBFlow and
 * OnewaySdk in that order.
 */
package com.quavarix.live.mobile;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.channel.reader.ChannelReader;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.quavarix.live.mobile.util.ImageCacheConfig;
import com.velbeno.clientcommon.http.HttpClient;
import com.velbeno.clientcommon.util.ClientConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.umeng.commonsdk.UMConfigure;

import cn.velbeno.ad.sdk.AdSdk;
import mobi.oneway.export.Ad.OnewaySdk;

public class App
        extends Application {
    public HttpClient apiClient;
    private String cacheKey;
    /**
     * Assigned in initCore during onCreate; getInstance and getAppContext return null before that.
     */
    protected static App instance;

    public static App getInstance() {
        return instance;
    }

    /** The application context: the instance that onCreate keeps. */
    public static Context getAppContext() {
        return instance;
    }

    private void initCore() {
        instance = this;
        apiClient = HttpClient.getInstance();
        cacheKey = ChannelReader.get(getApplicationContext(), "m.default");
    }

    private void initDatabase() {
        FlowManager.init(this);
    }

    protected void initAd() {
        AdSdk.init(this, "YOUR_AD_APP_ID", "YOUR_AD_APP_ID", false, false, false, true);
    }

    protected void initAnalytics(String value) {
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", value, UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes from secondary dex files can be loaded by the SDK setup
        // that follows.
        MultiDex.install(this);
    }

    protected void initImageLoader() {
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setBitmapMemoryCacheParamsSupplier(new ImageCacheConfig())
                .build();
        Fresco.initialize(getApplicationContext(), config);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run first: it sets instance and cacheKey, which the next two lines read.
        initCore();
        ClientConfig.init(cacheKey);
        initAnalytics(cacheKey);
        initImageLoader();
        initAd();
        initDatabase();
        OnewaySdk.configure(this, "YOUR_ONEWAY_PUBLISH_ID");
    }
}
