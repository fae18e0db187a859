/*
 * Plain holder for the stored login: the server's uid and token plus the display name and avatar,
 * persisted through UserAdapter. Other code reads the first User row to learn who is logged in;
 * for example, FavoriteChannel.isFavorite takes its uid as the favourite's owner.
 */
package com.quavarix.live.mobile.db;

import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * The logged-in user; at most one row is kept, and its presence means logged in. Mapped by
 * UserAdapter.
 */
@Table(database = AppDatabase.class)
public class User extends BaseModel {

    /**
     * Row id, which nothing here sets except the setter, so an unsaved object holds 0.
     */
    private int id;

    /** The user id the server gives at login. */
    private String uid;

    /** The nickname. */
    private String userName;

    /** The session token the server gives at login, sent with the favourite and logout requests. */
    private String userToken;

    /** The avatar url. */
    private String avatar;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
