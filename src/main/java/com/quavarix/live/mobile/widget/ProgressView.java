/*
 * A custom view drawn entirely in onDraw. setProgress stores a percent and invalidates the view.
 * The next draw paints a translucent rectangle over the full view, then an opaque one whose width
 * is that percent of the view.
 */
package com.quavarix.live.mobile.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Bar of the player's brightness and volume overlay: a dim track with a white fill of the given
 * percent.
 */
public class ProgressView extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * percent runs from 0 to 100.
     */
    public void setProgress(int percent) {
        progress = percent;
        // invalidate asks for a redraw, so a new value appears on the next frame. Like any
        // invalidate, it belongs on the UI thread.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(0x66FFFFFF);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(0xFFFFFFFF);
        // Dividing by 100f keeps fractions: a width of 250 at 33 percent fills to x = 82.5. The
        // value is drawn as it was given, so 100 fills the whole track.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
