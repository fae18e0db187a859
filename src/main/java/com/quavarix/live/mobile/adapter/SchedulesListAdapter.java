/*
 * Lists programs with a formatted start hour and a title, and marks the program whose time window
 * contains the current clock. No selection is stored. Each time a row is bound, bindItem converts
 * the start and end times through ClockUtil and compares them with System.currentTimeMillis, so
 * the marker moves only when rows are rebound.
 */
package com.quavarix.live.mobile.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavarix.live.mobile.R;
import com.quavarix.live.mobile.bean.LiveProgram;
import com.quavarix.live.mobile.util.ClockUtil;
import com.quavarix.live.mobile.util.Utils;
import com.quavarix.live.mobile.widget.BeeRecyclerView;

import java.util.List;

public class SchedulesListAdapter extends BeeRecyclerView.BeeAdapter {

    private Context context;
    private List<LiveProgram> programs;

    public SchedulesListAdapter(Context context,List<LiveProgram> programs){
        this.context = context;
        this.programs = programs;
    }

    @NonNull
    public ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_schedules_meta,parent,false);
        ViewHolder viewHolder = new ViewHolder(itemView);

        return viewHolder;
    }

    /**
     * Returns the adapter's own list, not a copy; changes made through it show up only after the
     * adapter is notified.
     */
    public List<LiveProgram> getPrograms(){
        return programs;
    }

    public void bindItem(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        LiveProgram program = programs.get(position);

        holder.hourView.setText(ClockUtil.formatHour(program.getStartTime()));
        holder.titleView.setText(program.getTitle());

        // Both ends are inclusive. Example: a program from 10:00 to 11:00 is marked at exactly
        // 11:00, and so is a next program starting at 11:00, so two adjacent rows can both be
        // marked at that instant.
        long startTime = ClockUtil.toMillis(program.getStartTime());
        long endTime = ClockUtil.toMillis(program.getEndTime());
        long currentTime = System.currentTimeMillis();
        // Both branches set the selected state and the tag visibility because rows are recycled.
        if(startTime <= currentTime && currentTime <= endTime){
            holder.itemView.setSelected(true);
            holder.tagView.setVisibility(View.VISIBLE);
        }else{
            holder.itemView.setSelected(false);
            holder.tagView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Returns zero whenever Utils.isEmpty reports the list empty.
        return Utils.isEmpty(programs) ? 0: programs.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder)holder,position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    public class ViewHolder extends BeeRecyclerView.BeeViewHolder{

        private TextView hourView;
        private TextView titleView;
        private ImageView tagView;

        /**
         * Finds the hour, title and tag views once per inflated row.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            hourView = (TextView) itemView.findViewById(R.id.hour_text);
            titleView = (TextView) itemView.findViewById(R.id.program_title);
            tagView = (ImageView) itemView.findViewById(R.id.tag_img);
        }
    }
}
