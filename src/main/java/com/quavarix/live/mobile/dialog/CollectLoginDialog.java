/*
 * Shows a small centered login prompt as a dialog fragment. Its login button starts a WeChat
 * authorization request through the open SDK, and its close icon only dismisses it. Views are
 * inflated and wired in onCreateView, and the window is sized and given its background in
 * onResume, once the dialog window exists.
 */
package com.quavarix.live.mobile.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.quavarix.live.mobile.App;
import com.quavarix.live.mobile.R;
import com.quavarix.live.mobile.util.WeChatUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class CollectLoginDialog extends DialogFragment implements View.OnClickListener {

    private Button loginButton;
    private ImageView closeButton;
    private View rootView;

    /**
     * Runs from onCreateView only after rootView is inflated, and both views send their clicks
     * back to this fragment's onClick.
     */
    private void bindViews() {
        loginButton = (Button) rootView.findViewById(R.id.collect_login_btn);
        closeButton = (ImageView) rootView.findViewById(R.id.close_btn);
        loginButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * Builds a fresh API handle on each tap, with signature checking turned off by the third
     * argument. When the SDK reports no client installed, only a short toast is shown and no
     * request is sent.
     */
    private void requestWeChatLogin() {
        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), WeChatUtil.APP_ID, false);
        if (!WeChatUtil.isWeChatInstalled(api)) {
            Toast.makeText(App.getInstance(), "请先装微信!", Toast.LENGTH_SHORT).show();
        } else {
            SendAuth.Req req = new SendAuth.Req();
            // Asks for several scopes in one comma-separated string, with a fixed state value.
            // sendReq hands the request to the installed client, and no reply comes back through
            // this class.
            req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_contact";
            req.state = "none";
            api.sendReq(req);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.collect_login_btn) {
            requestWeChatLogin();
            // Dismisses right after the attempt whether or not a request went out, so a missing
            // client leaves only the toast behind.
            dismiss();
        } else if (id == R.id.close_btn) {
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_collect_login, container);
        bindViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = getResources().getDimensionPixelSize(R.dimen.dp_250);
            params.height = getResources().getDimensionPixelSize(R.dimen.dp_183);
            params.gravity = Gravity.CENTER;
            window.setBackgroundDrawableResource(R.drawable.shape_bg_collect_login);
            window.setAttributes(params);
        }
    }
}
