/*
 * Loads the cached lyric from the shared lyric repository for a UI loader. On start it hands over
 * any cached lyric at once and registers itself as an observer. It reloads in the background when
 * the repository reports a change, when a content change was flagged, or when nothing is cached
 * yet.
 */
package com.drarania.singlemusicbox.data.lrc;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.drarania.singlemusicbox.Injection;

public class LyricLoader extends AsyncTaskLoader<MyLyric>
        implements LyricRepository.MusicLyricObserver {

    private LyricRepository mRepository;

    public LyricLoader(Context context) {
        super(context);
        mRepository = Injection.provideLyricRepository();
    }

    @Override
    public MyLyric loadInBackground() {
        return mRepository.getLyric();
    }

    @Override
    protected void onStartLoading() {
        if (mRepository.cachedLrcAvailable()) {
            deliverResult(mRepository.getLyric());
        }
        mRepository.addContentObserver(this);
        // A load is forced even when a lyric is cached if a change was flagged while the loader
        // was stopped.
        if (takeContentChanged() || !mRepository.cachedLrcAvailable()){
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
        mRepository.removeContentObserver(this);
    }

    @Override
    public void deliverResult(MyLyric data) {
        // Results that arrive after reset or while stopped are dropped.
        if (!isReset()) {
            if (isStarted()) {
                super.deliverResult(data);
            }
        }
    }

    @Override
    public void onMusicLyricChanged() {
        if (isStarted()) {
            forceLoad();
        }
    }
}
