/*
 * Tab strip whose tabs use a custom title layout: the title grows when its tab is selected, a tag
 * view appears once the growth finishes, and each selected title is reported. refreshCustomTabs
 * swaps every tab's view for layout_tab_select and animates the tab already selected.
 * addTabListener must then be called so later selection changes reach the three callbacks. The
 * animations do nothing for tabs without a custom view.
 */
package com.quavarix.live.mobile.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavarix.live.mobile.R;
import com.quavarix.live.mobile.util.TabStatReporter;

public class BeeTabLayout extends TabLayout implements TabLayout.OnTabSelectedListener {

    /**
     * Target scale for a selected title, about 1.38 times its normal size.
     */
    private float selectedScale = 18.0f / 13.0f;
    private float unselectedScale = 13.0f / 16.0f;
    public BeeTabLayout(Context context) {
        super(context);
    }

    public BeeTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BeeTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void animateTabSelected(final Tab tab) {
        View view = tab.getCustomView();
        if (view != null) {
            final View tagView = view.findViewById(R.id.tab_tag_view);
            final TextView titleView = (TextView) view.findViewById(R.id.tab_title);
            if (titleView != null) {
                // The 200 ms animation runs from normal size to selectedScale, and the update
                // listener below copies each value to both axes.
                ObjectAnimator animator = ObjectAnimator.ofFloat(titleView, "", 1.0f, selectedScale).setDuration(200);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {}

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Checking isSelected skips the tag when another tab was picked within
                        // those 200 ms.
                        if (tagView != null && tab.isSelected()) {
                            tagView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {}

                    @Override
                    public void onAnimationRepeat(Animator animation) {}
                });
                animator.start();
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float scale = (float) animation.getAnimatedValue();
                        titleView.setScaleX(scale);
                        titleView.setScaleY(scale);
                    }
                });
            }

        }
    }

    /**
     * Hides the tag at once, then sets the title scale back to 1 over 200 ms.
     */
    private void animateTabUnselected(Tab tab) {
        View view = tab.getCustomView();
        if (view != null) {
            View tagView = view.findViewById(R.id.tab_tag_view);
            if (tagView != null) {
                tagView.setVisibility(View.GONE);
            }
            final TextView titleView = (TextView) view.findViewById(R.id.tab_title);
            if (titleView != null) {
                // Both ends are 1, so each frame sets the title straight to normal size.
                ObjectAnimator animator = ObjectAnimator.ofFloat(titleView, "", 1.0f, 1.0f).setDuration(200);
                animator.start();
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float scale = (float) animation.getAnimatedValue();
                        titleView.setScaleX(scale);
                        titleView.setScaleY(scale);
                    }
                });
            }

        }
    }

    public void addTabListener() {
        addOnTabSelectedListener(this);
    }

    public void refreshCustomTabs() {
        int count = getTabCount();
        Tab tab;
        for (int i = 0; i < count; i++) {
            tab = getTabAt(i);
            if (tab != null) {
                // Each call builds a new view from layout_tab_select, whose root has to be a
                // RelativeLayout, and replaces any earlier custom view. The tab's text is copied
                // into tab_title.
                RelativeLayout layout = (RelativeLayout) LayoutInflater.from(BeeTabLayout.this.getContext()).inflate(R.layout.layout_tab_select, null);
                ((TextView) layout.findViewById(R.id.tab_title)).setText(tab.getText());
                tab.setCustomView(layout);

                // The tab that is already selected receives no selection event, so it is enlarged
                // here directly.
                if (tab.isSelected()) {
                    animateTabSelected(tab);
                }
            }
        }
    }

    @Override
    public void onTabSelected(Tab tab) {
        animateTabSelected(tab);
        CharSequence sequence = tab.getText();
        if (sequence != null) {
            // Whitespace is trimmed so padded titles report the same as plain ones; a tab without
            // text reports nothing.
            TabStatReporter.reportTabSelected(sequence.toString().trim());
        }
    }

    @Override
    public void onTabUnselected(Tab tab) {
        animateTabUnselected(tab);
    }

    @Override
    public void onTabReselected(Tab tab) {

    }
}
