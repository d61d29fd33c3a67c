/*
 * Provides the current device together with the full device list, loading them in the background
 * and reloading while started whenever the device repository reports a change. When the
 * repository's list cache is available, onStartLoading first delivers a pair built synchronously,
 * then registers the observer and forces a background load only if content changed or no cache
 * exists. deliverResult drops results once reset and withholds them while stopped.
 */
package com.drarania.singlemusicbox.data.with;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Pair;

import com.drarania.singlemusicbox.Injection;
import com.drarania.singlemusicbox.data.device.Device;
import com.drarania.singlemusicbox.data.device.DeviceRepository;

import java.util.List;

/**
 * Description:
 * 异步加载DeviceList和当前Device的Loader,监视两者的变化
 */

public class DeviceListWithCurrentLoader extends AsyncTaskLoader<Pair<Device, List<Device>>>
        implements DeviceRepository.MusicDeviceObserver {

    private DeviceRepository mRepository = Injection.provideMusicDeviceRepository();

    public DeviceListWithCurrentLoader(Context context) {
        super(context);
    }

    @Override
    public Pair<Device, List<Device>> loadInBackground() {
        return Pair.create(mRepository.getCurrentDevice(), mRepository.getMusicDeviceList());
    }

    @Override
    protected void onStartLoading() {
        if (mRepository.cachedDeviceListAvailable()){
            // Builds the same pair as loadInBackground directly, so any change to loadInBackground
            // must be mirrored here.
            deliverResult(Pair.create(mRepository.getCurrentDevice(), mRepository.getMusicDeviceList()));
        }
        mRepository.addMusicDeviceObserver(this);
        if (takeContentChanged() || !mRepository.cachedDeviceListAvailable()){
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
        mRepository.removeMusicDeviceObserver(this);
    }

    @Override
    public void onMusicDeviceChanged() {
        if (isStarted()){
            forceLoad();
        }
    }

    @Override
    public void deliverResult(Pair<Device, List<Device>> data) {
        if (isReset()){
            return;
        }
        if (isStarted()){
            super.deliverResult(data);
        }
    }
}
