/*
 * Shows live channels grouped by province: a horizontal strip of provinces drives a vertical
 * channel list, and picking a channel reports it to the listener and fetches that channel's
 * schedule over HTTP. The province list comes from the fragment arguments. When the playing
 * channel changes on another page, or a refresh is pending when this page becomes visible,
 * LocalChannelPositionTask searches the provinces on the thread pool. Its callback then rebuilds
 * both adapters around the match, or falls back to the first province and shows the back view.
 * selectedProvincePos and selectedChannelPos hold the playing channel's place, and
 * pendingRequestId lets only the newest schedule request update the schedule view.
 */
package com.quavarix.live.mobile.fragment;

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
import com.quavarix.live.mobile.adapter.LocationCateAdapter;
import com.quavarix.live.mobile.base.BasePresenter;
import com.quavarix.live.mobile.base.BaseView;
import com.quavarix.live.mobile.bean.Channel;
import com.quavarix.live.mobile.bean.ChannelProgram;
import com.quavarix.live.mobile.bean.LiveProgram;
import com.quavarix.live.mobile.bean.Location;
import com.quavarix.live.mobile.bean.ScheduleDay;
import com.quavarix.live.mobile.result.ChannelProgramResult;
import com.quavarix.live.mobile.request.ScheduleByClassRequest;
import com.quavarix.live.mobile.task.LocalChannelPositionTask;
import com.quavarix.live.mobile.task.ProgramGroupTask;
import com.quavarix.live.mobile.task.ThreadPoolManager;
import com.quavarix.live.mobile.util.TabStatReporter;
import com.quavarix.live.mobile.util.Utils;
import com.quavarix.live.mobile.widget.BeeRecyclerView;
import com.quavarix.live.mobile.widget.ChannelBackView;
import com.quavarix.live.mobile.widget.SchedulesView;
import com.velbeno.clientcommon.util.AppVersionUtil;
import com.velbeno.clientcommon.http.BaseResult;
import com.velbeno.clientcommon.http.HttpCallback;
import com.velbeno.clientcommon.http.HttpClient;
import com.velbeno.clientcommon.http.HttpRequest;
import com.velbeno.clientcommon.http.RequestIdGenerator;

import java.util.ArrayList;
import java.util.List;

