/*
 * Binds a presenter's life to the activity's. The presenter is created and attached before the
 * framework's onCreate runs, and detached after onDestroy. initViews is the hook that runs right
 * after each layout is set.
 */
package com.quavarix.live.mobile.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * An activity that hands its work to a presenter. The presenter is made in onCreate and reports to
 * this activity until onDestroy; every setContentView(int) then calls initViews.
 */
public abstract class BaseMVPActivity extends FragmentActivity implements BaseView {

    protected BasePresenter presenter;

    protected abstract BasePresenter createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Attached before super.onCreate, so the presenter is already in place while fragments are
        // restored and while subclass code runs; createPresenter must not return null.
        presenter = createPresenter();
        presenter.attachView(this);
        super.onCreate(savedInstanceState);
    }

    protected void initViews() {
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs on every call of this overload, so a second layout set later calls initViews again.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the presenter's reference to this activity, so the presenter does not keep the
        // destroyed screen alive.
        presenter.detachView();
    }
}
