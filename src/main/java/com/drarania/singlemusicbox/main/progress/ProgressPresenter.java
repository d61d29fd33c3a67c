/*
 * Connects a ProgressLoader to the progress view through the LoaderManager and passes user seeks
 * to MusicService. start registers the loader under LOADER_ID. Each Progress it delivers is
 * compared with the previous one, so the view hears only about a current or max value that
 * changed, except for the first non-null result, which sets both. The constructor hands itself to
 * the view, so the view has its presenter before it can call back.
 */
package com.drarania.singlemusicbox.main.progress;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.drarania.singlemusicbox.data.progress.Progress;
import com.drarania.singlemusicbox.data.progress.ProgressLoader;
import com.drarania.singlemusicbox.service.MusicService;
import com.drarania.singlemusicbox.utils.LogHelper;

public class ProgressPresenter implements ProgressContract.Presenter, LoaderManager.LoaderCallbacks<Progress> {

    public static final String TAG = LogHelper.makeLogTag(ProgressPresenter.class);
    public static final int LOADER_ID = 0x25c0;

    /**
     * Last Progress delivered; null until the first non-null result arrives.
     */
    private Progress mProgress;

    private LoaderManager mLoaderManager;
    private ProgressLoader mLoader;

    private ProgressContract.View mProgressView;
    private Context mContext;

    private boolean isFrist;

    public ProgressPresenter(
            @NonNull Context context,
            @NonNull ProgressLoader loader,
            @NonNull LoaderManager loaderManager,
            @NonNull ProgressContract.View progressView
    ) {

        mContext = context;

        mLoader = loader;
        mLoaderManager = loaderManager;

        mProgressView = progressView;

        mProgressView.setPresenter(this);

    }

    @Override
    public void start() {
        // initLoader reuses any loader already held under this id, so start calls made on each
        // resume don't build a new one.
        mLoaderManager.initLoader(LOADER_ID, null, this);
    }

    @Override
    public Loader<Progress> onCreateLoader(int id, Bundle args) {
        // Hands back the injected loader instead of constructing one.
        return mLoader;
    }

    @Override
    public void onLoadFinished(Loader<Progress> loader, Progress data) {

        // A null result keeps mProgress null, so the next result is again treated as the first.
        if (mProgress == null){
            mProgress = data;
            if (mProgress != null){
                mProgressView.updateProgress(data.getCurrent());
                mProgressView.updateMaxProgress(data.getMax());
            }
        } else {
            // For example, going from 30000/200000 to 31000/200000 calls only updateProgress.
            if (mProgress.getCurrent() != data.getCurrent()){
                mProgressView.updateProgress(data.getCurrent());
            }
            if (mProgress.getMax() != data.getMax()){
                mProgressView.updateMaxProgress(data.getMax());
            }
            mProgress = data;
        }

    }

    @Override
    public void onLoaderReset(Loader<Progress> loader) {

    }

    @Override
    public void updateProgressTime(int currentProgressTime) {
        // The value is the seek bar position in milliseconds, passed on unchanged.
        MusicService.audioProgressChange(mContext,currentProgressTime);
    }
}
