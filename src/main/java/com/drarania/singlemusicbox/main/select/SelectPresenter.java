/*
 * Keeps the multi-select state in step between MusicSelectRepository, the select bar view and an
 * optional listener. A fixed MusicSelectLoader, registered under MUSIC_SELECT_QUERY when start is
 * called, delivers the current state together with the set of selected ids. onLoadFinished caches
 * both, refreshes the view and notifies the listener. User actions write to the repository through
 * setState or clear and do not touch the view; the view is refreshed from onLoadFinished.
 */
package com.drarania.singlemusicbox.main.select;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Pair;

import com.drarania.singlemusicbox.data.select.MusicSelectLoader;
import com.drarania.singlemusicbox.data.select.MusicSelectRepository;
import com.drarania.singlemusicbox.service.MusicService;

import java.util.Set;

public class SelectPresenter implements SelectContract.Presenter, LoaderManager.LoaderCallbacks<Pair<MusicSelectRepository.State, Set<Long>>> {
    private final MusicSelectLoader mLoader;

    private Context mContext;
    private final SelectContract.View mSelectView;
    private MusicSelectRepository mMusicSelectRepository;
    private final LoaderManager mLoaderManager;

    private static final int MUSIC_SELECT_QUERY = 1378;
    /**
     * Null until the first load finishes; changeState relies on this to ignore clicks that arrive
     * earlier.
     */
    private MusicSelectRepository.State mState;
    private Set<Long> mMusicIdSet;
    private SelectStateCallBack mSelectStateCallBack;

    /**
     * Lets another component follow state changes; it is called after each load, once the view has
     * been updated.
     */
    public interface SelectStateCallBack{
        void selectStateUpdate(MusicSelectRepository.State state);
    }

    public SelectPresenter(@NonNull Context context, @NonNull MusicSelectRepository musicSelectRepository, @NonNull MusicSelectLoader loader,
                           @NonNull LoaderManager loaderManager, @NonNull SelectContract.View selectView) {
        mContext = context;
        mLoader = loader;
        mLoaderManager = loaderManager;
        mSelectView = selectView;
        mMusicSelectRepository = musicSelectRepository;

        selectView.setPresenter(this);
    }

    /**
     * May be left unset or set to null; onLoadFinished checks for null before calling it.
     */
    public void setSelectStateCallBack(SelectStateCallBack callBack) {
        mSelectStateCallBack = callBack;
    }

    @Override
    public void start() {
        // Repeated calls, such as one per fragment resume, reuse the loader already registered
        // under this id instead of creating another.
        mLoaderManager.initLoader(MUSIC_SELECT_QUERY, null, this);
    }

    @Override
    public Loader<Pair<MusicSelectRepository.State, Set<Long>>> onCreateLoader(int id, Bundle args) {
        return mLoader;
    }

    @Override
    public void onLoadFinished(Loader<Pair<MusicSelectRepository.State, Set<Long>>> loader, Pair<MusicSelectRepository.State, Set<Long>> data) {
        mState = data.first;
        mMusicIdSet = data.second;
        mSelectView.updateState(mState);
        // The count comes from the loaded set rather than the repository, so it matches the state
        // delivered with it.
        mSelectView.updateNumber(mMusicIdSet.size());
        if (mSelectStateCallBack != null )
            mSelectStateCallBack.selectStateUpdate(mState);
    }

    @Override
    public void onLoaderReset(Loader<Pair<MusicSelectRepository.State, Set<Long>>> loader) {

    }

    @Override
    public void changeState() {
        // Cycle: NON_SELECT to SELECTING, SELECTING to ALL_SELECT, ALL_SELECT back to SELECTING.
        // The second argument is true only when leaving ALL_SELECT, and in cancel and destroy.
        // Nothing happens before the first state has been loaded.
        if (mState == null) return;
        switch (mState) {
            case NON_SELECT:
                mMusicSelectRepository.setState(MusicSelectRepository.State.SELECTING,false);
                break;
            case SELECTING:
                mMusicSelectRepository.setState(MusicSelectRepository.State.ALL_SELECT,false);
                break;
            case ALL_SELECT:
                mMusicSelectRepository.setState(MusicSelectRepository.State.SELECTING,true);
                break;
        }
    }

    @Override
    public void cancel() {
        mMusicSelectRepository.setState(MusicSelectRepository.State.NON_SELECT,true);
    }

    @Override
    public void destroy() {
        mMusicSelectRepository.clear();
        mMusicSelectRepository.setState(MusicSelectRepository.State.NON_SELECT,true);
    }

    @Override
    public void addToList(String listId) {
        // Passes the repository's id set as it stands at call time to the service, together with
        // the target list id.
        MusicService.addMusicToList(mContext,listId,mMusicSelectRepository.getMusicIdSet());
    }
}
