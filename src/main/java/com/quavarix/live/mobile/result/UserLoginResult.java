/*
 * Holds the user data returned by a device login and, after parsing, reports the device's area. It
 * first asks for IP information. If that yields an auth value and a device id, it sends both in an
 * upload request. getDeviceId reads the telephony device id, falls back to ANDROID_ID, and gives
 * an empty string when the permission or the service is missing. The upload runs inside afterParse
 * and its outcome is not checked, so the login result does not depend on it.
 */
package com.quavarix.live.mobile.result;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.quavarix.live.mobile.base.BaseJsonResult;
import com.quavarix.live.mobile.bean.AuthInfo;
import com.quavarix.live.mobile.bean.UserData;
import com.quavarix.live.mobile.request.IpInfoRequest;
import com.quavarix.live.mobile.request.SimpleJsonResult;
import com.quavarix.live.mobile.request.UploadAreaRequest;

public class UserLoginResult extends BaseJsonResult<UserData> {
    private UserData userData;

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Starts empty so that a missing telephony service or a refused READ_PHONE_STATE
        // permission yields an empty string rather than null.
        String deviceId = "";
        if (tm != null) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                if(null != tm.getDeviceId()){
                    deviceId = tm.getDeviceId();
                }else{
                    // Used only when the permission is granted but the telephony id comes back
                    // null.
                    deviceId = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                }

            }
            Log.d("deviceId--->",deviceId);
        }
        return deviceId;
    }

    public UserLoginResult(Context context) {
        super(context);
    }

    @Override
    protected boolean parseData(UserData data) throws Exception {
        userData = data;
        return true;
    }

    public UserData getUserData() {
        return userData;
    }

    @Override
    protected boolean afterParse() {
        SkyworthResult ipResult = new SkyworthResult(context);
        IpInfoRequest ipRequest = new IpInfoRequest(context, ipResult);
        // If the IP request fails, nothing is uploaded and the method falls through to the base
        // afterParse.
        if(ipRequest.execute()){
            if (null == ipResult.getData()){
                return true;
            }
            AuthInfo authInfo = ipResult.getData().getAuthInfo();
            if (authInfo == null) {
                return true;
            }
            String auth = authInfo.getAuth();
            // Each early exit returns true, so a missing auth value, permission or device id never
            // fails the login; these exits also skip the base afterParse.
            if(TextUtils.isEmpty(auth)
                    || ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
                return true;
            }
            String deviceId = getDeviceId(context);
            if(TextUtils.isEmpty(deviceId)){
                return true;
            }
            SimpleJsonResult res = new SimpleJsonResult(context);
            UploadAreaRequest uploadArea = new UploadAreaRequest(context, res, deviceId, auth);
            uploadArea.execute();
        }
        return super.afterParse();
    }
}
