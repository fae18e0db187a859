/*
 * Pairs each fragment with a presenter made by a subclass hook, and keeps one inflated root view
 * for the fragment's whole life. The presenter is built during field initialization. It gets this
 * fragment as its view in onAttach and drops it in onDetach. onCreateView inflates through
 * createView and runs initViews only on the first call. Later calls return the same view after
 * detaching it from any previous parent.
 */
package com.quavarix.live.mobile.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavarix.live.mobile.base.BasePresenter;
import com.quavarix.live.mobile.base.BaseView;

public abstract class BaseFragment<P extends BasePresenter> extends Fragment
        implements BaseView {

    protected View rootView;

    private Context context;

    private Bundle args;

    public void setArgs(Bundle args) {
        this.args = args;
    }

    public Bundle getArgs() {
        return args;
    }

    /**
     * Superclass field initializers run before subclass field initializers and constructors, so a
     * createPresenter override cannot rely on its own class's instance fields being set.
     */
    protected P presenter = createPresenter();

    protected abstract P createPresenter();

    public void handleIntent(Intent intent) {

    }

    /**
     * True once the fragment is not added or has been detached, so callbacks that finish late can
     * skip touching views.
     */
    protected boolean isViewGone() {
        if (!isAdded()) {
            return true;
        }

        if (isDetached()) {
            return true;
        }

        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The presenter is bound here and unbound in onDetach, so it holds this view only while
        // the fragment is attached.
        presenter.attachView(this);
    }

    protected void initViews() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // the root view is created once and reused across view recreation
        if (rootView == null) {
            // createView and initViews run only while rootView is null, so view lookups and
            // listeners are set up once per fragment instance.
            rootView = createView(inflater, container, savedInstanceState);
            initViews();
        }

        // A view can have only one parent, so the cached view is removed from the container it had
        // before the view was recreated. Otherwise adding it to the new container would fail.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    protected abstract View createView(LayoutInflater inflater,
                                       @Nullable ViewGroup container,
                                       @Nullable Bundle savedInstanceState);

    @Override
    public void onDetach() {
        super.onDetach();

        presenter.detachView();
    }
}
