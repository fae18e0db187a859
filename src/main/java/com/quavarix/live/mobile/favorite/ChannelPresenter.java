/*
 * Loads the category and channel lists for the UI, preferring the server and falling back to a
 * locally cached copy. requestChannels sends a request. If the reply's version equals the stored
 * channel version, or if the request fails, the cached lists are loaded on a worker thread.
 * Otherwise the fresh lists are processed and written to the cache, and the stored version changes
 * only after that write succeeds. Every path ends in processChannels, which builds the lists in
 * the background, keeps the categories in a field and reports them through ChannelCallback;
 * loadChannelDetail and buildChannels later read that field.
 */
package com.quavarix.live.mobile.favorite;

import android.util.Log;

import com.quavarix.live.mobile.App;
import com.quavarix.live.mobile.bean.Category;
import com.quavarix.live.mobile.bean.CategoryChannelCacheData;
import com.quavarix.live.mobile.bean.Channel;
import com.quavarix.live.mobile.db.FavoriteChannel;
import com.quavarix.live.mobile.request.ListClassAndChannelRequest;
import com.quavarix.live.mobile.result.GetLiveChannelResult;
import com.quavarix.live.mobile.task.BaseTask;
import com.quavarix.live.mobile.task.ChannelListBuilderTask;
import com.quavarix.live.mobile.task.ChannelSearchTask;
import com.quavarix.live.mobile.task.ListFavTask;
import com.quavarix.live.mobile.task.LoadChannelsTask;
import com.quavarix.live.mobile.task.ThreadPoolManager;
import com.quavarix.live.mobile.util.AppConfig;
import com.quavarix.live.mobile.util.CacheFileUtils;
import com.quavarix.live.mobile.util.DebugLog;
import com.quavarix.live.mobile.util.ThreadHelper;
import com.quavarix.live.mobile.util.Utils;
import com.velbeno.clientcommon.http.BaseResult;
import com.velbeno.clientcommon.http.HttpCallback;
import com.velbeno.clientcommon.http.HttpClient;
import com.velbeno.clientcommon.http.HttpRequest;
import com.velbeno.clientcommon.http.RequestIdGenerator;
import com.velbeno.clientcommon.task.TaskManager;
import com.velbeno.clientcommon.util.AppVersionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载所有的频道列表
 */
public class ChannelPresenter implements HttpCallback {
    public static final String TAG = ChannelPresenter.class.getSimpleName();
    /**
     * Regenerated on each requestChannels call, so only the reply to the latest request is
     * handled.
     */
    private int channelRequestId;
    /**
     * Fixed for the presenter's whole life, so each new favorite load can cancel the one still
     * running.
     */
    private int favRequestId = RequestIdGenerator.generate();
    /**
     * Also fixed, so starting a new favorite build cancels the previous one.
     */
    private int buildRequestId=RequestIdGenerator.generate();

    private ChannelCallback callback;

    private List<Category> categories;


    @Override
    public void onRequestSuccess(int requestId, BaseResult baseResult) {
        // A reply whose id does not match, such as one for an older superseded request, is
        // ignored.
        if (channelRequestId == requestId) {
            Log.i(TAG, "onRequestSuccess : ");
            GetLiveChannelResult result = (GetLiveChannelResult) baseResult;
            final String version = result.getVersion();
            // A matching version means the cached copy is current, so the lists in the reply are
            // not used and the cache is loaded instead.
            if (AppConfig.getChannelVersion().equals(version)) {
                loadLocalChannels();
            } else {
                List<Category> categories = result.getCategories();
                List<Channel> channels = result.getChannels();
                processChannels(categories, channels);
                // Processing and saving run as separate background tasks over the same two lists.
                saveChannelData(categories, channels, version);
            }
        }
    }

    @Override
    public void onRequestStart(int requestId) {
    }

    @Override
    public void onRequestFailure(int requestId, BaseResult baseResult) {
        if (channelRequestId == requestId) {
            // A failed request falls back to the cached copy.
            loadLocalChannels();
        }
    }

    public void setCallback(ChannelCallback callback) {
        this.callback = callback;
    }

    /**
     * 读取所有频道数据
     */
    public void requestChannels() {
        // A fresh id makes any reply still pending from an earlier call be ignored in the handlers
        // above.
        channelRequestId = RequestIdGenerator.generate();
        App app = App.getInstance();
        GetLiveChannelResult result = new GetLiveChannelResult(app);
        ListClassAndChannelRequest request = new ListClassAndChannelRequest(app, result);
        HttpRequest httpRequest = new HttpRequest(app, request, this, channelRequestId);
        HttpClient.getInstance().execute(httpRequest);
    }

    private void loadLocalChannels() {
        Log.i(TAG, "loadChannelDataFromLocal");
        LoadChannelsTask loadChannelsTask = new LoadChannelsTask();
        loadChannelsTask.setListener(new LoadChannelsTask.LoadListener() {
            @Override
            public void onLoaded(List<Category> categories, List<Channel> channels) {
                processChannels(categories, channels);
            }
        });
        ThreadPoolManager.getInstance().executeRunnable (loadChannelsTask);
    }

