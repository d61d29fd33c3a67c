/*
 * Loads the cached playback progress for a UI loader. On start it delivers any cached progress
 * immediately, subscribes to the progress repository, and forces a background reload when a change
 * was flagged or no progress is cached. While started, each progress change reported by the
 * repository triggers another load; reset cancels loading and unsubscribes.
 */
package com.drarania.singlemusicbox.data.progress;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.drarania.singlemusicbox.Injection;

public class ProgressLoader extends AsyncTaskLoader<Progress> implements ProgressRepository.ProgressObserver {

    private ProgressRepository mRepository;

    public ProgressLoader(Context context) {
        super(context);
        mRepository = Injection.provideProgressRepository();
    }

    @Override
    public Progress loadInBackground() {
        return mRepository.getProgress();
    }

    @Override
    protected void onStartLoading() {
        if (mRepository.cachedProgressAvailable()){
            deliverResult(mRepository.getProgress());
        }
        mRepository.addProgressStatusObserver(this);
        if (takeContentChanged() || !mRepository.cachedProgressAvailable()){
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
        mRepository.removeProgressObserver(this);
    }

    @Override
    public void onProgressChanged() {
        if (isStarted()){
            forceLoad();
        }
    }

    @Override
    public void deliverResult(Progress data) {
        // Results are passed on only while started and not reset; all others are dropped.
        if (!isReset()) {
            if (isStarted()) {
                super.deliverResult(data);
            }
        }
    }
}
