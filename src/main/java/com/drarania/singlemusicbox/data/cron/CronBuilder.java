/*
 * Collects Cron fields one setter at a time, and each setter returns the builder so calls can be
 * chained. createCron then passes the collected values to Cron's public constructor. Fields left
 * unset go in as null, 0 or false. A null description makes Cron parse its schedule text later, on
 * first access.
 */
package com.drarania.singlemusicbox.data.cron;

import android.os.Parcel;

/**
 * Cron 建造类
 */

public class CronBuilder {
    private String mId;//!< 普通id
    private String mName;//!< cron 名称
    private int mType;//!< 类型
    private String mCorn;//!<Corn
    private String mCornId;//!< 普通
    private boolean mEnable;//!< 可用
    private String mCmd;//!< cmd命令
    private String mStartTime;//!< 开始时间时间戳秒
    private int mKeep;//!< 持续时间 分钟
    private CronDescription mDescription;//!< 详细对于corn可视化
    private Parcel mIn;

    public CronBuilder setId(String id) {
        mId = id;
        return this;
    }

    public CronBuilder setName(String name) {
        mName = name;
        return this;
    }

    public CronBuilder setType(int type) {
        mType = type;
        return this;
    }

    public CronBuilder setCorn(String corn) {
        mCorn = corn;
        return this;
    }

    public CronBuilder setCornId(String cornId) {
        mCornId = cornId;
        return this;
    }

    public CronBuilder setEnable(boolean enable) {
        mEnable = enable;
        return this;
    }

    public CronBuilder setCmd(String cmd) {
        mCmd = cmd;
        return this;
    }

    public CronBuilder setStartTime(String startTime) {
        mStartTime = startTime;
        return this;
    }

    public CronBuilder setKeep(int keep) {
        mKeep = keep;
        return this;
    }

    public CronBuilder setDescription(CronDescription description) {
        mDescription = description;
        return this;
    }


    public CronBuilder setIn(Parcel in) {
        mIn = in;
        return this;
    }

    /**
     * Each call makes a new Cron from the current values, so one builder can produce several
     * instances; a description object, if set, is shared by them as the same reference.
     */
    public Cron createCron() {
        return new Cron(mId, mName, mType, mCorn, mCornId, mEnable, mCmd, mStartTime, mKeep, mDescription);
    }
}
