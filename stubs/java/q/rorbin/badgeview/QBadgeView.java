/*
 * Stand-in for the badge view library's QBadgeView (q.rorbin.badgeview), written for this
 * project: a view that draws a red badge, a dot or a text, over the view it is bound to.
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public class QBadgeView extends View implements Badge {
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect badgeBounds = new Rect();
    private String text;
    private int gravity = Gravity.END | Gravity.TOP;
    private float offsetX;
    private float offsetY;
    private View target;

    public QBadgeView(Context context) {
        super(context);
        badgePaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
    }

    /**
     * Puts this badge over the target: into the overlay of the target when it is a ViewGroup,
     * else of its parent, and keeps it on the target's bounds as the target is laid out.
     */
    public Badge bindTarget(View targetView) {
        target = targetView;
        final ViewGroup host = targetView instanceof ViewGroup
                ? (ViewGroup) targetView : (ViewGroup) targetView.getParent();
        // The badge joins the host's overlay, and the target keeps its place in the layout. The
        // library instead takes the target out of its parent and puts it in a new container that
        // holds both the target and the badge.
        host.getOverlay().add(this);
        placeOver(host);
        targetView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                placeOver(host);
            }
        });
        return this;
    }

    private void placeOver(ViewGroup host) {
        int left = host == target ? 0 : target.getLeft();
        int top = host == target ? 0 : target.getTop();
        layout(left, top, left + target.getWidth(), top + target.getHeight());
        invalidate();
    }

    @Override
    public Badge setBadgeText(String badgeText) {
        text = badgeText;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeGravity(int badgeGravity) {
        gravity = badgeGravity;
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(float x, float y, boolean isDpValue) {
        float scale = isDpValue ? getResources().getDisplayMetrics().density : 1f;
        offsetX = x * scale;
        offsetY = y * scale;
        invalidate();
        return this;
    }

    /**
     * Draws nothing until a text is set; an empty text is a dot.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (text == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int height = text.isEmpty() ? (int) (10 * density) : (int) (textPaint.getTextSize() + 6 * density);
        int width = Math.max(height, (int) (textPaint.measureText(text) + 8 * density));
        Gravity.apply(gravity, width, height, new Rect(0, 0, getWidth(), getHeight()),
                (int) offsetX, (int) offsetY, badgeBounds, getLayoutDirection());
        canvas.drawRoundRect(new RectF(badgeBounds), height / 2f, height / 2f, badgePaint);
        if (!text.isEmpty()) {
            float baseline = badgeBounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(text, badgeBounds.exactCenterX(), baseline, textPaint);
        }
    }
}
