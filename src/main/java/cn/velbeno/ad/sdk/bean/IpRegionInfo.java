/*
 * Holds the same three values as BeeIpResponse.Data, under other JSON keys and without an
 * envelope, so either lookup's result fits AdSdk.Location's province, city and ip setters.
 */
package cn.velbeno.ad.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * pconline's ipJson reply (no envelope): the caller's IP with its province and city codes.
 */
public class IpRegionInfo {
    private String ip;
    @SerializedName("proCode")
    private String province;
    @SerializedName("cityCode")
    private String city;

    public String getIp() {
        return ip;
    }

    /** The province code (proCode). */
    public String getProvince() {
        return province;
    }

    /** The city code (cityCode). */
    public String getCity() {
        return city;
    }
}
