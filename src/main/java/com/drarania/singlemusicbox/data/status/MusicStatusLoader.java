/*
 * Loads the repository's cached MusicStatus for a UI and reloads it whenever the repository
 * reports a change. On start it delivers any cached status at once, then registers as an observer,
 * and loads in the background only if content changed or nothing is cached. Reset unregisters it.
 */
package com.drarania.singlemusicbox.data.status;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.drarania.singlemusicbox.Injection;

public class MusicStatusLoader extends AsyncTaskLoader<MusicStatus> implements
        MusicStatusRepository.MusicStatusObserver{

    private MusicStatusRepository mRepository = Injection.provideMusicStatusRepository();

    public MusicStatusLoader(Context context) {
        super(context);
    }

    @Override
    public MusicStatus loadInBackground() {
        return mRepository.getMusicStatus();
    }

    @Override
    protected void onStartLoading() {
        if (mRepository.cachedMusicStatusAvailable()) {
            deliverResult(mRepository.getMusicStatus());
        }
        mRepository.addMusicStatusObserver(this);

        if (takeContentChanged() || !mRepository.cachedMusicStatusAvailable()) {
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
        mRepository.removeMusicStatusObserver(this);
    }

    @Override
    public void onMusicStatusChanged() {
        // A change reported while the loader is stopped is not recorded, so the next start
        // delivers whatever is cached at that time.
        if (isStarted()) {
            forceLoad();
        }
    }

    @Override
    public void deliverResult(MusicStatus data) {
        if (isReset() || !isStarted()) {
            return;
        }
        super.deliverResult(data);
    }
}
