/*
 * Loads a music list together with the current playback status, shows the list's items, and marks
 * the playing track. start() registers the callbacks, and the injected loader is returned whenever
 * a loader is created. The loader's pair is unpacked: the items go to the view, and the status's
 * track URL is used for selection. The play, source and remove actions are forwarded to static
 * MusicService calls using the stored context.
 */
package com.drarania.singlemusicbox.main.musiclist.single.backup;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Pair;

import com.drarania.singlemusicbox.data.info.MusicInfo;
import com.drarania.singlemusicbox.data.status.MusicStatus;
import com.drarania.singlemusicbox.service.MusicService;

import java.util.List;

public class MusicListPresenter implements MusicListContract.Presenter,
        LoaderManager.LoaderCallbacks<Pair<MusicStatus, List<TestMusicListAdapter.MyGroupItem>>> {

    private static final int MUSIC_LIST_QUERY = 1;
    private Context mContext;
    @Nullable
    private long mMusicListId;
    private boolean mFirstLoad;
    private final MusicListWithStatusLoader mLoader;
    private final LoaderManager mLoaderManager;
    private Pair<MusicStatus, List<TestMusicListAdapter.MyGroupItem>> mStatusWithMusicListWrap;

    private final MusicListContract.View mMusicListView;

    public MusicListPresenter(@NonNull Context context,
                              @Nullable long musicListId,
                              @NonNull MusicListWithStatusLoader loader,
                              @NonNull LoaderManager loaderManager,
                              @NonNull MusicListContract.View musicListView) {
        mContext = context;
        mMusicListId = musicListId;
        mLoader = loader;
        mLoaderManager = loaderManager;
        mMusicListView = musicListView;

        mMusicListView.setPresenter(this);
    }

    @Override
    public void start() {
        // The list id, narrowed to int, doubles as the loader id, so different lists get separate
        // loader slots.
        mLoaderManager.initLoader((int) mMusicListId, null, this);
    }


    @Override
    public Loader<Pair<MusicStatus, List<TestMusicListAdapter.MyGroupItem>>> onCreateLoader(int id, Bundle args) {
        // Always returns the injected loader, whatever the id.
        return mLoader;
    }

    @Override
    public void onLoadFinished(Loader<Pair<MusicStatus, List<TestMusicListAdapter.MyGroupItem>>> loader, Pair<MusicStatus, List<TestMusicListAdapter.MyGroupItem>> data) {
        mStatusWithMusicListWrap = data;
        // The items are shown before the selection is applied, so the view already has rows when
        // selectMusicURL is called.
        mMusicListView.showMusicListWrap(data.second);
        MusicStatus musicStatus = data.first;
        // Without a status nothing is marked; with one, its MusicInfo is read without a null
        // check.
        if (musicStatus != null) {
            mMusicListView.selectMusicURL(data.first.getMusicInfo().getUrl());
        }
    }

    @Override
    public void onLoaderReset(Loader<Pair<MusicStatus, List<TestMusicListAdapter.MyGroupItem>>> loader) {

    }

    @Override
    public void collectMusic(MusicInfo musicInfo) {
    }

    @Override
    public void playById(MusicInfo musicInfo) {
        // Playback is requested by the track's mp3 id rather than by its URL.
        MusicService.play(mContext, musicInfo.getMp3Id());
    }

    @Override
    public void playSource(long sourceId) {
        MusicService.setSource(mContext, sourceId);
    }

    @Override
    public void playCurrentSource() {
        // Uses this presenter's list as the playback source.
        playSource(mMusicListId);
    }

    @Override
    public void addMusicToList(String musicId, String listId) {

    }

    @Override
    public void removeMusicFromList(String musicId, String listId) {
        // Both ids are forwarded as given.
        MusicService.removeMusicFromList(mContext, musicId, listId);
    }
}
