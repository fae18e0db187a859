/*
 * A popup that inflates a list of four scale titles shown through ScalePopupAdapter. After
 * closing, it passes the tapped row's position out. The order of the titles fixes the number each
 * row reports, and those numbers line up with the modes of ScreenUtils.calculateVideoSize. The
 * window takes focus and also closes when touched outside.
 */
package com.quavarix.live.mobile.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quavarix.live.mobile.R;
import com.quavarix.live.mobile.adapter.ScalePopupAdapter;
import com.quavarix.live.mobile.bean.ScaleOption;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list of the picture scale modes under the player's scale control. The row index is the
 * mode: 0 keeps the video's ratio, 1 fills the screen, 2 is 16:9 and 3 is 4:3. A pick closes the
 * list and goes to the OnScaleSelectedListener.
 */
public class ScalPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private OnScaleSelectedListener scaleSelectedListener;

    public ScalPopWindow(Context context) {
        // The last argument makes the window focusable, so it receives key events such as back and
        // is dismissed by them.
        super(LayoutInflater.from(context).inflate(R.layout.popup_scale, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The order matters: positions 0 to 3 are what the listener receives. Reordering this
        // array changes the mode each row selects.
        String[] titles = {context.getString(R.string.equal_draw), context.getString(R.string.force_full),
                "16:9", "4:3"};
        List<ScaleOption> options = new ArrayList<>();
        for (String title : titles) {
            options.add(new ScaleOption(title));
        }
        // The list is looked up inside the inflated content view, which is not yet attached to any
        // window.
        ListView listView = (ListView) getContentView().findViewById(R.id.scale_list);
        listView.setAdapter(new ScalePopupAdapter(context, options));
        listView.setOnItemClickListener(this);
        // A background lets a touch outside the list close it.
        setBackgroundDrawable(new ColorDrawable(0));
        // Outside touches close the window only together with the background set just above.
        setOutsideTouchable(true);
    }

    public void setOnScaleSelectedListener(OnScaleSelectedListener listener) {
        scaleSelectedListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The window closes even when no listener is set.
        dismiss();
        if (scaleSelectedListener != null) {
            scaleSelectedListener.onScaleSelected(position);
        }
    }

    /**
     * mode is the tapped row's position, from 0 to 3.
     */
    public interface OnScaleSelectedListener {
        void onScaleSelected(int mode);
    }
}
