/*
 * Runs ChannelListBuilderTask directly, as the presenter does, and checks the category list it
 * builds. The inputs are the server's categories and channels plus local state: favourite rows in
 * DBFlow and AppConfig's user province and last channel id. build runs the task on the test
 * thread, idles the main looper so onBuilt is delivered, and returns its four arguments in an
 * array. ids and channelIds turn lists into space-separated ids, so a whole order is compared in
 * one assertion. FlowManager is initialised in setUp because favourites are saved as DBFlow rows.
 */
package com.quavarix.live.mobile.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavarix.live.mobile.bean.Category;
import com.quavarix.live.mobile.bean.Channel;
import com.quavarix.live.mobile.bean.Location;
import com.quavarix.live.mobile.db.FavoriteChannel;
import com.quavarix.live.mobile.request.ListClassAndChannelRequest;
import com.quavarix.live.mobile.result.GetLiveChannelResult;
import com.quavarix.live.mobile.util.AppConfig;
import com.quavarix.live.stub.StubServer;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelListBuilderTaskTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        FlowManager.init(app);
    }

    /** Runs the builder as the presenter does and returns what it hands on. */
    private Object[] build(List<Category> categories, List<Channel> channels) {
        // Slots are the built list, the located channel, its category index and its channel index;
        // they stay null if onBuilt never ran.
        final Object[] built = new Object[4];
        ChannelListBuilderTask task = new ChannelListBuilderTask(app, categories, channels);
        task.setListener(new ChannelListBuilderTask.BuildListener() {
            @Override
            public void onBuilt(List<Category> categories, Channel channel, int categoryIndex, int channelIndex) {
                built[0] = categories;
                built[1] = channel;
                built[2] = categoryIndex;
                built[3] = channelIndex;
            }
        });
        // run() is called directly instead of through the pool, so the work is finished when it
        // returns. Only the listener call waits on the main looper, hence the idle that follows.
        task.run();
        ShadowLooper.idleMainLooper();
        return built;
    }

    private static String ids(List<Category> categories) {
        StringBuilder ids = new StringBuilder();
        for (Category category : categories) {
            ids.append(category.getId()).append(' ');
        }
        // trim drops the trailing space, so an empty list gives an empty string.
        return ids.toString().trim();
    }

    private static String channelIds(List<Channel> channels) {
        StringBuilder ids = new StringBuilder();
        for (Channel channel : channels) {
            ids.append(channel.getId()).append(' ');
        }
        return ids.toString().trim();
    }

    /**
     * The server's list becomes: favourites, the user's province, the server's categories without
     * the hidden one and with 10000 last; category 5 is split by province, the user's first; the
     * last played channel is located.
     */
    @Test
    public void serverListIsBuiltWithFavouritesAndProvinces() {
        GetLiveChannelResult result = new GetLiveChannelResult(app);
        assertTrue(new ListClassAndChannelRequest(app, result).execute());
        FavoriteChannel favorite = new FavoriteChannel();
        favorite.setChannelId("6");
        favorite.setChannelName("浙江卫视");
        favorite.save();
        AppConfig.setUserProvinceId("430000");
        // Channel "7" is the one built[1] must return, with its positions in built[2] and
        // built[3].
        AppConfig.saveLastChannelId("7");

        Object[] built = build(result.getCategories(), result.getChannels());

        @SuppressWarnings("unchecked")
        List<Category> categories = (List<Category>) built[0];
        // Worked order: favourites 100000, then the province category 99995 for 430000, then
        // server categories 1 2 5 8 with the hidden one left out, and 10000 moved last.
        assertEquals("100000 99995 1 2 5 8 10000", ids(categories));
        assertEquals("收藏", categories.get(0).getName());
        assertEquals("6", channelIds(categories.get(0).getChannels()));
        assertEquals("湖南", categories.get(1).getName());
        assertEquals("5", channelIds(categories.get(1).getChannels()));
        // Index 4 is category 5 in the built order. Its four provinces begin with the user's
        // 430000.
        List<Location.Province> provinces = categories.get(4).getProvinces();
        assertEquals("430000", provinces.get(0).getId());
        assertEquals(4, provinces.size());
        assertEquals("4 8", channelIds(provinces.get(1).getChannels()));
        // Index 3 is category 2. Channel 7 is at position 3 in it, so built[2] and built[3] are
        // both 3.
        assertEquals("4 5 6 7", channelIds(categories.get(3).getChannels()));
        assertEquals("7", ((Channel) built[1]).getId());
        assertEquals(3, built[2]);
        assertEquals(3, built[3]);
    }

    /**
     * A list that already holds the favourites category (a cached, built list) gets its favourites
     * refreshed there, not in the category that now stands at its old index.
     */
    @Test
    public void existingFavouritesCategoryIsRefreshedInPlace() {
        Gson gson = new Gson();
        // The input already starts with the favourites category and puts 10000 before 5, as a
        // built list read back from cache would.
        List<Category> categories = gson.fromJson("[{\"id\":\"100000\",\"name\":\"收藏\"},{\"id\":\"10000\",\"name\":\"国际\"},"
                + "{\"id\":\"5\",\"name\":\"地方\"}]", new TypeToken<ArrayList<Category>>() {}.getType());
        List<Channel> channels = gson.fromJson("[{\"id\":\"8\",\"cateIds\":\"5\",\"provinceId\":\"110000\"},"
                + "{\"id\":\"11\",\"cateIds\":\"10000\",\"provinceId\":\"0\"}]", new TypeToken<ArrayList<Channel>>() {}.getType());
        FavoriteChannel favorite = new FavoriteChannel();
        favorite.setChannelId("11");
        favorite.save();
        AppConfig.setUserProvinceId("110000");

        @SuppressWarnings("unchecked")
        List<Category> built = (List<Category>) build(categories, channels)[0];

        // The province category 99995 goes to index 0 and pushes favourites to 1, while 10000
        // still moves after 5. Channel 8, province 110000, fills the province category, and
        // favourite 11 lands in the existing favourites category at its new index.
        assertEquals("99995 100000 5 10000", ids(built));
        assertEquals("8", channelIds(built.get(0).getChannels()));
        assertEquals("11", channelIds(built.get(1).getChannels()));
    }
}
