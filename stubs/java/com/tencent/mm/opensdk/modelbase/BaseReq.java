/*
 * Stand-in for the WeChat OpenSDK's BaseReq (WeChat sign-in), written for this project.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {

    /**
     * The kind of request; 1 is a sign-in (SendAuth).
     */
    public abstract int getType();
}
