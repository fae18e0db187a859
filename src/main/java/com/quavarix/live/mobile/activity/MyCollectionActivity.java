/*
 * Lists the user's favourite channels through a CategoryPresenter and lets the user remove them,
 * either one at a time from a swipe delete control or in bulk from edit mode. The presenter
 * reports back through the CollectionViewListener callbacks. onLoadSuccess builds the adapter over
 * the returned list, and onDeleteSuccess removes the deleted channels from that same list and
 * broadcasts their ids to this app. Edit mode, select-all and the reset when the list empties
 * follow the same pattern as the message center, keyed on the adapter's select mode 1 (editing) or
 * 0.
 */
package com.quavarix.live.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavarix.live.mobile.App;
import com.quavarix.live.mobile.R;
import com.quavarix.live.mobile.adapter.CollectionChannelAdapter;
import com.quavarix.live.mobile.contract.CollectionView;
import com.quavarix.live.mobile.base.BaseMVPActivity;
import com.quavarix.live.mobile.base.BasePresenter;
import com.quavarix.live.mobile.db.FavoriteChannel;
import com.quavarix.live.mobile.presenter.CategoryPresenter;
import com.quavarix.live.mobile.widget.LiveChannelLoadingView;
import com.quavarix.live.mobile.widget.SwipeItemLayout;
import com.quavarix.live.mobile.widget.recycler.ItemClickListener;
import com.quavarix.live.mobile.widget.recycler.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends BaseMVPActivity implements View.OnClickListener,
        CollectionView.CollectionViewListener, ItemClickListener {

    private SimpleDraweeView backButton;
    private TextView editButton;
    private TextView selectAllButton;
    private TextView deleteButton;
    private View editLayout;
    private View emptyView;
    private XRecyclerView recyclerView;
    private LiveChannelLoadingView loadingView;

    private CollectionChannelAdapter adapter;
    /**
     * Shared with the adapter: onDeleteSuccess removes entries from this list, and the adapter
     * sees the change after notifyDataSetChanged.
     */
    List<FavoriteChannel> collectionList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycollection);
        FavoriteChannel.init();
    }

    @Override
    protected BasePresenter createPresenter() {
        // Other methods cast presenter to CategoryPresenter, so any override of newPresenter must
        // still return one.
        return newPresenter();
    }

    protected CategoryPresenter newPresenter() {
        return new CategoryPresenter();
    }

    @Override
    protected void initViews() {
        super.initViews();
        backButton = (SimpleDraweeView) findViewById(R.id.img_back);
        backButton.setOnClickListener(this);
        editButton = (TextView) findViewById(R.id.edit);
        editButton.setOnClickListener(this);
        selectAllButton = (TextView) findViewById(R.id.btn_select_all);
        selectAllButton.setOnClickListener(this);
        deleteButton = (TextView) findViewById(R.id.btn_del_collection);
        deleteButton.setOnClickListener(this);
        editLayout = findViewById(R.id.edit_layout);
        emptyView = findViewById(R.id.layout_no_fav);
        recyclerView = (XRecyclerView) findViewById(R.id.rv_collection);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setOnItemClickListener(this);
        // This touch listener drives the swipeable rows that expose the per-item delete control.
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(App.getInstance()));
        loadingView = (LiveChannelLoadingView) findViewById(R.id.loadingView);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The fetch starts when the window is attached, not in onCreate, and the loading view
        // stays visible until onLoadSuccess or onLoadFail hides it.
        loadingView.setVisibility(View.VISIBLE);
        ((CategoryPresenter) presenter).fetchCollections();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.img_back == id) {
            finish();
        } else if (R.id.edit == id){
            // Edit does nothing until a non-empty list has loaded and the adapter exists.
            if (adapter != null && collectionList != null && collectionList.size() != 0) {
                if (adapter.getSelectMode() == 1) {
                    editLayout.setVisibility(View.GONE);
                    //退出編輯狀態，需要看是否有選中內容，設置沒有選中
                    for (FavoriteChannel channel: collectionList) {
                        channel.setSelected(false);
                    }
                    adapter.setSelectMode(0);
                    editButton.setText(R.string.str_edit);
                } else {
                    editLayout.setVisibility(View.VISIBLE);
                    adapter.setSelectMode(1);
                    editButton.setText(R.string.str_cancel);
                }
            }
        } else if (R.id.btn_select_all == id) {
            if (adapter != null && collectionList != null) {
                //全选收藏
                Log.d("MyCollectionActivity", "全选:"+ collectionList.toString());
                for (FavoriteChannel channel: collectionList) {
                    channel.setSelected(true);
                }
                adapter.notifyDataSetChanged();
            }
        } else if (R.id.btn_del_collection == id){
            if (adapter != null && collectionList != null) {
                //删除选中的收藏
                List<FavoriteChannel> selectedChannelList = adapter.getSelectedChannels();
                Log.d("MyCollectionActivity", "selectedChannelList:"+ selectedChannelList.toString());
                // An empty selection only shows a prompt; the presenter is never asked to delete
                // nothing.
                if (selectedChannelList.size() == 0) {
                    Toast.makeText(App.getInstance(), "请先选择要删除的频道", Toast.LENGTH_SHORT).show();
                } else {
                    deleteCollections(selectedChannelList);
                }
            }
        }
    }

    @Override
    public void onLoadSuccess(List<FavoriteChannel> collectionList) {
        loadingView.setVisibility(View.GONE);
        this.collectionList = collectionList;
        // An empty or null result leaves the adapter null, so the edit, select-all and delete
        // buttons stay inactive.
        if (this.collectionList == null || this.collectionList.size() == 0){
            showEmptyView();
        }else{
            Log.d("MyCollectionActivity", "onLoadDbCollectionSuccess:" + collectionList.size());
            adapter = new CollectionChannelAdapter(this, this.collectionList);
            adapter.setOnDeleteClickListener(new CollectionChannelAdapter.OnDeleteClickListener() {
                @Override
                public void onDeleteClick(View v, int position) {
                    // A single swipe delete goes through the same presenter call as a bulk delete,
                    // so both end in onDeleteSuccess or onDeleteFail.
                    FavoriteChannel collection = MyCollectionActivity.this.collectionList.get(position);
                    List<FavoriteChannel> deleteCollectionList = new ArrayList<>();
                    deleteCollectionList.add(collection);
                    ((CategoryPresenter) presenter).deleteCollections(deleteCollectionList);
                }
            });
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onLoadFail(String msg) {
        loadingView.setVisibility(View.GONE);
        // The presenter's message is ignored and a fixed text is shown instead.
        Toast.makeText(App.getInstance(), "获取服务器收藏列表失败!", Toast.LENGTH_SHORT).show();
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    private void deleteCollections(List<FavoriteChannel> collectionList) {
        ((CategoryPresenter) presenter).deleteCollections(collectionList);
    }

    @Override
    public void onDeleteSuccess(List<FavoriteChannel> collectionList) {
        Toast.makeText(App.getInstance(), "删除收藏记录成功", Toast.LENGTH_SHORT).show();
        // The broadcast goes out before the local list is updated, with the ids of the channels
        // the presenter reports as deleted.
        sendDeleteFavoritesBroadcast(collectionList);
        this.collectionList.removeAll(collectionList);
        adapter.notifyDataSetChanged();
        if (this.collectionList == null || this.collectionList.size() == 0) {
            showEmptyView();
            if (adapter.getSelectMode() == 1) {
                adapter.setSelectMode(0);
                editLayout.setVisibility(View.GONE);
                editButton.setText(R.string.str_edit);
            }
        }
    }

    private void sendDeleteFavoritesBroadcast(List<FavoriteChannel> collectionList) {
        if (collectionList == null || collectionList.size() == 0){
            return;
        }
        // Ids are joined with a trailing comma that is cut off next, e.g. ids 3 and 7 give "3,7,"
        // and then "3,7"; the early return for an empty list keeps the substring from running on
        // an empty builder.
        StringBuilder ids = new StringBuilder();
        for (FavoriteChannel favoriteChannel : collectionList) {
            ids.append(favoriteChannel.getChannelId()).append(",");
        }
        String channelIds = ids.substring(0, ids.length() - 1);
        Intent intent = new Intent();
        intent.setAction("com.quavarix.live.mobile.action.DELETE_FAVORITES");
        intent.putExtra("channelIds", channelIds);
        // Setting the package restricts delivery to receivers inside this app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    public void onDeleteFail(String msg) {
        // The list and adapter are left unchanged on failure.
        Toast.makeText(App.getInstance(), "删除收藏记录失败:" + msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Tapping a row does nothing; only the swipe delete and edit controls act on items.
     */
    @Override
    public void onItemClick(RecyclerView parent, View view, int position) {
    }
}
