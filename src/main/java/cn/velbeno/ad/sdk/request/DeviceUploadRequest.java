/*
 * Sends a protobuf ad request with POST to a fixed ad endpoint, describing the device, OS version,
 * screen, network and ad slot. First beforeBuildBody runs a TaobaoIpRequest and stores the
 * returned IP and carrier name in the ip and isp fields. Then getBody reads those fields, falling
 * back to AdSdk.DeviceInfo.getIp() when either is missing. The constructor's token is used both in
 * the request id and as the slot id.
 */
package cn.velbeno.ad.sdk.request;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.util.ArrayMap;

import cn.velbeno.ad.sdk.AdSdk;
import cn.velbeno.ad.sdk.bean.IpInfoResponse;
import cn.velbeno.ad.sdk.bean.proto.AdRequest;
import cn.velbeno.ad.sdk.bean.proto.Device;
import cn.velbeno.ad.sdk.bean.proto.DeviceType;
import cn.velbeno.ad.sdk.bean.proto.Network;
import cn.velbeno.ad.sdk.bean.proto.Size;
import cn.velbeno.ad.sdk.bean.proto.SlotInfo;
import cn.velbeno.ad.sdk.bean.proto.Udid;
import cn.velbeno.ad.sdk.bean.proto.UdidType;
import cn.velbeno.ad.sdk.bean.proto.Version;
import cn.velbeno.ad.sdk.result.GetIpByTaobaoResult;

import com.google.protobuf.ByteString;
import com.velbeno.clientcommon.device.DeviceUtil;
import com.velbeno.clientcommon.http.BaseHttpRequest;
import com.velbeno.clientcommon.http.BaseResult;
import com.velbeno.clientcommon.http.RequestIdGenerator;
import com.velbeno.clientcommon.util.AppVersionUtil;

import java.util.UUID;

public class DeviceUploadRequest extends BaseHttpRequest {
    /**
     * Set only by beforeBuildBody; null until then, or when the lookup returned no data.
     */
    private String isp;
    private String ip;
    /**
     * Must be non-null: getBody calls token.length() and encodes it as the slot id.
     */
    private String token;

    /**
     * Maps a carrier name from the IP lookup to a numeric operator code: three specific names give
     * 3, 2 and 1, and anything else gives 0. The argument must not be null because equals is
     * called on it.
     */
    public static int toCarrierCode(String provider) {
        int carrier = 0;
        if (provider.equals("电信")) {
            carrier = 3;
        } else if (provider.equals("联通")) {
            carrier = 2;
        } else if (provider.equals("移动")) {
            carrier = 1;
        }

        return carrier;
    }

    /**
     * Derives a major, minor and micro OS version from the API level alone; for example, level 22
     * gives {5, 1, 0}.
     */
    public static int[] getOsVersionParts() {
        int[] parts = new int[3];
        // Every level at or below 14 is reported as 4.0.0.
        if (Build.VERSION.SDK_INT <= 14) {
            parts[0] = 4;
            parts[1] = 0;
            parts[2] = 0;
        } else if (Build.VERSION.SDK_INT == 15) {
            parts[0] = 4;
            parts[1] = 0;
            parts[2] = 3;
        } else if (Build.VERSION.SDK_INT == 16) {
            parts[0] = 4;
            parts[1] = 1;
            parts[2] = 0;
        } else if (Build.VERSION.SDK_INT == 17) {
            parts[0] = 4;
            parts[1] = 2;
            parts[2] = 0;
        } else if (Build.VERSION.SDK_INT == 18) {
            parts[0] = 4;
            parts[1] = 3;
            parts[2] = 0;
        } else if (Build.VERSION.SDK_INT == 19 || Build.VERSION.SDK_INT == 20) {
            parts[0] = 4;
            parts[1] = 4;
            parts[2] = 0;
        } else if (Build.VERSION.SDK_INT == 21) {
            parts[0] = 5;
            parts[1] = 0;
            parts[2] = 0;
        } else if (Build.VERSION.SDK_INT == 22) {
            parts[0] = 5;
            parts[1] = 1;
            parts[2] = 0;
        } else if (Build.VERSION.SDK_INT == 23) {
            parts[0] = 6;
            parts[1] = 0;
            parts[2] = 0;
        } else if (Build.VERSION.SDK_INT == 24) {
            parts[0] = 7;
            parts[1] = 0;
            parts[2] = 0;
        } else if (Build.VERSION.SDK_INT == 25) {
            parts[0] = 7;
            parts[1] = 1;
            parts[2] = 0;
        } else if (Build.VERSION.SDK_INT == 26) {
            parts[0] = 8;
            parts[1] = 0;
            parts[2] = 0;
        } else if (Build.VERSION.SDK_INT == 27) {
            parts[0] = 8;
            parts[1] = 1;
            parts[2] = 0;
        } else {
            parts[0] = 9;
            parts[1] = 0;
            parts[2] = 0;
        }
        return parts;
    }

    public DeviceUploadRequest(Context context, BaseResult result, String token) {
        super(context, result);
        this.token = token;
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.POST;
    }

    @Override
    protected String getUrl() {
        return "http://jpaccess.baidu.com/api_6";
    }

    @Override
    protected void initHeaders() {
        // Creates a new header map holding just these two entries, which mark the body as
        // protobuf.
        headers = new ArrayMap<>();
        headers.put("Content-Type", "x-protobuf");
        headers.put("charset", "UTF-8");
    }

