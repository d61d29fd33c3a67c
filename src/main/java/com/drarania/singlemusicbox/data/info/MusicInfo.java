package com.drarania.singlemusicbox.data.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One song on the music box, as the server describes it.
 */
public class MusicInfo implements Parcelable {

    private long mMp3Id;
    private String mTitle;
    private String mDisplayName;
    private String mArtist;
    private long mAlbumId;
    private long mDuration;
    private String mUrl;

    public MusicInfo() {
    }

    protected MusicInfo(Parcel in) {
        mMp3Id = in.readLong();
        mTitle = in.readString();
        mDisplayName = in.readString();
        mArtist = in.readString();
        mAlbumId = in.readLong();
        mDuration = in.readLong();
        mUrl = in.readString();
    }

    public static final Creator<MusicInfo> CREATOR = new Creator<MusicInfo>() {
        @Override
        public MusicInfo createFromParcel(Parcel in) {
            return new MusicInfo(in);
        }

        @Override
        public MusicInfo[] newArray(int size) {
            return new MusicInfo[size];
        }
    };

    public long getMp3Id() {
        return mMp3Id;
    }

    public void setMp3Id(long mp3Id) {
        mMp3Id = mp3Id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    public void setArtist(String artist) {
        mArtist = artist;
    }

    public void setAlbumId(long albumId) {
        mAlbumId = albumId;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mMp3Id);
        dest.writeString(mTitle);
        dest.writeString(mDisplayName);
        dest.writeString(mArtist);
        dest.writeLong(mAlbumId);
        dest.writeLong(mDuration);
        dest.writeString(mUrl);
    }
}