    private void processChannels(List<Category> categories, List<Channel> channels) {
        ChannelListBuilderTask builderTask = new ChannelListBuilderTask(App.getInstance(), categories, channels);
        builderTask.setListener(new ChannelListBuilderTask.BuildListener() {
            @Override
            public void onBuilt(List<Category> originCategories, Channel airing, int index, int position) {
                Log.i(TAG, "processchannel success");
                // Stored before the callback fires, so code run from onProcessed can already read
                // getCategories and call loadChannelDetail.
                ChannelPresenter.this.categories = originCategories;
                if (callback != null) {
                    callback.onProcessed(originCategories, airing, index, position);
                }
            }
        });
        ThreadPoolManager.getInstance().executeLowPriority(builderTask);
    }

    /**
     * 查找指定频道
     */
    public void loadChannelDetail(final String channelId) {
        // Nothing happens until categories have been built at least once, or when no channel id is
        // given.
        if (Utils.isEmpty(categories) || AppVersionUtil.isEmpty(channelId)) {
            return;
        }
        ChannelSearchTask channelSearchTask = new ChannelSearchTask(categories, channelId);
        channelSearchTask.setCallback(new ChannelSearchTask.ChannelCallback() {
            @Override
            public void onFound(Channel target, int categoryIndex, int index) {
                if (callback != null) {
                    callback.onChannelLoaded(target, categoryIndex, index);
                }
            }
        });
        ThreadPoolManager.getInstance().executeRunnable (channelSearchTask);
    }


    /**
     * 频道分类数据是否为空
     */
    public boolean isCategoriesEmpty() {
        return Utils.isEmpty(categories);
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void loadFavoriteChannels(final int requestId){
        // Cancels any favorite load still running under the shared id; the caller's requestId is
        // only handed on to onChannelsBuilt.
        TaskManager.getInstance().cancel(favRequestId);
        ListFavTask favTask=new ListFavTask(App.getInstance());

        // onError does nothing, so a failed favorite load produces no callback at all.
        favTask.setListener(new ListFavTask.ResultListener() {
            @Override
            public void onSuccess(List<FavoriteChannel> favList) {
                buildChannels(requestId,favList);
            }

            @Override
            public void onError(String errorInfo) {

            }
        });
        ThreadHelper.execute(favTask, favRequestId);

    }

    /**
     * 读取频道列表回调接口
     */
    public interface ChannelCallback {
        /**
         * 频道列表处理完成（此时仅有频道信息）
         *
         * @param categories 原始列表数据
         * @param currentPlaying 当前可以播放的节目
         * @param index      当前频道的下标
         * @param position   当前频道的节目下标
         */
        void onProcessed(List<Category> categories, Channel currentPlaying, int index, int position);

        /**
         * 特定频道数据加载完成
         */
        void onChannelLoaded(Channel result, int index, int position);

        /**
         * 收藏数据加载并建立频道完成
         *
         * @param channels 频道所有信息
         */
        void onChannelsBuilt(int requestId, List<Channel> channels);
    }

    private void saveChannelData(final List<Category> categories, final List<Channel> channels, final String version) {
        ThreadPoolManager.getInstance().execute(new BaseTask() {
            @Override
            public void doInBackground() {
                byte[] bytes= CacheFileUtils.toBytes(new CategoryChannelCacheData(categories, channels));
                // The version is saved only when the file write succeeds. A failed write leaves
                // the old version in place, so the next reply carrying this version is processed
                // and saved again.
                if (CacheFileUtils.writeFile(App.getInstance(), "channel_data.json", bytes)) {
                    AppConfig.setChannelVersion(version);
                    DebugLog.log("-= save channel data success.");
                }
            }

            @Override
            protected void onFinished() {

            }
        });

    }
    private void buildChannels(final int requestId, final List<FavoriteChannel> favorites) {
        // Starting a new build cancels the previous one under the shared buildRequestId.
        TaskManager.getInstance().cancel(buildRequestId);
        ThreadHelper.execute(new BaseTask() {
            List<Channel> channels;

            @Override
            public void doInBackground() {
                // Each favorite becomes a Channel with only its id, name and logo set; a null or
                // empty favorites list gives an empty list, never null.
                channels = new ArrayList<>();
                if (!Utils.isEmpty(favorites)) {
                    for (FavoriteChannel origin : favorites) {
                        Channel target = new Channel();
                        target.setId(origin.getChannelId());
                        target.setName(origin.getChannelName());
                        target.setLogo(origin.getChannelLogo());
                        channels.add(target);
                    }
                    Log.i(TAG, "channels size : " + channels.size());
                }
            }

            @Override
            protected void onFinished() {
                // The built list replaces the channels of the first category only when that
                // category's id is "100000".
                if(!Utils.isEmpty(categories)&&"100000".equals(categories.get(0).getId())){
                    categories.get(0).setChannels(channels);
                }
                // The requestId given to loadFavoriteChannels comes back here, so the caller can
                // tell which load this result answers.
                if (callback != null) {
                    callback.onChannelsBuilt(requestId,channels);
                }
            }
        }, buildRequestId);
    }

}
