/*
 * Caches devices by serial number and tracks the current one; all reads return null until
 * processLoadedDeviceList has stored a list. The device loaders observe this repository, reload
 * when it notifies them, and use cachedDeviceListAvailable to choose between delivering the cache
 * at once and forcing a load.
 */
package com.drarania.singlemusicbox.data.device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceRepository implements DeviceSource {

    private List<MusicDeviceObserver> mObservers = new ArrayList<>();

    /**
     * Null means no list has been processed, which makes cachedDeviceListAvailable false.
     */
    Map<Long, Device> mCachedMusicDeviceList;
    private static DeviceRepository INSTANCE = null;
    boolean mCacheIsDirty;
    /**
     * Stays 0 until setCurrentSerialNumber runs; getCurrentDevice looks this key up.
     */
    private long currentSerialNumber;

    public static DeviceRepository getInstance() {
        if (INSTANCE == null)
            INSTANCE = new DeviceRepository();
        return INSTANCE;
    }

    public void addMusicDeviceObserver(MusicDeviceObserver observer) {
        // The contains check keeps an observer from being registered, and so notified, twice.
        if (!mObservers.contains(observer))
            mObservers.add(observer);
    }

    public void removeMusicDeviceObserver(MusicDeviceObserver observer) {
        if (mObservers.contains(observer))
            mObservers.remove(observer);
    }

    private void notifyMusicDeviceObserver() {
        for (MusicDeviceObserver observer : mObservers) {
            observer.onMusicDeviceChanged();
        }
    }

    public void setDeveiceRename(long id, String alias) {
        // A rename needs both a current device and the id in the cache; otherwise nothing changes
        // and no observer hears of it.
        Device currentDevice = getCurrentDevice();
        if (currentDevice != null) {
            if (mCachedMusicDeviceList != null && mCachedMusicDeviceList.containsKey(id)) {
                Device device = mCachedMusicDeviceList.get(id);
                device.setName(alias);
                notifyMusicDeviceObserver();
            }
        }
    }

    public void setCurrentSerialNumber(long currentSerialNumber) {
        this.currentSerialNumber = currentSerialNumber;
        notifyMusicDeviceObserver();
    }

    public void processLoadedDeviceList(List<Device> musicDeviceList) {
        // A null list drops the cache, so readers get null and loaders fall back to forceLoad.
        if (musicDeviceList == null) {
            mCachedMusicDeviceList = null;
            mCacheIsDirty = false;
            return;
        }
        if (mCachedMusicDeviceList == null) {
            mCachedMusicDeviceList = new HashMap<>();
        }
        // Entries are replaced, not merged; devices sharing a serial number leave only the last
        // one.
        mCachedMusicDeviceList.clear();
        for (Device musicDevice : musicDeviceList) {

            mCachedMusicDeviceList.put(musicDevice.getSn(), musicDevice);
        }
        mCacheIsDirty = false;
    }

    @Override
    public List<Device> getMusicDeviceList() {
        // A new list of the cached values, in HashMap order, so callers cannot change the cache
        // through it.
        return mCachedMusicDeviceList == null ? null : new ArrayList<>(mCachedMusicDeviceList.values());
    }

    @Override
    public Device getMusicDevice(long id) {
        return mCachedMusicDeviceList.get(id);
    }

    @Override
    public Device getCurrentDevice() {
        return mCachedMusicDeviceList == null ? null : mCachedMusicDeviceList.get(currentSerialNumber);
    }

    public boolean cachedDeviceListAvailable() {
        return mCachedMusicDeviceList != null && !mCacheIsDirty;
    }

    public interface MusicDeviceObserver {

        void onMusicDeviceChanged();
    }
}
