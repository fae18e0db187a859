/*
 * Exercises MyCollectionActivity with favourites written by SaveFavTask, both for a user logged in
 * on StubServer and with no User row. logIn runs the WeChat login request, then the device login
 * request with the access token from the first result. It then saves a User row with the returned
 * uid and token. After deletes, tests check the adapter, the local FavoriteChannel table, the
 * server's list through ListFavoritesRequest, and the last broadcast to the Live tab.
 */
package com.quavarix.live.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavarix.live.mobile.R;
import com.quavarix.live.mobile.Waits;
import com.quavarix.live.mobile.bean.UserData;
import com.quavarix.live.mobile.db.FavoriteChannel;
import com.quavarix.live.mobile.db.User;
import com.quavarix.live.mobile.request.DeviceLoginRequest;
import com.quavarix.live.mobile.request.ListFavoritesRequest;
import com.quavarix.live.mobile.request.WeixinUserLoginRequest;
import com.quavarix.live.mobile.result.ListFavResult;
import com.quavarix.live.mobile.result.UserLoginResult;
import com.quavarix.live.mobile.result.WeixinSdkCallbackResult;
import com.quavarix.live.mobile.task.SaveFavTask;
import com.quavarix.live.stub.StubServer;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * My favourites: a favourite saved as the player's heart saves it is listed and deleted there, and
 * the Live tab is told by broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCollectionActivityTest {
    private Application app;
    private MyCollectionActivity screen;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        StubServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
    }

    /** Saves the channel as LiveWindowPlayerView's heart does. */
    private void saveFromPlayer(String id, String name) {
        FavoriteChannel fav = new FavoriteChannel();
        fav.setChannelName(name);
        fav.setChannelId(id);
        // run() on the test thread completes the save before the screen is opened.
        new SaveFavTask(app, fav).run();
    }

    private void open() throws InterruptedException {
        screen = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        list = (RecyclerView) screen.findViewById(R.id.rv_collection);
        Waits.until(new Waits.Condition() {
            @Override
            public boolean holds() {
                // The loading view going GONE marks the favourites fetch as finished.
                return screen.findViewById(R.id.loadingView).getVisibility() == View.GONE;
            }
        });
    }

    private String rowName(int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.tv_channel_name)).getText().toString();
    }

    private void awaitEmpty() throws InterruptedException {
        Waits.until(new Waits.Condition() {
            @Override
            public boolean holds() {
                return screen.findViewById(R.id.layout_no_fav).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** The channel ids of the last favourites broadcast to the Live tab. */
    private String broadcastIds() {
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        // The list must hold at least one broadcast, and only the newest counts. It must be sent
        // to the app's own package, with the deleted ids comma-joined, for example "4,5" after
        // deleting channels 4 and 5.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.quavarix.live.mobile.action.DELETE_FAVORITES", last.getAction());
        assertEquals(app.getPackageName(), last.getPackage());
        return last.getStringExtra("channelIds");
    }

    /** Logs in on the stand-in server as WeChat's login chain does and saves the user. */
    private UserData logIn(String unionId) {
        WeixinSdkCallbackResult sdkResult = new WeixinSdkCallbackResult(app);
        // The open id is built from the union id, so each test logs in a distinct user. execute
        // returns true on success.
        assertTrue(new WeixinUserLoginRequest(app, sdkResult, unionId, "open-" + unionId, "用户", "").execute());
        UserLoginResult loginResult = new UserLoginResult(app);
        // The device login needs the access token from the WeChat result, so the two requests must
        // run in this order.
        assertTrue(new DeviceLoginRequest(app, loginResult, sdkResult.getSdkUser().getAccessToken()).execute());
        UserData data = loginResult.getUserData();
        User user = new User();
        user.setUid(data.getUserId());
        user.setUserToken(data.getToken());
        // Whether this row exists is the only difference between the logged-in and logged-out
        // tests.
        user.save();
        return data;
    }

    private String rowProgramme(int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.tv_program_name)).getText().toString();
    }

    @Test
    public void loggedInFavouriteIsListedAndDeletedOnTheServer() throws Exception {
        UserData data = logIn("union-collection");
        saveFromPlayer("4", "北京卫视");
        saveFromPlayer("5", "湖南卫视");

        open();
        // Two rows, in the order they were saved.
        assertEquals(2, list.getChildCount());
        assertEquals("北京卫视", rowName(0));

        // Edit mode, select all, delete.
        screen.findViewById(R.id.edit).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.edit_layout).getVisibility());
        screen.findViewById(R.id.btn_select_all).performClick();
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.btn_del_collection).performClick();
        awaitEmpty();
        // The edit bar hides again once nothing is left to delete.
        assertEquals(View.GONE, screen.findViewById(R.id.edit_layout).getVisibility());
        assertEquals("4,5", broadcastIds());

        ListFavResult serverList = new ListFavResult(app);
        assertTrue(new ListFavoritesRequest(app, serverList, data.getToken()).execute());
        // The delete reached both the server's list for this token and the local table.
        assertEquals(0, serverList.getFavList().size());
        assertEquals(0, SQLite.select().from(FavoriteChannel.class).queryList().size());
    }

    @Test
    public void aRowShowsOnlyItsOwnChannelsProgramme() throws Exception {
        logIn("union-programme");
        saveFromPlayer("4", "北京卫视");
        // The server knows no programme of this channel.
        saveFromPlayer("999", "停播频道");
        open();
        assertFalse(rowProgramme(0).isEmpty());
        assertEquals("", rowProgramme(1));

        // The rows are bound again after a delete, the one left perhaps in the other's view.
        list.getChildAt(0).findViewById(R.id.delete_item).performClick();
        Waits.until(new Waits.Condition() {
            @Override
            public boolean holds() {
                return list.getChildCount() == 1;
            }
        });
        assertEquals("停播频道", rowName(0));
        assertEquals("", rowProgramme(0));
    }

    @Test
    public void loggedOutFavouriteIsALocalRowDeletedBySwipeButton() throws Exception {
        saveFromPlayer("6", "浙江卫视");
        open();
        assertEquals("浙江卫视", rowName(0));
        // A channel with no logo shows the drawable that the adapter names by its number.
        final ImageView logo = (ImageView) list.getChildAt(0).findViewById(R.id.channel_logo);
        // The logo loads off the main thread, so the test waits for a drawable to appear.
        Waits.until(new Waits.Condition() {
            @Override
            public boolean holds() {
                return logo.getDrawable() != null;
            }
        });

        list.getChildAt(0).findViewById(R.id.delete_item).performClick();
        awaitEmpty();
        // Logged out, the delete still broadcasts the single id and empties the local table.
        assertEquals("6", broadcastIds());
        assertEquals(0, SQLite.select().from(FavoriteChannel.class).queryList().size());
    }
}
