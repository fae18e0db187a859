/*
 * Bundles the category list and the channel list into one Parcelable, so the cache can be written
 * and read as a single parcel. Each element goes through its own writeToParcel, so only server
 * fields survive. Category channels, provinces and channel sources are lost in the round trip and
 * must be rebuilt after reading.
 */
package com.quavarix.live.mobile.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The categories and channels of the last server list, kept as a parcel in channel_data.json.
 */
public class CategoryChannelCacheData implements Parcelable {

    private List<Category> categories;

    private List<Channel> channels;

    public CategoryChannelCacheData(List<Category> categories, List<Channel> channels) {
        this.categories = categories;
        this.channels = channels;
    }

    protected CategoryChannelCacheData(Parcel in) {
        // Reads categories and then channels, the order writeToParcel writes them; a list written
        // as null comes back as null.
        categories = in.createTypedArrayList(Category.CREATOR);
        channels = in.createTypedArrayList(Channel.CREATOR);
    }

    public static final Creator<CategoryChannelCacheData> CREATOR = new Creator<CategoryChannelCacheData>() {
        @Override
        public CategoryChannelCacheData createFromParcel(Parcel in) {
            return new CategoryChannelCacheData(in);
        }

        @Override
        public CategoryChannelCacheData[] newArray(int size) {
            return new CategoryChannelCacheData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the constructor's reads; swapping these lines alone would misread
        // the cache.
        dest.writeTypedList(categories);
        dest.writeTypedList(channels);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public List<Channel> getChannels() {
        return channels;
    }
}
