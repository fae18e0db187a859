/*
 * Drives the Mine tab: WeChat sign-in from a tap on the header, WXEntryActivity exchanging the
 * code and routing back to HomeActivity, the saved User shown on the tab, logout from
 * SettingActivity, and a cancelled sign-in. The answer to the login tap is an activity started on
 * the Application, which signIn() takes and checks. That intent then builds WXEntryActivity, whose
 * own started intent is handed back to the running home screen with controller.newIntent.
 * Waits.until polls for the asynchronous steps, such as the token exchange and the loading view
 * hiding.
 */
package com.quavarix.live.mobile.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quavarix.live.mobile.HomeScreen;
import com.quavarix.live.mobile.R;
import com.quavarix.live.mobile.Waits;
import com.quavarix.live.mobile.activity.HomeActivity;
import com.quavarix.live.mobile.activity.MessageCenterActivity;
import com.quavarix.live.mobile.activity.MyCollectionActivity;
import com.quavarix.live.mobile.activity.SettingActivity;
import com.quavarix.live.mobile.db.User;
import com.quavarix.live.mobile.request.WeixinAccessTokenRequest;
import com.quavarix.live.mobile.result.WeixinLoginResult;
import com.quavarix.live.mobile.wxapi.WXEntryActivity;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Mine tab as the home screen hosts it: WeChat login through WXEntryActivity and the home
 * screen's routing to a saved user whose name shows, logout from Settings, and a cancelled
 * sign-in that asks for no token.
 */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    private Application app;
    private ActivityController<HomeActivity> controller;
    private MineFragment mine;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The one-second guard on the login tap is static: a tap in an earlier test must not hold
        // this one back.
        ReflectionHelpers.setStaticField(MineFragment.class, "lastClickTime", 0L);
        controller = HomeScreen.start();
        mine = HomeScreen.fragment(controller.get(), MineFragment.class);
        // Every test begins with the Mine tab selected.
        controller.get().findViewById(R.id.mine_btn).performClick();
    }

    private View view(int id) {
        return mine.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Each call removes one started intent from the fragment's activity, so calls must follow taps
     * one for one.
     */
    private String startedScreen() {
        return Shadows.shadowOf(mine.getActivity()).getNextStartedActivity().getComponent().getClassName();
    }

    /** The login tap: the WeChat stand-in's answer, which starts the app's WXEntryActivity. */
    private Intent signIn() {
        view(R.id.head_layout).performClick();
        // The answer is started on the Application rather than the activity, so it is read from
        // the app's shadow.
        Intent answer = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageName() + ".wxapi.WXEntryActivity", answer.getComponent().getClassName());
        return answer;
    }

    @Test
    public void loginShowsTheSavedUserAndLogoutClearsIt() throws Exception {
        assertEquals("微信登录", text(R.id.tv_main_text));
        // The home screen routed to this tab with no action: nothing to do.
        controller.newIntent(new Intent().putExtra("fragmentName", "MineFragment"));
        assertEquals(View.GONE, view(R.id.loadingView).getVisibility());
        // Collections and messages open their screens even before sign-in.
        view(R.id.fav_layout).performClick();
        assertEquals(MyCollectionActivity.class.getName(), startedScreen());
        view(R.id.message_layout).performClick();
        assertEquals(MessageCenterActivity.class.getName(), startedScreen());
        // A second tap within a second sends no second request.
        Intent answer = signIn();
        view(R.id.head_layout).performClick();
        // No second answer was started on the Application, so the guarded tap sent nothing.
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());

        // WXEntryActivity trades the code for a token and starts the home screen with it.
        final WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).create().get();
        Waits.until(new Waits.Condition() {
            @Override
            public boolean holds() {
                return entry.isFinishing();
            }
        });
        Intent intent = Shadows.shadowOf(entry).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("MineFragment", intent.getStringExtra("fragmentName"));
        // HomeActivity is singleTask: the running one gets the intent and hands it to the Mine tab.
        controller.newIntent(intent);

        Waits.until(new Waits.Condition() {
            @Override
            public boolean holds() {
                return view(R.id.loadingView).getVisibility() == View.GONE;
            }
        });
        // The exchange leaves exactly one saved User row; querySingle would also return null if
        // there were none.
        User user = SQLite.select().from(User.class).querySingle();
        assertNotNull(user);
        assertEquals("微信用户", text(R.id.tv_main_text));
        // The sub text shows only while signed out; it returns after logout below.
        assertEquals(View.GONE, view(R.id.tv_sub_text).getVisibility());

        // Settings, from the Mine tab's icon: logout, confirmed in the dialog.
        view(R.id.img_user_setting).performClick();
        Intent settings = Shadows.shadowOf(mine.getActivity()).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        // setup() runs the full lifecycle, so the logout button and its dialog are live.
        final SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        setting.findViewById(R.id.btn_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Waits.until(new Waits.Condition() {
            @Override
            public boolean holds() {
                // The logout button hiding is the sign that logout has completed.
                return setting.findViewById(R.id.btn_logout).getVisibility() == View.GONE;
            }
        });
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        // Logout removes the saved User row, and the tab returns to its signed-out text.
        assertNull(SQLite.select().from(User.class).querySingle());
        assertEquals("微信登录", text(R.id.tv_main_text));
        view(R.id.fav_layout).performClick();
        assertEquals(MyCollectionActivity.class.getName(), startedScreen());
        view(R.id.message_layout).performClick();
        assertEquals(MessageCenterActivity.class.getName(), startedScreen());
        assertEquals(View.VISIBLE, view(R.id.tv_sub_text).getVisibility());
    }

    @Test
    public void cancelledSignInAsksForNoToken() throws Exception {
        Intent answer = signIn();
        // The user cancels in WeChat (ERR_USER_CANCEL); the stand-in keeps the answer in these
        // extras (WXAPIFactory).
        answer.putExtra("standin_wx_err_code", -2);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).create().get();
        // The activity finishes during create, with no wait and no routing intent.
        assertTrue(entry.isFinishing());
        assertNull(Shadows.shadowOf(entry).getNextStartedActivity());
        // The code never reached WeChat's token endpoint: it is still good for one token.
        WeixinLoginResult result = new WeixinLoginResult(app);
        // The code was never exchanged, so a direct request with it still succeeds, and the tab
        // stays signed out.
        assertTrue(new WeixinAccessTokenRequest(app, result, answer.getStringExtra("standin_wx_auth_code")).execute());
        assertEquals("微信登录", text(R.id.tv_main_text));
    }
}
