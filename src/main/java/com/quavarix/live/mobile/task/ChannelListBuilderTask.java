/*
 * Builds the final category list for the channel screen on a background thread and reports it,
 * with the channel to open, on the main thread. doInBackground first loads the province list from
 * an asset. For each category it then pads long names, gathers the category's channels by id and
 * splits category 5 by province. After that it adds the favorites and local-province categories,
 * drops category 58 unless hidden ones are included, and finds the channel whose id AppConfig
 * holds as the last one.
 */
package com.quavarix.live.mobile.task;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quavarix.live.mobile.R;
import com.quavarix.live.mobile.bean.Category;
import com.quavarix.live.mobile.bean.Channel;
import com.quavarix.live.mobile.bean.Location;
import com.quavarix.live.mobile.db.FavoriteChannel;
import com.quavarix.live.mobile.db.FavoriteTable;
import com.quavarix.live.mobile.db.User;
import com.quavarix.live.mobile.util.AppConfig;
import com.quavarix.live.mobile.util.AssetReader;
import com.quavarix.live.mobile.util.Utils;
import com.velbeno.clientcommon.util.AppVersionUtil;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fills every category with its channels, adds the collect and province categories
 * and locates the current channel.
 */
public class ChannelListBuilderTask extends BaseTask {
    /**
     * Indexes of currentChannel within categories and within that category's channel list. Both
     * stay 0 when no channel is located, so the listener must also check currentChannel for null.
     */
    private int categoryIndex = 0;
    private int channelIndex = 0;
    /**
     * The caller's lists. categories is changed in place (channels set, entries added, moved and
     * removed) and the field is never reassigned, so the listener gets the same list object.
     */
    private List<Category> categories;
    private List<Channel> channels;
    /**
     * Read once in the constructor, so a setting changed while the task waits in the queue is not
     * seen.
     */
    private String userProvinceId;
    private boolean includeHidden = false;
    /**
     * Parsed from provinces.json by loadLocation. currentProvince is one of its entries, chosen by
     * userProvinceId or else the first one.
     */
    private Location location;
    private Location.Province currentProvince;
    private Channel currentChannel;

    private Context context;
    private BuildListener listener;

    public ChannelListBuilderTask(Context context, List<Category> categories, List<Channel> channels) {
        this.context = context;
        this.categories = categories;
        this.channels = channels;
        userProvinceId = AppConfig.getUserProvinceId();
        includeHidden = AppConfig.isIncludeHidden();
    }

    /**
     * Returns null, not an empty list, for a null or empty string; callers skip such a channel.
     * "1,5,12" gives ["1","5","12"], so ids match whole and "5" does not match "15".
     */
    private List<String> splitIds(String cateIds) {
        if (TextUtils.isEmpty(cateIds)) {
            return null;
        }
        return Arrays.asList(cateIds.split(","));
    }

    /**
     * Builds a copy of every province holding the category's channels that carry its province id,
     * in the file's order, except that the user's province is moved to the front. It also stores
     * that channel list on currentProvince, which addSpecialCategories reads for the local
     * category, so it must run before that step.
     */
    private void fillProvinces(Category category) {
        List<Channel> categoryChannels = category.getChannels();
        if (Utils.isEmpty(categoryChannels)) {
            return;
        }

        if (location == null) {
            return;
        }
        List<Location.Province> provinces = location.getProvinces();
        if (Utils.isEmpty(provinces)) {
            return;
        }
        ArrayList<Location.Province> list = new ArrayList<>();
        for (Location.Province src : provinces) {
            if (src != null) {
                Location.Province dst = new Location.Province();
                dst.setId(src.getId());
                dst.setName(src.getName());

                // find out channels belongs to the province
                List<Channel> provinceChannels = new ArrayList<>();
                for (Channel channel : categoryChannels) {
                    if (channel.getProvinceId().equals(src.getId())) {
                        provinceChannels.add(channel);
                    }
                }
                dst.setChannels(provinceChannels);

                // move the user's province to the first item
                if (currentProvince != null &&
                        TextUtils.equals(currentProvince.getId(), src.getId())) {
                    // currentProvince itself gets the list, not the copy dst, because it is the
                    // object the local category reads later; add(0, ...) puts its copy first.
                    currentProvince.setChannels(provinceChannels);
                    list.add(0, dst);
                } else {
                    list.add(dst);
                }
            }
        }
        category.setProvinces(list);
    }

