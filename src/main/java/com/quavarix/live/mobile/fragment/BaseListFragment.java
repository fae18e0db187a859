/*
 * Holds the state shared by paged channel lists: the category's channels, its page position and
 * category id, the channel now playing, and a listener for channel events. setPlayingChannel only
 * records the channel and raises needsRefresh. Subclasses decide when to act on that flag.
 * setUserVisibleHint copies the pager's visibility into visible.
 */
package com.quavarix.live.mobile.fragment;

import android.os.Message;

import com.quavarix.live.mobile.listener.ChannelEventListener;
import com.quavarix.live.mobile.base.BasePresenter;
import com.quavarix.live.mobile.bean.Channel;
import com.velbeno.clientcommon.util.ClientHelper;

import java.util.List;

public abstract class BaseListFragment<P extends BasePresenter> extends BaseFragment<P>
        implements ClientHelper.ClientHelperCallback {

    protected Channel playingChannel;
    protected ChannelEventListener listener;
    protected List<Channel> channels;
    protected int position;
    protected String categoryId;

    /**
     * Last value passed to setUserVisibleHint; stays false until that is called with true.
     */
    protected boolean visible = false;
    /**
     * Set whenever a playing channel is recorded and left for subclasses to consume.
     */
    protected boolean needsRefresh = false;

    private String title;
    protected ClientHelper handler;

    public BaseListFragment() {
        // The helper is built in the constructor with this fragment as its callback, which
        // receives messages through handleMessage.
        handler = new ClientHelper(this);
    }

    public String getTitle() {
        return title;
    }

    public void setListener(ChannelEventListener listener) {
        this.listener = listener;
    }

    public void setPlayingChannel(Channel playingChannel, int position) {
        this.playingChannel = playingChannel;
        needsRefresh = true;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        visible = isVisibleToUser;
    }

    @Override
    public void handleMessage(Message msg) {

    }
}
