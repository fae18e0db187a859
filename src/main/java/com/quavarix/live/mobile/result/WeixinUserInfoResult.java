/*
 * Parses a Weixin user-info response into a WeixinUserInfo, repairing the nickname's text encoding
 * on the way. The body is read byte for byte as ISO-8859-1. detectCharset then picks a charset for
 * the nickname, and the nickname's bytes in that charset are decoded as UTF-8. The head image URL
 * is kept as it is, and the result is read back through getWxUser.
 */
package com.quavarix.live.mobile.result;

import android.content.Context;
import android.util.Log;

import com.quavarix.live.mobile.bean.WeixinUserInfo;
import com.velbeno.clientcommon.http.BaseResult;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;
import org.xutils.common.util.IOUtil;

public class WeixinUserInfoResult extends BaseResult {

    private WeixinUserInfo wxUser;

    public WeixinUserInfoResult(Context context) {
        super(context);
    }

    // Returns the first charset whose encode/decode round trip keeps the text unchanged
    private static String detectCharset(String str){
        String charset = "";
        String[] charsetArr = {"GB2312", "ISO-8859-1", "UTF-8", "GBK", "Big5", "UTF-16LE", "Shift_JIS", "EUC-JP"};
        int size = charsetArr.length;
        for (int i = 0; i < size; i++) {
            try {
                // Charsets the platform does not support throw and are skipped by the empty catch,
                // so they never match.
                if (str.equals(new String(str.getBytes(charsetArr[i]), charsetArr[i]))) {
                    return charsetArr[i];
                }
            } catch (Exception e) {
            }
        }
        return charset;
    }

    @Override
    protected boolean parseResponse(InputStream resp) throws Exception {

        // Each byte becomes one char here, which is what lets the nickname's original bytes be
        // recovered further down.
        BufferedReader reader = new BufferedReader(new InputStreamReader(resp, "iso-8859-1"), 8);
        StringBuilder sb = new StringBuilder();
        String line = null;
        while((line = reader.readLine()) != null){
            sb.append(line + "\n");
        }
        String result = sb.toString();

        JSONObject jsonObject = new JSONObject(result);
        String headImgUrl = jsonObject.getString("headimgurl");
        String detectCharset = detectCharset(jsonObject.getString("nickname"));
        // When ISO-8859-1 is the one picked, a nickname whose three UTF-8 bytes were read as three
        // chars turns back into those same three bytes and decodes as one character.
        String name = new String(jsonObject.getString("nickname").getBytes(detectCharset), "utf-8");
        // The other fields carry a label, so "1" is stored as "sex: 1"; the nickname stays bare, as
        // the SDK login sends it on as the user's name.
        String sex = "sex: " + jsonObject.getString("sex");
        String province = "province: " + jsonObject.getString("province");
        String city = "city: " + jsonObject.getString("city");
        String country = "country: " + jsonObject.getString("country");

        Log.d("WeixinUserInfoResult", "parseResponse Weixin Data success:" + name);
        Log.d("WeixinUserInfoResult", "parseResponse Weixin Data success:" + headImgUrl);

        // Any missing key makes getString throw before wxUser is created, so getWxUser stays null
        // in that case.
        wxUser = new WeixinUserInfo();
        wxUser.setNickname(name);
        wxUser.setHeadImgUrl(headImgUrl);
        wxUser.setSex(sex);
        wxUser.setProvince(province);
        wxUser.setCity(city);
        wxUser.setCountry(country);
        IOUtil.closeQuietly(resp);
        IOUtil.closeQuietly(reader);

        return true;

    }

    public WeixinUserInfo getWxUser() {
        return wxUser;
    }
}
