/*
 * Exercises the DBFlow tables under Robolectric by repeating the query and save forms the app
 * uses. Those forms are the TRAFFIC_PLAY_NO_WARN config upsert, favourites saved with an empty
 * userId while logged out, a login that replaces every stored user inside a transaction, a
 * favourite handed over to the logged-in user, messages hidden in an asynchronous transaction, and
 * the ten-row recent-channel query. The static helpers ConfigItem.isTrafficPlayNoWarn,
 * ConfigItem.getContactUs and FavoriteChannel.isFavorite are read back against the rows these
 * helpers write. setUp must initialise FlowManager before any query runs.
 */
package com.quavarix.live.mobile.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.List;

/**
 * The table rules the screens rest on. Their callers (SettingActivity, SaveFavTask, FavoriteSync,
 * SaveChannelProgramsResult, ChannelListBuilderTask, WeixinLoginCheckResult, MessageCenterActivity,
 * SearchPresenter) still miss classes of other issues, so these tests run the same query forms.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppDatabaseTest {

    @Before
    public void setUp() {
        // The tests run on a plain Application, so the database is initialised here, before the
        // first query of each test.
        FlowManager.init(RuntimeEnvironment.getApplication());
    }

    /** The upsert of SettingActivity.onCheckedChanged. */
    private static void switchTrafficWarning(boolean isChecked) {
        // Lookup by key: null on first use, so the row is inserted; later calls update that same
        // row, which keeps exactly one row (the count checked below).
        ConfigItem configItem = SQLite.select().from(ConfigItem.class).where(ConfigItemTable.key.eq("TRAFFIC_PLAY_NO_WARN")).querySingle();
        if (configItem == null) {
            configItem = new ConfigItem();
            configItem.setKey("TRAFFIC_PLAY_NO_WARN");
            configItem.setDescription("2,3,4g流量播放提醒");
            // The flag is stored as the text "true" or "false"; isTrafficPlayNoWarn reads it back
            // as shown by the true-then-false checks below.
            configItem.setValue(isChecked ? "true" : "false");
            configItem.save();
        } else {
            configItem.setValue(isChecked ? "true" : "false");
            configItem.update();
        }
    }

    @Test
    public void settingsSwitchIsReadBackByConfigItem() {
        // With no row at all the flag reads false.
        assertFalse(ConfigItem.isTrafficPlayNoWarn());
        switchTrafficWarning(true);
        assertTrue(ConfigItem.isTrafficPlayNoWarn());
        switchTrafficWarning(false);
        assertFalse(ConfigItem.isTrafficPlayNoWarn());
        assertEquals(1, SQLite.select().from(ConfigItem.class).queryList().size());

        // Null while no CONTACT_US row exists; once saved, the raw stored value comes back
        // unchanged.
        assertNull(ConfigItem.getContactUs());
        ConfigItem contact = new ConfigItem();
        contact.setKey("CONTACT_US");
        contact.setValue("[{\"name\":\"公众号\",\"url\":\"http://x/qr.png\"}]");
        contact.save();
        assertEquals(contact.getValue(), ConfigItem.getContactUs());
    }

    /** The heart of LiveWindowPlayerView through SaveFavTask's logged-out path. */
    private static void saveLocally(String channelId, String name) {
        FavoriteChannel channel = new FavoriteChannel();
        channel.setChannelName(name);
        channel.setChannelId(channelId);
        // An existing logged-out row for the channel is found by channelId together with an empty
        // userId; finding one only refreshes its updateTime.
        FavoriteChannel old = SQLite.select().from(FavoriteChannel.class)
                .where(FavoriteTable.channelId.eq(channel.getChannelId()),
                        FavoriteTable.userId.eq(""))
                .querySingle();
        // This is why saving cctv1 twice below leaves one row: the second call takes this branch
        // and updates rather than inserting.
        if (old != null) {
            old.setUpdateTime(System.currentTimeMillis());
            old.update();
        } else {
            channel.setUpdateTime(System.currentTimeMillis());
            channel.setProvinceId("");
            channel.save();
        }
    }

    @Test
    public void favouriteSavedLoggedOutIsListedThenGoneAfterDelete() {
        saveLocally("cctv1", "CCTV-1");
        saveLocally("cctv1", "CCTV-1");

        // FavoriteSync.loadLocalFavorites, then its logged-out deleteFavorites
        List<FavoriteChannel> list = SQLite.select().from(FavoriteChannel.class)
                .where(FavoriteTable.userId.eq("")).queryList();
        assertEquals(1, list.size());
        assertEquals("CCTV-1", list.get(0).getChannelName());
        // isFavorite counts the logged-out row while no user is stored.
        assertTrue(FavoriteChannel.isFavorite("cctv1"));
        for (FavoriteChannel channel : list) {
            channel.delete();
        }
        assertFalse(FavoriteChannel.isFavorite("cctv1"));
        // Deleting every listed row empties the table, since all rows here were logged-out ones.
        assertTrue(SQLite.select().from(FavoriteChannel.class).queryList().isEmpty());
    }

    /** WeixinLoginCheckResult.saveLoginUser: the new user replaces every stored one. */
    private static User logIn(final String uid, final String token) {
        // A one-element array lets the anonymous transaction hand the saved user back, because
        // only final locals can be captured.
        final User[] saved = new User[1];
        // executeTransaction runs the body before it returns, so saved[0] is set by the time it is
        // read.
        FlowManager.getDatabase(AppDatabase.class).executeTransaction(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper databaseWrapper) {
                // Deleting every stored user first keeps the table at one user at most.
                for (User user : SQLite.select().from(User.class).queryList()) {
                    user.delete();
                }
                saved[0] = new User();
                saved[0].setUserToken(token);
                saved[0].setUserName("nick");
                saved[0].setUid(uid);
                saved[0].save();
            }
        });
        return saved[0];
    }

    @Test
    public void favouritesFollowTheLoggedInUser() {
        logIn("u1", "old");
        logIn("u2", "t2");
        User user = SQLite.select().from(User.class).querySingle();
        // After two logins only u2 remains, carrying its token t2.
        assertEquals(1, SQLite.select().from(User.class).queryList().size());
        assertEquals("t2", user.getUserToken());

        // SaveChannelProgramsResult takes over the logged-out row of the channel it saved
        saveLocally("cctv5", "CCTV-5");
        FavoriteChannel row = SQLite.select().from(FavoriteChannel.class)
                .where(FavoriteTable.channelId.eq("cctv5")).querySingle();
        // Writing the user's uid into userId moves the row from the logged-out list to the user's
        // list, as the two queries below check.
        row.setUserId(user.getUid());
        row.update();

        // ChannelListBuilderTask.findFavChannels, logged in and out
        assertEquals(1, SQLite.select().from(FavoriteChannel.class)
                .where(FavoriteTable.userId.eq(user.getUid())).queryList().size());
        assertTrue(SQLite.select().from(FavoriteChannel.class)
                .where(FavoriteTable.userId.eq("")).queryList().isEmpty());
        // While u2 is stored, isFavorite counts the row it owns.
        assertTrue(FavoriteChannel.isFavorite("cctv5"));

        // UserLogoutResult
        user.delete();
        assertNull(SQLite.select().from(User.class).querySingle());
        // With no user stored, isFavorite no longer counts the row, although the row owned by u2
        // is not deleted here.
        assertFalse(FavoriteChannel.isFavorite("cctv5"));
    }

    @Test
    public void messagesKeepTheirReadMarkAndAreHiddenByTheDeleteTransaction() {
        // Two messages, both shown and with no read status set.
        for (String id : Arrays.asList("1", "2")) {
            Message2 message = new Message2();
            message.setId(id);
            message.setTitle("title " + id);
            message.setShow("true");
            message.save();
        }
        // This list and the one read back later come in the same table order, so index 0 is
        // message 1 both times.
        final List<Message2> messages = SQLite.select().from(Message2.class).queryList();
        messages.get(0).setReadStatus("true");
        messages.get(0).update();

        // MessageCenterActivity.deleteMessages
        final boolean[] succeeded = new boolean[1];
        // The body runs on DBFlow's transaction queue, and the success callback is delivered
        // through the main looper, so the loop below must idle that looper too.
        FlowManager.getDatabase(AppDatabase.class).beginTransactionAsync(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper databaseWrapper) {
                for (Message2 message : messages) {
                    message.setShow("false");
                    // Each update goes through the transaction's own DatabaseWrapper so it is part
                    // of that transaction.
                    message.update(databaseWrapper);
                }
            }
        }).success(new Transaction.Success() {
            @Override
            public void onSuccess(Transaction transaction) {
                succeeded[0] = true;
            }
        }).execute();
        // At most 100 rounds of idling the main looper 20 ms and sleeping 20 ms; if the callback
        // still hasn't run, the assertion below fails.
        for (int i = 0; i < 100 && !succeeded[0]; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(succeeded[0]);

        List<Message2> stored = SQLite.select().from(Message2.class).queryList();
        // The read mark written before the transaction survives, because the updated objects
        // already carried it; message 2 never had one and stays null.
        assertEquals("true", stored.get(0).getReadStatus());
        assertNull(stored.get(1).getReadStatus());
        for (Message2 message : stored) {
            assertEquals("false", message.getShow());
        }
    }

    @Test
    public void recentChannelsComeTenAtMostInIdOrder() {
        // Twelve rows, c1 to c12, saved in that order.
        for (int i = 1; i <= 12; i++) {
            RecentChannel channel = new RecentChannel();
            channel.setChannelId("c" + i);
            channel.save();
        }
        // SearchPresenter.loadFromDb
        List<RecentChannel> channels = SQLite.select()
                .from(RecentChannel.class)
                .orderBy(OrderBy.fromNameAlias(NameAlias.of("id")))
                .limit(10)
                .queryList();
        assertEquals(10, channels.size());
        assertEquals("c1", channels.get(0).getChannelId());
        assertEquals("c10", channels.get(9).getChannelId());
    }
}
