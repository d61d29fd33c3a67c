/*
 * Holds one timed playback command: its id, a name, a type that separates ordinary schedules from
 * timed-stop ones, a comma-separated schedule text, an enabled flag, a command string, a start
 * time and a duration. getDescription parses the schedule text into a CronDescription on first
 * use, unless one was passed in. getDownTime turns the start time and duration into an
 * hours:minutes countdown. Instances are copied through Parcel, so the write order in
 * writeToParcel must match the read order in the Parcel constructor field by field.
 */
package com.drarania.singlemusicbox.data.cron;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 对定时的cmd描述
 */

public class Cron implements Parcelable {
    public static final String JSON_DOWN = "DJS";//!< 定时停止的id
    public static final String JSON_REGULAR = "DS";//!< 定时 id

    ////////////////////////////////////////////////////////////////////////////////
    // 类型识别
    public static final int TYPE_REGULAR = 0;//!< 普通
    /**
     * CronRepository compares these values numerically and puts TYPE_DOWN entries before
     * TYPE_REGULAR ones.
     */
    public static final int TYPE_DOWN = 1;//!< 定时关闭

    // 信息
    private String mId;//!< 普通id
    private String mName;//!< cron 名称
    private int mType;//!< 类型
    private String mCorn;//!<Corn
    private String mCornId;//!< 普通
    private boolean mEnable;//!< 可用
    private String mCmd;//!< cmd命令
    /**
     * Held as text but parsed with Long.valueOf in getDownTime, so it must be a decimal number of
     * seconds.
     */
    private String mStartTime;//!< 开始时间时间戳秒
    private int mKeep;//!< 持续时间 分钟
    /**
     * May be null; getDescription then builds it from mCorn on first access and keeps it.
     */
    private CronDescription mDescription;//!< 详细对于corn可视化

    public Cron(String id, String name, int type, String corn, String cornId, boolean enable, String cmd, String startTime, int keep, CronDescription description) {
        mId = id;
        mName = name;
        mType = type;
        mCorn = corn;
        mCornId = cornId;
        mEnable = enable;
        mCmd = cmd;
        mStartTime = startTime;
        mKeep = keep;
        mDescription = description;

    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getCorn() {
        return mCorn;
    }

    public void setCorn(String corn) {
        mCorn = corn;
    }

    public String getCornId() {
        return mCornId;
    }

    public void setCornId(String cornId) {
        mCornId = cornId;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public String getCmd() {
        return mCmd;
    }

    public void setCmd(String cmd) {
        mCmd = cmd;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

    public int getKeep() {
        return mKeep;
    }

    public void setKeep(int keep) {
        mKeep = keep;
    }

    public CronDescription getDescription() {
        // Parses only once, so a later setCorn does not refresh a description already cached here.
        if (mDescription == null) {
            mDescription = CronDescription.fromText(mCorn);
        }
        return mDescription;
    }

    public void setDescription(CronDescription description) {
        mDescription = description;
    }

    // 获取持续的时间

    /**
     * 获取定时播放持续时间
     *
     * @return 返回String的格式的定时持续的时间 若为零 则为一分钟
     */
    public String getDownTime() {
        // The start is stored in seconds, so it is scaled to milliseconds before being subtracted
        // from the wall clock.
        long elapsed = System.currentTimeMillis() - Long.valueOf(mStartTime) * 1000;//!< 从定时开始到当前播放所持续的时间
        boolean isDown = mKeep * 60 * 1000 - elapsed < 0;//!< 是否以及停止
        // Integer division drops partial minutes and the +1 rounds up. With a 90-minute keep
        // started 30 min 20 s ago, 3,580,000 ms remain, which gives 59 + 1 = 60 minutes, shown as
        // 01:00. Exactly zero remaining still shows 00:01, because isDown needs a negative value.
        long remainingMinutes = (mKeep * 60 * 1000 - elapsed) / 60000 + 1;
        String hour = String.valueOf((remainingMinutes / 60));
        // Pads single-digit hours to two digits; hours above 99 keep all their digits.
        if (hour.length() < 2) {
            StringBuilder stringBuilder = new StringBuilder(hour);
            stringBuilder.insert(0, "0");
            hour = stringBuilder.toString();
        }


        String min = String.valueOf((remainingMinutes % 60));
        if (min.length() < 2) {
            StringBuilder stringBuilder = new StringBuilder(min);
            stringBuilder.insert(0, "0");
            min = stringBuilder.toString();
        }

        return isDown ? "已结束" : hour + ":" + min;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads fields in this same order, so a new field must go at the
        // same position in both places.
        dest.writeString(this.mId);
        dest.writeString(this.mName);
        dest.writeInt(this.mType);
        dest.writeString(this.mCorn);
        dest.writeString(this.mCornId);
        // The flag travels as one byte and is read back as true for any nonzero byte.
        dest.writeByte(this.mEnable ? (byte) 1 : (byte) 0);
        dest.writeString(this.mCmd);
        dest.writeString(this.mStartTime);
        dest.writeInt(this.mKeep);
        dest.writeParcelable(this.mDescription, flags);
    }

    protected Cron(Parcel in) {
        this.mId = in.readString();
        this.mName = in.readString();
        this.mType = in.readInt();
        this.mCorn = in.readString();
        this.mCornId = in.readString();
        this.mEnable = in.readByte() != 0;
        this.mCmd = in.readString();
        this.mStartTime = in.readString();
        this.mKeep = in.readInt();
        // The class loader of CronDescription lets the parcel rebuild the nested description.
        this.mDescription = in.readParcelable(CronDescription.class.getClassLoader());
    }

    public static final Creator<Cron> CREATOR = new Creator<Cron>() {
        @Override
        public Cron createFromParcel(Parcel source) {
            return new Cron(source);
        }

        @Override
        public Cron[] newArray(int size) {
            return new Cron[size];
        }
    };
}
