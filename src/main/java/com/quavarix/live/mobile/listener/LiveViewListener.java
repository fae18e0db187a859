package com.quavarix.live.mobile.listener;

/**
 * The Live tab, as its pages and player see it.
 */
public interface LiveViewListener extends ChannelEventListener {

    /**
     * The page shown, -1 before the pages are built.
     */
    int getCurrentPageIndex();
}
