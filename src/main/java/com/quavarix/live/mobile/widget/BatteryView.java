/*
 * Draws a battery gauge: the ic_battery drawable stretched over the whole view, with a white
 * rounded bar on top whose width follows the level given to setProgress. Both rectangles are
 * recomputed on every draw from the current view size and level, so changes to size or level need
 * no other bookkeeping.
 */
package com.quavarix.live.mobile.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.quavarix.live.mobile.R;

public class BatteryView extends View
{

    private Drawable batteryIcon;

    private Rect bounds;

    private RectF fillRect;

    private Paint paint;

    private int fillColor;

    private int iconWidth;

    private int iconHeight;

    /**
     * Offset of the bar from the view's left edge; fillTop is the offset from the top.
     */
    private int fillLeft;

    private int fillTop;

    private int cornerRadius;

    /**
     * Percent, since getFillWidth divides by 100; it starts at 0, so the bar is empty until
     * setProgress is called.
     */
    private int batteryLevel;

    public BatteryView(Context context)
    {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    private void initResources()
    {
        Resources res = getResources();
        batteryIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_battery);
        iconWidth = res.getDimensionPixelSize(R.dimen.dp_16);
        iconHeight = res.getDimensionPixelSize(R.dimen.dp_6);
        fillLeft = res.getDimensionPixelSize(R.dimen.dp_1);
        fillTop = res.getDimensionPixelSize(R.dimen.dp_1_5);

        cornerRadius = res.getDimensionPixelSize(R.dimen.dp_1);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillColor = ContextCompat.getColor(getContext(), R.color.rgb_ffffff);
        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);
        bounds = new Rect();
        fillRect = new RectF();
    }

    private void drawIcon(Canvas canvas)
    {
        batteryIcon.setBounds(bounds);
        batteryIcon.draw(canvas);
    }

    private void updateBounds()
    {
        bounds.setEmpty();
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = bounds.left + getWidth();
        bounds.bottom = bounds.top + getHeight();
    }

    private void drawFill(Canvas canvas)
    {
        canvas.drawRoundRect(fillRect, cornerRadius, cornerRadius, paint);
    }

    /**
     * The bar's height is iconHeight, not the view height, and its width is a share of iconWidth,
     * e.g. level 50 with a 32 px iconWidth gives a 16 px bar starting at fillLeft.
     */
    private void updateFillRect()
    {
        fillRect.setEmpty();
        fillRect.left = fillLeft;
        fillRect.top = fillTop;
        fillRect.right = fillRect.left + getFillWidth();
        fillRect.bottom = fillRect.top + iconHeight;
    }

    /**
     * The float result is cast down to whole pixels, e.g. level 33 with a 16 px iconWidth gives
     * 5.28, drawn as 5.
     */
    private int getFillWidth()
    {
        return (int) (batteryLevel * iconWidth * 1.0f / 100);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Skips drawing until the view has been laid out with a nonzero size.
        if (width > 0 && height > 0)
        {
            updateBounds();
            updateFillRect();
            drawIcon(canvas);
            drawFill(canvas);
        }
    }

    /**
     * Stores the level without clamping and requests a redraw.
     */
    public void setProgress(int batteryLevel)
    {
        this.batteryLevel = batteryLevel;
        invalidate();
    }
}
