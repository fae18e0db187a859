/*
 * Shows collected channels using the channel list logic, with its own layout that adds an
 * empty-state image. setChannels can replace the list at any time and rebuilds the adapter.
 * setupAdapter switches between the list with its schedule and the empty image. A non-empty list
 * immediately looks up the playing channel.
 */
package com.quavarix.live.mobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavarix.live.mobile.R;
import com.quavarix.live.mobile.base.BaseView;
import com.quavarix.live.mobile.bean.Channel;
import com.quavarix.live.mobile.util.Utils;

import java.util.List;

public class CollectListFragment extends ChannelListFragment
        implements BaseView {

    private ImageView emptyImage;

    @Override
    protected View createView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // This layout must also contain the views that ChannelListFragment.initViews looks up.
        return inflater.inflate(R.layout.fragment_collect_list, container, false);
    }

    /**
     * Needs initViews to have run, because setupAdapter uses recyclerView and emptyImage.
     */
    public void setChannels(List<Channel> channels) {
        this.channels = channels;
        setupAdapter();
    }

    @Override
    protected void initViews() {
        super.initViews();

        emptyImage = (ImageView) rootView.findViewById(R.id.empty_img);
    }

    @Override
    protected void setupAdapter() {
        // The parent sets the adapter first. The visibility calls below then override the back
        // view state it set.
        super.setupAdapter();

        if (!Utils.isEmpty(channels)) {
            recyclerView.setVisibility(View.VISIBLE);
            schedulesView.setVisibility(View.VISIBLE);
            backView.setVisibility(View.GONE);
            emptyImage.setVisibility(View.GONE);
            // Runs without checking visible, so the playing channel is searched for each time the
            // list is set.
            refreshChannels();
        } else {
            recyclerView.setVisibility(View.GONE);
            schedulesView.setVisibility(View.GONE);
            backView.setVisibility(View.GONE);
            emptyImage.setVisibility(View.VISIBLE);
        }
    }
}
