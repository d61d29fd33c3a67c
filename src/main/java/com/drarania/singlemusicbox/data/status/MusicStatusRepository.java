/*
 * Process-wide cache of the latest MusicStatus, filtered by a serial number. Writers set the
 * current serial number and then add statuses tagged with it. Only matching statuses replace the
 * cache, and each replacement or serial change notifies every registered observer, which
 * MusicStatusLoader turns into a reload.
 */
package com.drarania.singlemusicbox.data.status;

import java.util.ArrayList;
import java.util.List;

public class MusicStatusRepository implements MusicStatusSource {

    private static MusicStatusRepository INSTANCE = null;

    MusicStatus mCachedStatus;

    long mCurrentSerialNumber;

    private List<MusicStatusObserver> mObservers = new ArrayList<>();

    public interface MusicStatusObserver{
        void onMusicStatusChanged();
    }

    public static MusicStatusRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MusicStatusRepository();
        }
        return INSTANCE;
    }

    public void addMusicStatusObserver(MusicStatusObserver observer) {
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public boolean cachedMusicStatusAvailable() {
        return mCachedStatus != null;
    }

    public void clearCached() {
        mCachedStatus = null;
    }

    public void removeMusicStatusObserver(MusicStatusObserver observer) {
        if (mObservers.contains(observer)) {
            mObservers.remove(observer);
        }
    }


    private void notifyMusicStatusObserver() {
        for (MusicStatusObserver observer : mObservers) {
            observer.onMusicStatusChanged();
        }
    }

    public void notifyForceMusicStatusObserver() {
        // Swaps the cache for a copy, so the next load returns a new instance with the same
        // values.
        mCachedStatus = MusicStatus.copy(mCachedStatus);
        for (MusicStatusObserver observer : mObservers) {
            observer.onMusicStatusChanged();
        }
    }

    /**
     * Statuses tagged with another serial are dropped: with current 5, addMusicStatus(4, s) does
     * nothing, while addMusicStatus(5, s) caches s and notifies.
     */
    public void addMusicStatus(long serialNumber, MusicStatus musicStatus) {
        if (mCurrentSerialNumber == serialNumber) {
            mCachedStatus = musicStatus;
            notifyMusicStatusObserver();
        }
    }

    /**
     * Changing the serial leaves the cache in place; only clearCached empties it.
     */
    public void setCurrentSerialNumber(long currentSn) {
        mCurrentSerialNumber = currentSn;
        notifyMusicStatusObserver();
    }


    @Override
    public MusicStatus getMusicStatus() {
        return mCachedStatus;
    }
}
