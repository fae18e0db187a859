/*
 * Treats any answer to a tracking URL that reaches parsing as a success and ignores the body.
 */
package cn.velbeno.ad.sdk.result;

import android.content.Context;

import com.velbeno.clientcommon.http.BaseResult;

import java.io.InputStream;

/**
 * The answer to a tracking URL: any 2xx answer is success, whatever its body.
 */
public class BaiduReportResult extends BaseResult {

    private boolean success;

    public BaiduReportResult(Context context) {
        super(context);
    }

    @Override
    protected boolean parseResponse(InputStream in) {
        // The stream is not read. success stays false until parseResponse has run.
        success = true;
        return true;
    }

    public boolean isSuccess() {
        return success;
    }
}
