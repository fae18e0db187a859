/*
 * Shows the message list fetched from the server. Tapping an item marks it read and opens it, and
 * an edit mode lets the user select and hide messages. The list from the response is kept in
 * broadcastList and handed to BroadCastListAdapter, so both share the same Message2 objects;
 * selection and read flags set here appear after notifyDataSetChanged. Deleting sets each selected
 * message's show flag to "false" in one asynchronous DBFlow transaction and removes the messages
 * from the list only once that transaction succeeds.
 */
package com.quavarix.live.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.quavarix.live.mobile.App;
import com.quavarix.live.mobile.R;
import com.quavarix.live.mobile.adapter.BroadCastListAdapter;
import com.quavarix.live.mobile.bean.IntentParams;
import com.quavarix.live.mobile.db.AppDatabase;
import com.quavarix.live.mobile.db.Message2;
import com.quavarix.live.mobile.request.ListMultipleBroadcastRequest;
import com.quavarix.live.mobile.result.GetBroadcastListDataResult;
import com.quavarix.live.mobile.widget.LiveChannelLoadingView;
import com.quavarix.live.mobile.widget.recycler.ItemClickListener;
import com.quavarix.live.mobile.widget.recycler.XRecyclerView;
import com.velbeno.clientcommon.http.BaseResult;
import com.velbeno.clientcommon.http.HttpClient;
import com.velbeno.clientcommon.http.HttpRequest;
import com.velbeno.clientcommon.http.RequestIdGenerator;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.util.List;

