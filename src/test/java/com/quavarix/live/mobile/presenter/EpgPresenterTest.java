/*
 * Drives EpgPresenter's WeChat login against StubServer. signIn turns a code into a WeixinToken
 * through WeixinAccessTokenRequest, and login hands that token to the presenter, then polls until
 * the attached callback records a result. The answers list is shared between that callback and
 * login. login clears it first, so answers.get(0) is this call's own result: a User on success, or
 * the Integer error code on failure. The single test runs three logins in order, so the later ones
 * rely on the user row saved by the first.
 */
package com.quavarix.live.mobile.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quavarix.live.mobile.App;
import com.quavarix.live.mobile.bean.WeixinToken;
import com.quavarix.live.mobile.contract.UserContract;
import com.quavarix.live.mobile.db.User;
import com.quavarix.live.mobile.request.WeixinAccessTokenRequest;
import com.quavarix.live.mobile.result.WeixinLoginResult;
import com.quavarix.live.stub.StubServer;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The Mine tab's WeChat login: from the code WeChat hands WXEntryActivity to a saved User.
 */
@RunWith(RobolectricTestRunner.class)
public class EpgPresenterTest {
    /**
     * Filled on the main looper by the view callback with either User objects or Integer error
     * codes, so each caller casts to what it expects.
     */
    private final List<Object> answers = new ArrayList<>();
    private EpgPresenter presenter;

    @Before
    public void setUp() throws Exception {
        StubServer.ensureStarted();
        // A new presenter and view for each test, since JUnit builds a fresh instance of the class
        // per test method.
        presenter = new EpgPresenter();
        presenter.attachView(new UserContract.Callback() {
            @Override
            public void onLoginFailed(int errorCode, String message) {
                answers.add(errorCode);
            }

            @Override
            public void onUserInfoLoaded(User user) {
                answers.add(user);
            }
        });
    }

    /** The token that WXEntryActivity gets for a sign-in code. */
    private static WeixinToken signIn(String code) {
        WeixinLoginResult result = new WeixinLoginResult(App.getInstance());
        // execute() returns whether the request succeeded, so a failed token exchange stops the
        // test here rather than handing a null token to the presenter.
        assertTrue(new WeixinAccessTokenRequest(App.getInstance(), result, code).execute());
        return result.getToken();
    }

    private Object login(WeixinToken token) throws InterruptedException {
        answers.clear();
        presenter.login(token);
        // Polls up to 200 times at 20 ms, about four seconds, idling the Robolectric main looper
        // each pass so callbacks posted there run. If nothing arrives, get(0) throws
        // IndexOutOfBoundsException and the test fails there.
        for (int i = 0; i < 200 && answers.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return answers.get(0);
    }

    @Test
    public void weChatTokenEndsInSavedUser() throws Exception {
        // A valid access token is used as it is, so a refresh token is not needed.
        WeixinToken token = signIn("code-login");
        token.setRefreshToken("unknown");
        User user = (User) login(token);
        assertEquals("微信用户", user.getUserName());
        assertNotNull(user.getUserToken());
        // getUser reads back what the presenter stored, so matching uid and token show the
        // callback's User is the one that was saved.
        User saved = presenter.getUser();
        assertEquals(user.getUid(), saved.getUid());
        assertEquals(user.getUserToken(), saved.getUserToken());

        // A stale access token is renewed with the refresh token; the new user replaces the old.
        WeixinToken stale = signIn("code-refresh");
        stale.setAccessToken("stale");
        User renewed = (User) login(stale);
        // The same uid as the first login plus exactly one User row shows the renewed login
        // replaced the saved user instead of adding a second row.
        assertEquals(user.getUid(), renewed.getUid());
        assertEquals(1, SQLite.select().from(User.class).queryList().size());

        // Without a valid refresh token the chain stops before any user.
        stale.setRefreshToken("unknown");
        stale.setAccessToken("stale");
        // The literal 2 is boxed to Integer, so this matches only when onLoginFailed reported
        // error code 2.
        assertEquals(2, login(stale));
    }
}
