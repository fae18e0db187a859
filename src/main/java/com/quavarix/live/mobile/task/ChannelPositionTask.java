/*
 * Finds, on a background thread, the index of a channel within one category's channel list and
 * reports found and the index on the main thread. When the channel's category ids don't include
 * the given category, the search is skipped and the result is not found with position -1.
 */
package com.quavarix.live.mobile.task;

import android.util.Log;

import com.quavarix.live.mobile.bean.Channel;
import com.quavarix.live.mobile.util.Utils;
import com.velbeno.clientcommon.util.AppVersionUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 在根据类目id获取到的频道列表中查找频道的位置（索引）
 */
public class ChannelPositionTask extends BaseTask {
    private String cateId;
    private Channel channel;
    private List<Channel> channels;
    private boolean found = false;
    /**
     * The listener also gets these defaults, false and -1, when the list is empty or the channel
     * is null.
     */
    private int position = -1;
    private PositionListener listener;

    public ChannelPositionTask(List<Channel> channels, Channel currentChannel, String cateId) {
        this.channels = channels;
        this.channel = currentChannel;
        this.cateId = cateId;
    }

    /**
     * Stops at the first channel with the same id. A channel with an empty id never matches.
     */
    private void findInList() {
        int end = channels.size();
        for (int i = 0; i < end; i++) {
            Channel item = channels.get(i);
            String channelId = channel.getId();
            if (!AppVersionUtil.isEmpty(channelId)) {
                if (channelId.equals(item.getId())) {
                    found = true;
                    position = i;
                    break;
                }
            }
        }
    }

    @Override
    public void doInBackground() {
        if (Utils.isEmpty(channels) || channel == null) {
            return;
        }

        String channelCateId = channel.getCateIds();
        // The favorites (100000) and local (99995) lists aren't tied to the channel's own category
        // ids, so they are searched directly, as is an empty cateId.
        if (AppVersionUtil.isEmpty(cateId)
                || cateId.equals("100000")
                || cateId.equals("99995")) {
            Log.i("GetChannelPositionTask", "cateId is invalid or is collect + " + cateId);
            findInList();
        } else {
            if (AppVersionUtil.isEmpty(channelCateId)) {
                Log.i("GetChannelPositionTask", "channelCateId is invalid");
                findInList();
            } else {
                List<String> idList = Arrays.asList(channelCateId.split(","));
                // A value such as "," splits into an empty list, and that case is searched as
                // well.
                if (Utils.isEmpty(idList)) {
                    Log.i("GetChannelPositionTask", "cateIds is empty");
                    findInList();
                } else if (idList.contains(cateId)) {
                    Log.i("GetChannelPositionTask", "cateIds  contains channelid");
                    findInList();
                } else {
                    Log.i("GetChannelPositionTask", "cateIds not contain channelid");
                    found = false;
                    position = -1;
                }
            }
        }
    }

    public void setListener(PositionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinished() {
        if (listener != null) {
            listener.onPositionFound(found, position);
        }
    }

    public interface PositionListener {
        void onPositionFound(boolean found, int position);
    }
}
