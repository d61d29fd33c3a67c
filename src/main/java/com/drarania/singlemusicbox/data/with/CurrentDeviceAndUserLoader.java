/*
 * Loads a pair of the current device and current user in the background and reloads it while
 * started whenever the device or user repository signals a change. There is no cached fast path,
 * so onStartLoading always forces a fresh load after registering both observers. Stopping cancels
 * an in-flight load, and reset also unregisters both observers so later changes trigger nothing.
 */
package com.drarania.singlemusicbox.data.with;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Pair;

import com.drarania.singlemusicbox.Injection;
import com.drarania.singlemusicbox.data.device.Device;
import com.drarania.singlemusicbox.data.device.DeviceRepository;
import com.drarania.singlemusicbox.data.user.User;
import com.drarania.singlemusicbox.data.user.UserRepository;

public class CurrentDeviceAndUserLoader extends AsyncTaskLoader<Pair<Device, User>>
        implements DeviceRepository.MusicDeviceObserver, UserRepository.UserObserver {

    private DeviceRepository mRepository = Injection.provideMusicDeviceRepository();
    private UserRepository mUserRepository = Injection.provideUserRepository();

    public CurrentDeviceAndUserLoader(Context context) {
        super(context);
    }

    @Override
    public Pair<Device, User> loadInBackground() {
        // Both values are read without checks, so the pair carries whatever each repository
        // currently returns.
        return Pair.create(mRepository.getCurrentDevice(), mUserRepository.getCurrentUser());
    }

    @Override
    protected void onStartLoading() {
        mRepository.addMusicDeviceObserver(this);
        mUserRepository.addUserObserver(this);
        forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        mRepository.removeMusicDeviceObserver(this);
        mUserRepository.removeUserObserver(this);
    }

    @Override
    public void onMusicDeviceChanged() {
        if (isStarted()){
            forceLoad();
        }
    }

    @Override
    public void onUserChanged() {
        if (isStarted()){
            forceLoad();
        }
    }
}
