/*
 * Gson binds the response's "data" object to IpInfo, which holds the region id, city id, carrier
 * name and IP address as strings; DeviceUploadRequest reads the IP and carrier from it.
 */
package cn.velbeno.ad.sdk.bean;

import com.google.gson.annotations.SerializedName;

public class IpInfoResponse extends BaseResponse {
    @SerializedName("data")
    private IpInfo info;

    public IpInfo getInfo() {
        return info;
    }

    public static class IpInfo {
        @SerializedName("region_id")
        private String regionId;
        @SerializedName("city_id")
        private String cityId;
        @SerializedName("isp")
        private String isp;
        @SerializedName("ip")
        private String ip;

        public String getRegionId() {
            return regionId;
        }

        public String getCityId() {
            return cityId;
        }

        public String getIsp() {
            return isp;
        }

        public String getIp() {
            return ip;
        }
    }
}
