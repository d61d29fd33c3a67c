package com.drarania.singlemusicbox.data.device;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.drarania.singlemusicbox.Injection;

/**
 * Loads the repository's current device and loads again whenever the device repository notifies
 * its observers.
 */
public class CurrentDeviceLoader extends AsyncTaskLoader<Device> implements DeviceRepository.MusicDeviceObserver {
    private DeviceRepository mRepository;

    public CurrentDeviceLoader(Context context) {
        super(context);
        mRepository = Injection.provideMusicDeviceRepository();
    }

    @Override
    public Device loadInBackground() {
        return mRepository.getCurrentDevice();
    }

    @Override
    protected void onStartLoading() {
        // Hands over the cached device at once when the cache is usable, so the caller has data
        // before any background load finishes.
        if(mRepository.cachedDeviceListAvailable())
            deliverResult(mRepository.getCurrentDevice());
        // Adding twice is ignored by the repository, so restarting this loader never registers a
        // second callback.
        mRepository.addMusicDeviceObserver(this);
        if (takeContentChanged() || !mRepository.cachedDeviceListAvailable()) {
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
        // Unregistering here, not in onStopLoading, keeps a stopped loader subscribed;
        // onMusicDeviceChanged then skips the reload until it starts again.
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

}
