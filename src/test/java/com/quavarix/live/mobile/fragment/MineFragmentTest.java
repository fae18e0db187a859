package com.quavarix.live.mobile.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.quavarix.live.mobile.R;
import com.quavarix.live.mobile.Waits;
import com.quavarix.live.mobile.activity.MessageCenterActivity;
import com.quavarix.live.mobile.activity.MyCollectionActivity;
import com.quavarix.live.mobile.activity.SettingActivity;
import com.quavarix.live.mobile.bean.WeixinToken;
import com.quavarix.live.mobile.db.User;
import com.quavarix.live.mobile.request.WeixinAccessTokenRequest;
import com.quavarix.live.mobile.result.WeixinLoginResult;
import com.quavarix.live.mobile.util.WeChatUtil;
import com.quavarix.live.stub.StubServer;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Mine tab: WeChat login to a saved user whose name shows, and logout from Settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    private Application app;
    private MineFragment mine;

    @Before
    public void setUp() throws Exception {
        StubServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        mine = new MineFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
    }

    private View view(int id) {
        return mine.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private String startedScreen() {
        return Shadows.shadowOf(mine.getActivity()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loginShowsTheSavedUserAndLogoutClearsIt() throws Exception {
        assertEquals("微信登录", text(R.id.tv_main_text));
        view(R.id.fav_layout).performClick();
        assertEquals(MyCollectionActivity.class.getName(), startedScreen());
        view(R.id.message_layout).performClick();
        assertEquals(MessageCenterActivity.class.getName(), startedScreen());
        // A second tap within a second sends no second request.
        view(R.id.head_layout).performClick();
        view(R.id.head_layout).performClick();
        Intent answer = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageName() + ".wxapi.WXEntryActivity", answer.getComponent().getClassName());
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());

        // WXEntryActivity needs HomeActivity, which does not build yet: this does what it does with
        // WeChat's answer (the code traded for a token) and hands MineFragment the intent it sends
        // to HomeActivity, which passes it on by "fragmentName".
        final String[] code = new String[1];
        WXAPIFactory.createWXAPI(app, WeChatUtil.APP_ID, false).handleIntent(answer, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
            }

            @Override
            public void onResp(BaseResp resp) {
                code[0] = ((SendAuth.Resp) resp).code;
            }
        });
        WeixinLoginResult result = new WeixinLoginResult(app);
        assertTrue(new WeixinAccessTokenRequest(app, result, code[0]).execute());
        WeixinToken token = result.getToken();
        Intent intent = new Intent();
        intent.putExtra("openid", token.getOpenId());
        intent.putExtra("access_token", token.getAccessToken());
        intent.putExtra("refresh_token", token.getRefreshToken());
        intent.putExtra("scope", token.getScope());
        intent.putExtra("unionid", token.getUnionId());
        intent.putExtra("action", "com.quavarix.live.mobile.action.WX_ACESS_TOKEN_SUCCESS");
        intent.putExtra("fragmentName", MineFragment.class.getSimpleName());
        mine.handleIntent(intent);

        Waits.until(new Waits.Condition() {
            @Override
            public boolean holds() {
                return view(R.id.loadingView).getVisibility() == View.GONE;
            }
        });
        User user = SQLite.select().from(User.class).querySingle();
        assertNotNull(user);
        assertEquals("微信用户", text(R.id.tv_main_text));
        assertEquals(View.GONE, view(R.id.tv_sub_text).getVisibility());

        // Settings, from the Mine tab's icon: logout, confirmed in the dialog.
        view(R.id.img_user_setting).performClick();
        Intent settings = Shadows.shadowOf(mine.getActivity()).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        final SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        setting.findViewById(R.id.btn_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Waits.until(new Waits.Condition() {
            @Override
            public boolean holds() {
                return setting.findViewById(R.id.btn_logout).getVisibility() == View.GONE;
            }
        });
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        assertNull(SQLite.select().from(User.class).querySingle());
        assertEquals("微信登录", text(R.id.tv_main_text));
        view(R.id.fav_layout).performClick();
        assertEquals(MyCollectionActivity.class.getName(), startedScreen());
        view(R.id.message_layout).performClick();
        assertEquals(MessageCenterActivity.class.getName(), startedScreen());
        assertEquals(View.VISIBLE, view(R.id.tv_sub_text).getVisibility());
    }
}
