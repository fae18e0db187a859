/*
 * Stand-in for Fresco's entry point (image loader library), written for this project: it keeps
 * the memory cache, the loader threads and the fetching of file:, res:, asset: and http(s): URIs.
 */
package com.facebook.drawee.backends.pipeline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.LruCache;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Fresco {
    private static final ExecutorService LOADERS = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "fresco-loader");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static LruCache<String, Bitmap> memoryCache;

    /**
     * Sets up the memory cache with the size that the config's supplier gives.
     */
    public static void initialize(Context context, ImagePipelineConfig config) {
        // Only a bitmap LruCache, sized in bytes by the supplier's maxCacheSize, is set up here,
        // whereas Fresco's initialize builds its whole image pipeline, including disk caches and
        // decoders.
        memoryCache = new LruCache<String, Bitmap>(config.getBitmapMemoryCacheParamsSupplier().get().maxCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }

    /**
     * Runs a load on one of the loader threads.
     */
    public static void execute(Runnable load) {
        LOADERS.execute(load);
    }

    /**
     * Loads the image of the URI: a file path or file: URI, res: with the resource id (or name)
     * as last segment, asset: with the asset path, or http(s):. Bitmaps are kept in the memory
     * cache. Call it off the main thread.
     */
    public static Drawable fetch(Context context, Uri uri) throws IOException {
        String key = uri.toString();
        LruCache<String, Bitmap> cache = memoryCache;
        Bitmap cached = cache != null ? cache.get(key) : null;
        if (cached != null) {
            return new BitmapDrawable(context.getResources(), cached);
        }
        Drawable drawable;
        if ("res".equals(uri.getScheme())) {
            drawable = context.getResources().getDrawable(resourceId(context, uri), context.getTheme());
        } else {
            InputStream in = open(context, uri);
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    throw new IOException("not an image: " + uri);
                }
                drawable = new BitmapDrawable(context.getResources(), bitmap);
            } finally {
                in.close();
            }
        }
        if (cache != null && drawable instanceof BitmapDrawable) {
            cache.put(key, ((BitmapDrawable) drawable).getBitmap());
        }
        return drawable;
    }

    private static int resourceId(Context context, Uri uri) {
        String segment = uri.getLastPathSegment();
        try {
            return Integer.parseInt(segment);
        } catch (NumberFormatException e) {
            String type = uri.getHost() != null ? uri.getHost() : "drawable";
            return context.getResources().getIdentifier(segment, type, context.getPackageName());
        }
    }

    private static InputStream open(Context context, Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return new FileInputStream(uri.getPath());
        }
        if ("asset".equals(scheme)) {
            return context.getAssets().open(uri.getPath().replaceFirst("^/", ""));
        }
        if ("http".equals(scheme) || "https".equals(scheme)) {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() >= 400) {
                connection.disconnect();
                throw new IOException("HTTP " + connection.getResponseCode() + ": " + uri);
            }
            return connection.getInputStream();
        }
        throw new IOException("unsupported uri: " + uri);
    }
}
