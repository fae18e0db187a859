/*
 * Feeds a list-style widget with scale options, showing each option's title in one row. getView
 * follows the convertView pattern. A row is inflated once and its holder is stored as the view
 * tag. Later reuses read the holder back.
 */
package com.quavarix.live.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavarix.live.mobile.R;
import com.quavarix.live.mobile.bean.ScaleOption;

import java.util.List;

public class ScalePopupAdapter extends BaseAdapter {

    private Context context;
    private List<ScaleOption> scaleOptions;

    public ScalePopupAdapter(Context context,List<ScaleOption> scaleOptions){
        this.context = context;
        this.scaleOptions = scaleOptions;
    }

    @Override
    public int getCount() {
        return scaleOptions != null ? scaleOptions.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return scaleOptions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so an id follows the slot, not the option, when
        // the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ScaleItemHolder holder;

        // A null convertView means there is no row to recycle, so inflate one, find its title and
        // tag it with the holder; otherwise the holder tagged on that earlier pass is read back.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_scale_popup_layout,parent,false);
            holder = new ScaleItemHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.item_title);
            convertView.setTag(holder);
        }else{
            holder = (ScaleItemHolder)convertView.getTag();
        }
        holder.titleView.setText(scaleOptions.get(position).getTitle());

        return convertView;
    }

    /**
     * Holds the title view found once per row, so later binds skip the lookup.
     */
    public class ScaleItemHolder{
        public TextView titleView;
    }
}
