/*
 * Parcelable category whose parcel carries only the five server strings, in a fixed order that the
 * Parcel constructor reads back. The channels and provinces lists are transient and never
 * parcelled, so a restored category has both as null until they are rebuilt. Being transient also
 * keeps Gson from reading or writing them.
 */
package com.quavarix.live.mobile.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel category as listClassAndChannel gives it: type "1" is shown as a VOD list and "2" not
 * at all. Its channels, and for category 5 its provinces, are filled in by ChannelListBuilderTask;
 * only the server's fields go into the cache parcel.
 */
public class Category implements Parcelable {

    private String id;

    private String name;

    private String type;

    private String adImgUrl;

    private String showType;

    /**
     * Null until set, and null again on any instance rebuilt from a parcel.
     */
    private transient List<Channel> channels;

    private transient ArrayList<Location.Province> provinces;

    public Category() {
    }

    /**
     * Must read in the same order writeToParcel writes: id, name, type, adImgUrl, showType. Adding
     * a field means changing both methods in step.
     */
    protected Category(Parcel in) {
        id = in.readString();
        name = in.readString();
        type = in.readString();
        adImgUrl = in.readString();
        showType = in.readString();
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(adImgUrl);
        dest.writeString(showType);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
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

    public String getType() {
        return type;
    }

    public String getAdImgUrl() {
        return adImgUrl;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public List<Channel> getChannels() {
        return channels;
    }

    public void setChannels(List<Channel> channels) {
        // Stored by reference; the caller's list is shared, not copied.
        this.channels = channels;
    }

    public ArrayList<Location.Province> getProvinces() {
        return provinces;
    }

    public void setProvinces(ArrayList<Location.Province> provinces) {
        // Kept by reference, unlike Province.setChannels, which copies.
        this.provinces = provinces;
    }
}
