/*
 * Builds a toast whose view is a centred white TextView on the toast_bg drawable, with every size
 * scaled to the display. The scale is the longer screen side divided by 1920, so values passed to
 * dp() are pixels on a 1920-pixel-wide layout. The setText overrides write into that TextView
 * instead of the base Toast's text.
 */
package com.velbeno.clientcommon.install;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velbeno.clientcommon.R;

public class BeeToast extends Toast {
    private TextView text = null;
    private final float density;
    public BeeToast(Context context) {
        super(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Example: a 1280x720 display gives 1280 / 1920 ≈ 0.667, so dp(39) gives text about 26 px
        // high.
        density = Math.max(dm.widthPixels, dm.heightPixels)/1920f;
        // The Y offset from the top is the shorter side minus dp(240); on 1920x1080 that is 1080 -
        // 240 = 840 px, which places the toast near the bottom.
        setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, Math.min(dm.heightPixels, dm.widthPixels)-(int)dp(240));
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp(39));
        text.setTextColor(Color.parseColor("#ffffff"));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        layoutParams.height = (int) dp(120);
        layoutParams.rightMargin = layoutParams.leftMargin = (int) dp(45);

        text.setLayoutParams(layoutParams);
        FrameLayout toastView = new FrameLayout(context);
        toastView.setBackgroundResource(R.drawable.toast_bg);
        toastView.addView(text);
        setView(toastView);
    }
    
    private float dp(float value) {
        return density * value;
    }
    
    @Override
    public void setText(int resId) {
        text.setText(resId);
    }
    @Override
    public void setText(CharSequence str) {
        text.setText(str);
    }
}
