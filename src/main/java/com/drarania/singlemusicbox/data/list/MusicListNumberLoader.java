package com.drarania.singlemusicbox.data.list;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.drarania.singlemusicbox.Injection;

/**
 * Counts the tracks in one music list; gives 0 while that list is not cached.
 */
public class MusicListNumberLoader extends AsyncTaskLoader<Integer> implements MusicListRepository.MusicRepositoryObserver {
    private MusicListRepository mMusicListRepository;
    private final long mMusicListId;

    /**
     * musicListId is the id of the music list to count.
     */
    public MusicListNumberLoader(Context context, long musicListId) {
        super(context);
        mMusicListRepository = Injection.provideMusicListRepository();
        mMusicListId=musicListId;
    }

    @Override
    public Integer loadInBackground() {
        // A missing list yields 0 rather than null, so the result is always a number.
        return mMusicListRepository.getMusicListWrap(mMusicListId) == null ? 0
                : mMusicListRepository.getMusicListWrap(mMusicListId).getMusicList().size();
    }

    @Override
    protected void onStartLoading() {
        mMusicListRepository.addContentObserver(this);
        // startLoading marks the loader started before calling this method, so this always forces
        // a load.
        if (isStarted()) {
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
        // Observer is removed only on reset; callbacks while stopped are ignored by
        // onMusicChanged.
        mMusicListRepository.removeContentObserver(this);
    }

    @Override
    public void onMusicChanged() {
        if (isStarted()) {
            // The callback can happen when we are in a maintenance window, e.g. after we destroyed
            // this Loader (stopped listening to new updates) but before we removed the callback.
            // That's why we should only trigger a (force) load when we are "started".
            forceLoad();
        }
    }

}
