package com.drarania.singlemusicbox.data.progress;

/**
 * Play position and duration of the current song, in milliseconds.
 */
public class Progress {

    private long mCurrent;
    private long mMax;

    public Progress(long current, long max) {
        mCurrent = current;
        mMax = max;
    }

    public long getCurrent() {
        return mCurrent;
    }

    public long getMax() {
        return mMax;
    }
}
