/*
 * Collects the styleable int arrays of three custom views under one nested holder, so that view
 * code can read attributes by fixed index. Neither the holder nor the outer class can be
 * instantiated.
 */
package com.quavarix.live.mobile;

/**
 * Resource ids the custom views read by hand, declared in res/values/attrs.xml.
 */
public final class ResourceIds {

    /**
     * Private so that the class serves only as a namespace for constants.
     */
    private ResourceIds() {
    }

    /**
     * The styleable arrays of the custom views. The views read them by index, in the order that
     * attrs.xml declares.
     */
    public static final class StyleableIds {
        /**
         * 0 horizontalSpacing, 1 includeEdge, 2 verticalSpacing.
         */
        public static final int[] BeeRecyclerView = R.styleable.BeeRecyclerView;
        /**
         * 0 iconSrc, 1 layoutStyle, 2 titleText.
         */
        public static final int[] ImageTextView = R.styleable.ImageTextView;
        /**
         * 0 color.
         */
        public static final int[] ManyCircleProgress = R.styleable.ManyCircleProgress;

        private StyleableIds() {
        }
    }
}
