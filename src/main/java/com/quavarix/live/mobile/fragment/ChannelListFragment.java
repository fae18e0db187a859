/*
 * Shows one category's channels in a vertical list and the program schedule of the selected
 * channel. Channels come from the args bundle once the activity is created. Clicking an item, or
 * locating the playing channel with ChannelPositionTask, sends an HTTP schedule request. Its
 * result is grouped into days on the thread pool and passed to SchedulesView. requestId keeps only
 * the newest request's id, so replies and grouped days for older requests are dropped. When the
 * playing channel is not in this list, the schedule is hidden and the back view shows that
 * channel's name.
 */
package com.quavarix.live.mobile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavarix.live.mobile.App;
import com.quavarix.live.mobile.R;
import com.quavarix.live.mobile.listener.OnItemClickListener;
import com.quavarix.live.mobile.adapter.ChannelListRecyAdapter;
import com.quavarix.live.mobile.base.BasePresenter;
import com.quavarix.live.mobile.base.BaseView;
import com.quavarix.live.mobile.bean.Channel;
import com.quavarix.live.mobile.bean.ChannelProgram;
import com.quavarix.live.mobile.bean.LiveProgram;
import com.quavarix.live.mobile.bean.ScheduleDay;
import com.quavarix.live.mobile.request.ScheduleByClassRequest;
import com.quavarix.live.mobile.result.ChannelProgramResult;
import com.quavarix.live.mobile.task.ChannelPositionTask;
import com.quavarix.live.mobile.task.ProgramGroupTask;
import com.quavarix.live.mobile.task.ThreadPoolManager;
import com.quavarix.live.mobile.util.Utils;
import com.quavarix.live.mobile.widget.BeeRecyclerView;
import com.quavarix.live.mobile.widget.ChannelBackView;
import com.quavarix.live.mobile.widget.SchedulesView;
import com.velbeno.clientcommon.http.BaseResult;
import com.velbeno.clientcommon.http.HttpCallback;
import com.velbeno.clientcommon.http.HttpClient;
import com.velbeno.clientcommon.http.HttpRequest;
import com.velbeno.clientcommon.http.RequestIdGenerator;

import java.util.ArrayList;
import java.util.List;

