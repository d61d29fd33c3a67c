/*
 * Loads the current selection mode and the set of selected music ids as one pair for a UI loader.
 * On start it subscribes to the selection repository and always forces a load, since it makes no
 * cache check. While started, each selection change reloads; reset cancels and unsubscribes.
 */
package com.drarania.singlemusicbox.data.select;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Pair;

import com.drarania.singlemusicbox.Injection;

import java.util.Set;

public class MusicSelectLoader extends AsyncTaskLoader<Pair<MusicSelectRepository.State, Set<Long>>>
        implements MusicSelectRepository.MusicSelectObserver{

    private MusicSelectRepository mMusicSelectRepository;

    public MusicSelectLoader(Context context) {
        super(context);
        mMusicSelectRepository = Injection.provideMusicSelectRepository();
    }

    @Override
    public Pair<MusicSelectRepository.State, Set<Long>> loadInBackground() {

        // The set in the pair is the repository's own live set, so later selection changes show
        // through a pair that was already delivered.
        return Pair.create(mMusicSelectRepository.getState(), mMusicSelectRepository.getMusicIdSet());
    }

    @Override
    protected void onStartLoading() {
        mMusicSelectRepository.addMusicSelectObserver(this);
        forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        mMusicSelectRepository.removeMusicSelectObserver(this);
    }

    @Override
    public void deliverResult(Pair<MusicSelectRepository.State, Set<Long>> data) {
        if (!isReset()) {
            if (isStarted()) {
                super.deliverResult(data);
            }
        }
    }

    @Override
    public void onMusicSelectChanged() {
        if(isStarted()) {
            forceLoad();
        }
    }
}
