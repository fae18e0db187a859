/*
 * Turns ad API responses into BaiduMaterial records, builds the protobuf bid request sent to the
 * ad API, reports materials and devices, and caches downloaded creatives on disk. A caller first
 * turns buildRequestBody into postRequest, then feeds the decoded AdResponse to parseMaterials,
 * which uses pickCreative and the screen width captured in the constructor. The joined URL strings
 * it builds are later split by mergeUrlLists, so both sides must use the same "<981>" separator.
 * cacheMaterial names each cached file after the material's md5 and checks every download against
 * that same value.
 */
package cn.velbeno.ad.sdk.model;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import baidu.ads.proto.api.Ad;
import baidu.ads.proto.api.AdRequest;
import baidu.ads.proto.api.AdResponse;
import baidu.ads.proto.api.AdSlot;
import baidu.ads.proto.api.Creative;
import baidu.ads.proto.api.Device;
import baidu.ads.proto.api.DeviceId;
import baidu.ads.proto.api.DeviceIdType;
import baidu.ads.proto.api.DeviceType;
import baidu.ads.proto.api.Network;
import baidu.ads.proto.api.ScreenSize;
import baidu.ads.proto.api.Version;
import cn.velbeno.ad.dmp.device.DmpIdProvider;
import cn.velbeno.ad.download.DownloadManager;
import cn.velbeno.ad.sdk.SdkInfo;
import cn.velbeno.ad.sdk.api.ApiClient;
import cn.velbeno.ad.sdk.api.ApiService;
import cn.velbeno.ad.sdk.bean.BaiduMaterial;
import cn.velbeno.ad.sdk.bean.BidRequest;
import cn.velbeno.ad.sdk.bean.AdReportData;
import cn.velbeno.ad.sdk.bean.ClientInfo;
import cn.velbeno.ad.sdk.bean.ReportResult;
import cn.velbeno.ad.sdk.device.DeviceInfoProvider;
import cn.velbeno.ad.sdk.util.AdConfig;
import cn.velbeno.ad.sdk.util.AdLogger;
import cn.velbeno.ad.sdk.util.CodecUtils;
import cn.velbeno.ad.sdk.util.DeviceIdUtils;
import cn.velbeno.ad.sdk.util.FileUtils;
import cn.velbeno.ad.sdk.util.Md5Utils;
import cn.velbeno.ad.sdk.util.NetworkUtils;

import com.google.gson.Gson;
import com.google.protobuf.ByteString;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Call;

public class BaiDuAdModel extends BaseAdModel {

    /**
     * Used for display metrics, the device id, the local IP, the network type and the cache root
     * directory.
     */
    private Context context;

    /**
     * Read once at construction, so pickCreative compares against the width at that moment, not
     * the width after a later rotation.
     */
    private int screenWidth;

