/*
 * Builds the pager's pages from a list of categories, one list fragment per category, and keeps
 * every page informed of the playing channel. initFragments picks each fragment type from the
 * category's type and id and hands it its channels or provinces in a Bundle. It skips type "2"
 * categories, and skips the "10000" category unless it is enabled. addChannelFragment can append
 * that skipped page later, using the channel stored by updateChannel/updateChannelAt and the
 * position stored by setPosition. Pages are held in the fragments list for the adapter's lifetime,
 * and the state-saving base class asks for them through getItem.
 */
package com.quavarix.live.mobile.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.quavarix.live.mobile.bean.Category;
import com.quavarix.live.mobile.bean.Channel;
import com.quavarix.live.mobile.fragment.BaseListFragment;
import com.quavarix.live.mobile.fragment.ChannelListFragment;
import com.quavarix.live.mobile.fragment.CollectListFragment;
import com.quavarix.live.mobile.fragment.LocationChannelFragment;
import com.quavarix.live.mobile.fragment.VodListFragment;
import com.quavarix.live.mobile.listener.ChannelEventListener;
import com.quavarix.live.mobile.util.AppConfig;
import com.quavarix.live.mobile.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class LiveViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Indexed by pager position, which differs from the category index once categories are
     * skipped.
     */
    private List<BaseListFragment> fragments;
    private List<Category> categories;
    private ChannelEventListener listener;
    private int position = -1;
    private Channel channel;
    /**
     * Index of the "10000" category in categories, or -1 if none was seen; hasCollectTab records
     * whether its page exists.
     */
    private int categoryIndex = -1;
    private boolean hasCollectTab = false;

    public LiveViewPagerAdapter(FragmentManager fm, List<Category> categories, ChannelEventListener listener) {
        super(fm);
        this.categories = categories;
        this.listener = listener;
        initFragments();
    }

    private void initFragments() {
        fragments = new ArrayList<>();

        if (!Utils.isEmpty(categories)) {
            // Example: categories A (type 0), C (id 10000, not enabled), B (type 2) and D (id 5)
            // give pages A and D with cate_position 0 and 3, and categoryIndex 1.
            for (int i = 0, l = categories.size(); i < l; ++i) {
                Category category = categories.get(i);
                // category "10000" is only shown when enabled; otherwise it can be added later
                if ("10000".equals(category.getId())) {
                    categoryIndex = i;
                    if (!AppConfig.isCustomChannelAdded()) {
                        hasCollectTab = false;
                        continue;
                    } else {
                        hasCollectTab = true;
                    }
                }

                String type = category.getType();
                if ("2".equals(type)) {
                    continue;
                }

                BaseListFragment channelListFragment = null;
                // Type "1" takes precedence over the id checks. Otherwise id "5" gives a province
                // page, "100000" a collect page, and any other id a plain channel page.
                if ("1".equals(type)) {
                    channelListFragment = new VodListFragment();
                } else {
                    if ("5".equals(category.getId())) {
                        channelListFragment = new LocationChannelFragment();
                    } else if ("100000".equals(category.getId())) {
                        channelListFragment = new CollectListFragment();
                    } else {
                        channelListFragment = new ChannelListFragment();
                    }
                }

                channelListFragment.setTitle(category.getName());
                Bundle args = new Bundle();
                // cate_position here is the category index i, not the page index.
                args.putInt("cate_position", i);
                args.putString("category_id", category.getId());
                // Province pages receive only provinces. Other pages receive channels, and VOD
                // pages also get the ad image URL, but only when a channel list exists.
                if (channelListFragment instanceof LocationChannelFragment) {
                    if (null != category.getProvinces()) {
                        args.putParcelableArrayList("provinceList", category.getProvinces());
                    }
                } else {
                    if (null != category.getChannels()) {
                        args.putParcelableArrayList("channelList", (ArrayList) category.getChannels());

                        if (channelListFragment instanceof VodListFragment) {
                            args.putString("ad_img_url", category.getAdImgUrl());
                        }
                    }
                }
                channelListFragment.setArgs(args);
                channelListFragment.setListener(listener);
                fragments.add(channelListFragment);
            }
        }
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Stores the channel for pages added later and pushes it to every page with position -1; a
     * null channel is stored but not pushed.
     */
    public void updateChannel(Channel channel) {
        this.channel = channel;

        if (null != channel && !Utils.isEmpty(fragments)) {
            for (BaseListFragment fragment : fragments) {
                fragment.setPlayingChannel(channel, -1);
            }
        }
    }

    /**
     * Same as updateChannel, but forwards the given position to every page.
     */
    public void updateChannelAt(Channel channel, int position) {
        this.channel = channel;

        if (null != channel && !Utils.isEmpty(fragments)) {
            for (int i = 0, l = fragments.size(); i < l; ++i) {
                BaseListFragment fragment = fragments.get(i);
                fragment.setPlayingChannel(channel, position);
            }
        }
    }

    /**
     * Only the first collect page found is updated; without one the call does nothing.
     */
    public void updateCollectList(List<Channel> collectList) {
        if (!Utils.isEmpty(fragments)) {
            for (BaseListFragment fragment : fragments) {
                if (fragment instanceof CollectListFragment) {
                    CollectListFragment collectListFragment = (CollectListFragment) fragment;
                    collectListFragment.setChannels(collectList);
                    break;
                }
            }
        }
    }

    // appends the "10000" category page that was skipped while building the pages
    public void addChannelFragment() {
        if (!Utils.isEmpty(categories)) {
            if (fragments != null) {
                // Runs at most once, since hasCollectTab is set here, and only after a "10000"
                // category has been seen. Continuing the example, C is appended as the third page
                // with cate_position 2, its page index, rather than its category index 1.
                if (!hasCollectTab && Utils.isValidIndex(categories, categoryIndex)) {
                    hasCollectTab = true;
                    int position = fragments.size();
                    Category category = categories.get(categoryIndex);
                    BaseListFragment channelListFragment = new ChannelListFragment();
                    channelListFragment.setTitle(category.getName());
                    Bundle args = new Bundle();
                    args.putInt("cate_position", position);
                    args.putString("category_id", category.getId());
                    args.putParcelableArrayList("channelList", (ArrayList) category.getChannels());
                    channelListFragment.setArgs(args);
                    channelListFragment.setListener(listener);
                    // this.position is the field set by setPosition, not the local page index of
                    // the same name.
                    channelListFragment.setPlayingChannel(channel, this.position);
                    fragments.add(channelListFragment);
                    // The new page goes at the end, so existing pages keep their positions when
                    // the pager refreshes.
                    notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns null only when there are no pages, when getCount is also 0.
        return null != fragments && !fragments.isEmpty() ? fragments.get(position) : null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (!Utils.isEmpty(fragments)) {
            return fragments.get(position).getTitle();
        } else {
            return null;
        }
    }
}
