package com.drarania.singlemusicbox.data.list;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.drarania.singlemusicbox.Injection;

import java.util.List;

/**
 * Loads every cached music list again on each custom-list or cover change reported by the
 * repository.
 */
public class CollectLoader extends AsyncTaskLoader<List<MusicListWrap>> implements MusicListRepository.CustomMusicObserver {

    private MusicListRepository mRepository;

    public CollectLoader(Context context) {
        super(context);
        mRepository = Injection.provideMusicListRepository();
    }

    @Override
    public List<MusicListWrap> loadInBackground() {
        return mRepository.getMusicListWrapList();
    }

    @Override
    protected void onStartLoading() {
        mRepository.addCustomObserver(this);
        // Every start runs a background load; no cached data is handed over first.
        forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        // Unregistered only on reset; while stopped, change callbacks arrive but trigger no load.
        mRepository.removeCustomObserver(this);
    }

    @Override
    public void onCustomMusicChanged() {
        if (isStarted()) {
            // The callback can happen when we are in a maintenance window, e.g. after we destroyed
            // this Loader (stopped listening to new updates) but before we removed the callback.
            // That's why we should only trigger a (force) load when we are "started".
            forceLoad();
        }
    }

    @Override
    public void deliverResult(List<MusicListWrap> listWrap) {
        // Results arriving after reset or while stopped are dropped, not held for the next start.
        if (isReset()) {
            // An async query came in while the Loader is stopped
            return;
        }
        if(isStarted()){
            super.deliverResult(listWrap);
        }
    }

}
