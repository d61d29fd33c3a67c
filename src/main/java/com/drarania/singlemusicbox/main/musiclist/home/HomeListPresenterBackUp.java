/*
 * Loads the home screen's music lists and hands them to the home view. The constructor attaches
 * this presenter to the view, and start() then registers it with the LoaderManager. onCreateLoader
 * always returns the injected loader, whatever the id. Each finished result is stored and
 * forwarded to the view unchanged.
 */
package com.drarania.singlemusicbox.main.musiclist.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;

import com.drarania.singlemusicbox.data.list.MusicListWrap;
import com.drarania.singlemusicbox.data.list.MusicListWrapArrayLoader;
import com.drarania.singlemusicbox.utils.LogHelper;

import java.util.List;

/**
 * 音乐列表Presenter
 */
public class HomeListPresenterBackUp implements HomeListContract.Presenter,
        LoaderManager.LoaderCallbacks<List<MusicListWrap>> {

    public static String TAG = LogHelper.makeLogTag(HomeListPresenterBackUp.class);
    /**
     * Id of the single loader this presenter registers; initLoader with an id that already exists
     * reuses that loader.
     */
    private static final int MUSIC_LIST_WRAP_QUERY = 123;

    private final MusicListWrapArrayLoader mLoader;
    private final LoaderManager mLoaderManager;
    private final HomeListContract.View mMusicListWrapView;

    private List<MusicListWrap> mCurrentMusicListWrap;

    public HomeListPresenterBackUp(@NonNull MusicListWrapArrayLoader loader,
                                   @NonNull LoaderManager loaderManager,
                                   @NonNull HomeListContract.View musicListWrapView) {
        mLoader = loader;
        mLoaderManager = loaderManager;
        mMusicListWrapView = musicListWrapView;
        mMusicListWrapView.setPresenter(this);
    }

    @Override
    public void start() {
        // The loader is created on the first call, and later calls reattach this callback to it.
        mLoaderManager.initLoader(MUSIC_LIST_WRAP_QUERY, null, this);
    }

    @Override
    public Loader<List<MusicListWrap>> onCreateLoader(int id, Bundle args) {
        return mLoader;
    }

    @Override
    public void onLoadFinished(Loader<List<MusicListWrap>> loader,
                               List<MusicListWrap> data) {
        // The result can be null, so the log shows "null" instead of calling size().
        Log.i(TAG, "Data size:" + (data == null ? "null" : String.valueOf(data.size())));

        mCurrentMusicListWrap = data;
        // Null or empty data is passed on as is.
        mMusicListWrapView.showMusicListWrapList(data);
    }

    @Override
    public void onLoaderReset(Loader<List<MusicListWrap>> loader) {
        // Not required
    }
}
