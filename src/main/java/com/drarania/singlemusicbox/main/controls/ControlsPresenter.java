/*
 * Connects the controls view to the music service and to a loader of MusicStatus. User actions go
 * out as static MusicService calls made with the stored context. Status flows back the other way:
 * start registers this object with the LoaderManager, which gets the injected loader from
 * onCreateLoader and hands each result to onLoadFinished. onLoadFinished caches that result and
 * passes it to the view.
 */
package com.drarania.singlemusicbox.main.controls;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.drarania.singlemusicbox.data.status.MusicStatus;
import com.drarania.singlemusicbox.data.status.MusicStatusLoader;
import com.drarania.singlemusicbox.service.MusicService;

public class ControlsPresenter implements ControlsContract.Presenter, LoaderManager.LoaderCallbacks<MusicStatus> {
    private Context mContext;
    private MusicStatusLoader mLoader;
    private LoaderManager mLoaderManager;
    private MusicStatus mCurrentMusicStatus;
    private ControlsContract.View mControlsView;

    public static final int LOADER_ID = 31231;

    public ControlsPresenter(@NonNull Context context, @NonNull MusicStatusLoader musicStatusLoader,
                             @NonNull LoaderManager loaderManager, @NonNull ControlsContract.View controlsView) {
        mContext = context;
        mLoader = musicStatusLoader;
        mLoaderManager = loaderManager;
        mControlsView = controlsView;
        // Registers with the view during construction, so the view holds its presenter before any
        // lifecycle call reaches it.
        controlsView.setPresenter(this);
    }

    @Override
    public void start() {
        mLoaderManager.initLoader(LOADER_ID, null, this);
    }

    @Override
    public void play() {
        MusicService.resume(mContext);
    }

    @Override
    public void pause() {
        MusicService.pause(mContext);
    }

    @Override
    public void next() {
        MusicService.next(mContext);
    }

    @Override
    public void prev() {
        MusicService.prev(mContext);
    }

    @Override
    public Loader<MusicStatus> onCreateLoader(int id, Bundle args) {
        // Returns the loader passed to the constructor, whatever id is requested.
        return mLoader;
    }

    @Override
    public void onLoadFinished(Loader<MusicStatus> loader, MusicStatus data) {
        mCurrentMusicStatus = data;
        mControlsView.updateMusicStatus(data);
    }

    @Override
    public void onLoaderReset(Loader<MusicStatus> loader) {
    }
}
