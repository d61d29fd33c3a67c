/*
 * Drives the detail screen. start registers a loader whose results pair a collected flag with the
 * playback status; each result is passed to the view, the cover is looked up only when it changes,
 * and the last nonzero volume is kept for unmuting. Commands go to the service as static
 * MusicService calls, and collect opens a list picker whose result, forwarded by the activity,
 * adds the current track to the chosen list.
 */
package com.drarania.singlemusicbox.main.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Pair;

import com.drarania.singlemusicbox.Injection;
import com.drarania.singlemusicbox.data.list.MusicListRepository;
import com.drarania.singlemusicbox.data.status.MusicStatus;
import com.drarania.singlemusicbox.data.with.CollectWithStatusLoader;
import com.drarania.singlemusicbox.main.musiclist.select.ListSelectActivity;
import com.drarania.singlemusicbox.service.MusicService;

import java.util.HashSet;
import java.util.Set;

public class DetailPresenter implements DetailContract.Presenter,
        LoaderManager.LoaderCallbacks<Pair<Boolean, MusicStatus>> {

    /**
     * 加载器的ID
     */
    private static final int MUSIC_LIST_WRAP_QUERY = 456;

    /**
     * Activity
     */
    private Activity mActivity;

    /**
     * 收藏状态和播放状态的Loader
     */
    private final CollectWithStatusLoader mLoader;

    /**
     * LoaderManager
     */
    private final LoaderManager mLoaderManager;

    /**
     * 详情页的View
     */
    private final DetailContract.View mDetailView;

    /**
     * 是音量静音之前的音量
     */
    private int mLastVol;

    /**
     * 上一个Cover的URL
     */
    private String mLastCoverUrl;

    /**
     * 当前的音乐状态
     */
    private MusicStatus mCurrentMusicStatus;

    /**
     * Lets activityResult pick out the list picker's reply from other requests.
     */
    private static final int LIST_REQUEST_CODE = 0x235;

    private boolean mIsCollect;


    public DetailPresenter(
            @NonNull Activity activity,
            @NonNull CollectWithStatusLoader loader,
            @NonNull LoaderManager loaderManager,
            @NonNull DetailContract.View detailView) {
        mActivity = activity;
        mLoader = loader;
        mLoaderManager = loaderManager;
        mDetailView = detailView;
        // Hands the view its presenter at once, so the fragment's onResume can call start.
        mDetailView.setPresenter(this);
    }

    @Override
    public void start() {
        // LoaderManager reuses an existing loader with this id, so repeated resumes keep one
        // loader, and a result it already holds is delivered again.
        mLoaderManager.initLoader(MUSIC_LIST_WRAP_QUERY, null, this);
    }

    @Override
    public Loader<Pair<Boolean, MusicStatus>> onCreateLoader(int id, Bundle args) {
        // Always the loader given to the constructor, whatever the id or args.
        return mLoader;
    }

    @Override
    public void onLoadFinished(Loader<Pair<Boolean, MusicStatus>> loader, Pair<Boolean, MusicStatus> data) {
        if (data != null) {
            mCurrentMusicStatus = data.second;
            // The view receives the status even when it is null and then leaves its controls
            // unchanged.
            mDetailView.updateMusicStatus(data.second);
            mIsCollect = data.first;
            //更新封面
            if (mCurrentMusicStatus != null && mCurrentMusicStatus.getMusicInfo() != null) {
                final MusicListRepository musicRepository = Injection.provideMusicListRepository();
                // The cover is looked up by track id on every result, but the view reloads only on
                // a change; a volume change on the same track keeps the cover.
                String coverUrl = musicRepository.getCoverByMusicId(mCurrentMusicStatus.getMusicInfo().getMp3Id());
                if (!TextUtils.equals(mLastCoverUrl, coverUrl)) {
                    mLastCoverUrl = coverUrl;
                    mDetailView.loadCover(coverUrl);
                }
                if (mCurrentMusicStatus.getVol() > 0) {
                    // Only positive volumes are remembered, so muting keeps the level to restore.
                    mLastVol = mCurrentMusicStatus.getVol();
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Pair<Boolean, MusicStatus>> loader) {

    }

    @Override
    public void play() {
        MusicService.resume(mActivity);
    }

    @Override
    public void stop() {
        MusicService.pause(mActivity);
    }

    @Override
    public void pause() {
        MusicService.pause(mActivity);
    }

    @Override
    public void next() {
        MusicService.next(mActivity);
    }

    @Override
    public void prev() {
        MusicService.prev(mActivity);
    }

    @Override
    public void changeMode() {
        if (mCurrentMusicStatus != null) {
            int newMode = mCurrentMusicStatus.getPlayMode();
            // Next of four modes: 0 becomes 1, and 3 wraps to 0.
            newMode = ++newMode % 4;
            MusicService.changePlayMode(mActivity, newMode);
        }
    }

    @Override
    public void changeVol(int vol) {
        MusicService.audioVolChange(mActivity, vol);
    }

    @Override
    public long getMusicDuration() {
        // 0 when no track is known.
        long duration = 0;
        if (mCurrentMusicStatus != null && mCurrentMusicStatus.getMusicInfo() != null) {
            duration = mCurrentMusicStatus.getMusicInfo().getDuration();
        }
        return duration;
    }

    /**
     * 收藏
     */
    @Override
    public synchronized void collect() {
        // Needs a current track; its id goes to the picker.
        if (mCurrentMusicStatus != null && mCurrentMusicStatus.getMusicInfo() != null) {
            Intent intent = ListSelectActivity.newIntent(mActivity,
                    mCurrentMusicStatus.getMusicInfo().getMp3Id());
            mActivity.startActivityForResult(intent, LIST_REQUEST_CODE);
        }
    }


    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case LIST_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // A missing extra reads as -1, and the track is added only when both ids are
                    // present.
                    long musicListId = data.getLongExtra("KEY_MUSIC_LIST_ID", -1);
                    long musicId = data.getLongExtra("KEY_MUSIC_ID", -1);
                    if (musicListId != -1 && musicId != -1) {
                        // The service takes a set of ids and the list id as text, so the one track
                        // is wrapped in a set of its own.
                        Set<Long> musicIds = new HashSet<>();
                        musicIds.add(musicId);
                        MusicService.addMusicToList(mActivity, String.valueOf(musicListId), musicIds);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void switchVol() {
        if (mCurrentMusicStatus != null) {
            // At volume 0 this unmutes to mLastVol, or to half the maximum if no positive volume
            // was ever seen (a maximum of 15 gives 7 by integer division); any other volume is set
            // to 0.
            if (mCurrentMusicStatus.getVol() == 0) {
                if (mLastVol == 0) {
                    MusicService.audioVolChange(mActivity, mCurrentMusicStatus.getMaxVol() / 2);
                } else {
                    MusicService.audioVolChange(mActivity, mLastVol);
                }
            } else {
                MusicService.audioVolChange(mActivity, 0);
            }
        }
    }
}
