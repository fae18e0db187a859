/*
 * Parses only the BaseResponse envelope, copies its code and message into the BaseResult, and
 * counts code 0 as success.
 */
package cn.velbeno.ad.sdk.result;

import android.content.Context;

import cn.velbeno.ad.sdk.bean.BaseResponse;

import com.google.gson.Gson;
import com.velbeno.clientcommon.http.BaseResult;

import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * A reply whose envelope alone matters: success is code 0.
 */
public class SimpleResult extends BaseResult {

    private boolean success;

    public SimpleResult(Context context) {
        super(context);
    }

    @Override
    protected boolean parseResponse(InputStream in) throws Exception {
        BaseResponse response = new Gson().fromJson(new InputStreamReader(in, "UTF-8"), BaseResponse.class);
        if (response != null) {
            // The code and message are recorded before the result is judged, so a rejected reply
            // still reports why.
            setServerCode(response.getCode());
            setErrorMessage(response.getMsg());
        }
        // A null response, for example from an empty body, gives false without a server code
        // having been set.
        success = response != null && response.getCode() == 0;
        return success;
    }

    public boolean isSuccess() {
        return success;
    }
}
