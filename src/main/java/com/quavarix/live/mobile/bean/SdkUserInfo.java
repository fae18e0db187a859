/*
 * Holds one token with no setter, so it stays null unless a parser fills the field.
 */
package com.quavarix.live.mobile.bean;

/**
 * The reply of the SDK login: the access token that deviceLogin takes.
 */
public class SdkUserInfo {

    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public String toString() {
        return "SdkUserInfo{accessToken=" + accessToken + "}";
    }
}
