/*
 * Loads the music list wraps, pushes them to the home view and asks the music service for covers
 * that are missing. Results arrive in onLoadFinished after start() creates or reuses the loader.
 */
package com.drarania.singlemusicbox.main.musiclist.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.drarania.singlemusicbox.data.info.MusicInfo;
import com.drarania.singlemusicbox.data.list.DirMusicListWrapLoader;
import com.drarania.singlemusicbox.data.list.MusicListWrap;
import com.drarania.singlemusicbox.service.MusicService;
import com.drarania.singlemusicbox.utils.LogHelper;

import java.util.List;

public class HomeListPresenter implements HomeListContract.Presenter, LoaderManager.LoaderCallbacks<List<MusicListWrap>> {

    public static String TAG = LogHelper.makeLogTag(HomeListPresenter.class);

    private static final int MUSIC_LIST_WRAP_QUERY = 123;

    private Context mContext;
    private final DirMusicListWrapLoader mLoader;
    private final LoaderManager mLoaderManager;
    private final HomeListContract.View mMusicListWrapView;

    /**
     * Latest loaded wraps, replaced on every result.
     */
    private List<MusicListWrap> mCurrentMusicListWrap;

    public HomeListPresenter(@NonNull Context context, @NonNull DirMusicListWrapLoader loader,
                             @NonNull LoaderManager loaderManager, @NonNull HomeListContract.View musicListWrapView) {
        mContext = context;
        mLoader = loader;
        mLoaderManager = loaderManager;
        mMusicListWrapView = musicListWrapView;
        mMusicListWrapView.setPresenter(this);
    }

    @Override
    public void start() {
        mLoaderManager.initLoader(MUSIC_LIST_WRAP_QUERY, null, this);
    }

    @Override
    public Loader<List<MusicListWrap>> onCreateLoader(int id, Bundle args) {
        return mLoader;
    }

    @Override
    public void onLoadFinished(Loader<List<MusicListWrap>> loader, List<MusicListWrap> data) {
        // The view gets the data before any cover request is sent, so rows without a cover first
        // show the fallback image.
        mCurrentMusicListWrap = data;
        mMusicListWrapView.showMusicListWrapList(data);
        if (data != null) {
            for (MusicListWrap musicListWrap : data) {
                // Only non-empty wraps with a null or empty cover URL trigger a request; a cover
                // of "none" is not requested again.
                if (!musicListWrap.isEmpty() && TextUtils.isEmpty(musicListWrap.getCoverUrl())) {
                    LogHelper.d(TAG, "!musicListWrap.isEmpty() && TextUtils.isEmpty(musicListWrap.getCoverUrl())");
                    // The first track's title and mp3 id are passed to the service to identify the
                    // cover to fetch.
                    MusicInfo musicInfo = musicListWrap.getMusicList().get(0);
                    MusicService.getCoverByTitleAndId(mContext, musicInfo.getTitle(), String.valueOf(musicInfo.getMp3Id()));
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<List<MusicListWrap>> loader) {

    }
}
