package com.quavarix.live.mobile.favorite;

import com.quavarix.live.mobile.App;
import com.quavarix.live.mobile.bean.ChannelSource;
import com.quavarix.live.mobile.bean.Channel;
import com.quavarix.live.mobile.bean.LiveInfo;
import com.quavarix.live.mobile.bean.LiveSource;
import com.quavarix.live.mobile.request.ChannelDetailRequest;
import com.quavarix.live.mobile.result.LiveSourceResult;
import com.quavarix.live.mobile.util.Utils;
import com.velbeno.clientcommon.http.BaseResult;
import com.velbeno.clientcommon.http.HttpCallback;
import com.velbeno.clientcommon.http.HttpClient;
import com.velbeno.clientcommon.http.HttpRequest;
import com.velbeno.clientcommon.http.RequestIdGenerator;

import java.util.List;

/**
 * 加载直播源列表
 */
public class LiveSourcePresenter implements HttpCallback {

    private int requestId;

    private LiveSourceCallback callback;
    private Channel channel;

    @Override
    public void onRequestStart(int requestId) {
    }

    @Override
    public void onRequestSuccess(int requestId, BaseResult baseResult) {
        // Responses for an older request id are ignored.
        if (this.requestId == requestId) {
            LiveSourceResult result = (LiveSourceResult) baseResult;
            LiveInfo liveInfo = result.getLiveInfo();
            if (liveInfo != null) {
                // The field still holds the requested channel: setChannel and loadLiveSources
                // both drop a pending reply.
                channel.setLiveSources(liveInfo.getLiveSources());
            }
            if (this.callback != null) {
                if(liveInfo!=null){
                    this.callback.onSourcesLoaded(liveInfo.getLiveSources(), liveInfo.getSourceId(), liveInfo.getWaterMark());
                }else{
                    // A null list with source id 0 tells the view no live info arrived.
                    this.callback.onSourcesLoaded(null,0,null);
                }
                // onItemsLoaded fires after onSourcesLoaded on success and on failure.
                this.callback.onItemsLoaded(result.getSources());
            }
        }
    }

    @Override
    public void onRequestFailure(int requestId, BaseResult baseResult) {
        if (this.requestId == requestId && callback != null) {
            callback.onSourcesLoaded(null, 0, null);
            callback.onItemsLoaded(null);
        }
    }

    public void setCallback(LiveSourceCallback callback) {
        this.callback = callback;
    }

    /**
     * 加载直播源
     */
    public void loadLiveSources(Channel channel) {
        // The channel is stored even when it is null. A null channel sends no request, but its
        // new requestId still drops the reply pending for the channel before.
        this.channel = channel;
        requestId = RequestIdGenerator.generate();
        if (channel != null) {//设置线路为第一线路
            // Every load starts from the first source, index 0.
            channel.setSourceIndex(0);
            LiveSourceResult sourceResult = new LiveSourceResult(App.getInstance(),channel);
            ChannelDetailRequest detailRequest = new ChannelDetailRequest(App.getInstance(), sourceResult, channel.getId());
            HttpRequest httpRequest = new HttpRequest(App.getInstance(), detailRequest, this, requestId);
            HttpClient.getInstance().execute(httpRequest);
        }
    }

    /**
     * 获取播放源回调接口
     */
    public interface LiveSourceCallback {
        /**
         * 数据处理完成
         *
         * @param sources  线路数据列表
         * @param waterMark 频道水印图片地址，没有时为空
         */
        void onSourcesLoaded(List<LiveSource> sources, int sourceId, String waterMark);

        /**
         * 源条目数据加载完成
         */
        void onItemsLoaded(List<ChannelSource> items);
    }

    /**
     * 判断是否需要重试
     * @param isError 是否出错
     * @param sources 线路列表
     * @param curChannel 当前频道
     */
    public boolean shouldRetry(boolean isError, List<LiveSource> sources, Channel curChannel){
        // Returns true when there was no error, or when more sources remain after the current
        // index. Only on the last source does advanceSource decide.
        if (!isError) {
            return true;
        }
        if (!isLastSource(sources, curChannel.getSourceIndex())) {
            return true;
        }
        if (advanceSource(curChannel, sources.size())) {
            return true;
        }
        return false;
    }
    /**
     * A null or empty list counts as the last source. Otherwise index is last when index >= size -
     * 1; for example, 2 is last in a list of 3.
     */
    private boolean isLastSource(List<LiveSource> sources,int index){
        if(Utils.isEmpty(sources)){
            return true;
        }
        return index>=sources.size()-1;
    }
    /**
     * For a single source, counts 0..2 return true and increment, and at 3 the count resets and
     * false is returned. For other sizes, the count runs up to 9999 before resetting.
     */
    private boolean advanceSource(Channel curChannel,int size){
        int repeat=curChannel.getRetryCount();
        boolean result;
        if(size==1&&repeat>=3){
            curChannel.resetRetryCount();
            result=false;
        }else if(repeat<9999){
            result=true;
            curChannel.setRetryCount(repeat+1);
        }else{
            result=false;
            curChannel.resetRetryCount();
        }
        return result;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
        requestId = RequestIdGenerator.generate();
    }
}