public class MessageCenterActivity extends BaseActivity
        implements View.OnClickListener, ItemClickListener {

    private SimpleDraweeView backButton;
    private TextView editButton;
    private TextView selectAllButton;
    private TextView deleteButton;
    private View editLayout;
    private View emptyView;
    private View netErrorView;
    private XRecyclerView recyclerView;
    private LiveChannelLoadingView loadingView;

    private BroadCastListAdapter adapter;
    /**
     * The same list instance the adapter displays; it stays null until the first successful
     * response, and the click handlers check for that.
     */
    private List<Message2> broadcastList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        // The loading view is used right after setContentView, so initViews must have bound it by
        // this point.
        loadBroadcastList();
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initViews() {
        super.initViews();
        backButton = (SimpleDraweeView) findViewById(R.id.img_back);
        backButton.setOnClickListener(this);
        editButton = (TextView) findViewById(R.id.edit);
        editButton.setOnClickListener(this);
        editLayout = findViewById(R.id.edit_layout);
        selectAllButton = (TextView) findViewById(R.id.btn_select_all);
        selectAllButton.setOnClickListener(this);
        deleteButton = (TextView) findViewById(R.id.btn_del_collection);
        deleteButton.setOnClickListener(this);
        emptyView = findViewById(R.id.layout_no_message);
        netErrorView = findViewById(R.id.layout_net_error);
        recyclerView = (XRecyclerView) findViewById(R.id.rv_message_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setOnItemClickListener(this);
        loadingView = (LiveChannelLoadingView) findViewById(R.id.loadingView);
    }

    /**
     * A fresh request id is enough because this screen sends only one request and its callbacks
     * never compare ids.
     */
    private void loadBroadcastList() {
        ListMultipleBroadcastRequest request = new ListMultipleBroadcastRequest(MessageCenterActivity.this,
                new GetBroadcastListDataResult(this));
        int requestId = RequestIdGenerator.generate();
        HttpRequest httpRequest = new HttpRequest(this, request, this, requestId);
        HttpClient.getInstance().execute(httpRequest);
    }

    @Override
    public void onRequestSuccess(int requestId, BaseResult result) {
        loadingView.setVisibility(View.GONE);
        broadcastList = ((GetBroadcastListDataResult) result).getRows();
        if (broadcastList == null || broadcastList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            // The adapter is created only for a non-empty list, so with no messages it stays null
            // and the edit, select-all and delete buttons do nothing.
            adapter = new BroadCastListAdapter(this, broadcastList);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onRequestFailure(int requestId, BaseResult result) {
        loadingView.setVisibility(View.GONE);
        int serverCode = result.getServerCode();
        Log.d("MessageCenterActivity", "serverCode:"+serverCode);
        Log.d("MessageCenterActivity", "serverCode:"+result.getStatusCode());

        // A server code of 0 is treated as no connection: it shows the network error view and the
        // text 网络未连接. Any other code shows the empty view and the server's error message.
        if (serverCode == 0){
            netErrorView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }else{
            netErrorView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        String msg;
        if (serverCode == 0){
            msg = "网络未连接";
        }else{
            msg = result.getErrorMessage();
        }
        Toast.makeText(App.getInstance(), "获取消息列表出错:"+msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.img_back == id) {
            finish();
        } else if (R.id.edit == id){
            // Edit toggles the adapter between select mode 1 (editing, action bar shown) and 0; it
            // is ignored until a non-empty list has loaded.
            if (adapter != null && broadcastList != null && broadcastList.size() != 0) {
                if (adapter.getSelectMode() == 1) {
                    editLayout.setVisibility(View.GONE);
                    //退出編輯狀態，需要看是否有選中內容，設置沒有選中
                    for (Message2 message: broadcastList) {
                        message.setSelected(false);
                    }
                    // Selection flags are cleared before leaving mode 1, so the next edit session
                    // starts with nothing selected.
                    adapter.setSelectMode(0);
                    editButton.setText(R.string.str_edit);
                } else {
                    editLayout.setVisibility(View.VISIBLE);
                    adapter.setSelectMode(1);
                    editButton.setText(R.string.str_cancel);
                }
            }
        } else if (R.id.btn_select_all == id) {
            // Select-all marks every message without checking the select mode.
            if (adapter != null && broadcastList != null) {
                //全选消息
                Log.d("MessageCenterActivity", "全选:"+ broadcastList.toString());
                for (Message2 message: broadcastList) {
                    message.setSelected(true);
                }
                adapter.notifyDataSetChanged();
            }
        } else if (R.id.btn_del_collection == id){
            if (adapter != null && broadcastList != null) {
                //删除选中的消息
                List<Message2> selectedMessages = adapter.getSelectedMessages();
                Log.d("MessageCenterActivity", "selectedMessages:"+ selectedMessages.toString());
                // An empty selection only shows a prompt, so deleteMessages never runs with an
                // empty list.
                if (selectedMessages.size() == 0) {
                    Toast.makeText(App.getInstance(), "请先选择要删除的消息", Toast.LENGTH_SHORT).show();
                } else {
                    deleteMessages(selectedMessages);
                }
            }
        }
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position) {
        // The position indexes broadcastList directly, which relies on the adapter showing rows in
        // list order.
        Message2 message = broadcastList.get(position);
        // Read status is a string compared case-insensitively; only unread messages are written,
        // so repeated taps cause no further database updates.
        if (!"true".equalsIgnoreCase(message.getReadStatus())){
            message.setReadStatus("true");
            message.update();
            adapter.notifyDataSetChanged();
        }
        openBroadcast(position);
    }

    @Override
    public void onRequestCancel(int requestId) {

    }

    /**
     * Nothing happens when the message has no intent params or Gson yields null. If no activity
     * can handle the built intent, startActivity throws, and the exception is only logged.
     */
    private void openBroadcast(int position){
        Message2 message = broadcastList.get(position);
        //判断是不是页面跳转
        if (!TextUtils.isEmpty(message.getIntentParams())){
            IntentParams params = new Gson().fromJson(message.getIntentParams(), IntentParams.class);
            if (params != null){
                Intent intent = params.toIntent();
                try {
                    startActivity(intent);
                }catch (Exception e){
                    Log.e("BroadCastView", e.getMessage());
                }
            }
        }
    }

    /**
     * Messages are hidden rather than removed from the table: all the show flags are updated
     * inside one transaction on the wrapper it provides.
     */
    private void deleteMessages(final List<Message2> messages) {
        FlowManager.getDatabase(AppDatabase.class).beginTransactionAsync(
                new ITransaction() {
                    @Override
                    public void execute(DatabaseWrapper databaseWrapper) {
                        for (Message2 message : messages) {
                            message.setShow("false");
                            message.update(databaseWrapper);
                        }
                    }
                }).success(new Transaction.Success() {
            @Override
            public void onSuccess(@NonNull Transaction transaction) {
                Log.e("MessageCenterActivity", "ok");
                // The in-memory list changes only after the transaction reports success, so a
                // failed write leaves the screen unchanged.
                broadcastList.removeAll(messages);
                adapter.notifyDataSetChanged();
                // When the last message goes, the empty view appears and edit mode is reset to 0
                // with the button text restored.
                if (broadcastList == null || broadcastList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    if (adapter.getSelectMode() == 1) {
                        adapter.setSelectMode(0);
                        editLayout.setVisibility(View.GONE);
                        editButton.setText(R.string.str_edit);
                    }
                }
            }
        }).error(new Transaction.Error() {
            @Override
            public void onError(@NonNull Transaction transaction, @NonNull Throwable error) {
                // Errors are only logged; no toast is shown and the list is untouched.
                Log.e("MessageCenterActivity", error.getMessage());
            }
        }).execute();
    }
}
