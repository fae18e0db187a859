/*
 * Shows a horizontal list of on-demand channels above an advertising image, both taken from the
 * fragment arguments. A click reports the channel to the listener with this page's index and the
 * row index, then highlights the row. When the playing channel changes on another page while this
 * one is visible, or a refresh is pending when it becomes visible, ChannelPositionTask looks up
 * the playing channel in vodChannels on the thread pool. Its listener then moves or clears the
 * highlight.
 */
package com.quavarix.live.mobile.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quavarix.live.mobile.R;
import com.quavarix.live.mobile.listener.OnItemClickListener;
import com.quavarix.live.mobile.adapter.VodChannelListAdapter;
import com.quavarix.live.mobile.base.BasePresenter;
import com.quavarix.live.mobile.base.BaseView;
import com.quavarix.live.mobile.bean.Channel;
import com.quavarix.live.mobile.task.ChannelPositionTask;
import com.quavarix.live.mobile.task.ThreadPoolManager;
import com.quavarix.live.mobile.util.Utils;
import com.quavarix.live.mobile.widget.BeeRecyclerView;

import java.util.List;

public class VodListFragment extends BaseListFragment implements
		 OnItemClickListener,BaseView {
	private BeeRecyclerView vodRecyView;
	private SimpleDraweeView adImageView;
	private VodChannelListAdapter vodAdapter;
	private List<Channel>vodChannels ;
	
	/**
	 * Needs vodRecyView and adImageView from initViews. An empty or missing channel list leaves
	 * vodAdapter null, which turns off loadChannels and the restore in setUserVisibleHint.
	 */
	private void loadArguments(){
		Bundle args = getArgs();
		if (args == null) {
			return;
		}
		position = args.getInt("cate_position");
		vodChannels = args.getParcelableArrayList("channelList");
		categoryId = args.getString("category_id");
		String adImgUrl = args.getString("ad_img_url");
		// parseUriOrNull gives null when no URL was passed, so the image view is given no source.
		adImageView.setImageURI(UriUtil.parseUriOrNull(adImgUrl));
		if(!Utils.isEmpty(vodChannels)){
			vodAdapter = new VodChannelListAdapter(getActivity(), vodChannels);
			vodRecyView.setAdapter(vodAdapter);
		}
	}

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vod_list, container, false);
    }

    @Override
	protected BasePresenter createPresenter() {
		return createHelper();
	}
	
	protected BasePresenter.FragmentCallback createHelper() {
		return new BasePresenter.FragmentCallback();
	}

	@Override
	protected void initViews() {
		super.initViews();

		vodRecyView = (BeeRecyclerView) rootView.findViewById(R.id.vod_list_recyview);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
		vodRecyView.setLayoutManager(layoutManager);
		vodRecyView.setOnItemClickListener(this);

		adImageView = (SimpleDraweeView) rootView.findViewById(R.id.ad_img);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadArguments();
	}
	
	@Override
	public void onItemClick(View itemView, View anim, int position) {
		// The position indexes vodChannels, the same list the adapter shows.
		Channel ch = vodChannels.get(position);
		Log.i("aaa", "onItemClick : " + ch.getId());
		if (listener != null) {
			listener.onChannelChanged(ch, this.position, position);
		}
		vodAdapter.setSelectedPosition(position);
	}

    @Override
    public void setPlayingChannel(Channel channel, int position) {
        super.setPlayingChannel(channel, position);
        if (channel == null) {
            return;
        }
        // Only a channel reported for another page, while this page is visible, starts a new
        // search.
        if (this.position != position && visible) {
            // refresh
            loadChannels();
        }
    }

    /**
     * Does nothing without an adapter, and in that case needsRefresh keeps its value for the next
     * visibility change.
     */
    protected void loadChannels() {
        if (vodAdapter != null) {
            needsRefresh = false;
            ChannelPositionTask channelTask = new ChannelPositionTask(vodChannels, playingChannel, categoryId);
            channelTask.setListener(new ChannelPositionTask.PositionListener() {

                @Override
                public void onPositionFound(boolean find, int position) {
                    // The adapter is checked again because the search result arrives later, from
                    // the thread pool task.
                    if (vodAdapter == null) {
                        return;
                    }
                    // When the channel is not found the highlight is cleared; when it is found,
                    // that row is highlighted and scrolled into view.
                    if (!find) {
                        vodAdapter.clearSelection();
                    } else {
                        vodAdapter.setSelectedPosition(position);
                        if (vodRecyView != null) {
                            vodRecyView.scrollToPosition(position);
                        }
                    }
                }
            });
            ThreadPoolManager.getInstance().executeRunnable(channelTask);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (needsRefresh) {
                loadChannels();
            } else if (vodRecyView != null && vodAdapter != null) {
                // The last selection is scrolled back into view, but only when it is a valid index
                // in vodChannels.
                int p = vodAdapter.getSelectedPosition();
                if (Utils.isValidIndex(vodChannels, p)) {
                    vodRecyView.scrollToPosition(p);
                }
            }
        }
    }
}
