/*
 * Delivers the sign-in State from UserStatusRepository to a UI and reloads it whenever the
 * repository reports a change. The loader registers as an observer on start and unregisters on
 * reset. Results arriving while stopped or after reset are discarded.
 */
package com.drarania.singlemusicbox.data.userstatus;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.drarania.singlemusicbox.Injection;

public class UserStatusLoader extends AsyncTaskLoader<UserStatusRepository.State> implements UserStatusRepository.UserStatusObserver {

    private UserStatusRepository mRepository;

    public UserStatusLoader(Context context) {
        super(context);
        // The repository is built from this context only if no instance exists yet.
        mRepository = Injection.provideUserStatusRepository(context);
    }

    @Override
    public UserStatusRepository.State loadInBackground() {
        // Only reads the repository's current state, so the background load returns at once.
        return mRepository.getCurrentState();
    }

    @Override
    protected void onStartLoading() {
        mRepository.addUserStatusObserver(this);
        // Every start loads, as the repository always holds a state; a change made before the
        // start is not seen otherwise.
        if (takeContentChanged() || mRepository.getCurrentState() != null) {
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
        mRepository.removeUserStatusObserver(this);
    }

    @Override
    public void deliverResult(UserStatusRepository.State data) {
        if (isReset() || !isStarted()) {
            return;
        }
        super.deliverResult(data);
    }


    @Override
    public void onUserStatusChanged() {
        if (isStarted()) {
            forceLoad();
        }
    }
}
