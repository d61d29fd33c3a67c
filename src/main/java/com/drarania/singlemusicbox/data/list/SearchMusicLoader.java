package com.drarania.singlemusicbox.data.list;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.drarania.singlemusicbox.Injection;
import com.drarania.singlemusicbox.data.info.MutableMediaMetadata;

import java.util.List;

/**
 * Searches cached tracks by display-name substring and searches again on each content change.
 */
public class SearchMusicLoader extends AsyncTaskLoader<List<MutableMediaMetadata>> implements MusicListRepository.MusicRepositoryObserver {
    public static final String TAG = SearchMusicLoader.class.getSimpleName();
    private MusicListRepository mRepository;
    private String mKey;

    public SearchMusicLoader(Context context, String key) {
        super(context);
        mRepository = Injection.provideMusicListRepository();
        // The key is fixed for this loader's lifetime; a different search needs a new loader.
        mKey = key;
    }

    @Override
    public List<MutableMediaMetadata> loadInBackground() {
        Log.i(TAG, "loadInBackground");
        return mRepository.searchMusicByKey(mKey);
    }

    @Override
    protected void onStartLoading() {
        Log.i(TAG, "onStartLoading");
        mRepository.addContentObserver(this);
        // Every start runs the search in the background; no earlier result is delivered first.
        forceLoad();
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
        // search.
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
    public void deliverResult(List<MutableMediaMetadata> data) {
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
