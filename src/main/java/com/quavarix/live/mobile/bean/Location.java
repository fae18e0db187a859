/*
 * Read-only list of provinces parsed from a file. Each Province is Parcelable and, unlike Category
 * and Channel, parcels its channel list too, so a province survives a parcel round trip with its
 * channels.
 */
package com.quavarix.live.mobile.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The provinces of assets/provinces.json, ids as the server's channel provinceId.
 */
public class Location {

    private List<Province> provinces;

    public List<Province> getProvinces() {
        return provinces;
    }

    /**
     * A province and, once ChannelListBuilderTask has split category 5, its channels.
     */
    public static class Province implements Parcelable {

        private String id;

        private String name;

        private ArrayList<Channel> channels;

        public Province() {
        }

        /**
         * Reads id, name and channels in writeToParcel's order; a list written as null comes back
         * as null.
         */
        protected Province(Parcel in) {
            id = in.readString();
            name = in.readString();
            channels = in.createTypedArrayList(Channel.CREATOR);
        }

        public static final Creator<Province> CREATOR = new Creator<Province>() {
            @Override
            public Province createFromParcel(Parcel in) {
                return new Province(in);
            }

            @Override
            public Province[] newArray(int size) {
                return new Province[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            // Each channel writes only its own parcel fields, so live sources and indices do not
            // travel with the province.
            dest.writeTypedList(channels);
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

        public ArrayList<Channel> getChannels() {
            return channels;
        }

        public void setChannels(List<Channel> channels) {
            // Copies into a new ArrayList, so the province owns its list and later changes to the
            // caller's list are not seen here; null stays null.
            this.channels = channels == null ? null : new ArrayList<>(channels);
        }
    }
}
