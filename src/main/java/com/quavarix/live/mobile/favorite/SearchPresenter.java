/*
 * Drives the search screen. It sends three kinds of request, for recommendations, a keyword
 * channel search and the found list, and it reads recent channels from the local database. Each
 * request stores a fresh id in its own field, and the success and failure handlers route a reply
 * by comparing its id with those fields; a reply that matches none is dropped. Keyword search and
 * the found list cancel their previous request before sending a new one, but recommendations do
 * not. Results and errors go to the SearchView given to setCallback.
 */
package com.quavarix.live.mobile.favorite;

import android.util.Log;

import com.quavarix.live.mobile.App;
import com.quavarix.live.mobile.bean.ChannelItem;
import com.quavarix.live.mobile.db.RecentChannel;
import com.quavarix.live.mobile.request.ListPhoneFoundRequest;
import com.quavarix.live.mobile.request.SearchChannelByPinyinRequest;
import com.quavarix.live.mobile.request.SearchChannelRecRequest;
import com.quavarix.live.mobile.result.ListFoundResult;
import com.quavarix.live.mobile.result.SearchRecommendResult;
import com.quavarix.live.mobile.result.SearchedChannelResult;
import com.velbeno.clientcommon.http.BaseResult;
import com.velbeno.clientcommon.http.HttpCallback;
import com.velbeno.clientcommon.http.HttpClient;
import com.velbeno.clientcommon.http.HttpRequest;
import com.velbeno.clientcommon.http.RequestIdGenerator;
import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.List;

/**
 * 搜索界面控制器
 */
public class SearchPresenter implements HttpCallback {
    public static final String TAG = SearchPresenter.class.getSimpleName();
    /**
     * Each of these is 0 until its first request; each must hold the latest id for its kind,
     * because the handlers compare against it.
     */
    private int recommendRequestId = 0;
    private int channelRequestId = 0;
    private int listRequestId = 0;

    private SearchView callback;

    public void requestRecommend() {
        recommendRequestId = RequestIdGenerator.generate();
        App app = App.getInstance();
        SearchRecommendResult recommendResult = new SearchRecommendResult(app);
        SearchChannelRecRequest request = new SearchChannelRecRequest(app, recommendResult);
        HttpRequest httpRequest = new HttpRequest(app, request, this, recommendRequestId);
        HttpClient.getInstance().execute(httpRequest);
    }

    @Override
    public void onRequestStart(int requestId) {
    }

    public void loadFromDb() {
        // Returns at most 10 rows ordered by id with no direction given, so SQLite sorts
        // ascending.
        List<RecentChannel> channels = SQLite.select()
                .from(RecentChannel.class)
                .orderBy(OrderBy.fromNameAlias(NameAlias.of("id")))
                .limit(10)
                .queryList();
        // Runs synchronously on the calling thread, and setCallback must be called first because
        // callback is used here without a null check.
        callback.showLocalChannels(channels);
    }

    @Override
    public void onRequestSuccess(int requestId, BaseResult baseResult) {
        // Ids are checked in the order channel, recommend, list; a found-list reply is handled
        // only on success, since onRequestFailure checks just the first two.
        if (channelRequestId == requestId) {
            Log.i(TAG, "onRequestSuccess:");
            SearchedChannelResult channelResult = (SearchedChannelResult) baseResult;
            List<ChannelItem> channels = channelResult.getChannels();
            if (callback != null) {
                callback.showChannels(channels);
            }
        } else if (recommendRequestId == requestId) {
            SearchRecommendResult result = (SearchRecommendResult) baseResult;
            List<ChannelItem> items = result.getRecommends();
            if (callback != null) {
                callback.showRecommendations(items);
            }
        } else if (listRequestId == requestId) {
            ListFoundResult result = (ListFoundResult)baseResult;
            if (callback != null) {
                callback.showFoundList(result);
            }
        }
    }

    @Override
    public void onRequestFailure(int requestId, BaseResult baseResult) {
        Log.e(TAG, "getStatusCode:" + baseResult.getStatusCode());
        Log.e(TAG, "getServerCode:" + baseResult.getServerCode());
        final int serverCode = baseResult.getServerCode();
        if (channelRequestId == requestId) {
            if (callback != null) {
                // A server code of 0 shows a no-network message; any other code shows the server's
                // own error message.
                callback.showChannelError(serverCode == 0 ? "网络未连接" : baseResult.getErrorMessage());
            }
        } else if (recommendRequestId == requestId) {
            if (callback != null) {
                callback.showRecommendError(serverCode == 0 ? "网络未连接" : baseResult.getErrorMessage());
            }
        }
    }


    public void setCallback(SearchView callback) {
        this.callback = callback;
    }

    /**
     * 搜索直播频道
     */
    public void searchChannels(String key) {
        // Cancels the previous search before replacing its id, so during fast typing only the
        // newest search stays in flight.
        HttpClient.getInstance().cancel(channelRequestId);
        channelRequestId = RequestIdGenerator.generate();
        App app = App.getInstance();
        SearchedChannelResult channelResult = new SearchedChannelResult(app);
        SearchChannelByPinyinRequest request = new SearchChannelByPinyinRequest(app, channelResult, key);
        HttpRequest httpRequest = new HttpRequest(app, request, this, channelRequestId);
        HttpClient.getInstance().execute(httpRequest);
    }

    /**
     * 请求发现列表
     */
    public void searchFound() {
        // Same cancel-then-replace order as searchChannels, applied to the found list.
        HttpClient.getInstance().cancel(listRequestId);
        listRequestId = RequestIdGenerator.generate();
        App app = App.getInstance();
        ListFoundResult listFoundResult = new ListFoundResult(app);
        ListPhoneFoundRequest request = new ListPhoneFoundRequest(app, listFoundResult);
        HttpRequest httpRequest = new HttpRequest(app, request, this, listRequestId);
        HttpClient.getInstance().execute(httpRequest);
    }

    /**
     * 界面回调接口
     */
    public interface SearchView {
        /**
         * 显示搜索的频道
         */
        void showChannels(List<ChannelItem> channels);

        void showLocalChannels(List<RecentChannel> channels);

        /**
         * 显示频道搜索错误信息
         */
        void showChannelError(String message);

        /**
         * 显示推荐数据
         */
        void showRecommendations(List<ChannelItem> recommends);

        /**
         * 显示推荐数据错误
         */
        void showRecommendError(String message);

        void showFoundList(ListFoundResult result);
    }
}
