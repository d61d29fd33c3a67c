/*
 * Mediates between a volume View and the music service. A LoaderManager delivers paired selection
 * state and MusicStatus, which are pushed straight to the View and cached. User actions are
 * translated into MusicService calls rather than changing the View directly, so the screen updates
 * only when the loader reports the new status. The constructor binds itself to the View, and start
 * must run before loaded data arrives.
 */
package com.drarania.singlemusicbox.main.vol;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Pair;

import com.drarania.singlemusicbox.data.select.MusicSelectRepository;
import com.drarania.singlemusicbox.data.status.MusicStatus;
import com.drarania.singlemusicbox.data.status.MusicStatusRepository;
import com.drarania.singlemusicbox.data.with.SelectWithStatusLoader;
import com.drarania.singlemusicbox.service.MusicService;

public class VolPresenter implements VolContract.Presenter, LoaderManager.LoaderCallbacks<Pair<MusicSelectRepository.State, MusicStatus>> {
    /**
     * initLoader reuses an existing loader registered under this id, so repeated start calls keep
     * one loader instead of creating new ones.
     */
    public static final int LOADER_ID = 894;


    private Context mContext;

    private SelectWithStatusLoader mLoader;
    private LoaderManager mLoaderManager;
    private VolContract.View mVolView;

    /**
     * The latest status from the loader, or null before the first load or when the loader
     * delivered none; modeChange and switchVol do nothing while it is null.
     */
    private MusicStatus mCurrentMusicStatus;
    /**
     * The last volume above zero, kept so unmuting can restore it; it stays 0 until a positive
     * volume has been seen.
     */
    private int mLastVol;

    public VolPresenter(@NonNull Context context, @NonNull SelectWithStatusLoader selectWithStatusLoader,
                        @NonNull LoaderManager loaderManager, @NonNull MusicStatusRepository musicStatusRepository,
                        @NonNull VolContract.View volView) {
        mContext = context;
        mLoader = selectWithStatusLoader;
        mLoaderManager = loaderManager;
        mVolView = volView;
        // Registering with the View here is what lets the View's onResume call start.
        mVolView.setPresenter(this);
    }

    @Override
    public void start() {
        mLoaderManager.initLoader(LOADER_ID, null, this);
    }

    @Override
    public Loader<Pair<MusicSelectRepository.State, MusicStatus>> onCreateLoader(int id, Bundle args) {
        // Always hands back the injected loader, whatever id or arguments are passed.
        return mLoader;
    }

    @Override
    public void onLoadFinished(Loader<Pair<MusicSelectRepository.State, MusicStatus>> loader, Pair<MusicSelectRepository.State, MusicStatus> data) {
        mCurrentMusicStatus = data.second;
        // The View gets the status even when it is null, since the View ignores null itself.
        mVolView.updateMusicStatus(mCurrentMusicStatus);
        mVolView.updateSelectStatus(data.first);
        if (mCurrentMusicStatus != null) {
            // A zero volume is not recorded, so muting keeps the level that was active before the
            // mute.
            if (mCurrentMusicStatus.getVol() > 0) {
                mLastVol = mCurrentMusicStatus.getVol();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Pair<MusicSelectRepository.State, MusicStatus>> loader) {

    }


    @Override
    public void volChange(int vol) {
        // The SeekBar's progress is passed through unchanged, so its scale must match the
        // service's volume scale.
        MusicService.audioVolChange(mContext, vol);
    }

    @Override
    public void modeChange(int mode) {

    }

    @Override
    public void modeChange() {
        if (mCurrentMusicStatus != null) {
            int newMode = mCurrentMusicStatus.getPlayMode();
            // Wraps through the four modes, for example 3 becomes (3 + 1) % 4 = 0.
            newMode = (newMode + 1) % 4;
            MusicService.changePlayMode(mContext, newMode);
        }
    }

    @Override
    public void switchVol() {
        if (mCurrentMusicStatus != null) {
            // When muted, this restores mLastVol. If no positive volume was ever seen, it uses
            // half the max with integer division, so a max of 15 gives 7. Any nonzero volume is
            // set to 0.
            if (mCurrentMusicStatus.getVol() == 0) {
                if (mLastVol == 0) {
                    MusicService.audioVolChange(mContext, mCurrentMusicStatus.getMaxVol() / 2);
                } else {
                    MusicService.audioVolChange(mContext, mLastVol);
                }
            } else {
                MusicService.audioVolChange(mContext, 0);
            }
        }

    }
}
