/*
 * Draws a CompoundButton as a pill-shaped track with a knob, painting from the checked state in
 * onDraw. A click toggles it through CompoundButton, which ends in setChecked. Because the
 * override sits there, taps and calls from code reach the one SwitchListener the same way.
 */
package com.quavarix.live.mobile.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.quavarix.live.mobile.R;

/**
 * On/off switch drawn as a rounded track, orange when on and grey when off, with a white knob at
 * the matching end. A tap toggles it, and every change of state reaches the SwitchListener.
 */
public class SwitchButton extends CompoundButton {

    private SwitchListener switchListener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF track = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this the view takes no clicks, and CompoundButton never toggles it.
        setClickable(true);
        float density = getResources().getDisplayMetrics().density;
        // Minimum size of 48 by 28 dp, converted to pixels by the screen density.
        setMinWidth((int) (48 * density));
        setMinHeight((int) (28 * density));
    }

    /**
     * Takes a SwitchListener, so it overloads rather than replaces CompoundButton's own
     * setOnCheckedChangeListener.
     */
    public void setOnCheckedChangeListener(SwitchListener listener) {
        switchListener = listener;
    }

    /**
     * The listener hears only real changes, whether from a tap or from this call.
     */
    @Override
    public void setChecked(boolean checked) {
        // Worked out before super.setChecked changes the state; setting the current value again
        // tells the listener nothing.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (changed && switchListener != null) {
            switchListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        // A corner radius of half the height makes both ends of the track semicircles.
        float radius = height / 2;
        paint.setColor(ContextCompat.getColor(getContext(),
                isChecked() ? R.color.rgb_ff920d : R.color.rgb_cccccc));
        track.set(0, 0, width, height);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.rgb_ffffff));
        // The knob's centre sits one radius in from the chosen end, and its radius is 0.8 of the
        // track's; a 28 px tall switch gets a knob of 11.2 px radius.
        canvas.drawCircle(isChecked() ? width - radius : radius, radius, radius * 0.8f, paint);
    }

    public interface SwitchListener {
        void onCheckedChanged(SwitchButton buttonView, boolean isChecked);
    }
}
