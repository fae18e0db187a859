/*
 * Shows a list of province names where at most one row is marked selected, with that single index
 * kept in the adapter. The RecyclerView callbacks onCreateViewHolder and onBindViewHolder forward
 * to createItemViewHolder and bindItem. setSelectedPosition refreshes only the old and new rows.
 * bindItem then reads the index back to set each row's selected state and to show or hide its tag
 * view.
 */
package com.quavarix.live.mobile.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavarix.live.mobile.R;
import com.quavarix.live.mobile.bean.Location;
import com.quavarix.live.mobile.util.Utils;
import com.quavarix.live.mobile.widget.BeeRecyclerView;

import java.util.List;

public class LocationCateAdapter extends BeeRecyclerView.BeeAdapter{

    /**
     * -1 means no row is selected, since no bound position can equal it and every row then renders
     * unselected.
     */
    private int selectedPosition = -1;
    private Context context;
    private List<Location.Province> provinces;

    public LocationCateAdapter(Context context,List<Location.Province> provinces){
        this.context = context;
        this.provinces = provinces;
    }

    public int getSelectedPosition(){
        return selectedPosition;
    }

    @NonNull
    public ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.item_location_title_list,parent,false);
        ViewHolder viewHolder = new ViewHolder(itemView);

        return viewHolder;
    }

    /**
     * Ignores positions outside 0 to getItemCount()-1 and repeats of the current value. Example:
     * moving from 2 to 5 stores 5 and refreshes rows 2 and 5 only, so the other rows keep their
     * bound state.
     */
    public void setSelectedPosition(int position){
        if(position >= 0 && position < getItemCount() && this.selectedPosition != position){
            int oldPosition = this.selectedPosition;
            this.selectedPosition = position;
            notifyItemChanged(oldPosition);
            notifyItemChanged(position);
        }
    }

    public void bindItem(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.titleView.setText(provinces.get(position).getName());

        // Both branches set the state and the tag visibility because holders are recycled and may
        // still carry a previous position's look.
        if(position == selectedPosition){
            holder.itemView.setSelected(true);
            holder.tagView.setVisibility(View.VISIBLE);
        }else{
            holder.itemView.setSelected(false);
            holder.tagView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns an empty string instead of throwing when the index fails Utils.isValidIndex or the
     * stored province is null, so callers can use the result directly.
     */
    public String getProvinceName(int idx){
        if(!Utils.isValidIndex(provinces,idx)){
            return "";
        }

        if(provinces.get(idx) == null){
            return "";
        }

        return provinces.get(idx).getName();
    }

    @Override
    public int getItemCount() {
        // Returns zero whenever Utils.isEmpty reports the list empty; the range check in
        // setSelectedPosition depends on this count.
        return Utils.isEmpty(provinces) ? 0 : provinces.size();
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
        private TextView titleView;
        private View tagView;

        public ViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.location_title_tv);
            tagView = itemView.findViewById(R.id.tag_view);
        }
    }
}
