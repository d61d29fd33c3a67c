/*
 * Loads, in the background and for one list id, the current select state, the music status and the
 * list's songs into a single MusicListState. While started it observes three repositories and
 * reloads whenever any of them reports a change. Results are delivered only while started and
 * never after reset.
 */
package com.drarania.singlemusicbox.main.musiclist.single.test;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.drarania.singlemusicbox.Injection;
import com.drarania.singlemusicbox.data.info.MusicInfo;
import com.drarania.singlemusicbox.data.list.MusicListRepository;
import com.drarania.singlemusicbox.data.select.MusicSelectRepository;
import com.drarania.singlemusicbox.data.status.MusicStatus;
import com.drarania.singlemusicbox.data.status.MusicStatusRepository;

import java.util.List;

public class MusicListStatusLoader extends AsyncTaskLoader<MusicListStatusLoader.MusicListState>
        implements MusicStatusRepository.MusicStatusObserver,
        MusicListRepository.MusicRepositoryObserver,
        MusicSelectRepository.MusicSelectObserver {

    /**
     * repositories
     */
    private MusicStatusRepository mStatusRepository = Injection.provideMusicStatusRepository();
    private MusicListRepository mMusicListRepository = Injection.provideMusicListRepository();
    private MusicSelectRepository mMusicSelectRepository = Injection.provideMusicSelectRepository();

    /**
     * The list id associated with this loader. The ID is also the loader ID.
     */
    private final long mMusicListId;

    public MusicListStatusLoader(Context context, long musicListId) {
        super(context);
        mMusicListId = musicListId;
    }

    @Override
    public MusicListState loadInBackground() {
        MusicListState musicListState = new MusicListState();

        musicListState.mSelectState = mMusicSelectRepository.getState();

        musicListState.mMusicStatus = mStatusRepository.getMusicStatus();

        // When the list wrapper is missing, the song list is null, which the adapter counts as
        // zero rows.
        musicListState.mMusicInfos = mMusicListRepository.getMusicListWrap(mMusicListId) == null ? null : mMusicListRepository.getMusicListWrap(mMusicListId).getMusicList();

        return musicListState;
    }


    @Override
    protected void onStartLoading() {

        // Observers are added on each start and removed only in onReset.
        mStatusRepository.addMusicStatusObserver(this);
        mMusicListRepository.addContentObserver(this);
        mMusicSelectRepository.addMusicSelectObserver(this);

        // Reloads on every start instead of reusing a cached result.
        if (isStarted()) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Stopping cancels any running load but keeps the observers registered; their callbacks
        // skip reloading while stopped.
        cancelLoad();
    }


    @Override
    protected void onReset() {
        onStopLoading();

        mStatusRepository.removeMusicStatusObserver(this);

        mMusicListRepository.removeContentObserver(this);

        mMusicSelectRepository.removeMusicSelectObserver(this);
    }

    @Override
    public void onMusicChanged() {
        // Changes that arrive while stopped are not loaded then; the next onStartLoading reloads
        // anyway.
        if (isStarted()) {
            forceLoad();
        }
    }

    @Override
    public void onMusicStatusChanged() {
        if (isStarted()) {
            forceLoad();
        }
    }

    @Override
    public void onMusicSelectChanged() {
        if (isStarted()) {
            forceLoad();
        }
    }

    @Override
    public void deliverResult(MusicListState data) {
        // A result that finishes after reset, or while stopped, is dropped instead of reaching the
        // presenter.
        if (isReset()) {
            return;
        }

        if (isStarted()) {
            super.deliverResult(data);
        }

    }

    /**
     * Plain holder whose fields the presenter in this package reads directly; mMusicInfos may be
     * null.
     */
    public static class MusicListState {
        MusicStatus mMusicStatus;
        List<MusicInfo> mMusicInfos;
        MusicSelectRepository.State mSelectState;
    }
}
