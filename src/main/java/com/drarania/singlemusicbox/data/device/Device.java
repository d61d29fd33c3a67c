package com.drarania.singlemusicbox.data.device;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A music box bound to the user: serial number, access level, name and expiry time (ms, -1 if the
 * server's "yxrq" did not parse).
 */
public class Device implements Parcelable {

    private long mSn;
    private int mLevel;
    private String mName;
    private long mExpiringTime;

    public Device(long sn, int level, String name, long expiringTime) {
        mSn = sn;
        mLevel = level;
        mName = name;
        mExpiringTime = expiringTime;
    }

    protected Device(Parcel in) {
        mSn = in.readLong();
        mLevel = in.readInt();
        mName = in.readString();
        mExpiringTime = in.readLong();
    }

    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            return new Device(in);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };

    public long getSn() {
        return mSn;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public long getExpiringTime() {
        return mExpiringTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mSn);
        dest.writeInt(mLevel);
        dest.writeString(mName);
        dest.writeLong(mExpiringTime);
    }
}
