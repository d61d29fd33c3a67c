/*
 * Holds one snapshot of playback state: the track's info, whether it is playing, the volume and
 * its maximum, a time value, a flag and a play mode. Instances are plain mutable holders.
 * MusicStatusRepository caches one and hands it to loaders, and copy builds a new instance
 * carrying the same values.
 */
package com.drarania.singlemusicbox.data.status;

import android.support.annotation.NonNull;

import com.drarania.singlemusicbox.data.info.MusicInfo;

public class MusicStatus {

    private MusicInfo musicInfo;

    private boolean isPlaying;

    private int vol;

    private int maxVol;

    private long time;

    private long localFlag;

    private int playMode;

    public MusicInfo getMusicInfo() {
        return musicInfo;
    }

    public void setMusicInfo(MusicInfo musicInfo) {
        this.musicInfo = musicInfo;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setIsPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    public int getVol() {
        return vol;
    }

    public void setVol(int vol) {
        this.vol = vol;
    }

    public int getMaxVol() {
        return maxVol;
    }

    public void setMaxVol(int maxVol) {
        this.maxVol = maxVol;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getLocalFlag() {
        return localFlag;
    }

    public void setLocalFlag(long localFlag) {
        this.localFlag = localFlag;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    /**
     * Shallow copy: the new status shares the same MusicInfo object while the primitive fields are
     * duplicated, so setting a field on the copy leaves the source untouched. status must not be
     * null.
     */
    public static MusicStatus copy(@NonNull MusicStatus status) {
        MusicStatus newStatus = new MusicStatus();
        newStatus.setMusicInfo(status.getMusicInfo());
        newStatus.setIsPlaying(status.isPlaying());
        newStatus.setTime(status.getTime());
        newStatus.setMaxVol(status.getMaxVol());
        newStatus.setPlayMode(status.getPlayMode());
        newStatus.setVol(status.getVol());
        newStatus.setLocalFlag(status.getLocalFlag());
        return newStatus;
    }
}
