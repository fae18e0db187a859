/*
 * Runs SaveFavTask, RemoveFavTask and ListFavTask on the test thread with run(), then idles the
 * main looper so each listener result arrives before the helper returns. Which path the tasks take
 * depends on whether a User row is saved. Logged out, favourites are only local FavoriteChannel
 * rows. Logged in, the tasks go through StubServer and the local row carries the user's uid, so
 * the logged-in test first builds a User from a WeChat login followed by a device login.
 */
package com.quavarix.live.mobile.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quavarix.live.mobile.bean.UserData;
import com.quavarix.live.mobile.db.FavoriteChannel;
import com.quavarix.live.mobile.db.User;
import com.quavarix.live.mobile.request.DeviceLoginRequest;
import com.quavarix.live.mobile.request.WeixinUserLoginRequest;
import com.quavarix.live.mobile.result.UserLoginResult;
import com.quavarix.live.mobile.result.WeixinSdkCallbackResult;
import com.quavarix.live.stub.StubServer;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's heart (SaveFavTask, RemoveFavTask) and the favourites list (ListFavTask): local
 * rows when logged out, the server's list when logged in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FavoriteTasksTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        FlowManager.init(app);
    }

    private static FavoriteChannel favorite(String id, String name) {
        FavoriteChannel channel = new FavoriteChannel();
        channel.setChannelId(id);
        channel.setChannelName(name);
        return channel;
    }

    private static boolean save(FavoriteChannel channel) {
        // A one-element array lets the anonymous listener write the result; it stays false if
        // onSaved never runs.
        final boolean[] saved = new boolean[1];
        SaveFavTask task = new SaveFavTask(RuntimeEnvironment.getApplication(), channel);
        task.setListener(new SaveFavTask.SaveListener() {
            @Override
            public void onSaved(boolean success) {
                saved[0] = success;
            }
        });
        task.run();
        ShadowLooper.idleMainLooper();
        return saved[0];
    }

    private static boolean remove(FavoriteChannel channel) {
        final boolean[] removed = new boolean[1];
        RemoveFavTask task = new RemoveFavTask(RuntimeEnvironment.getApplication(), channel);
        task.setListener(new RemoveFavTask.RemoveListener() {
            @Override
            public void onRemoved(boolean success) {
                removed[0] = success;
            }
        });
        task.run();
        ShadowLooper.idleMainLooper();
        return removed[0];
    }

    /** The ids ListFavTask lists, or "error" when it fails. */
    private static String list() {
        // A failure adds "error" instead of ids, so list() returns "[error]" when the request
        // fails.
        final List<String> ids = new ArrayList<>();
        ListFavTask task = new ListFavTask(RuntimeEnvironment.getApplication());
        task.setListener(new ListFavTask.ResultListener() {
            @Override
            public void onError(String message) {
                ids.add("error");
            }

            @Override
            public void onSuccess(List<FavoriteChannel> favorites) {
                for (FavoriteChannel favorite : favorites) {
                    ids.add(favorite.getChannelId());
                }
            }
        });
        task.run();
        ShadowLooper.idleMainLooper();
        return ids.toString();
    }

    @Test
    public void loggedOutFavouritesAreLocalRows() {
        assertTrue(save(favorite("4", "北京卫视")));
        assertTrue(save(favorite("5", "湖南卫视")));
        // Saving channel 4 a second time still reports success, and the list that follows shows it
        // only once.
        assertTrue(save(favorite("4", "北京卫视")));
        assertEquals("[4, 5]", list());
        // querySingle reads one row; while logged out, its user id is empty.
        assertEquals("", SQLite.select().from(FavoriteChannel.class).querySingle().getUserId());

        assertTrue(remove(favorite("4", "北京卫视")));
        assertEquals("[5]", list());
    }

    @Test
    public void loggedInFavouritesAreTheServers() {
        WeixinSdkCallbackResult sdkResult = new WeixinSdkCallbackResult(app);
        // Two steps: the WeChat user login yields an sdk access token, which DeviceLoginRequest
        // exchanges for the user id and token saved below.
        assertTrue(new WeixinUserLoginRequest(app, sdkResult, "union-fav", "open-fav", "用户", "").execute());
        UserLoginResult loginResult = new UserLoginResult(app);
        assertTrue(new DeviceLoginRequest(app, loginResult, sdkResult.getSdkUser().getAccessToken()).execute());
        UserData data = loginResult.getUserData();
        User user = new User();
        user.setUid(data.getUserId());
        user.setUserToken(data.getToken());
        // Once this User is saved, the tasks below take the logged-in path.
        user.save();

        assertTrue(save(favorite("6", "浙江卫视")));
        assertTrue(save(favorite("7", "广东卫视")));
        assertEquals("[6, 7]", list());
        FavoriteChannel row = SQLite.select().from(FavoriteChannel.class).querySingle();
        assertNotNull(row);
        // The local row is tagged with the server's user id, unlike the empty id written while
        // logged out.
        assertEquals(data.getUserId(), row.getUserId());

        assertTrue(remove(favorite("6", "浙江卫视")));
        assertEquals("[7]", list());
        // Removing 6 leaves exactly one local row, the one for 7.
        assertEquals(1, SQLite.select().from(FavoriteChannel.class).queryList().size());

        // A token the server does not accept makes ListFavTask report an error instead of a list.
        user.setUserToken("ended");
        user.save();
        assertEquals("[error]", list());
    }
}
