/*
 * Read-only user fields plus the session token. All are null unless a parser fills them, since
 * nothing here sets them.
 */
package com.quavarix.live.mobile.bean;

/**
 * The user of a deviceLogin reply and the session token it opened.
 */
public class UserData {

    private String token;

    private String nickname;

    private String avatar;

    private String userId;

    public String getToken() {
        return token;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        // Lists the user fields but leaves the token out of the text.
        return "UserData{userId=" + userId + ", nickname=" + nickname + ", avatar=" + avatar + "}";
    }
}
