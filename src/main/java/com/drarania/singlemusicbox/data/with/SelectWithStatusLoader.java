/*
 * Pairs the selection repository's state with the current music status, read on a background
 * thread, and refreshes the pair while started each time either repository notifies its observer.
 * Each call to onStartLoading registers both observers and forces a load, so a restart always
 * reads fresh values. onStopLoading is not overridden, and reset only removes the observers.
 */
package com.drarania.singlemusicbox.data.with;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Pair;

import com.drarania.singlemusicbox.Injection;
import com.drarania.singlemusicbox.data.select.MusicSelectRepository;
import com.drarania.singlemusicbox.data.status.MusicStatus;
import com.drarania.singlemusicbox.data.status.MusicStatusRepository;

public class SelectWithStatusLoader extends AsyncTaskLoader<Pair<MusicSelectRepository.State,MusicStatus>>
    implements  MusicStatusRepository.MusicStatusObserver, MusicSelectRepository.MusicSelectObserver{

    private MusicStatusRepository mStatusRepository =  Injection.provideMusicStatusRepository();
    private MusicSelectRepository mMusicSelectRepository = Injection.provideMusicSelectRepository();

    public SelectWithStatusLoader(Context context) {
        super(context);
    }

    @Override
    public Pair<MusicSelectRepository.State, MusicStatus> loadInBackground() {
        return Pair.create(mMusicSelectRepository.getState(),
                mStatusRepository.getMusicStatus());
    }

    @Override
    protected void onStartLoading() {
        // These observers stay registered after stop and are removed on reset.
        mStatusRepository.addMusicStatusObserver(this);
        mMusicSelectRepository.addMusicSelectObserver(this);

        forceLoad();
    }

    @Override
    protected void onReset() {
        mStatusRepository.removeMusicStatusObserver(this);
        mMusicSelectRepository.removeMusicSelectObserver(this);
    }

    @Override
    public void onMusicSelectChanged() {
        // Notifications that arrive while stopped are ignored; the next start forces a load
        // anyway, so no change is missed.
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
