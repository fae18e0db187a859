/*
 * A plain mutable holder of five grant strings, each with a getter and setter; nothing is checked
 * or derived, so any field may be null until set.
 */
package com.quavarix.live.mobile.bean;

/**
 * A WeChat grant: the user's openid and unionid with the access and refresh tokens.
 */
public class WeixinToken {

    private String openId;

    private String accessToken;

    private String refreshToken;

    /**
     * The granted scope as one string, kept as given.
     */
    private String scope;

    private String unionId;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }
}
