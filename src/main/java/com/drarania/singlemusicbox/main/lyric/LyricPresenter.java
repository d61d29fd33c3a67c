/*
 * Loads the current lyric through a loader and decides for each result whether the view should
 * reset for a new track or show the next line. A track change is found by comparing the loaded
 * track's URL with the last one remembered. Separately, a handler asks the music service for a
 * lyric heartbeat every five seconds until it is stopped.
 */
package com.drarania.singlemusicbox.main.lyric;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;

import com.drarania.singlemusicbox.data.info.MusicInfo;
import com.drarania.singlemusicbox.data.lrc.LyricLoader;
import com.drarania.singlemusicbox.data.lrc.MyLyric;
import com.drarania.singlemusicbox.service.MusicService;

public class LyricPresenter implements LyricContract.Presenter, LoaderManager.LoaderCallbacks<MyLyric> {

    /**
     * Loader id; start() creates the loader on first use and reuses the existing one after that.
     */
    private static final int MUSIC_LIST_WRAP_QUERY = 895;
    private static final int START_HEAR_BEATEN = 1929;
    private static final int STOP_HEAR_BEATEN = 2748;

    private Context mContext;
    private final LyricLoader mLoader;
    private final LoaderManager mLoaderManager;
    private final LyricContract.View mLrcView;

    private MyLyric mCurrentLyric;
    private MusicInfo mMusicInfo;

    public LyricPresenter(@NonNull Context context, @NonNull LyricLoader loader,
                          @NonNull LoaderManager loaderManager, @NonNull LyricContract.View lrcView) {
        mContext = context;
        mLoader = loader;
        mLoaderManager = loaderManager;
        mLrcView = lrcView;
        lrcView.setPresenter(this);
    }

    @Override
    public void start() {
        mLoaderManager.initLoader(MUSIC_LIST_WRAP_QUERY, null, this);
    }

    @Override
    public Loader<MyLyric> onCreateLoader(int id, Bundle args) {
        return mLoader;
    }

    @Override
    public void onLoadFinished(Loader<MyLyric> loader, MyLyric data) {
        if (data != null) {
            MusicInfo musicInfo = data.getMusicInfo();
            // The first result, or one whose track URL differs, counts as a new track: the view is
            // cleared and this result's lines are not shown. A later result without track info
            // goes to updateLyric.
            if (mMusicInfo == null ||
                    mMusicInfo != null && musicInfo != null
                            && !TextUtils.equals(musicInfo.getUrl(), mMusicInfo.getUrl())) {
                Log.i("LRC test", "new Music");
                mMusicInfo = musicInfo;
                mLrcView.updateNewMusic();
            } else {
                mLrcView.updateLyric(data);
            }
            mCurrentLyric = data;
        } else {
            // A null result also clears the view.
            mLrcView.updateNewMusic();
        }

    }

    @Override
    public void onLoaderReset(Loader<MyLyric> loader) {

    }

    @Override
    public void startLrc() {
        MusicService.startLrc(mContext);
    }

    @Override
    public void startHearBeaten() {
        mLyricHandle.sendEmptyMessage(START_HEAR_BEATEN);
    }

    @Override
    public void stopHearBeaten() {
        mLyricHandle.sendEmptyMessage(STOP_HEAR_BEATEN);
    }

    /**
     * Heartbeat loop: each START calls the service and reposts itself after 5000 ms; a STOP
     * removes every pending START, which ends the loop.
     */
    private Handler mLyricHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_HEAR_BEATEN:
                    MusicService.lrcHearBeaten(mContext);
                    sendEmptyMessageDelayed(START_HEAR_BEATEN, 5000);
                    break;
                case STOP_HEAR_BEATEN:
                    removeMessages(START_HEAR_BEATEN);
                    break;
                default:
                    break;
            }
        }
    };

}
