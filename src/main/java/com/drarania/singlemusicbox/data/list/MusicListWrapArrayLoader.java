package com.drarania.singlemusicbox.data.list;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.drarania.singlemusicbox.Injection;

import java.util.List;

/**
 * Loads all cached music lists and loads again on each content change (system lists, sources,
 * custom lists); cover changes do not trigger it.
 */
public class MusicListWrapArrayLoader extends AsyncTaskLoader<List<MusicListWrap>> implements MusicListRepository.MusicRepositoryObserver {
    public static final String TAG = MusicListWrapArrayLoader.class.getSimpleName();

    private MusicListRepository mRepository;

    public MusicListWrapArrayLoader(Context context) {
        super(context);
        mRepository = Injection.provideMusicListRepository();
    }

    @Override
    public List<MusicListWrap> loadInBackground() {
        Log.i(TAG, "loadInBackground");
        return mRepository.getMusicListWrapList();
    }

    @Override
    protected void onStartLoading() {
        Log.i(TAG, "onStartLoading");
        // The cached lists are handed over at once when present. If the cache is absent, a load
        // starts here.
        if (mRepository.cachedMusicListAvailable()) {
            deliverResult(mRepository.getMusicListWrapList());
        }
        mRepository.addContentObserver(this);
        if (takeContentChanged() || !mRepository.cachedMusicListAvailable()) {
            // When a change has  been delivered or the repository cache isn't available
            // we don't want to load data from the repository directly but [re]start a force load.
            // That way the Loader will still be waiting for the data to load (+ show a loading spinner)
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        Log.i(TAG, "onStopLoading");
        cancelLoad();
    }

    @Override
    protected void onReset() {
        Log.i(TAG, "onReset");
        onStopLoading();
        // Removed only on reset; while stopped, callbacks arrive but onMusicChanged starts no
        // load.
        mRepository.removeContentObserver(this);
    }

    @Override
    public void onMusicChanged() {
        Log.i(TAG, "onMusicChanged");
        if (isStarted()) {
            // The callback can happen when we are in a maintenance window, e.g. after we destroyed
            // this Loader (stopped listening to new updates) but before we removed the callback.
            // That's why we should only trigger a (force) load when we are "started".
            Log.i(TAG, "isStarted,forceLoad()");
            forceLoad();
        }
    }

    @Override
    public void deliverResult(List<MusicListWrap> data) {
        Log.i(TAG, "deliverResult");
        // Results that arrive after a reset or while stopped are dropped, not held for the next
        // start.
        if (isReset()) {
            // An async query came in while the Loader is stopped
            return;
        }
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

}
