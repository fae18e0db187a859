/*
 * Holds one favourite channel row plus two display-only fields, and answers whether a channel is a
 * favourite by reading the stored User and matching both the channel and the owner. init opens the
 * database so that table creation happens before any read. Persistence goes through FavoriteTable,
 * whose column handles the lookup uses.
 */
package com.quavarix.live.mobile.db;

import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A favourite channel. Locally stored rows belong to the user whose id is in userId, or, with an
 * empty userId, to nobody logged in. The server's favourite lists come in the same shape (channelId,
 * channelName, channelLogo). Mapped by FavoriteTable.
 */
@Table(database = AppDatabase.class)
public class FavoriteChannel extends BaseModel {

    /**
     * Row id assigned by SQLite; a new object has 0, the int default, until its first save writes
     * the generated id back through FavoriteTable.updateAutoIncrement.
     */
    private int id;

    private String channelId;

    private String channelName;

    private String channelLogo;

    private String provinceId;

    private String url;

    /** When the favourite was saved, in milliseconds. */
    private long updateTime;

    /** The owner's User uid; empty for a favourite saved while logged out. */
    private String userId = "";

    /** The programme on air, when the server gives it; not stored. */
    private String programName;

    /** Ticked in the favourites list's edit mode; not stored. */
    private transient boolean selected;

    /**
     * Opens the app database, so the favourites table is there before the list reads it.
     */
    public static void init() {
        // Only the side effect matters, and the returned database object is discarded.
        FlowManager.getDatabase(AppDatabase.class).getWritableDatabase();
    }

    /**
     * Whether the channel is a stored favourite of the current user, or of nobody when logged out.
     */
    public static boolean isFavorite(String channelId) {
        // querySingle takes the first User row, or null when none is stored, in which case the
        // lookup uses the empty owner id that logged-out favourites are saved with.
        User user = SQLite.select().from(User.class).querySingle();
        // Both conditions must hold, so a channel saved under one account is not a favourite for
        // another account or for the logged-out state, and the reverse also holds. Any matching
        // row is enough, so duplicate rows still answer true.
        return SQLite.select().from(FavoriteChannel.class)
                .where(FavoriteTable.channelId.eq(channelId),
                        FavoriteTable.userId.eq(user == null ? "" : user.getUid()))
                .querySingle() != null;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelLogo() {
        return channelLogo;
    }

    public void setChannelLogo(String channelLogo) {
        this.channelLogo = channelLogo;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProgramName() {
        return programName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
