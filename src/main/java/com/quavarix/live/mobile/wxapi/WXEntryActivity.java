/*
 * Receives WeChat callbacks: the WeChat SDK reads the launching intent and calls onReq or onResp.
 * An agreed auth response's code is exchanged for a token over HTTP, and the request reports back
 * through the HttpCallback methods. On success the token fields go in an intent to HomeActivity
 * together with MineFragment's name; on failure a toast is shown. Each callback ends with
 * finish(), so the activity stays open only long enough to route one response. onNewIntent sends a
 * later intent through the same api instance created in onCreate.
 */
package com.quavarix.live.mobile.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.quavarix.live.mobile.activity.HomeActivity;
import com.quavarix.live.mobile.bean.WeixinToken;
import com.quavarix.live.mobile.fragment.MineFragment;
import com.quavarix.live.mobile.request.WeixinAccessTokenRequest;
import com.quavarix.live.mobile.result.WeixinLoginResult;
import com.quavarix.live.mobile.util.WeChatUtil;
import com.velbeno.clientcommon.http.BaseResult;
import com.velbeno.clientcommon.http.HttpCallback;
import com.velbeno.clientcommon.http.HttpRequest;
import com.velbeno.clientcommon.http.RequestIdGenerator;
import com.velbeno.clientcommon.http.HttpClient;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements HttpCallback, IWXAPIEventHandler {
    
    private static String TAG = "MicroMsg.WXEntryActivity";
    
    
    // 微信操作api
    private IWXAPI api;
    
    /**
     * Exchanges the auth code for a token; the outcome comes back through onRequestSuccess, onRequestFailure
     * or onRequestCancel with this request id.
     */
    private void requestAccessToken(String code) {
        // The id ties the reply to this request; the callbacks do not check it.
        int id = RequestIdGenerator.generate();
        WeixinLoginResult result = new WeixinLoginResult(this);
        WeixinAccessTokenRequest request = new WeixinAccessTokenRequest(this, result, code);
        HttpRequest httpRequest = new HttpRequest(this, request, this, id);
        HttpClient.getInstance().execute(httpRequest);
    }
    
    @Override
    public void onRequestSuccess(int id, BaseResult result) {
        // The cast relies on the result being the WeixinLoginResult given to the request in
        // requestAccessToken.
        WeixinToken token = ((WeixinLoginResult) result).getToken();
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("openid", token.getOpenId());
        intent.putExtra("access_token", token.getAccessToken());
        intent.putExtra("refresh_token", token.getRefreshToken());
        intent.putExtra("scope", token.getScope());
        intent.putExtra("unionid", token.getUnionId());
        // The action and fragmentName extras travel with the token fields for HomeActivity to
        // read.
        intent.putExtra("action", "com.quavarix.live.mobile.action.WX_ACESS_TOKEN_SUCCESS");
        intent.putExtra("fragmentName", MineFragment.class.getSimpleName());
        startActivity(intent);
        // Finishing removes this relay screen, so Back does not return to it.
        finish();
    }
    
    @Override
    public void onRequestCancel(int id) {
        finish();
    }
    
    @Override
    public void onRequestFailure(int id, BaseResult result) {
        Toast.makeText(getApplicationContext(), "微信授权登录失败!", Toast.LENGTH_SHORT).show();
        finish();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 通过WXAPIFactory工厂获取IWXApI的实例
        api = WXAPIFactory.createWXAPI(this, WeChatUtil.APP_ID, false);
        
        // An exception is only logged; no callback runs and nothing calls finish(), so the
        // activity stays open.
        try {
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the intent being handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }
    
    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
        Log.e(TAG, "onReq:::" + req.getType());
        // Requests coming from WeChat are not handled; the activity just closes.
        finish();
    }
    
    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        Log.e(TAG, "onResp:::" + resp.errCode);
        // ERR_OK is the only success code; any other code, such as the user denying or cancelling,
        // takes the default branch.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Only an agreed auth response (type 1) carries a code to exchange for a token.
                if (resp.getType() == 1) {// 授权登录
                    requestAccessToken(((SendAuth.Resp) resp).code);// 根据第一次授权获得的code再次向微信服务器获取access_token
                } else {
                    // Any other OK response type has no code to exchange, so the activity just
                    // closes.
                    finish();
                }
                break;
            default:
                // 用户取消或拒绝授权
                finish();
                break;
        }
    }
}
