/*
 * Loader that supplies the current connection status code to a UI and reloads it when
 * ConnectStatusRepository reports a change. Starting delivers any cached status at once and then
 * registers as an observer. Each change notification forces a background load that reads the
 * cached value, and reset unregisters the loader.
 */
package com.drarania.singlemusicbox.data.connect;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.drarania.singlemusicbox.Injection;

public class ConnectStatusLoader extends AsyncTaskLoader<Integer> implements
        ConnectStatusRepository.ConnectStatusObserver{
    private ConnectStatusRepository mRepository;

    public ConnectStatusLoader(Context context) {
        super(context);
        mRepository = Injection.provideConnectStatusRepository(context);
    }

    @Override
    public Integer loadInBackground() {
        return mRepository.getConnectStatus();
    }

    @Override
    protected void onStartLoading() {
        if (mRepository.cachedConnectingStatusAvailable()) {
            deliverResult(mRepository.getConnectStatus());
        }
        mRepository.addConnectStatusObserver(this);
        // Reload when content changed while stopped or when the status is still unknown; a known
        // status was already delivered above.
        if (takeContentChanged() || !mRepository.cachedConnectingStatusAvailable()) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Only cancels a running load. The observer stays registered until reset, and
        // notifications are ignored while the loader is not started.
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        mRepository.removeConnectStatusObserver(this);
    }

    @Override
    public void deliverResult(Integer data) {
        if (!isReset() && isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    public void onConnectStatusChanged() {
        if (isStarted()) {
            forceLoad();
        }
    }
}