    /**
     * Gives the category every channel whose comma-separated category ids contain cateId. Channels
     * tagged 58 are left out of every category unless includeHidden is set, so "3,58" is dropped
     * from category 3 as well. Null channels and channels without ids are skipped.
     */
    private void filterChannels(Category category, String cateId) {
        List<Channel> list = new ArrayList<>();
        for (Channel channel : channels) {
            if (channel == null) {
                continue;
            }
            List<String> ids = splitIds(channel.getCateIds());
            if (ids == null) {
                continue;
            }
            if (includeHidden || !ids.contains("58")) {
                if (ids.contains(cateId)) {
                    list.add(channel);
                }
            }
        }
        category.setChannels(list);
    }

    /**
     * The ids are collected before any change, so the checks below see only the categories that
     * came from the data. Both inserts go to index 0, local first and favorites second, which
     * leaves favorites at 0 and local at 1 when both are added.
     */
    private void addSpecialCategories() {
        if (Utils.isEmpty(categories)) {
            return;
        }

        List<String> existedIds = new ArrayList<>();
        for (Category category : categories) {
            existedIds.add(category.getId());
        }

        // put category 10000 to the end
        if (existedIds.contains("10000")) {
            // The index from existedIds still matches categories because nothing has changed yet.
            // Removing and re-adding the entry moves it to the end.
            int index = existedIds.indexOf("10000");
            Category category = categories.get(index);
            categories.remove(index);
            categories.add(category);
        }

        // 当地/驻地
        if (!existedIds.contains("99995")) {
            // Added only when a province was resolved. It shares currentProvince's channel list
            // rather than copying it.
            if (currentProvince != null) {
                Category category = new Category();
                category.setId("99995");
                category.setName(currentProvince.getName());
                category.setShowType("1");
                category.setChannels(currentProvince.getChannels());
                categories.add(0, category);
            }
        }

        // 收藏
        if (!existedIds.contains("100000")) {
            // A missing favorites category is created with its name from resources. An existing
            // one keeps its place and only has its channels replaced, because favorites are read
            // from the database on every build.
            Category category = new Category();
            category.setId("100000");
            category.setName(context.getResources().getString(R.string.collect));
            category.setShowType("1");
            category.setChannels(findFavChannels());
            categories.add(0, category);
        } else {
            for (Category category : categories) {
                if ("100000".equals(category.getId())) {
                    category.setChannels(findFavChannels());
                }
            }
        }
    }

    /**
     * Removes only the first category with id 58 and returns at once, so the for-each loop never
     * goes on over the changed list.
     */
    private void removeHiddenCategory() {
        if (Utils.isEmpty(categories)) {
            return;
        }
        if (includeHidden) {
            return;
        }

        for (Category category : categories) {
            if (category != null && TextUtils.equals(category.getId(),
                    "58")) {
                categories.remove(category);
                return;
            }
        }
    }

    /**
     * Turns the favorite rows into bare Channel objects that carry only id, name and province id.
     * These are not the objects held in the other categories, so they can only be matched by id.
     * It runs a database query and is reached only from doInBackground.
     */
    private List<Channel> findFavChannels() {
        User user = SQLite.select().from(User.class).querySingle();
        List<FavoriteChannel> favoriteChannels;
        // Logged out, rows match an empty userId; logged in, rows match user.getUid().
        if (user == null) {
            favoriteChannels = SQLite.select().from(FavoriteChannel.class)
                    .where(FavoriteTable.userId.eq(""))
                    .queryList();
        } else {
            favoriteChannels = SQLite.select().from(FavoriteChannel.class)
                    .where(FavoriteTable.userId.eq(user.getUid()))
                    .queryList();
        }

        List<Channel> list = new ArrayList<>();
        for (FavoriteChannel channel : favoriteChannels) {
            Channel item = new Channel();
            item.setId(channel.getChannelId());
            item.setName(channel.getChannelName());
            item.setProvinceId(channel.getProvinceId());
            list.add(item);
        }

        return list;
    }

