package com.drarania.singlemusicbox.data.list;

/**
 * A song list (source) of one music box: its id, title and the box's serial number.
 */
public class MusicList {

    private long mId;
    private String mTitle;
    private long mSn;

    public MusicList(long id, String title, long sn) {
        mId = id;
        mTitle = title;
        mSn = sn;
    }

    public long getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }
}
