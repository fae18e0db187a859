/*
 * Loads the category and channel lists on a background thread and hands them to the listener on
 * the main thread. It tries the parcelled cache file channel_data.json first. When that file is
 * missing or fails the checks, it parses the lists from the base_channel_data.json asset and
 * resets the stored channel version. The lists may still be null when neither source yields data.
 */
package com.quavarix.live.mobile.task;

import android.content.Context;
import android.os.Parcel;
import android.util.Log;

import com.google.gson.Gson;
import com.quavarix.live.mobile.App;
import com.quavarix.live.mobile.bean.BaseChannelsResultData;
import com.quavarix.live.mobile.bean.Category;
import com.quavarix.live.mobile.bean.CategoryChannelCacheData;
import com.quavarix.live.mobile.bean.Channel;
import com.quavarix.live.mobile.util.AppConfig;
import com.quavarix.live.mobile.util.CacheFileUtils;
import com.quavarix.live.mobile.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class LoadChannelsTask extends BaseTask {
    private static final String TAG = LoadChannelsTask.class.getSimpleName();

    /**
     * Taken from the application singleton, so the task holds no reference to an Activity.
     */
    private final Context context = App.getInstance().getApplicationContext();

    private List<Category> categories;
    private List<Channel> channels;
    private LoadListener listener;

    private void loadChannelData() throws IOException {
        BaseChannelsResultData result = null;
        // The cache path writes straight into the fields; result is set only by the asset path.
        if (!loadFromCache()) {
            result = loadFromAssets();
            // The stored version is cleared whenever the bundled data is used.
            AppConfig.setChannelVersion("");
        }

        if (result != null) {
            categories = result.getCategories();
            channels = result.getChannels();
        }
    }

    private BaseChannelsResultData loadFromAssets() throws IOException {
        Log.i(TAG, "-= load local channel data from asset.");
        BaseChannelsResultData result = null;
        InputStream stream = null;
        try {
            stream = context.getAssets().open("base_channel_data.json");
            // Read as UTF-8. An IOException while opening or reading the asset is logged and null
            // is returned, while one thrown by close() goes up to doInBackground.
            result = new Gson().fromJson(new InputStreamReader(stream, "utf-8"),
                    BaseChannelsResultData.class);
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (stream != null) {
                stream.close();
            }
        }

        return result;
    }

    private boolean loadFromCache() {
        boolean success = false;
        byte[] cache = CacheFileUtils.readBytes(context, "channel_data.json");
        if (cache != null) {
            Log.i(TAG, "-= load local channel data from file dir.");
            Parcel parcel = CacheFileUtils.toParcel(cache);
            CategoryChannelCacheData data = CategoryChannelCacheData.CREATOR.createFromParcel(parcel);
            if (data != null) {
                categories = data.getCategories();
                channels = data.getChannels();
                // A cache hit needs every category to be non-null and at least one channel;
                // otherwise the caller falls back to the asset.
                success = isCacheValid() && !Utils.isEmpty(channels);
            }
        }
        return success;
    }

    /**
     * A null entry marks the cache as damaged, so the file is deleted and later loads go straight
     * to the asset. An empty or null list also fails, but the file is not deleted.
     */
    private boolean isCacheValid() {
        if (!Utils.isEmpty(categories)) {
            for (Category category : categories) {
                if (category == null) {
                    CacheFileUtils.delete(context, "channel_data.json");
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private void afterLoad() {
    }

    @Override
    public void doInBackground() {
        try {
            loadChannelData();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (Utils.isEmpty(categories)) {
            return;
        }

        afterLoad();
    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinished() {
        if (listener != null) {
            listener.onLoaded(categories, channels);
        }
    }

    public interface LoadListener {
        void onLoaded(List<Category> categories, List<Channel> channels);
    }
}
