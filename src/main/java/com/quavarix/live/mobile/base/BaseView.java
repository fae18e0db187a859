package com.quavarix.live.mobile.base;

/**
 * A screen that a presenter reports to.
 */
public interface BaseView {
}
