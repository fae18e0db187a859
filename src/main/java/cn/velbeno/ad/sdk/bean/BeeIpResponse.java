/*
 * Gson fills data. SerializedName maps the reply's regionId and cityId onto province and city, the
 * same names AdSdk.Location uses, so a result can be copied across field by field.
 */
package cn.velbeno.ad.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The ad server's getIpInfo reply: the caller's IP with its province and city codes.
 */
public class BeeIpResponse extends BaseResponse {
    /**
     * Null when the JSON has no data object.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String ip;
        @SerializedName("regionId")
        private String province;
        @SerializedName("cityId")
        private String city;

        public String getIp() {
            return ip;
        }

        /** The province code (regionId). */
        public String getProvince() {
            return province;
        }

        /** The city code (cityId). */
        public String getCity() {
            return city;
        }
    }
}