    public BaiDuAdModel(Context context) {
        this.context = context;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Maps the API level to an Android release triple for the request's OS version. For example,
     * SDK_INT 22 gives {5, 1, 0}, 19 or 20 gives {4, 4, 0}, and anything 14 or lower gives {4, 0,
     * 0}.
     */
    public static int[] getSdkVersionParts() {
        int[] sdkParts = new int[3];
        if (Build.VERSION.SDK_INT <= 14) {
            sdkParts[0] = 4;
            sdkParts[1] = 0;
            sdkParts[2] = 0;
        } else if (Build.VERSION.SDK_INT == 15) {
            sdkParts[0] = 4;
            sdkParts[1] = 0;
            sdkParts[2] = 3;
        } else if (Build.VERSION.SDK_INT == 16) {
            sdkParts[0] = 4;
            sdkParts[1] = 1;
            sdkParts[2] = 0;
        } else if (Build.VERSION.SDK_INT == 17) {
            sdkParts[0] = 4;
            sdkParts[1] = 2;
            sdkParts[2] = 0;
        } else if (Build.VERSION.SDK_INT == 18) {
            sdkParts[0] = 4;
            sdkParts[1] = 3;
            sdkParts[2] = 0;
        } else if (Build.VERSION.SDK_INT != 19 && Build.VERSION.SDK_INT != 20) {
            if (Build.VERSION.SDK_INT == 21) {
                sdkParts[0] = 5;
                sdkParts[1] = 0;
                sdkParts[2] = 0;
            } else if (Build.VERSION.SDK_INT == 22) {
                sdkParts[0] = 5;
                sdkParts[1] = 1;
                sdkParts[2] = 0;
            } else if (Build.VERSION.SDK_INT == 23) {
                sdkParts[0] = 6;
                sdkParts[1] = 0;
                sdkParts[2] = 0;
            } else if (Build.VERSION.SDK_INT == 24) {
                sdkParts[0] = 7;
                sdkParts[1] = 0;
                sdkParts[2] = 0;
            } else if (Build.VERSION.SDK_INT == 25) {
                sdkParts[0] = 7;
                sdkParts[1] = 1;
                sdkParts[2] = 0;
            } else if (Build.VERSION.SDK_INT == 26) {
                sdkParts[0] = 8;
                sdkParts[1] = 0;
                sdkParts[2] = 0;
            } else if (Build.VERSION.SDK_INT == 27) {
                sdkParts[0] = 8;
                sdkParts[1] = 1;
                sdkParts[2] = 0;
            } else if (Build.VERSION.SDK_INT == 28) {
                sdkParts[0] = 9;
                sdkParts[1] = 0;
                sdkParts[2] = 0;
            } else if (Build.VERSION.SDK_INT == 29) {
                sdkParts[0] = 10;
                sdkParts[1] = 0;
                sdkParts[2] = 0;
            } else if (Build.VERSION.SDK_INT == 30) {
                sdkParts[0] = 11;
                sdkParts[1] = 0;
                sdkParts[2] = 0;
            } else {
                sdkParts[0] = 12;
                sdkParts[1] = 0;
                sdkParts[2] = 0;
            }
        } else {
            sdkParts[0] = 4;
            sdkParts[1] = 4;
            sdkParts[2] = 0;
        }
        return sdkParts;
    }

    /**
     * Checks three carrier-name substrings in this order and returns 3, 2 or 1 for the first
     * match. The result feeds Network.OperatorType.forNumber in buildBidRequestBytes. A null
     * carrier would throw here, so that method only calls this after its null check.
     */
    public static int getCarrierType(String carrier) {
        int carType;
        if (carrier.contains("电信")) {
            carType = 3;
        } else if (carrier.contains("联通")) {
            carType = 2;
        } else if (carrier.contains("移动")) {
            carType = 1;
        } else {
            // Unknown or empty names map to 0.
            carType = 0;
        }
        return carType;
    }

    /**
     * Hashes the app id, package name, device id and current millisecond time. Two calls therefore
     * give different ids unless they fall in the same millisecond.
     */
    private String buildRequestId(String packName) {
        return Md5Utils.md5("YOUR_APP_ID" + packName + DmpIdProvider.getDeviceId(context) + System.currentTimeMillis());
    }

    /**
     * Keeps the last creative in list order whose width is at least the screen width, not the
     * widest one. The list must be non-empty, because the fallback reads index 0. parseMaterials
     * makes sure of that before calling.
     */
    public Creative pickCreative(List<Creative> creatives) {
        Creative materialCreative = null;
        for (Creative creative : creatives) {
            if (creative.getWidth() >= screenWidth) {
                materialCreative = creative;
            }
        }
        // If no creative is wide enough, for example on a 1920-pixel screen with creatives 1280
        // and 720 wide, the first entry is used.
        if (materialCreative == null) {
            materialCreative = creatives.get(0);
        }
        return materialCreative;
    }

    /**
     * Builds one material per ad that has a usable creative. A null response or an empty ad list
     * gives an empty list, never null.
     */
    public List<BaiduMaterial> parseMaterials(AdResponse creativeResponse, String packName) {
        List<BaiduMaterial> list = new ArrayList<>();
        if (null == creativeResponse) {
            return list;
        }
        AdLogger.debug("BaiduAdModel", "ErrorCode:" + creativeResponse.getErrorCode());
        AdLogger.debug("BaiduAdModel", "requestID:" + AdConfig.decode(creativeResponse.getRequestId()));
        // One request id and one response key come from the response and are copied into every
        // material built from it.
        String requestId = AdConfig.decode(creativeResponse.getRequestId());
        List<Ad> adList = creativeResponse.getAdList();
        if (adList == null || adList.size() == 0) {
            return list;
        }
        for (Ad ad : adList) {
            BaiduMaterial material = new BaiduMaterial();
            material.setAppCode(CodecUtils.getAppCode(context));
            material.setRequestId(requestId);
            material.setPackName(packName);
            material.setAdId(AdConfig.decode(ad.getAdId()));
            material.setResponseKey(AdConfig.decode(creativeResponse.getResponseKey()));
            material.setDuration(null);
            material.setExtra(null);
            List<Creative> creatives = ad.getCreativeList();
            // Ads without creatives are dropped entirely, so the result can be shorter than the ad
            // list.
            if (creatives == null || creatives.size() == 0) {
                continue;
            }
            // 挑选分辨率高的
            Creative baiduCreative = pickCreative(creatives);
            // Images get a fixed 10-second duration, type 0 and their first image as the data.
            // Image creatives with no image are dropped.
            if ("IMAGE".equals(baiduCreative.getType().name())) {
                material.setDuration(10);
                material.setMaterialType(0);
                if (baiduCreative.getImageCount() == 0) {
                    continue;
                }
                material.setMaterialData(AdConfig.decode(baiduCreative.getImage(0)));
            } else if ("VIDEO".equals(baiduCreative.getType().name())) {
                material.setDuration(baiduCreative.getDuration());
                material.setMaterialType(1);
                if (baiduCreative.getVideo() == null) {
                    continue;
                }
                material.setMaterialData(AdConfig.decode(baiduCreative.getVideo()));
            }
            // A creative that is neither image nor video still gets added, with no material data
            // or duration set.
            material.setChecksum(AdConfig.decode(baiduCreative.getChecksum()));
            material.setWidth(baiduCreative.getWidth());
            material.setHeight(baiduCreative.getHeight());
            if (ad.getTrackingUrlCount() > 0) {
                // Each URL is followed by the separator, so the string ends with a trailing
                // "<981>". String.split in mergeUrlLists drops that trailing empty piece.
                String urls = "";
                for (ByteString item : ad.getTrackingUrlList()) {
                    urls += AdConfig.decode(item) + "<981>";
                }
                material.setTrackingUrls(urls);
            }
            if (ad.getMonitorUrlCount() > 0) {
                String urls = "";
                for (ByteString item : ad.getMonitorUrlList()) {
                    urls += AdConfig.decode(item) + "<981>";
                }
                material.setMonitorUrls(urls);
            }
            AdLogger.debug("BaiduAdModel", "baiduMaterial:" + material.toString());
            list.add(material);
        }
        return list;
    }

    /**
     * Builds the serialized AdRequest: request id, app id, fixed vendor, brand and device type,
     * the given mac as the device id, screen size, OS version, API version, ad slot and network.
     * The ip and carrier must both be non-null to be used; otherwise the local IP and the default
     * operator apply.
     */
    public byte[] buildBidRequestBytes(String packName, String ip, String carrier, String mac) {
        AdLogger.info("BaiduAdModel", "ip:" + ip);
        AdLogger.info("BaiduAdModel", "传递给百度的mac:" + mac);
        AdRequest.Builder requestProtoBuilder = AdRequest.newBuilder();
        String requestID = buildRequestId(packName);
        AdLogger.info("BaiduAdModel", "[appId]:" + "YOUR_APP_ID");
        AdLogger.info("BaiduAdModel", "[requesetId]:" + requestID);
        requestProtoBuilder.setRequestId(ByteString.copyFromUtf8(requestID));
        requestProtoBuilder.setAppId(ByteString.copyFromUtf8("YOUR_APP_ID"));
        Device.Builder deviceBuilder = Device.newBuilder();
        deviceBuilder.setVendor(ByteString.copyFromUtf8("Brightvale"));
        deviceBuilder.setBrand(ByteString.copyFromUtf8("Brightvale"));
        deviceBuilder.setDeviceType(DeviceType.forNumber(1));
        DeviceId.Builder deviceIdBuilder = DeviceId.newBuilder();
        // The mac string is sent as the device id value under id type 2.
        deviceIdBuilder.setId(ByteString.copyFromUtf8(mac));
        deviceIdBuilder.setIdType(DeviceIdType.forNumber(2));
        deviceBuilder.setDeviceId(deviceIdBuilder);
        ScreenSize.Builder screenBuilder = ScreenSize.newBuilder();
        screenBuilder.setWidth(context.getResources().getDisplayMetrics().widthPixels);
        screenBuilder.setHeight(context.getResources().getDisplayMetrics().heightPixels);
        deviceBuilder.setScreenSize(screenBuilder);
        Version.Builder osBuilder = Version.newBuilder();
        // Major, minor and micro come from the same array, in indexes 0 to 2.
        int[] sdkParts = getSdkVersionParts();
        osBuilder.setMajor(sdkParts[0]);

        osBuilder.setMinor(sdkParts[1]);
        osBuilder.setMicro(sdkParts[2]);
        deviceBuilder.setOsVersion(osBuilder);

        requestProtoBuilder.setDevice(deviceBuilder);
        // The API version is fixed at 6.4.0, separate from the OS version above.
        Version.Builder versionBuilder = Version.newBuilder();
        versionBuilder.setMajor(6);
        versionBuilder.setMinor(4);
        versionBuilder.setMicro(0);
        requestProtoBuilder.setApiVersion(versionBuilder);
        AdSlot.Builder adSlotBuilder = AdSlot.newBuilder();
        // The package name doubles as the ad slot id, so each package requests its own slot.
        adSlotBuilder.setAdSlotId(ByteString.copyFromUtf8(packName));
        requestProtoBuilder.setAdSlot(adSlotBuilder);
        Network.Builder networkBuilder = Network.newBuilder();
        // Kept at 3 when the IP falls back to the local address; otherwise it comes from
        // getCarrierType.
        int carrierType = 3;
        if (ip == null || carrier == null) {
            networkBuilder.setIp(ByteString.copyFromUtf8(DeviceIdUtils.getIpAddress(context)));
        } else {
            networkBuilder.setIp(ByteString.copyFromUtf8(ip));
            carrierType = getCarrierType(carrier);
        }
        networkBuilder.setOperatorType(Network.OperatorType.forNumber(carrierType));
        int status = NetworkUtils.getNetworkType(context);
        // A network type of 0 selects connection type 101, and any other value selects 1.
        networkBuilder.setConnectionType(status == 0 ? Network.ConnectionType.forNumber(101) : Network.ConnectionType.forNumber(1));
        requestProtoBuilder.setNetwork(networkBuilder);
        return requestProtoBuilder.build().toByteArray();
    }

    /**
     * Takes ip and carrier from the caller's BidRequest builder, so a null in either switches
     * buildBidRequestBytes to local values.
     */
    public RequestBody buildRequestBody(BidRequest.Builder bidRequestBuilder, String packName, String mac) {
        String ip = bidRequestBuilder.getIp();
        String carrier = bidRequestBuilder.getCarrier();
        byte[] requestBytes = buildBidRequestBytes(packName, ip, carrier, mac);
        return RequestBody.create(MediaType.parse("application/x-protobuf"), requestBytes);
    }

    /**
     * Runs synchronously on the calling thread and throws IOException to the caller. The caller
     * owns the returned Response and reads the protobuf body from it.
     */
    public Response postRequest(RequestBody requestBody) throws IOException {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url("http://jpaccess.baidu.com/api_6")
                .addHeader("Content-Type", "application/x-protobuf")
                .addHeader("charset", "UTF-8")
                .post(requestBody)
                .build();
        return okHttpClient.newCall(request).execute();
    }

    /**
     * Pings every report URL and then every extra report URL in order. Only successes are logged,
     * and failures are neither retried nor reported.
     */
    public void reportMaterial(BaiduMaterial material) {
        String[] allUrls = mergeUrlLists(material.getReportUrls(), material.getExtraReportUrls());
        for (String url : allUrls) {
            if (pingUrl(url)) {
                AdLogger.info("BaiduAdModel", "upload success:" + url);
            }
        }
    }

    /**
     * Sends one device record, wrapped in a list, to the report service and blocks until it
     * finishes. The ReportResult is not read.
     */
    public void sendDeviceReport(BaiduMaterial material, String packName, String fixToPackName) {
        DeviceInfoProvider deviceInfoProvider = new DeviceInfoProvider();
        ClientInfo clientInfo = deviceInfoProvider.getClientInfo();
        AdReportData reportData = new AdReportData();
        reportData.setDownloadUrl(material.getDownloadUrl());
        reportData.setAppCode(CodecUtils.getAppCode(SdkInfo.appContext));
        reportData.setSdkVersion(SdkInfo.deviceConfig.getSdkVersion());
        reportData.setModel(Build.MODEL);
        reportData.setDeviceId(DmpIdProvider.getDeviceId(context));
        reportData.setChannelId(SdkInfo.deviceConfig.getChannelId());
        reportData.setMac(SdkInfo.deviceConfig.getMac());
        // A "999999" placeholder stands in for the region and city when no client info is
        // available.
        reportData.setRegionCode(clientInfo != null ? clientInfo.getRegionCode() : "999999");
        reportData.setCityCode(clientInfo != null ? clientInfo.getCityCode() : "999999");
        reportData.setPackName(packName);
        // The field is left unset rather than set to an empty string.
        if (!TextUtils.isEmpty(fixToPackName)) {
            reportData.setFixToPackName(fixToPackName);
        }
        List<AdReportData> dataList = new ArrayList<>();
        dataList.add(reportData);
        Gson serializer = new Gson();
        // The record is sent as a JSON array under the form field "dataList", so the server
        // receives the same shape as a batch.
        String json = serializer.toJson(dataList);
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("dataList", json);
        FormBody body = formBody.build();
        Call<ReportResult> call = ((ApiService) ApiClient.getInstance().getService()).report(body);
        // Network errors are printed and swallowed, so the caller cannot tell whether the report
        // arrived.
        try {
            call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a blocking GET and returns true only for a 2xx status. Any IOException gives false.
     */
    public boolean pingUrl(String url) {
        OkHttpClient okHttpClient = new OkHttpClient();

        Request request = new Request.Builder()
                .url(url)
                .build();
        boolean isRight = false;
        try {
            Response response = okHttpClient.newCall(request).execute();
            AdLogger.info("BaiduAdModel", "baidu request code:" + response.code());
            isRight = response.isSuccessful();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isRight;
    }

    /**
     * Splits both "<981>"-joined strings and puts them together, first list first. For example,
     * "a<981>b<981>" and null give ["a", "b"]. Null or empty input counts as no URLs, so the
     * result is never null.
     */
    public String[] mergeUrlLists(String firstUrls, String secondUrls) {
        String[] firstList = TextUtils.isEmpty(firstUrls) ? null : firstUrls.split("<981>");
        String[] secondList = TextUtils.isEmpty(secondUrls) ? null : secondUrls.split("<981>");

        firstList = firstList == null ? new String[0] : firstList;
        secondList = secondList == null ? new String[0] : secondList;

        // The result is sized for both lists together, and the second list's copy starts right
        // after the first list.
        String[] allUrls = new String[firstList.length + secondList.length];
        if (firstList.length > 0) {
            System.arraycopy(firstList, 0, allUrls, 0, firstList.length);
        }

        if (secondList.length > 0) {
            System.arraycopy(secondList, 0, allUrls, firstList.length, secondList.length);
        }
        return allUrls;
    }


    /**
     * Keeps one file per material, named by its md5, under the FCAD_BD folder of the root
     * directory. A file whose md5 already matches is kept without downloading. Otherwise the
     * material is downloaded and checked again. A mismatching file is deleted only when the
     * download reported success.
     */
    public void cacheMaterial(BaiduMaterial material) {
        String materialSign = material.getMd5();
        String rootDir = FileUtils.getRootDir(context);
        String materialDir = new File(rootDir, "FCAD_BD").getAbsolutePath();
        File materialFile = new File(materialDir, materialSign);
        AdLogger.info("BaiduAdModel", "materialFile is exist:" + materialFile.exists());
        // An empty md5 means nothing is checked or downloaded.
        if (!TextUtils.isEmpty(materialSign)) {
            // Refuses names whose canonical path leaves the cache directory, for example a name
            // containing "..".
            if (!isInsideDir(new File(materialDir), materialFile)) {
                AdLogger.error("BaiduAdModel", "invalid material name:" + materialSign);
                return;
            }
            // The md5 check ignores case, so uppercase and lowercase hex digests both match.
            if (materialFile.exists()) {
                String currentMd5 = Md5Utils.fileMd5(materialFile.getAbsolutePath());
                if (materialSign.equalsIgnoreCase(currentMd5)) {
                    AdLogger.info("BaiduAdModel", "x1,baidu material md5 right");
                    return;
                } else {
                    boolean result = downloadMaterial(material, materialDir, materialSign);
                    File resultFile = new File(materialDir, materialSign);
                    if (resultFile.exists()) {
                        String resultMd5 = Md5Utils.fileMd5(resultFile.getAbsolutePath());
                        if (materialSign.equalsIgnoreCase(resultMd5)) {
                            AdLogger.info("BaiduAdModel", "x2,baidu material md5 right");
                            return;
                        } else {
                            // If the download reported failure, the mismatching file is left in
                            // place.
                            if (result) {
                                resultFile.delete();
                            }
                        }
                    } else {
                        return;
                    }
                }
            } else {
                boolean result = downloadMaterial(material, materialDir, materialSign);
                File resultFile = new File(materialDir, materialSign);
                if (resultFile.exists()) {
                    String resultMd5 = Md5Utils.fileMd5(resultFile.getAbsolutePath());
                    if (materialSign.equalsIgnoreCase(resultMd5)) {
                        return;
                    } else {
                        if (result) {
                            resultFile.delete();
                        }
                    }
                } else {
                    return;
                }
            }
        }
    }

    /**
     * An IOException while resolving paths returns false, which makes cacheMaterial give up.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            // The trailing separator stops a sibling folder such as "FCAD_BD2" from passing the
            // prefix test.
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Saves the download URL under the md5 name in the given folder and returns the manager's
     * result. The listener only logs failure and progress.
     */
    private boolean downloadMaterial(BaiduMaterial material, String materialDir, String materialSign) {
        boolean result = DownloadManager.getInstance().download(material.getDownloadUrl(), materialDir, materialSign, new DownloadManager.DownloadListener() {
            @Override
            public void onFailure(String url, int errorCode, String errorMsg) {
                AdLogger.error("BaiduAdModel", "failed:" + errorMsg);
            }

            @Override
            public void onProgress(String url, long bytesRead, long contentLength, boolean done) {
                AdLogger.debug("BaiduAdModel", "bytesRead:" + bytesRead + ",contentLength:" + contentLength);
                if (done) {
                    AdLogger.debug("BaiduAdModel", "contentLength:" + contentLength);
                }
            }

        });
        AdLogger.info("BaiduAdModel", "download result:" + result + ",url:" + material.getDownloadUrl());
        return result;
    }

}