public class ChannelListFragment extends BaseListFragment
        implements OnItemClickListener, BaseView,
        HttpCallback {

    public static final String TAG = ChannelListFragment.class.getSimpleName();

    protected BeeRecyclerView recyclerView;
    protected SchedulesView schedulesView;
    protected ChannelBackView backView;
    protected ChannelListRecyAdapter adapter;

    @Override
    protected BasePresenter createPresenter() {
        // Runs from BaseFragment's field initializer; newPresenter is protected so a subclass can
        // supply another presenter.
        return newPresenter();
    }

    @Override
    protected void initViews() {
        super.initViews();

        recyclerView = (BeeRecyclerView) rootView.findViewById(R.id.channel_recyview);
        LinearLayoutManager layout =
                new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layout);
        recyclerView.setOnItemClickListener(this);

        schedulesView = (SchedulesView) rootView.findViewById(R.id.schedules_view);

        backView = (ChannelBackView) rootView.findViewById(R.id.channel_back_view);
        backView.setBackBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button asks the listener to switch pages; with no listener set, the
                // click does nothing.
                if (listener != null) {
                    listener.selectCurrentPage();
                }
            }
        });
    }

    protected BasePresenter.FragmentCallback newPresenter() {
        return new BasePresenter.FragmentCallback();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so initViews has already found recyclerView and backView, which
        // setupAdapter uses.
        restoreFromArgs();
    }

    private void restoreFromArgs() {
        Bundle bundle = this.getArgs();
        if (bundle != null) {
            // getInt yields 0 when the key is absent, so a bundle without it puts this list at
            // page 0.
            position = bundle.getInt("cate_position");
            channels = bundle.getParcelableArrayList("channelList");
            categoryId = bundle.getString("category_id");

            setupAdapter();
        }
    }

    @Override
    protected View createView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_channel_list, container, false);
    }

    /**
     * Id of the newest schedule request; each response is compared against it.
     */
    private int requestId;

    private void loadPrograms(Channel channel) {
        if (channel != null) {
            List<Channel> channelList = new ArrayList<>();
            channelList.add(channel);
            // A fresh id is taken before sending, so any reply still in flight for the previous
            // channel no longer matches.
            requestId = RequestIdGenerator.generate();
            ChannelProgramResult result =
                    new ChannelProgramResult(App.getAppContext(), channelList);
            ScheduleByClassRequest request =
                    new ScheduleByClassRequest(App.getAppContext(), result, channelList);
            HttpRequest httpRequest = new HttpRequest(App.getAppContext(), request, this, requestId);
            HttpClient.getInstance().execute(httpRequest);
        }

    }

    @Override
    public void onRequestSuccess(final int requestCode, BaseResult result) {
        if (requestCode == requestId) {
            schedulesView.setVisibility(View.VISIBLE);
            backView.setVisibility(View.GONE);

            ChannelProgramResult programResult = (ChannelProgramResult) result;
            List<ChannelProgram> programList = programResult.getPrograms();
            // An empty program list clears the schedule and skips grouping.
            if (Utils.isEmpty(programList)) {
                schedulesView.setData(null);
                return;
            }
            // Only the first entry is read because the request was built for a single channel.
            List<LiveProgram> programs = programList.get(0).getLivePrograms();

            ProgramGroupTask groupTask = new ProgramGroupTask(getContext(), programs);
            groupTask.setCallback(new ProgramGroupTask.GroupCallback() {
                @Override
                public void onGrouped(List<ScheduleDay> dayList) {
                    // Another channel may have been picked while the days were grouped.
                    if (requestCode == requestId) {
                        schedulesView.setData(dayList);
                    }
                }
            });
            ThreadPoolManager.getInstance().executeRunnable(groupTask);

        }
    }

    @Override
    public void onRequestFailure(int requestCode, BaseResult result) {
        // A failed request still switches to the schedule view, but with no data.
        if (requestCode == requestId) {
            schedulesView.setVisibility(View.VISIBLE);
            backView.setVisibility(View.GONE);
            schedulesView.setData(null);
        }
    }

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    public void onItemClick(View parent, View view, int position) {
        // position here is the row in this list, while this.position is the category page; the
        // listener receives both.
        Channel channel = (Channel) channels.get(position);
        adapter.setSelectedPosition(position);
        if (listener != null) {
            listener.onChannelClicked(channel, this.position, position);
        }
        // Loading starts after the selection is marked, and its new requestId invalidates any
        // earlier reply.
        loadPrograms(channel);
    }

    @Override
    public void setPlayingChannel(Channel playingChannel, int position) {
        super.setPlayingChannel(playingChannel, position);

        // Acts only for a non-null channel and a page position other than this fragment's. When
        // hidden, nothing runs now, but needsRefresh stays true. Example: page 2 gets (channel, 0)
        // while not visible, so the refresh runs when setUserVisibleHint(true) arrives.
        if (playingChannel != null && position != this.position) {
            if (visible) {
                refreshChannels();
            }
        }
    }

    @Override
    public void onRequestCancel(int requestId) {

    }

    protected void setupAdapter() {
        adapter = new ChannelListRecyAdapter(getActivity(), channels);
        recyclerView.setAdapter(adapter);
        if (Utils.isEmpty(channels)) {
            backView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // A pending playing-channel change wins. Otherwise the list is scrolled back to its
            // stored selection.
            if (needsRefresh) {
                refreshChannels();
            } else if (recyclerView != null && adapter != null) {
                int selected = adapter.getSelectedPosition();
                // Skips the scroll when the stored selection is not an index into channels.
                if (Utils.isValidIndex(channels, selected)) {
                    recyclerView.scrollToPosition(selected);
                }
            }
        }
    }

    protected void refreshChannels() {
        // Cleared before the task starts, so the next visible hint only scrolls unless
        // setPlayingChannel raises the flag again.
        needsRefresh = false;

        ChannelPositionTask task =
                new ChannelPositionTask(channels, playingChannel, categoryId);
        task.setListener(new ChannelPositionTask.PositionListener() {
            @Override
            public void onPositionFound(boolean found, int index) {
                // The search runs on the thread pool, and the fragment may have left its activity
                // by the time it reports.
                if (isViewGone()) {
                    return;
                }
                // Not found means the playing channel is outside this list. The selection is
                // cleared, the schedule is hidden and the back view names the playing channel.
                if (!found) {
                    adapter.clearSelection();
                    schedulesView.setVisibility(View.GONE);
                    if (playingChannel != null) {
                        backView.setPlayingChannel(playingChannel.getName());
                    }
                    // The back view is shown only when there are channels here to go back from.
                    if (Utils.isEmpty(channels)) {
                        backView.setVisibility(View.GONE);
                    } else {
                        backView.setVisibility(View.VISIBLE);
                    }
                } else {
                    adapter.setSelectedPosition(index);
                    if (recyclerView != null) {
                        recyclerView.scrollToPosition(index);
                    }

                    // The index is checked before get, so loading runs only for a real row.
                    if (Utils.isValidIndex(channels, index)) {
                        loadPrograms((Channel) channels.get(index));
                    }
                }
            }
        });
        ThreadPoolManager.getInstance().executeRunnable(task);
    }
}
