/*
 * Tracks the multi-select state of a music list, a mode plus a set of selected music ids, shared
 * through one instance. Each mutating call except clear notifies every registered observer
 * afterwards, so loaders reload the pair of mode and ids.
 */
package com.drarania.singlemusicbox.data.select;

import com.drarania.singlemusicbox.data.info.MusicInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MusicSelectRepository {

    private static MusicSelectRepository INSTANCE = null;
    private List<MusicSelectObserver> mObservers;

    private MusicSelectRepository() {
        mObservers = new ArrayList<>();
    }

    public static MusicSelectRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MusicSelectRepository();
        }
        return INSTANCE;
    }

    public void addMusicSelectObserver(MusicSelectObserver observer) {
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void removeMusicSelectObserver(MusicSelectObserver observer) {
        if (mObservers.contains(observer)) {
            mObservers.remove(observer);
        }
    }

    private void notifyMusicSelectObserver() {
        for (MusicSelectObserver observer : mObservers) {
            observer.onMusicSelectChanged();
        }
    }

    State mState = State.NON_SELECT;
    Set<Long> mSelectId = new HashSet<>();

    /**
     * Empties the set without notifying observers or changing the mode.
     */
    public void clear(){
        mSelectId.clear();
    }

    public State getState() {
        return mState;
    }

    public Set<Long> getMusicIdSet() {
        return mSelectId;
    }

    /**
     * The set is emptied when the new mode is NON_SELECT or when isCancallAll is true; either case
     * alone is enough. Observers are notified even if nothing changed.
     */
    public void setState(State state, boolean isCancallAll) {
        mState = state;
        if (mState == State.NON_SELECT) {
            mSelectId.clear();
        }
        if (isCancallAll){
            mSelectId.clear();
        }
        notifyMusicSelectObserver();
    }

    /**
     * Toggles membership, so calling it twice with the same id leaves the set as it was.
     */
    public void addOrRemove(long id){
        if (mSelectId.contains(id)){
            mSelectId.remove(id);
        } else {
            mSelectId.add(id);
        }
        notifyMusicSelectObserver();
    }

    public void addMusicId(long id) {
        if (!mSelectId.contains(id)) {
            mSelectId.add(id);
        }
        notifyMusicSelectObserver();
    }

    public void removeMusicId(long id) {
        if (mSelectId.contains(id)) {
            mSelectId.remove(id);
            // Deselecting one id drops ALL_SELECT back to SELECTING; an id that is not present
            // changes neither the set nor the mode.
            if (mState == State.ALL_SELECT) {
                mState = State.SELECTING;
            }
        }
        notifyMusicSelectObserver();
    }

    /**
     * Adds each item's id without changing the mode, and duplicates collapse in the set. A null
     * list adds nothing and sends no notification.
     */
    public void addAll(List<MusicInfo> list) {
        if (list != null) {
            for (MusicInfo musicInfo : list) {
                mSelectId.add(musicInfo.getMp3Id());
            }
            notifyMusicSelectObserver();
        }
    }

    public boolean isContains(long id) {
        return mSelectId.contains(id);
    }

    public enum State {
        NON_SELECT,
        SELECTING,
        ALL_SELECT
    }

    public interface MusicSelectObserver {
        void onMusicSelectChanged();
    }
}