public class LocationChannelFragment extends BaseListFragment implements
		 OnItemClickListener,BaseView, HttpCallback {
	private BeeRecyclerView titleRecyView;
	private BeeRecyclerView channelRecyView;
	private LocationCateAdapter cateAdapter;
	private ChannelListRecyAdapter channelAdapter;
	private List<Location.Province> provinces;
	/**
	 * Province index of the channel marked as playing on this page, or -1 after a search finds no
	 * match. It is set by refreshChannels and by a channel click, and read when a province is
	 * clicked or the page becomes visible.
	 */
	private int selectedProvincePos;
	private int selectedChannelPos;
	/**
	 * Id of the newest schedule request; responses with any other id are dropped, so picking
	 * channel A (id 5) and then B (id 6) leaves A's late reply unshown.
	 */
	private int pendingRequestId;
	private SchedulesView schedulesView;
	private ChannelBackView channelBackView;
	
	/**
	 * Needs titleRecyView and channelRecyView from initViews. With a non-empty province list the
	 * first province is selected and its channels fill the list; an empty or missing list leaves
	 * both adapters null, which the later null checks cover.
	 */
	private void restoreArguments(){
		Bundle args = getArgs();
		if (args == null) {
			return;
		}
		position = args.getInt("cate_position");
		provinces = args.getParcelableArrayList("provinceList");
		categoryId = args.getString("category_id");
		if(!Utils.isEmpty(provinces)){
			cateAdapter = new LocationCateAdapter(getContext(), provinces);
			cateAdapter.setSelectedPosition(0);
			titleRecyView.setAdapter(cateAdapter);
			
			channelAdapter = new ChannelListRecyAdapter(getContext(), provinces.get(0).getChannels());
			channelRecyView.setAdapter(channelAdapter);
		}
	}
	
	private void refreshChannels() {
	    needsRefresh = false;
	    // Clearing needsRefresh first means the next visibility change restores the stored
	    // selection instead of starting another search.
	    LocalChannelPositionTask task = new LocalChannelPositionTask(provinces, playingChannel, categoryId);
	    task.setListener(new LocalChannelPositionTask.LocalPositionListener() {

            @Override
            public void onPositionFound(boolean find, int groupPosition, int childPosition) {
                // The search finishes off the calling path and the fragment may have lost its view
                // by then, so a gone view ends the callback before any view is touched.
                if (isViewGone()) {
                    return;
                }
                if (find) {
                    // 找到了，直接刷新
                    selectedProvincePos = groupPosition;
                    selectedChannelPos = childPosition;
                    // Both adapters are rebuilt for the found place; for example, groupPosition 2
                    // and childPosition 5 select the third province, then highlight and scroll to
                    // its sixth channel.
                    cateAdapter = new LocationCateAdapter(getContext(), provinces);
                    cateAdapter.setSelectedPosition(groupPosition);
                    titleRecyView.setAdapter(cateAdapter);
                    titleRecyView.scrollToPosition(groupPosition);

                    channelAdapter = new ChannelListRecyAdapter(getContext(), provinces.get(groupPosition).getChannels());
                    channelRecyView.setAdapter(channelAdapter);
                    channelAdapter.setSelectedPosition(childPosition);
                    channelRecyView.scrollToPosition(childPosition);

                    channelBackView.setVisibility(View.GONE);
                    // 更新节目单
                    try {
                        Channel ch = provinces.get(groupPosition).getChannels().get(childPosition);
                        loadSchedule(ch);
                    } catch (Exception e) { // 角标越界
                        e.printStackTrace();
                    }
                } else {
                    // 没找到，翻转回第一页，重新加载
                    selectedProvincePos = -1;
                    selectedChannelPos = -1;
                    schedulesView.setVisibility(View.GONE);
                    channelBackView.setVisibility(View.VISIBLE);
                    if (playingChannel != null) {
                        channelBackView.setPlayingChannel(playingChannel.getName());
                    }

                    // With no provinces there is no first one to show, as in restoreArguments.
                    if (Utils.isEmpty(provinces)) {
                        return;
                    }
                    cateAdapter = new LocationCateAdapter(getContext(), provinces);
                    cateAdapter.setSelectedPosition(0);
                    titleRecyView.setAdapter(cateAdapter);
                    channelAdapter = new ChannelListRecyAdapter(getContext(), provinces.get(0).getChannels());
                    channelRecyView.setAdapter(channelAdapter);
                    // The first province is shown with no highlighted channel, since the playing
                    // channel was not found on this page.
                    channelAdapter.clearSelection();
                }
            }
	    });
	    ThreadPoolManager.getInstance().executeRunnable(task);
	}

	@Override
	public void onPositionChanged(int position) {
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
            // 播放的频道不属于本页且本页可见时，重新定位选中项
            refreshChannels();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_location_channel_list, container, false);
    }

    @Override
    protected BasePresenter createPresenter() {
        // A plain FragmentCallback serves as the presenter; schedules are fetched directly through
        // HttpClient in loadSchedule.
        return createHelper();
    }
	
	protected BasePresenter.FragmentCallback createHelper() {
		return new BasePresenter.FragmentCallback();
	}

	@Override
	protected void initViews() {
		super.initViews();
		titleRecyView = (BeeRecyclerView) rootView.findViewById(R.id.location_title_recy);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
		titleRecyView.setLayoutManager(layoutManager);
		// Both recyclers share this fragment as click listener, and onItemClick tells them apart
		// by view id.
		titleRecyView.setOnItemClickListener(this);
		
		channelRecyView = (BeeRecyclerView) rootView.findViewById(R.id.channel_recyview);
		layoutManager= new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
		channelRecyView.setLayoutManager(layoutManager);
		channelRecyView.setOnItemClickListener(this);
		
		schedulesView = (SchedulesView) rootView.findViewById(R.id.schedules_view);
		channelBackView = (ChannelBackView) rootView.findViewById(R.id.channel_back_view);
		// The back view's button asks the listener to select the current page, and that view is
		// shown when the playing channel is not on this page.
		channelBackView.setBackBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.selectCurrentPage();
                }
            }
        });
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// restoreArguments sets adapters on the recycler views, so it must not run before
		// initViews has found them.
		restoreArguments();
	}

	@Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // 显示当前fragment时，如果需要进行刷新操作
            // 先重置至第一页，再逐个寻址，加载
            if (needsRefresh) {
                refreshChannels();
            } else {
                // 如果不需要刷新，直接按照当前位置恢复
                if (titleRecyView == null || cateAdapter == null || channelRecyView == null || channelAdapter == null) {
                    return;
                }
                // Stored positions are checked against the current lists before use, which also
                // covers the -1 left by a failed search.
                if (!Utils.isValidIndex(provinces, selectedProvincePos)) {
                    return;
                }
                cateAdapter.setSelectedPosition(selectedProvincePos);
                titleRecyView.scrollToPosition(selectedProvincePos);
                ArrayList<Channel> channels = provinces.get(selectedProvincePos).getChannels();
                titleRecyView.scrollToPosition(selectedProvincePos);
                if (!Utils.isValidIndex(channels, selectedChannelPos)) {
                    return;
                }
                // The channel adapter is rebuilt from the stored province because a province click
                // may have left another province's channels in the list.
                channelAdapter = new ChannelListRecyAdapter(getContext(), channels);
                channelRecyView.setAdapter(channelAdapter);
                channelAdapter.setSelectedPosition(selectedChannelPos);
                channelRecyView.scrollToPosition(selectedChannelPos);
            }
        }
    }

    @Override
	public void onItemClick(View itemView, View anim, int position) {
        int recyId = itemView.getId();
	    // itemView is the recycler that was clicked, so its id picks the branch.
	    if (recyId == titleRecyView.getId()) {
	        cateAdapter.setSelectedPosition(position);
	        channelAdapter = new ChannelListRecyAdapter(getContext(), provinces.get(position).getChannels());
            channelRecyView.setAdapter(channelAdapter);

            // The playing channel is highlighted only when the clicked province is the one it was
            // found in.
            if (position == selectedProvincePos) {
                // 当点击的是播放中的省份，加黄
                channelAdapter.setSelectedPosition(selectedChannelPos);
            }

            String name = cateAdapter.getProvinceName(position);
            if (!AppVersionUtil.isEmpty(name)) {
                TabStatReporter.reportProvinceClick(name);
            }
	    } else if (recyId == channelRecyView.getId()){
	        // 播放频道
            if (channelAdapter == null) {
                return;
            }
	        channelAdapter.setSelectedPosition(position);
	        Channel channel = channelAdapter.getChannel(position);
	        // The listener receives the channel with this page's index, not the row index.
	        if (listener != null) {
	            listener.onChannelSelected(channel, this.position);
	        }
	        loadSchedule(channel);
	        // The province comes from the strip's current selection, so clicking a channel after
	        // switching provinces moves selectedProvincePos to that province.
	        if (cateAdapter != null) {
	            selectedChannelPos = position;
	            selectedProvincePos = cateAdapter.getSelectedPosition();
	        }
	    }
	}

	/**
	 * A null channel sends nothing and keeps the previous pending id. Otherwise the request
	 * carries a one-channel list, and the fresh id makes any earlier outstanding request stale.
	 */
	private void loadSchedule(Channel channel) {
	    if (channel != null) {
            List<Channel> channels = new ArrayList<Channel>();
            channels.add(channel);
            pendingRequestId = RequestIdGenerator.generate();
            ChannelProgramResult result = new ChannelProgramResult(App.getAppContext(), channels);
            HttpRequest request = new HttpRequest(App.getAppContext(), new ScheduleByClassRequest(App.getAppContext(), result, channels), this, pendingRequestId);
            HttpClient.getInstance().execute(request);
        }
    }
	
	@Override
	public void onRequestSuccess(final int id, BaseResult result) {
	    // Responses for a channel picked earlier are ignored here.
	    if (id == pendingRequestId) {
            // 展示节目单
            schedulesView.setVisibility(View.VISIBLE);
            channelBackView.setVisibility(View.GONE);
            ChannelProgramResult programResult = (ChannelProgramResult) result;
            List<ChannelProgram> data = programResult.getPrograms();
            if (Utils.isEmpty(data)) {
                schedulesView.setData(null);
            } else {
                // Only the first entry is read because the request held a single channel.
                ChannelProgram channelProgram = data.get(0);
                List<LiveProgram> programs = channelProgram.getLivePrograms();
                // Grouping the programs into days runs on the thread pool, and the view gets the
                // grouped list in the callback, unless another channel was picked meanwhile.
                ProgramGroupTask task = new ProgramGroupTask(getContext(), programs);
                task.setCallback(new ProgramGroupTask.GroupCallback() {

                    @Override
                    public void onGrouped(List<ScheduleDay> data) {
                        if (id == pendingRequestId) {
                            schedulesView.setData(data);
                        }
                    }
                });
                ThreadPoolManager.getInstance().executeRunnable(task);
            }
        }
	}

	@Override
	public void onRequestFailure(int requestId, BaseResult result) {
        // A failure for the current request still shows the schedule view, empty, and hides the
        // back view.
        if (requestId == pendingRequestId) {
            schedulesView.setVisibility(View.VISIBLE);
            channelBackView.setVisibility(View.GONE);
            schedulesView.setData(null);
        }
	}
}
