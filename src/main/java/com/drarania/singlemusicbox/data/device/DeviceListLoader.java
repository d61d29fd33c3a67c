package com.drarania.singlemusicbox.data.device;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.drarania.singlemusicbox.Injection;

import java.util.List;

/**
 * Loads a snapshot of all cached devices and loads again whenever the device repository notifies
 * its observers.
 */
public class DeviceListLoader extends AsyncTaskLoader<List<Device>> implements DeviceRepository.MusicDeviceObserver {
    private DeviceRepository mRepository;

    public DeviceListLoader(Context context) {
        super(context);
        mRepository = Injection.provideMusicDeviceRepository();
    }

    @Override
    public List<Device> loadInBackground() {
        return mRepository.getMusicDeviceList();
    }

    @Override
    protected void onStartLoading() {
        // The cached list is delivered at once when usable, but only reaches the caller if the
        // loader is already started (see deliverResult).
        if(mRepository.cachedDeviceListAvailable())
            deliverResult(mRepository.getMusicDeviceList());
        mRepository.addMusicDeviceObserver(this);
        if (takeContentChanged()|| !mRepository.cachedDeviceListAvailable()) {
            // When a change has  been delivered or the repository cache isn't available
            // we don't want to load data from the repository directly but [re]start a force load.
            // That way the Loader will still be waiting for the data to load (+ show a loading spinner)
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        // Unregistered only on reset, so a stopped loader still receives change callbacks but
        // ignores them.
        mRepository.removeMusicDeviceObserver(this);
    }

    @Override
    public void onMusicDeviceChanged() {
        if (isStarted()) {
            // The callback can happen when we are in a maintenance window, e.g. after we destroyed
            // this Loader (stopped listening to new updates) but before we removed the callback.
            // That's why we should only trigger a (force) load when we are "started".
            forceLoad();
        }
    }

    @Override
    public void deliverResult(List<Device> data) {
        // Results that arrive after a reset, or while the loader is stopped, are dropped rather
        // than kept for later.
        if (isReset()) {
            // An async query came in while the Loader is stopped
            return;
        }
        if(isStarted()){
            super.deliverResult(data);
        }
    }

}
