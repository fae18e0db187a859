/*
 * Mutable profile holder: nickname and head image url can be read and written, while sex,
 * province, city and country have setters only, so they are stored but cannot be read back through
 * this class.
 */
package com.quavarix.live.mobile.bean;

/**
 * A WeChat user's profile from sns/userinfo.
 */
public class WeixinUserInfo {

    private String nickname;

    private String headImgUrl;

    /**
     * Kept as a string, in whatever form it is given.
     */
    private String sex;

    private String province;

    private String city;

    private String country;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
