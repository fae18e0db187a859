/*
 * Parcelable channel whose parcel keeps the five server strings in a fixed order. The live
 * sources, current index and retry count are transient, so both parcelling and Gson drop them, and
 * a new or restored instance starts with null, 0 and 0. Nothing here checks the index against
 * liveSources or caps the retry count.
 */
package com.quavarix.live.mobile.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A live channel as listClassAndChannel gives it; cateIds lists its category ids ("2,5"). The live
 * sources, the source being played and its retry count are kept by the player side.
 */
public class Channel implements Parcelable {

    private String id;

    private String name;

    private String cateIds;

    private String provinceId;

    private String logo;

    /**
     * Null until set, and never carried through a parcel.
     */
    private transient List<LiveSource> liveSources;

    /**
     * An index into liveSources; 0 by default and never range-checked here.
     */
    private transient int sourceIndex;

    /**
     * A plain counter with no upper bound here; resetRetryCount sets it back to 0.
     */
    private transient int retryCount;

    public Channel() {
    }

    /**
     * Reads in writeToParcel's order: id, name, cateIds, provinceId, logo; the two methods must
     * change together.
     */
    protected Channel(Parcel in) {
        id = in.readString();
        name = in.readString();
        cateIds = in.readString();
        provinceId = in.readString();
        logo = in.readString();
    }

    public static final Creator<Channel> CREATOR = new Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel in) {
            return new Channel(in);
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(cateIds);
        dest.writeString(provinceId);
        dest.writeString(logo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCateIds() {
        return cateIds;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public List<LiveSource> getLiveSources() {
        return liveSources;
    }

    public void setLiveSources(List<LiveSource> liveSources) {
        this.liveSources = liveSources;
    }

    public int getSourceIndex() {
        return sourceIndex;
    }

    public void setSourceIndex(int sourceIndex) {
        // Stored as given, with no check against the size of liveSources.
        this.sourceIndex = sourceIndex;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void resetRetryCount() {
        retryCount = 0;
    }
}
