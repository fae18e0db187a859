/*
 * Stand-in for the WeChat OpenSDK's BaseResp (WeChat sign-in), written for this project.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    /**
     * The values of errCode.
     */
    public interface ErrCode {
        /**
         * Only ERR_OK here; the SDK also defines negative codes such as ERR_USER_CANCEL.
         */
        int ERR_OK = 0;
    }

    /**
     * 0 when the user agreed.
     */
    public int errCode;

    /**
     * The kind of response; 1 answers a sign-in (SendAuth).
     */
    public abstract int getType();
}
