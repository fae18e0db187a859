/*
 * A two-column channel menu: the left list shows categories and the right list shows the channels
 * of the highlighted category. setData() copies the categories, dropping the one with id "10000"
 * in one case, and builds the category adapter through fillCategories(). show() makes the menu
 * visible, starts the auto-hide timer and reapplies the committed selection through select(), so
 * setData() has to come first. A category click only swaps the channel list, while a channel click
 * commits both indices and reports them to the MenuOperationListener. Every click and every
 * scroll-state change restarts the 5-second timer whose message 2027 calls hide().
 */
package com.quavarix.live.mobile.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavarix.live.mobile.R;
import com.quavarix.live.mobile.adapter.MediaMenuCategoryAdapter;
import com.quavarix.live.mobile.adapter.MediaMenuChannelAdapter;
import com.quavarix.live.mobile.bean.Category;
import com.quavarix.live.mobile.bean.Channel;
import com.quavarix.live.mobile.listener.OnItemClickListener;
import com.quavarix.live.mobile.util.AppConfig;
import com.quavarix.live.mobile.util.Utils;
import com.velbeno.clientcommon.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The widget handles clicks for both lists itself; onItemClick() tells them apart by the id of the
 * list that was clicked.
 */
@SuppressLint("HandlerLeak")
public class LiveMenuWidget extends RelativeLayout implements OnItemClickListener {
    private static final String TAG = "LiveMenuWidget";
    /**
     * Kept to build new adapters and layout managers.
     */
    private Context context;
    /**
     * setData() replaces this with a new copy on each call; select(), selectByName() and category
     * clicks index into it without range checks.
     */
    private List<Category> categories;
    /**
     * The list returned by getChannels() of the category last highlighted; channel clicks and
     * findChannelIndex() index into it.
     */
    private List<Channel> channels;
    private Channel playingChannel;
    /**
     * Both adapters are rebuilt rather than updated. The category adapter's selected position is
     * the visible highlight, and it can differ from selectedCategoryIndex while the user browses.
     */
    private MediaMenuCategoryAdapter categoryAdapter;
    private MediaMenuChannelAdapter channelAdapter;
    private BeeRecyclerView categoryList, channelList;
    private TextView noDataView;
    /**
     * These are the committed selection, changed only by select(), selectByName() or a channel
     * click, and by setData() when the committed category is gone. A category click alone only
     * moves the category highlight.
     */
    private int selectedCategoryIndex, selectedChannelIndex;

    /**
     * The no-argument Handler posts to the looper of the thread that builds the widget. Message
     * 2027 is the one resetHideTimer() schedules; message 2000 redraws the channel rows.
     */
    private Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2027:
                    hide(false);
                    break;
                case 2000:
                    channelAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    /**
     * One listener instance serves both lists, so any change of scroll state in either list pushes
     * the auto-hide back and the menu stays open while the user scrolls.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            resetHideTimer();
        }
    };

    /**
     * May be null; only channel clicks call it.
     */
    private MenuOperationListener operationListener;

    public LiveMenuWidget(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Only this constructor inflates layout_live_menu and finds the lists, and it is the one used
     * when the widget is declared in XML. initViews() must run before bindListeners(), because the
     * listeners are registered on the lists it finds.
     */
    public LiveMenuWidget(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_live_menu, this);
        initViews();
        bindListeners();
    }

    public LiveMenuWidget(Context context, AttributeSet attributeSet,
                          int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
    }