    @Override
    protected ArrayMap<String, String> getParams() {
        // No query parameters; all data travels in the protobuf body.
        return null;
    }

    @Override
    protected void beforeBuildBody() {
        // Runs the IP lookup inline and reads its result as soon as execute() returns. When the
        // response or its data is null, ip and isp keep their earlier values, and getBody uses its
        // fallback.
        GetIpByTaobaoResult getIpByTaobaoResult = new GetIpByTaobaoResult(context);
        TaobaoIpRequest taobaoIpRequest = new TaobaoIpRequest(context, getIpByTaobaoResult);
        taobaoIpRequest.execute();
        IpInfoResponse ipInfoResponse = getIpByTaobaoResult.getResponse();
        if (ipInfoResponse != null && ipInfoResponse.getInfo() != null) {
            ip = ipInfoResponse.getInfo().getIp();
            isp = ipInfoResponse.getInfo().getIsp();
        }
    }

    @Override
    protected byte[] getBody() {
        // Request id example: the app id literal has 11 characters, so a 9-character token gives
        // an exponent of 31 - 20 = 11 and adds 10^11 to the generated number. If that number is
        // below 10^11, the suffix has 12 digits and the id totals 32 characters. A token longer
        // than 20 characters makes the exponent negative, and the long cast turns the fraction
        // into 0.
        AdRequest.Builder requestBuilder = AdRequest.newBuilder();
        // request id: app id + token, padded with a generated number
        requestBuilder.setRequestId(ByteString.copyFromUtf8("YOUR_APP_ID" + this.token + ((long) Math.pow(10.0, 31 - ("YOUR_APP_ID".length() + this.token.length())) + RequestIdGenerator.generate())));
        requestBuilder.setAppId(ByteString.copyFromUtf8("YOUR_APP_ID"));

        Device.Builder deviceBuilder = Device.newBuilder();
        deviceBuilder.setVendor(ByteString.copyFromUtf8("Acme"));
        deviceBuilder.setModel(ByteString.copyFromUtf8("Acme"));
        deviceBuilder.setDeviceType(DeviceType.forNumber(1));

        Udid.Builder udidBuilder = Udid.newBuilder();
        // The id type starts at code 2 and changes only when a fallback is taken.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        udidBuilder.setIdType(UdidType.forNumber(2));
        // First fallback: DeviceUtil.getUniqueId, tagged with code 1.
        if (androidId == null) {
            androidId = DeviceUtil.getUniqueId(context);
            udidBuilder.setIdType(UdidType.forNumber(1));
        }
        // Last fallback: a random UUID with its dashes removed, 32 hex characters, tagged back to
        // code 2. It differs on every call, so the device id is not stable in this case.
        if (androidId == null) {
            androidId = UUID.randomUUID().toString().replaceAll("-", "");
            udidBuilder.setIdType(UdidType.forNumber(2));
        }
        udidBuilder.setId(ByteString.copyFromUtf8(androidId));
        deviceBuilder.setUdid(udidBuilder);

        Size.Builder sizeBuilder = Size.newBuilder();
        // Screen size is the width and height in pixels from the context's current display
        // metrics.
        sizeBuilder.setWidth(context.getResources().getDisplayMetrics().widthPixels);
        sizeBuilder.setHeight(context.getResources().getDisplayMetrics().heightPixels);
        deviceBuilder.setScreenSize(sizeBuilder);

        Version.Builder osVersionBuilder = Version.newBuilder();
        int[] parts = getOsVersionParts();
        osVersionBuilder.setMajor(parts[0]);
        osVersionBuilder.setMinor(parts[1]);
        osVersionBuilder.setMicro(parts[2]);
        deviceBuilder.setOsVersion(osVersionBuilder);

        requestBuilder.setDevice(deviceBuilder);

        // The API version sent is fixed at 6.4.0, whatever the device.
        Version.Builder apiVersionBuilder = Version.newBuilder();
        apiVersionBuilder.setMajor(6);
        apiVersionBuilder.setMinor(4);
        apiVersionBuilder.setMicro(0);
        requestBuilder.setApiVersion(apiVersionBuilder);

        SlotInfo.Builder slotInfoBuilder = SlotInfo.newBuilder();
        slotInfoBuilder.setSlotId(ByteString.copyFromUtf8(this.token));
        requestBuilder.setSlotInfo(slotInfoBuilder);

        Network.Builder networkBuilder = Network.newBuilder();
        // Uses the looked-up IP and carrier only when both are present; otherwise the IP comes
        // from AdSdk.DeviceInfo and the operator code is fixed at 3.
        if (ip != null && isp != null) {
            networkBuilder.setIp(ByteString.copyFromUtf8(ip));
            networkBuilder.setOperatorType(Network.OperatorType.forNumber(toCarrierCode(isp)));
        } else {
            networkBuilder.setIp(ByteString.copyFromUtf8(AdSdk.DeviceInfo.getIp()));
            networkBuilder.setOperatorType(Network.OperatorType.forNumber(3));
        }
        // A network type of 0 from AppVersionUtil selects connection code 101; any other value
        // selects code 1.
        if (AppVersionUtil.getNetworkType(context) == 0) {
            networkBuilder.setConnectionType(Network.ConnectionType.forNumber(101));
        } else {
            networkBuilder.setConnectionType(Network.ConnectionType.forNumber(1));
        }
        requestBuilder.setNetwork(networkBuilder);

        return requestBuilder.build().toByteArray();
    }

    @Override
    protected ArrayMap<String, String> getExtraParams() {
        return null;
    }

}
