/*
 * Loads a number through a loader and hands it to the collect view for display. The constructor
 * registers itself as the view's presenter. start() creates or reuses the loader, and its results
 * arrive in onLoadFinished.
 */
package com.drarania.singlemusicbox.main.musiclist.collect;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.drarania.singlemusicbox.data.list.MusicListNumberLoader;
import com.drarania.singlemusicbox.utils.LogHelper;

public class CollectPresenter implements CollectContract.Presenter, LoaderManager.LoaderCallbacks<Integer> {

    private static final int MUSIC_NUMBER_QUERY = 762;
    public static String TAG = LogHelper.makeLogTag(CollectPresenter.class);
    private Context mContext;
    private final MusicListNumberLoader mLoader;
    private final LoaderManager mLoaderManager;
    private final CollectContract.View mView;

    public CollectPresenter(@NonNull Context context, @NonNull MusicListNumberLoader loader,
                            @NonNull LoaderManager loaderManager, @NonNull CollectContract.View view) {
        mContext = context;
        mLoader = loader;
        mLoaderManager = loaderManager;
        mView = view;
        // The view receives its presenter here, so the view must be built before the presenter.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        mLoaderManager.initLoader(MUSIC_NUMBER_QUERY, null, this);
    }

    @Override
    public Loader<Integer> onCreateLoader(int id, Bundle args) {
        return mLoader;
    }

    @Override
    public void onLoadFinished(Loader<Integer> loader, Integer data) {
        // A null result is shown as zero, so the view always gets a number.
        if (data == null) {
            mView.showNumber(0);
        } else {
            mView.showNumber(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Integer> loader) {
    }
}
