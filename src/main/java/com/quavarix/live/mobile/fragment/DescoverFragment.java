/*
 * Runs the Discover tab: the search box sends each edit to SearchPresenter, whose replies come
 * back through the SearchView methods and replace the adapters of the three lists. Each list keeps
 * a backing list that its click handler indexes by position, so an adapter and its list must be
 * swapped together. A click saves the channel as recent, trims the table, reloads the recent list
 * and opens HomeActivity on the Live tab. The presenter's callback is set when the views are built
 * and cleared on detach.
 */
package com.quavarix.live.mobile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quavarix.live.mobile.R;
import com.quavarix.live.mobile.activity.HomeActivity;
import com.quavarix.live.mobile.adapter.RecommenChannelAdapter;
import com.quavarix.live.mobile.adapter.SearchChannelAdapter;
import com.quavarix.live.mobile.base.BasePresenter;
import com.quavarix.live.mobile.bean.ChannelItem;
import com.quavarix.live.mobile.bean.RecommendData;
import com.quavarix.live.mobile.db.RecentChannel;
import com.quavarix.live.mobile.db.RecentChannelTable;
import com.quavarix.live.mobile.favorite.SearchPresenter;
import com.quavarix.live.mobile.result.ListFoundResult;
import com.quavarix.live.mobile.widget.recycler.ItemClickListener;
import com.quavarix.live.mobile.widget.recycler.XRecyclerView;
import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.List;

/**
 * The Discover tab: search by pinyin or name (recommendations until a keyword is typed), the found
 * list and the channels watched lately. A picked channel is kept as recent and plays on the Live
 * tab.
 */
