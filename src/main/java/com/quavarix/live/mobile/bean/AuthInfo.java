/*
 * No setter or constructor sets auth here, so it stays null unless a parser fills the field.
 */
package com.quavarix.live.mobile.bean;

/**
 * The area code that the ad host's getIpInfo gives and that uploadArea sends.
 */
public class AuthInfo {

    private String auth;

    public String getAuth() {
        return auth;
    }
}