    /**
     * Linear search for an exact name match; with duplicate names the first one wins. It returns
     * -1 for an empty list, an empty name or no match. For example, channels [A, B, C] and "B"
     * give 1.
     */
    private int findChannelIndex(String channelName) {
        if (Utils.isEmpty(channels) || StringUtils.isEmpty(channelName)) {
            return -1;
        }

        for (int i = 0, size = channels.size(); i < size; i++) {
            Channel channel = channels.get(i);
            if (channelName.equals(channel.getName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds a fresh adapter over the current channels. The highlight and scroll are applied only
     * when 0 <= index < itemCount, so -1, or 3 with three channels, shows the list unhighlighted
     * at its top.
     */
    private void showChannels(int index) {
        channelAdapter = new MediaMenuChannelAdapter(
                context, channels);
        channelList.setAdapter(channelAdapter);
        if (index >= 0 && index < channelAdapter.getItemCount()) {
            channelAdapter.setSelectedPosition(index);
            channelList.scrollToPosition(index);
        }
    }

    /**
     * The casts need the layout's category_list and channel_list to be BeeRecyclerViews and
     * channel_no_data to be a TextView.
     */
    private void initViews() {
        categoryList = (BeeRecyclerView) findViewById(R.id.category_list);
        categoryList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        channelList = (BeeRecyclerView) findViewById(R.id.channel_list);
        channelList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        noDataView = (TextView) findViewById(R.id.channel_no_data);
    }

    private void bindListeners() {
        categoryList.setOnItemClickListener(this);
        channelList.setOnItemClickListener(this);
        categoryList.addOnScrollListener(scrollListener);
        channelList.addOnScrollListener(scrollListener);
    }

    /**
     * Rebuilds only the category adapter. It sets no highlight and leaves the channel list as it
     * is; both wait for the next show() or select().
     */
    private void fillCategories() {
        if (Utils.isEmpty(categories)) {
        }
        // A shorter list may end before the committed category: show() then starts at the first.
        if (selectedCategoryIndex >= categories.size()) {
            // The channel index is reset as well, because it belonged to the old category. For
            // example, a committed 5/2 with a new list of 3 categories becomes 0/0.
            selectedCategoryIndex = 0;
            selectedChannelIndex = 0;
        }

        categoryAdapter = new MediaMenuCategoryAdapter(
                context, categories);
        categoryList.setAdapter(categoryAdapter);
        Log.d(TAG, "@fillData:" + selectedCategoryIndex + "/" + selectedChannelIndex);
    }

    /**
     * Because select() is called with the committed indices, a category that was only browsed is
     * dropped from the highlight each time the menu opens again.
     */
    public void show() {
        setVisibility(View.VISIBLE);
        resetHideTimer();

        this.select(selectedCategoryIndex, selectedChannelIndex);
    }

    /**
     * Commits both indices. categoryIndex must be within categories, or get() throws. An
     * out-of-range channelIndex is still stored, and showChannels() then just skips the highlight.
     * Nothing changes when Utils.isEmpty(categories) holds.
     */
    public void select(int categoryIndex, int channelIndex) {
        if (Utils.isEmpty(categories)) {
            return;
        }

        this.selectedCategoryIndex = categoryIndex;
        categoryAdapter.setSelectedPosition(selectedCategoryIndex);
        Category cate = categories.get(categoryIndex);
        channels = cate.getChannels();
        this.selectedChannelIndex = channelIndex;
        showChannels(selectedChannelIndex);
    }

    /**
     * Same as select(), except that the channel index comes from findChannelIndex(). An unknown
     * name commits -1, so this call and every later show() display the channel list with no
     * highlight.
     */
    public void selectByName(int categoryIndex, String channelName) {
        if (Utils.isEmpty(categories)) {
            return;
        }

        this.selectedCategoryIndex = categoryIndex;
        categoryAdapter.setSelectedPosition(selectedCategoryIndex);
        Category cate = categories.get(categoryIndex);
        channels = cate.getChannels();
        this.selectedChannelIndex = findChannelIndex(channelName);
        showChannels(selectedChannelIndex);
    }

    @Override
    public void onItemClick(View adapterView, View convertView, int position) {
        switch (adapterView.getId()) {
            case R.id.category_list:
                // Clicking the category that is already highlighted changes nothing but the hide
                // timer.
                if (categoryAdapter.getSelectedPosition() == position) {
                    // remains unchanged
                } else {
                    categoryAdapter.setSelectedPosition(position);
                    Category cate = categories.get(position);
                    channels = cate.getChannels();
                    // Returning to the committed category restores its committed channel highlight
                    // and scroll position; any other category gets a plain adapter with nothing
                    // highlighted.
                    if (position == selectedCategoryIndex) {
                        showChannels(selectedChannelIndex);
                    } else {
                        channelAdapter = new MediaMenuChannelAdapter(
                                context, channels);
                        channelList.setAdapter(channelAdapter);
                    }
                }
                break;
            case R.id.channel_list:
                channelAdapter.setSelectedPosition(position);
                channelAdapter.notifyDataSetChanged();

                Channel channel = channels.get(position);
                // The committed category is the highlighted one, so a channel click after browsing
                // to another category commits that category.
                selectedCategoryIndex = categoryAdapter.getSelectedPosition();
                selectedChannelIndex = position;
                if (operationListener != null) {
                    operationListener.onChannelClicked(channel, selectedCategoryIndex, selectedChannelIndex);
                }
                break;
        }
        // Every click restarts the hide timer, including clicks that changed nothing.
        resetHideTimer();
    }

    public void hide(boolean animated) {
        Log.d(TAG, "~!@ menu hide()");
        // INVISIBLE rather than GONE keeps the widget's space in the parent's layout.
        setVisibility(View.INVISIBLE);
    }

    public void resetHideTimer() {
        // Removing the pending message first keeps at most one hide queued, so the menu hides 5000
        // ms after the last call. For example, calls at t = 0 s and t = 3 s hide it at t = 8 s.
        hideHandler.removeMessages(2027);
        hideHandler.sendEmptyMessageDelayed(2027,
                5000L);
    }

    public Channel getPlayingChannelInfo() {
        return playingChannel;
    }

    /**
     * Always starts from a new list, so later changes to the caller's list don't reach the menu.
     * With empty input the committed indices fall back to 0, because any index is >= a size of 0.
     */
    public void setData(List<Category> list) {
        categories = new ArrayList<>();
        if (Utils.isEmpty(list)) {
            fillCategories();
            return;
        }

        categories.addAll(list);
        if (!AppConfig.isCustomChannelAdded()) {
            // Only the first category with id "10000" is dropped, and only when
            // isCustomChannelAdded() is false.
            for (Category category : categories) {
                if ("10000".equals(category.getId())) {
                    // The break right after the removal ends the for-each before its iterator is
                    // used again, which would otherwise throw ConcurrentModificationException.
                    categories.remove(category);
                    break;
                }
            }
            fillCategories();
            return;
        }
        fillCategories();
    }

    public void setOperationListener(MenuOperationListener listener) {
        this.operationListener = listener;
    }

    /**
     * channelIndex is the position within the channel list of the category at categoryIndex.
     */
    public interface MenuOperationListener {
        void onChannelClicked(Channel channel, int categoryIndex, int channelIndex);
    }
}