    /**
     * Searches the categories in their final order and skips the local category 99995, so a match
     * comes from some other category. Favorites sit at index 0, so a last channel that is also a
     * favorite is located in favorites. With no match, locateFirst picks a default.
     */
    private void locateCurrent() {
        if (Utils.isEmpty(categories)) {
            return;
        }
        String channelId = AppConfig.getLastChannelId();
        int categoryLength = categories.size();
        for (int i = 0; i < categoryLength; i++) {
            Category category = categories.get(i);
            if (category == null || TextUtils.equals("99995",
                    category.getId())) {
                continue;
            }
            List<Channel> channels = category.getChannels();
            if (Utils.isEmpty(channels)) {
                continue;
            }
            int channelsLength = channels.size();
            for (int j = 0; j < channelsLength; j++) {
                Channel channel = channels.get(j);
                if (channelId.equals(channel.getId())) {
                    categoryIndex = i;
                    channelIndex = j;
                    currentChannel = channel;
                    return;
                }
            }
        }

        if (currentChannel == null) {
            locateFirst();
        }
    }

    /**
     * For [favorites with no channels, local with 3 channels] this sets categoryIndex 1,
     * channelIndex 0 and the local category's first channel. If every category is empty,
     * currentChannel stays null.
     */
    private void locateFirst() {
        if (!Utils.isEmpty(categories)) {
            int count = categories.size();
            for (int i = 0; i < count; i++) {
                Category category = categories.get(i);
                List<Channel> channels = category.getChannels();
                if (!Utils.isEmpty(channels)) {
                    categoryIndex = i;
                    channelIndex = 0;
                    currentChannel = channels.get(0);
                    return;
                }
            }
        }
    }

    /**
     * Picks the province whose id equals userProvinceId, or the first province when no id is
     * stored or none matches. location stays null when the asset text is empty, and fillProvinces
     * then does nothing.
     */
    private void loadLocation() {
        if (context == null) {
            return;
        }

        String json = AssetReader.readAsset(context, "provinces.json");
        if (!AppVersionUtil.isEmpty(json)) {
            location = new Gson().fromJson(json, Location.class);
            if (location != null && !Utils.isEmpty(location.getProvinces())) {
                List<Location.Province> provinces = location.getProvinces();
                if (TextUtils.isEmpty(userProvinceId)) {
                    currentProvince = provinces.get(0);
                }
                for (Location.Province province : provinces) {
                    if (province != null && TextUtils.equals(userProvinceId, province.getId())) {
                        currentProvince = province;
                        break;
                    }
                }
                if (currentProvince == null) {
                    currentProvince = provinces.get(0);
                }
            }
        }
    }

    @Override
    public void doInBackground() {
        // With nothing to build, the listener still gets the unchanged categories, a null channel
        // and indexes 0.
        if (Utils.isEmpty(categories) || Utils.isEmpty(channels)) {
            return;
        }

        // Must come before the loop, because fillProvinces reads location and currentProvince.
        loadLocation();

        int catesCount = categories.size();
        for (int i = 0; i < catesCount; i++) {
            Category category = categories.get(i);
            String id = category.getId();
            String name = category.getName();
            if (name == null) {
                name = "";
            }
            // Spaces don't count toward the length. "CCTV" (4) becomes "   CCTV   ", while "A B"
            // counts as 2 and keeps its name.
            String text = name.replaceAll(" ", "");

            if (text.length() >= 3) {
                category.setName("   " + name + "   ");
            }

            filterChannels(category, id);

            // category 5 is split by province
            if (id.equals(String.valueOf(5))) {
                fillProvinces(category);
            }
        }

        // The order matters. The special categories must be in place and the hidden one dropped
        // before locateCurrent computes indexes, or categoryIndex would point at the wrong entry.
        if (!Utils.isEmpty(categories)) {
            addSpecialCategories();
            removeHiddenCategory();
            locateCurrent();
        }
    }

    public void setListener(BuildListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinished() {
        // Cleared after doInBackground, the only place that reads the context.
        context = null;
        if (listener != null) {
            listener.onBuilt(categories, currentChannel, categoryIndex, channelIndex);
        }
    }

    /**
     * Called on the main thread from onFinished; channel may be null.
     */
    public interface BuildListener {
        void onBuilt(List<Category> categories, Channel channel, int categoryIndex, int
                channelIndex);
    }
}
