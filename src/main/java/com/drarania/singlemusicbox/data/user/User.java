package com.drarania.singlemusicbox.data.user;

/**
 * A user of the music box as listed by the server: id, name, picture, authority and its expiry
 * date ("yxrq"), and level (0 is the manager).
 */
public class User {

    private String mUserId;
    private String mName;
    private String mImgUrl;
    private String mAuthId;
    private String mYxrq;
    private int mLevel;

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getImgUrl() {
        return mImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        mImgUrl = imgUrl;
    }

    public String getAuthId() {
        return mAuthId;
    }

    public void setAuthId(String authId) {
        mAuthId = authId;
    }

    public String getYxrq() {
        return mYxrq;
    }

    public void setYxrq(String yxrq) {
        mYxrq = yxrq;
    }

    public int getLevel() {
        return mLevel;
    }

    public void setLevel(int level) {
        mLevel = level;
    }
}
