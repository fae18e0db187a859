/*
 * Draws a looping loading indicator of eight dots, spaced every 45 degrees on a circle around the
 * view's centre. Each dot's size pulses as a ValueAnimator sweeps a value from 0 to circleCount
 * once per second. The first onDraw() fixes the centre and orbit from the current size and starts
 * the animation. startAnimation() then reposts itself after each duration so the sweep restarts,
 * and while the animator runs, onDraw() copies its value into radius and invalidates to draw the
 * next frame. The colour comes from the first styleable attribute and defaults to white.
 */
package com.quavarix.live.mobile.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.quavarix.live.mobile.ResourceIds;

/**
 * 多个球的加载动画
 */

public class ManyCircleProgress extends View {

    private int color = 0xffffffff;
    /**
     * Serves as the animator's end value, as the period of computeCircleRadius() and as the inset
     * of the orbit from the edge.
     */
    private int circleCount = 24;  // 这个值要为偶数
    private float angleStep;
    /**
     * A phase value rather than a dot's size; 10 is used only until the animator produces its
     * first value.
     */
    private float radius = 10;
    /**
     * Set on the first draw as centerX - circleCount; for example, a width of 200 gives 100 - 24 =
     * 76 px.
     */
    private float orbitRadius;  //内切圆半径
    private Paint paint;
    private int centerX, centerY;
    private boolean animationStarted;
    private ValueAnimator animator;

    public ManyCircleProgress(Context context) {
        this(context, null);
    }

    public ManyCircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ManyCircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.StyleableIds.ManyCircleProgress);
            color = typedArray.getColor(0, 0xffffffff);
            typedArray.recycle();
        }

        initPaint();
    }

    /*
    对半径进行处理
     */
    private float computeCircleRadius(float r) {
        if (r <= circleCount / 2) {
            return r;
        } else if (r < circleCount){
            return circleCount - r;
        }

        if (r < circleCount * 3 / 2) {
            return r - circleCount;
        } else {
            return circleCount*2 - r;
        }
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(color);
    }

    /**
     * The animator is created once and restarted on every call. The posted runnable calls this
     * method again after one duration, which keeps the loop going.
     */
    private void startAnimation() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0, circleCount);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(1000);
        }

        animator.start();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnimation();
                invalidate();
            }
        }, animator.getDuration());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!animationStarted) {
            animationStarted = true;
            // The geometry is computed once, from the size at the first draw.
            startAnimation();

            centerX = getWidth() / 2;
            centerY = getHeight() / 2;
            // A full circle; dividing it by 8 spaces the dots 45 degrees apart.
            angleStep = (float) (2 * Math.PI);
            orbitRadius = centerX -circleCount;
        }

        // Dot k sits at angle k * angleStep / 8, with sin for x and cos for y, so dot 0 is below
        // the centre, dot 2 to its right and dot 4 above. Its phase is radius + 2k, so each dot
        // trails the previous one: at radius 11, dots 0, 1 and 2 get sizes 11, 11 and 9.
        canvas.drawCircle((float) (centerX + orbitRadius * Math.sin(0)), (float) (centerY + orbitRadius * Math.cos(0)), computeCircleRadius(0 + radius), paint);

        canvas.drawCircle((float) (centerX + orbitRadius * Math.sin(angleStep / 8)), (float) (centerY + orbitRadius * Math.cos(angleStep / 8)),
                computeCircleRadius(radius + 2), paint);

        canvas.drawCircle((float) (centerX + orbitRadius * Math.sin(2 * angleStep / 8)), (float) (centerY + orbitRadius * Math.cos(2 * angleStep / 8)),
                computeCircleRadius(radius + 4), paint);

        canvas.drawCircle((float) (centerX + orbitRadius * Math.sin(3 * angleStep / 8)), (float) (centerY + orbitRadius * Math.cos(3 * angleStep / 8)),
                computeCircleRadius(radius + 6), paint);

        canvas.drawCircle((float) (centerX + orbitRadius * Math.sin(4 * angleStep / 8)), (float) (centerY + orbitRadius * Math.cos(4 * angleStep / 8)),
                computeCircleRadius(radius + 8), paint);

        canvas.drawCircle((float) (centerX + orbitRadius * Math.sin(5 * angleStep / 8)), (float) (centerY + orbitRadius * Math.cos(5 * angleStep / 8)),
                computeCircleRadius(radius + 10), paint);

        canvas.drawCircle((float) (centerX + orbitRadius * Math.sin(6 * angleStep / 8)), (float) (centerY + orbitRadius * Math.cos(6 * angleStep / 8)),
                computeCircleRadius(radius + 12), paint);

        canvas.drawCircle((float) (centerX + orbitRadius * Math.sin(7 * angleStep / 8)), (float) (centerY + orbitRadius * Math.cos(7 * angleStep / 8)),
                computeCircleRadius(radius + 14), paint);

        // The first draw has already created the animator, so it is not null here.
        if (animator.isRunning()) {
            radius = (Float) animator.getAnimatedValue();
            invalidate();
        }
    }
}
