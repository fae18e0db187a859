/*
 * Holds one view reference from attachView until detachView; subclasses read it through the
 * protected field and must expect null before attach and after detach.
 */
package com.quavarix.live.mobile.base;

/**
 * Does a screen's work and reports to the view attached to it, from attachView until detachView.
 */
public class BasePresenter<V extends BaseView> {

    /**
     * Null outside the attach-detach span.
     */
    protected V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    /**
     * The presenter of a list page, whose work is done by the page itself and its host.
     */
    public static class FragmentCallback extends BasePresenter {
        public FragmentCallback() {
        }
    }
}
