/*
 * A layout that inflates view_live_progress into itself and exposes only its text line: setText()
 * replaces the text, and setProgressVisible() shows it or sets it to GONE so it frees its space.
 * The container's own visibility is left to the caller.
 */
package com.quavarix.live.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavarix.live.mobile.R;

public class LiveProgressView extends RelativeLayout {

    private TextView progressText;

    public LiveProgressView(Context context) {
        this(context, null);
    }

    public LiveProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so every construction path inflates the layout and
     * finds progress_tv.
     */
    public LiveProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_live_progress, this);
        progressText = (TextView) findViewById(R.id.progress_tv);
    }

    public void setProgressVisible(boolean visible) {
        if (visible) {
            progressText.setVisibility(VISIBLE);
        } else {
            progressText.setVisibility(GONE);
        }
    }

    public void setText(String s) {
        progressText.setText(s);
    }
}
