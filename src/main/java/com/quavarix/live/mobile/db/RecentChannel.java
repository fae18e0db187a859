/*
 * Plain row holder for a recently watched channel, made of a generated id plus the channel's id
 * and name, and persisted through RecentChannelTable.
 */
package com.quavarix.live.mobile.db;

import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A channel watched lately, shown on the Discover tab; rows are read in id order. Mapped by
 * RecentChannelTable.
 */
@Table(database = AppDatabase.class)
public class RecentChannel extends BaseModel {

    /**
     * Generated by SQLite, so larger ids are newer rows, which the Discover tab relies on to keep
     * the ten latest.
     */
    private int id;

    private String channelId;

    private String channelName;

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
}
