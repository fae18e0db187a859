/*
 * Panel inflated from view_schedules_empty that shows the channel being played and a back button.
 * The caller supplies the button's listener and the channel name, which appears after a fixed
 * label.
 */
package com.quavarix.live.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavarix.live.mobile.R;

public class ChannelBackView extends RelativeLayout {
    private TextView playingChannelText;
    private Button backButton;

    public ChannelBackView(Context context) {
        this(context, null);
    }

    public ChannelBackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelBackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Views are bound right after inflation, so the setters below work as soon as construction
        // ends.
        inflate(context, R.layout.view_schedules_empty, this);
        bindViews();
    }

    private void bindViews() {
        playingChannelText = (TextView) findViewById(R.id.playing_channel_tv);
        backButton = (Button) findViewById(R.id.btn_back_to_list);
    }

    public void setBackBtnClick(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public void setPlayingChannel(String channelName) {
        playingChannelText.setText("正在播放：" + channelName);
    }
}
