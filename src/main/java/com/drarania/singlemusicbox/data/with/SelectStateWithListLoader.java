/*
 * Loads a pair of the selection repository's state and the current music status in the background,
 * and reloads while started whenever either the status or the selection repository reports a
 * change. Every start forces a new load after registering both observers, with no cached fast
 * path. No stop hook is overridden, so the base loader's behaviour applies on stop, and reset only
 * unregisters the two observers.
 */
package com.drarania.singlemusicbox.data.with;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Pair;

import com.drarania.singlemusicbox.Injection;
import com.drarania.singlemusicbox.data.select.MusicSelectRepository;
import com.drarania.singlemusicbox.data.status.MusicStatus;
import com.drarania.singlemusicbox.data.status.MusicStatusRepository;

/**
 * Description:加载选择状态和当前播放状态的Loader,监视两者的变化
 */

public class SelectStateWithListLoader extends AsyncTaskLoader<Pair<MusicSelectRepository.State, MusicStatus>>
        implements MusicStatusRepository.MusicStatusObserver, MusicSelectRepository.MusicSelectObserver{

    private MusicStatusRepository mStatusRepository = Injection.provideMusicStatusRepository();
    private MusicSelectRepository mMusicSelectRepository = Injection.provideMusicSelectRepository();

    public SelectStateWithListLoader(Context context) {
        super(context);
    }

    @Override
    public Pair<MusicSelectRepository.State, MusicStatus> loadInBackground() {
        return Pair.create(mMusicSelectRepository.getState(),
                mStatusRepository.getMusicStatus());
    }

    @Override
    protected void onStartLoading() {
        // Observers added here stay registered through stop and are removed on reset.
        mStatusRepository.addMusicStatusObserver(this);
        mMusicSelectRepository.addMusicSelectObserver(this);

        forceLoad();
    }

    @Override
    protected void onReset() {
        // Unregistering here is what stops repository callbacks from reaching a loader that is no
        // longer in use.
        mStatusRepository.removeMusicStatusObserver(this);
        mMusicSelectRepository.removeMusicSelectObserver(this);
    }

    @Override
    public void onMusicSelectChanged() {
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
}
