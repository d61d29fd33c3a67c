/*
 * Holds one process-wide cached lyric and the info from the last music status, and tells
 * registered lyric observers whenever the lyric is stored or cleared. It listens to the music
 * status repository from construction, so each status change refreshes the remembered music info.
 * That info is attached to the lyric each time the lyric is read, not when it is stored.
 */
package com.drarania.singlemusicbox.data.lrc;

import com.drarania.singlemusicbox.Injection;
import com.drarania.singlemusicbox.data.info.MusicInfo;
import com.drarania.singlemusicbox.data.status.MusicStatusRepository;

import java.util.ArrayList;
import java.util.List;

public class LyricRepository implements LyricSource, MusicStatusRepository.MusicStatusObserver{

    private static LyricRepository INSTANCE = null;
    private MyLyric mLyric;
    private List<MusicLyricObserver> mObservers;

    private MusicStatusRepository mMusicStatusRepository;

    private MusicInfo mLastMusicInfo;

    private LyricRepository(){
        mObservers = new ArrayList<>();
        mMusicStatusRepository = Injection.provideMusicStatusRepository();
        mMusicStatusRepository.addMusicStatusObserver(this);
    }

    /**
     * The first call creates the instance, which also subscribes it to music status changes.
     */
    public static LyricRepository getInstance(){
        if (INSTANCE == null){
            INSTANCE = new LyricRepository();
        }
        return INSTANCE;
    }

    public void addContentObserver(MusicLyricObserver observer) {
        if (!mObservers.contains(observer)){
            mObservers.add(observer);
        }
    }

    public void removeContentObserver(MusicLyricObserver observer) {
        if (mObservers.contains(observer)){
            mObservers.remove(observer);
        }
    }

    private void notifyLyricObserver(){
        for (MusicLyricObserver observer : mObservers){
            observer.onMusicLyricChanged();
        }
    }

    public void addLyric(MyLyric lyric){
        mLyric = lyric;
        notifyLyricObserver();
    }

    public boolean cachedLrcAvailable(){
        return mLyric != null;
    }

    @Override
    public MyLyric getLyric() {
        //set mp3 info
        if (mLyric != null){
            // Sets the latest known music info on the stored lyric at each read, so the lyric
            // follows status changes made after it was added.
            mLyric.setMusicInfo(mLastMusicInfo);
        }
        return mLyric;
    }

    public void clearCached(){
        mLyric = null;
        mLastMusicInfo = null;
        notifyLyricObserver();
    }

    @Override
    public void onMusicStatusChanged(){
        // A null status leaves the previously remembered music info in place.
        if (mMusicStatusRepository.getMusicStatus() != null){
            mLastMusicInfo = mMusicStatusRepository.getMusicStatus().getMusicInfo();
        }
    }

    public interface MusicLyricObserver {
        void onMusicLyricChanged();
    }
}
