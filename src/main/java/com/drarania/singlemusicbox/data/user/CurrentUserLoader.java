/*
 * Delivers the current User from UserRepository to a UI, waiting in the background until one
 * exists. Every start registers this loader as an observer and begins a load. Each notification
 * received while started restarts the load, and reset cancels it and unregisters.
 */
package com.drarania.singlemusicbox.data.user;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.drarania.singlemusicbox.Injection;

public class CurrentUserLoader extends AsyncTaskLoader<User> implements
        UserRepository.UserObserver {

    private UserRepository mRepository = Injection.provideUserRepository();

    public CurrentUserLoader(Context context) {
        super(context);
    }

    @Override
    public User loadInBackground() {
        // Poll until the current user becomes available or the load is cancelled
        while (!isLoadInBackgroundCanceled()) {
            User user = mRepository.getCurrentUser();
            if (user != null) {
                return user;
            } else {
                try {
                    // Polls once a second. Interrupts are only logged.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only once the load has been cancelled.
        return null;
    }

    @Override
    protected void onStartLoading() {
        mRepository.addUserObserver(this);
        // Loads even if a user was delivered before, so each start reflects the repository's
        // present user.
        forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        mRepository.removeUserObserver(this);
    }

    @Override
    public void deliverResult(User data) {
        if (isReset() || !isStarted()) {
            return;
        }
        super.deliverResult(data);
    }

    @Override
    public void onUserChanged() {
        // Notifications while stopped are ignored, but the next start reloads anyway.
        if (isStarted()) {
            forceLoad();
        }
    }
}
