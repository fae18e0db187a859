/*
 * Overlay of player controls for a live channel: channel and program names, battery level, clock,
 * favourite, lock, fullscreen and channel menu buttons, in either the enlarge or the shark layout.
 * Showing it schedules an automatic hide after five seconds through a ClientHelper that calls back
 * into handleMessage. Every hide, automatic or not, notifies the OnControlHiddenListener. Locking
 * hides the top bar and the menu button until unlocked, and one click listener serves all buttons.
 */
package com.quavarix.live.mobile.widget;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavarix.live.mobile.R;
import com.quavarix.live.mobile.bean.Channel;
import com.quavarix.live.mobile.db.FavoriteChannel;
import com.velbeno.clientcommon.util.ClientHelper;

public class LiveControlView extends RelativeLayout implements ClientHelper.ClientHelperCallback {
    /**
     * Notified whenever setVisibility hides the view; may be null.
     */
    private OnControlHiddenListener visibilityListener;
    private ImageView backButton;
    private TextView channelNameText;
    private TextView programNameText;
    private ImageView fullscreenButton;
    private BatteryView batteryView;
    private TextView clockText;
    private View enlargeLayout;
    private View sharkLayout;
    private ImageView loveButton;
    private ImageView lockButton;
    private Button channelMenuButton;
    private TextView sharkChannelNameText;
    private ImageView sharkLoveButton;
    /**
     * Lock state; toggleLock flips it and mirrors it onto lockButton's selected state.
     */
    private boolean locked = false;
    private View topLayout;
    private TextView scaleNameText;
    private View scaleLayout;

    /**
     * Created with this view as its callback, so the hide messages queued through it are handled
     * by handleMessage below.
     */
    protected ClientHelper handler = new ClientHelper(this);

    public LiveControlView(Context context) {
        this(context, null, 0);
    }

    public LiveControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_live_control, this);
        initViews();
    }

    private void initViews() {
        enlargeLayout = findViewById(R.id.live_control_enlarge_layout);
        sharkLayout = findViewById(R.id.live_control_shark_layout);
        backButton = (ImageView) findViewById(R.id.control_back);
        channelNameText = (TextView) findViewById(R.id.control_channel_tv);
        programNameText = (TextView) findViewById(R.id.control_program_tv);
        fullscreenButton = (ImageView) findViewById(R.id.control_fullscreen);
        batteryView = (BatteryView) findViewById(R.id.battery);
        clockText = (TextView) findViewById(R.id.clock);
        loveButton = (ImageView) findViewById(R.id.contorl_love_btn);
        lockButton = (ImageView) findViewById(R.id.control_lock);
        channelMenuButton = (Button) findViewById(R.id.control_channel_menu);

        sharkChannelNameText = (TextView) findViewById(R.id.shark_channel_name_tv);
        sharkLoveButton = (ImageView) findViewById(R.id.contorl_shark_love_btn);
        topLayout = findViewById(R.id.control_top_layout);
        scaleLayout = findViewById(R.id.scal_layout);
        scaleNameText = (TextView) findViewById(R.id.scale_name_tv);
    }

    /**
     * The two layouts are exclusive, and each show method hides the other.
     */
    public void showSharkLayout() {
        enlargeLayout.setVisibility(GONE);
        sharkLayout.setVisibility(VISIBLE);
    }

    public void setBatteryLevel(int level) {
        batteryView.setProgress(level);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Code 2 is the only message handled, and it hides the controls.
            case 2:    // 隐藏控制栏
                setControlVisible(false);
                break;
        }
    }

    public void setControlVisible(boolean visible) {
        if (visible) {
            setVisibility(VISIBLE);
            // Dropping any pending hide restarts the 5000 ms countdown, so repeated showing keeps
            // the controls up for 5 seconds after the last call.
            handler.removeMessages(2);
            handler.sendMessageDelayed(handler.obtainMessage(2), 5000L);
        } else {
            // A pending hide message stays queued here; when it arrives it hides the view again
            // and notifies the listener again.
            setVisibility(GONE);
        }
    }

    public void showEnlargeLayout() {
        sharkLayout.setVisibility(GONE);
        enlargeLayout.setVisibility(VISIBLE);
    }

    public void setLoveSelected(boolean selected){
        loveButton.setSelected(selected);
        sharkLoveButton.setSelected(selected);
    }

    public void toggleLock() {
        locked = !locked;
        lockButton.setSelected(locked);
        // Locking hides only the top bar and the channel menu button; the lock button stays
        // visible, so it can unlock again.
        if (locked) {
            topLayout.setVisibility(GONE);
            channelMenuButton.setVisibility(GONE);
        } else {
            topLayout.setVisibility(VISIBLE);
            channelMenuButton.setVisibility(VISIBLE);
        }
    }

    public boolean isLocked() {
        return locked;
    }

    public void setCallback(OnControlHiddenListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    public void setChannel(Channel channel) {
        // A null channel leaves the previous name and favourite state on screen.
        if (channel != null) {
            channelNameText.setText(channel.getName());
            sharkChannelNameText.setText(channel.getName());
            // Both love buttons are kept in step so either layout shows the same favourite state.
            if (FavoriteChannel.isFavorite(channel.getId())) {
                loveButton.setSelected(true);
                sharkLoveButton.setSelected(true);
            } else {
                loveButton.setSelected(false);
                sharkLoveButton.setSelected(false);
            }
        }
    }

    /**
     * The same listener serves every control, so it has to dispatch on the clicked view's id.
     */
    public void setCustomClick(OnClickListener listener) {
        fullscreenButton.setOnClickListener(listener);
        backButton.setOnClickListener(listener);
        loveButton.setOnClickListener(listener);
        sharkLoveButton.setOnClickListener(listener);
        lockButton.setOnClickListener(listener);
        channelMenuButton.setOnClickListener(listener);
        scaleLayout.setOnClickListener(listener);
    }

    public void setScaleName(String scaleName) {
        scaleNameText.setText(scaleName);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // INVISIBLE counts as hidden too, and the listener fires on every such call, even when the
        // view was already hidden.
        if ((visibility == GONE || visibility == INVISIBLE) && visibilityListener != null) {
            visibilityListener.onControlHidden();
        }
    }

    public interface OnControlHiddenListener {
        public void onControlHidden();
    }
}
