/*
 * Loads, off the main thread, a pair of whether the current track's URL is in the collection and
 * the current music status, and reloads it whenever either repository reports a change.
 * onStartLoading hands over an immediate result when both repositories have caches, registers as
 * observer of both, and forces a background load when content changed or a cache is missing. The
 * two observer callbacks force loads only while started, and deliverResult drops results after
 * reset and withholds them while stopped.
 */
package com.drarania.singlemusicbox.data.with;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Pair;

import com.drarania.singlemusicbox.Injection;
import com.drarania.singlemusicbox.data.list.MusicListRepository;
import com.drarania.singlemusicbox.data.status.MusicStatus;
import com.drarania.singlemusicbox.data.status.MusicStatusRepository;

public class CollectWithStatusLoader extends AsyncTaskLoader<Pair<Boolean, MusicStatus>>
        implements MusicStatusRepository.MusicStatusObserver, MusicListRepository.MusicCollectObserver {

    private MusicStatusRepository mStatusRepository = Injection.provideMusicStatusRepository();
    private MusicListRepository mMusicListRepository = Injection.provideMusicListRepository();

    public CollectWithStatusLoader(Context context) {
        super(context);
    }

    @Override
    public Pair<Boolean, MusicStatus> loadInBackground() {
        boolean isCollect = false;
        // Each step of the null chain guards the next call, so a missing status or track info
        // yields false instead of an exception; for example a null status gives the pair (false,
        // null).
        if (mStatusRepository.getMusicStatus() != null &&
                mStatusRepository.getMusicStatus().getMusicInfo() != null &&
                mMusicListRepository.isCollect(
                        mStatusRepository.getMusicStatus().getMusicInfo().getUrl())){
            isCollect = true;
        }
        return Pair.create(isCollect, mStatusRepository.getMusicStatus());
    }

    @Override
    protected void onStartLoading() {
        if (mStatusRepository.cachedMusicStatusAvailable() &&
                mMusicListRepository.cachedMusicListAvailable()) {
            // With both caches present the result is computed synchronously on the calling thread,
            // so the UI gets data without waiting for a background load.
            deliverResult(loadInBackground());
        }
        mStatusRepository.addMusicStatusObserver(this);
        mMusicListRepository.addMusicCollectObserver(this);
        if (takeContentChanged() ||
                !mStatusRepository.cachedMusicStatusAvailable() ||
                !mMusicListRepository.cachedMusicListAvailable()) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    /**
     * Cancelling before unregistering means an in-flight load is abandoned, and the removed
     * observers stop later repository changes from forcing new loads.
     */
    @Override
    protected void onReset() {
        onStopLoading();
        mStatusRepository.removeMusicStatusObserver(this);
        mMusicListRepository.removeMusicCollectObserver(this);
    }

    @Override
    public void onMusicCollectChanged() {
        if (isStarted()){
            forceLoad();
        }
    }

    @Override
    public void onMusicStatusChanged() {
        if (isStarted()){
            forceLoad();
        }
    }

    @Override
    public void deliverResult(Pair<Boolean, MusicStatus> data) {
        if (isReset()){
            return;
        }
        if (isStarted()) {
            super.deliverResult(data);
        }
    }
}
