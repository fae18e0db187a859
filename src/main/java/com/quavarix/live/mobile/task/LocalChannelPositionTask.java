/*
 * Finds, on a background thread, which province list holds a given channel and at which slot, and
 * reports found with both indexes on the main thread. The channel is looked up only when its
 * category ids include cateId or it has none; otherwise the result is not found with -1 indexes.
 */
package com.quavarix.live.mobile.task;

import android.util.Log;

import com.quavarix.live.mobile.bean.Channel;
import com.quavarix.live.mobile.bean.Location;
import com.quavarix.live.mobile.util.Utils;
import com.velbeno.clientcommon.util.AppVersionUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 在本地频道列表中查找频道的位置(索引）
 */
public class LocalChannelPositionTask extends BaseTask {
    private int provinceIndex = -1;
    private int channelIndex = -1;
    private boolean found = false;
    private String cateId;
    private Channel channel;
    private List<Location.Province> provinces;
    private LocalPositionListener listener;

    public LocalChannelPositionTask(List<Location.Province> provinces,
                                    Channel channel, String cateId) {
        this.provinces = provinces;
        this.channel = channel;
        this.cateId = cateId;
    }

    /**
     * Scans only the provinces whose id equals the channel's province id, or all of them when that
     * id is empty. The labelled block lets one break leave both loops at the first match; a match
     * at the third channel of the second province gives provinceIndex 1 and channelIndex 2.
     */
    private void findPosition() {
        Log.i("localtask", "findPosition");
        InnerLoop:
        {
            int length = provinces.size();
            // Despite its name, this variable holds the channel's province id.
            String channelCateId = channel.getProvinceId();
            Log.i("localtask", "channelProvince : " + channelCateId);
            for (int i = 0; i < length; i++) {
                Location.Province province = provinces.get(i);
                if (AppVersionUtil.isEmpty(channelCateId) || channelCateId.equals(province.getId())) {
                    List<Channel> channelList = province.getChannels();
                    if (!Utils.isEmpty(channelList)) {
                        int count = channelList.size();
                        for (int j = 0; j < count; j++) {
                            Channel item = channelList.get(j);
                            if (channel.getId().equals(item.getId())) {
                                found = true;
                                provinceIndex = i;
                                channelIndex = j;
                                break InnerLoop;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void doInBackground() {
        if (Utils.isEmpty(provinces)) {
            return;
        }
        if (channel == null) {
            return;
        }
        // A channel with an empty id can't be compared with the list entries, so the task reports
        // not found.
        if (AppVersionUtil.isEmpty(channel.getId())) {
            return;
        }

        String channelCateId = channel.getCateIds();// 频道所属类目id的所有
        if (AppVersionUtil.isEmpty(channelCateId)) {
            findPosition();
        } else {
            List<String> idList = Arrays.asList(channelCateId.split(","));
            // The list is empty for a value like ",", which splits to nothing.
            if (Utils.isEmpty(idList)) {
                findPosition();
            } else if (idList.contains(cateId)) {
                findPosition();
            } else {
                found = false;
                provinceIndex = -1;
                channelIndex = -1;
                return;
            }
        }
    }

    public void setListener(LocalPositionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinished() {
        if (listener != null) {
            listener.onPositionFound(found, provinceIndex, channelIndex);
        }
    }

    public interface LocalPositionListener {
        void onPositionFound(boolean found, int provinceIndex, int channelIndex);
    }
}
