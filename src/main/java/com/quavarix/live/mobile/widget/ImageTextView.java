/*
 * Vertical, horizontally centred, clickable item with an icon over a title, configured from XML
 * attributes; a style attribute picks one of two layouts. Pressed and selected states are pushed
 * down to the icon and title, and a selected item stops being clickable.
 */
package com.quavarix.live.mobile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavarix.live.mobile.R;
import com.quavarix.live.mobile.ResourceIds;

public class ImageTextView extends LinearLayout {

    private ImageView iconView;
    private TextView titleView;
    private Context context;
    private int iconResId;
    private String titleText;
    private int layoutStyle = 1;

    /**
     * This is the only constructor, so the view is built from a layout or with an explicit
     * attribute set.
     */
    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.StyleableIds.ImageTextView);
            // Index 0 is the icon, defaulting to ic_launcher; 2 is the title; 1 is the layout
            // style, defaulting to 1.
            iconResId = typedArray.getResourceId(0, R.drawable.ic_launcher);
            titleText = typedArray.getString(2);
            layoutStyle = typedArray.getInt(1, 1);
            typedArray.recycle();
        }

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setClickable(true);

        initView();
    }

    private void initView() {
        View view;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Style 2 uses view_image_text2; every other value falls back to view_image_text.
        if (layoutStyle == 2) {
            view = inflater.inflate(R.layout.view_image_text2, this, true);
        } else {
            view = inflater.inflate(R.layout.view_image_text, this, true);
        }
        iconView = (ImageView) view.findViewById(R.id.imagetext_icon);
        titleView = (TextView) view.findViewById(R.id.imagetext_title);
        iconView.setImageResource(iconResId);
        titleView.setText(titleText);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Forwarding lets the icon and title drawables follow the press on the whole item.
        iconView.setPressed(pressed);
        titleView.setPressed(pressed);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        // A selected item cannot be clicked again until it is deselected.
        setClickable(!selected);
        iconView.setSelected(selected);
        titleView.setSelected(selected);
    }
}