public class DescoverFragment extends BaseFragment<BasePresenter.FragmentCallback>
        implements SearchPresenter.SearchView {

    /**
     * There is one presenter per fragment instance, and the setCallback calls in initViews and
     * onDetach decide whether its replies reach this fragment.
     */
    private final SearchPresenter searchPresenter = new SearchPresenter();

    private EditText searchEdit;
    private TextView emptyView;
    private XRecyclerView searchList;
    private XRecyclerView foundList;
    private XRecyclerView recentList;

    /**
     * Backing lists for the three adapters; each click handler reads the item at the clicked
     * position from its list, so a list must be the one its current adapter was given.
     */
    private List<ChannelItem> shownChannels = new ArrayList<>();
    private List<RecommendData.RecommendItem> foundChannels = new ArrayList<>();
    private List<ChannelItem> recentChannels = new ArrayList<>();

    @Override
    protected BasePresenter.FragmentCallback createPresenter() {
        return new BasePresenter.FragmentCallback();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_descover, container, false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        searchEdit = (EditText) rootView.findViewById(R.id.et_search);
        emptyView = (TextView) rootView.findViewById(R.id.tv_search_empty);
        searchList = (XRecyclerView) rootView.findViewById(R.id.rv_search_result);
        foundList = (XRecyclerView) rootView.findViewById(R.id.rv_found);
        recentList = (XRecyclerView) rootView.findViewById(R.id.rv_recent);

        searchList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Found and recent channels are shown four per row.
        foundList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recentList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        searchList.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                // Positions index shownChannels, which showSearchList replaces together with the
                // adapter.
                ChannelItem item = shownChannels.get(position);
                playChannel(item.getId(), item.getName());
            }
        });
        foundList.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                RecommendData.RecommendItem item = foundChannels.get(position);
                playChannel(item.getId(), item.getName());
            }
        });
        recentList.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                ChannelItem item = recentChannels.get(position);
                playChannel(item.getId(), item.getName());
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs a search on every edit, including one that empties the box, and the
                // empty-text case is left to the presenter.
                searchPresenter.searchChannels(s.toString());
            }
        });

        // The callback is set before the requests start so that their replies have a target.
        searchPresenter.setCallback(this);
        // Three loads: recommendations for the search list, the found grid, and the recent rows
        // from the database.
        searchPresenter.requestRecommend();
        searchPresenter.searchFound();
        searchPresenter.loadFromDb();
    }

    /**
     * Keeps the channel as recent (once: an earlier row of it goes, and so do all but the ten
     * latest rows) and hands it to the Live tab
     * through the home screen's routing.
     */
    private void playChannel(String channelId, String channelName) {
        // Removing earlier rows of this channel first keeps it listed once and lets the new row
        // carry the highest id.
        SQLite.delete().from(RecentChannel.class).where(RecentChannelTable.channelId.eq(channelId)).execute();
        RecentChannel recent = new RecentChannel();
        recent.setChannelId(channelId);
        recent.setChannelName(channelName);
        // A new object has id 0, so save inserts it and SQLite gives it the next id.
        recent.save();
        // Only the ten latest rows stay, the ones the recent list reads.
        List<RecentChannel> rows = SQLite.select().from(RecentChannel.class)
                .orderBy(OrderBy.fromNameAlias(NameAlias.of("id"))).queryList();
        // Rows come in ascending id order, oldest first, so the loop deletes the first size minus
        // ten: with 13 rows, indexes 0 to 2 go and 10 stay, and with 10 or fewer the bound is zero
        // or negative and nothing is deleted.
        for (int i = 0; i < rows.size() - 10; i++) {
            rows.get(i).delete();
        }
        // Reloads the recent rows so the grid shows the new order.
        searchPresenter.loadFromDb();

        Intent intent = new Intent(getContext(), HomeActivity.class);
        // The target is named by LiveFragment's simple class name, with the channel id alongside.
        intent.putExtra("fragmentName", LiveFragment.class.getSimpleName());
        intent.putExtra("channelId", channelId);
        startActivity(intent);
    }

    /**
     * Shows the channels in the search list, or the empty state with its message when there are
     * none.
     */
    private void showSearchList(List<ChannelItem> channels, String emptyMessage) {
        // A null list becomes an empty one so that the adapter and the click handler always get a
        // list.
        shownChannels = channels == null ? new ArrayList<ChannelItem>() : channels;
        searchList.setAdapter(new SearchChannelAdapter(shownChannels, getContext()));
        // The empty view carries the caller's message, which is the no-channel text for an empty
        // result or the error message on failure.
        if (shownChannels.isEmpty()) {
            emptyView.setText(emptyMessage);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showChannels(List<ChannelItem> channels) {
        showSearchList(channels, getString(R.string.search_no_channel));
    }

    @Override
    public void showLocalChannels(List<RecentChannel> channels) {
        // A fresh list each time, filled from the rows in the order the presenter gave and handed
        // to the new adapter, so clicks index the same list.
        recentChannels = new ArrayList<>();
        for (RecentChannel channel : channels) {
            recentChannels.add(new ChannelItem(channel.getChannelId(), channel.getChannelName()));
        }
        recentList.setAdapter(new SearchChannelAdapter(recentChannels, getContext()));
    }

    @Override
    public void showChannelError(String message) {
        // An error clears the search list and shows the message in the empty view.
        showSearchList(null, message);
    }

    @Override
    public void showRecommendations(List<ChannelItem> recommends) {
        // A typed keyword's results stay; the recommendations fill the list only until then.
        if (searchEdit.getText().length() == 0) {
            showSearchList(recommends, getString(R.string.search_no_channel));
        }
    }

    @Override
    public void showRecommendError(String message) {
        // As with recommendations, a failure does not overwrite the results of a typed keyword.
        if (searchEdit.getText().length() == 0) {
            showSearchList(null, message);
        }
    }

    /**
     * Replies that come after the fragment has left its screen reach nothing.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        searchPresenter.setCallback(null);
    }

    @Override
    public void showFoundList(ListFoundResult result) {
        // Null items become an empty list so that the clicks and the adapter share a non-null
        // list.
        foundChannels = result.getItems() == null ? new ArrayList<RecommendData.RecommendItem>() : result.getItems();
        foundList.setAdapter(new RecommenChannelAdapter(getContext(), foundChannels));
    }
}
