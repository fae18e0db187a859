/*
 * Displays a static privacy notice whose only interaction is a back button that finishes the
 * activity. The request callbacks the base class requires are empty because this screen never
 * sends a request.
 */
package com.quavarix.live.mobile.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavarix.live.mobile.R;
import com.velbeno.clientcommon.http.BaseResult;

public class PrivacyNoticeActivity extends BaseActivity implements View.OnClickListener {

    private SimpleDraweeView backButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privact);
        backButton = (SimpleDraweeView) findViewById(R.id.img_back);
        backButton.setOnClickListener(this);
    }
    @Override
    public void onRequestSuccess(int requestId, BaseResult result) {

    }

    @Override
    public void onRequestCancel(int requestId) {

    }

    @Override
    public void onRequestFailure(int requestId, BaseResult result) {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Any other clicked view is ignored.
        if (id == R.id.img_back) {
            finish();
        }
    }
}
