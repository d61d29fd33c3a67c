/*
 * Loads one music list and the current music status on a background thread, and flattens the list
 * into rows for the expandable adapter: a section header row each time a title's first-letter key
 * differs from the previous song's, then one row per song. onStartLoading delivers a result at
 * once when both repositories report cached data, registers this loader as an observer of both,
 * and forces a background load if content changed or either cache is missing. A change
 * notification from either repository forces a reload only while the loader is started. onReset
 * stops loading and unregisters both observers, and deliverResult drops results after a reset or
 * while not started.
 */
package com.drarania.singlemusicbox.main.musiclist.single.backup;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;
import android.util.Pair;

import com.drarania.singlemusicbox.Injection;
import com.drarania.singlemusicbox.data.info.MusicInfo;
import com.drarania.singlemusicbox.data.list.MusicListRepository;
import com.drarania.singlemusicbox.data.list.MusicListWrap;
import com.drarania.singlemusicbox.data.status.MusicStatus;
import com.drarania.singlemusicbox.data.status.MusicStatusRepository;
import com.drarania.singlemusicbox.utils.AlphaUtils;

import java.util.ArrayList;
import java.util.List;

public class MusicListWithStatusLoader extends AsyncTaskLoader<Pair<MusicStatus, List<TestMusicListAdapter.MyGroupItem>>> implements MusicStatusRepository.MusicStatusObserver, MusicListRepository.MusicRepositoryObserver {

    private MusicStatusRepository mStatusRepository;
    private MusicListRepository mMusicListRepository;
    /**
     * Id handed to the list repository on every load.
     */
    private final long mMusicListId;

    public MusicListWithStatusLoader(Context context, long musicListId) {
        super(context);
        mStatusRepository = Injection.provideMusicStatusRepository();
        mMusicListRepository = Injection.provideMusicListRepository();
        mMusicListId = musicListId;
    }

    @Override
    public Pair<MusicStatus, List<TestMusicListAdapter.MyGroupItem>> loadInBackground() {
        List<TestMusicListAdapter.MyGroupItem> items = new ArrayList<>();
        MusicListWrap musicListWrap = mMusicListRepository.getMusicListWrap(mMusicListId);
        if (musicListWrap != null && musicListWrap.getMusicList() != null) {
            // Key of the previous song; starts null so the first song's key differs from it and
            // opens a header.
            String last = null;
            for (MusicInfo musicInfo : musicListWrap.getMusicList()) {
                String alpha = AlphaUtils.getAlpha(musicInfo.getTitle());
                // Only a change from the previous key adds a header, so keys A, A, B give header
                // A, song, song, header B, song.
                if (!TextUtils.equals(last, alpha)) {
                    // Header id comes from the key's hash, so it stays the same across reloads for
                    // adapter stable ids; for key "A", 65 * 5 + 12 = 337.
                    items.add(new TestMusicListAdapter.MyGroupItem(alpha.hashCode() * 5 + 12, alpha, musicInfo, true));
                }
                last = AlphaUtils.getAlpha(musicInfo.getTitle());
                items.add(new TestMusicListAdapter.MyGroupItem(musicInfo.getMp3Id(), musicInfo.getTitle(), musicInfo, false));
            }
        }

        return Pair.create(mStatusRepository.getMusicStatus(), items);
    }

    /**
     * 开始载入：有缓存时先直接交付结果，并注册数据变化的监听
     */
    @Override
    protected void onStartLoading() {
        if (mStatusRepository.cachedMusicStatusAvailable() && mMusicListRepository.cachedMusicListAvailable()) {
            // Called on the calling thread here, so it relies on both caches being filled.
            deliverResult(loadInBackground());
        }
        mStatusRepository.addMusicStatusObserver(this);
        mMusicListRepository.addContentObserver(this);
        // takeContentChanged also clears the pending-change flag, so one change causes one forced
        // load.
        if (takeContentChanged() || !mStatusRepository.cachedMusicStatusAvailable()
                || !mMusicListRepository.cachedMusicListAvailable()) {
            forceLoad();
        }
    }

    /**
     * 中止载入
     */
    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        mStatusRepository.removeMusicStatusObserver(this);
        mMusicListRepository.removeContentObserver(this);
    }


    /**
     * 接收到数据改变的通知，则发起重新加载数据的操作
     */
    @Override
    public void onMusicChanged() {
        // A change arriving while stopped is not recorded here and does not trigger a load.
        if (isStarted()) {
            forceLoad();
        }
    }

    @Override
    public void onMusicStatusChanged() {
        if (isStarted()) {
            forceLoad();
        }
    }

    @Override
    public void deliverResult(Pair<MusicStatus, List<TestMusicListAdapter.MyGroupItem>> items) {
        // After reset no result reaches the listener.
        if (isReset()) {
            return;
        }
        if (isStarted()) {
            super.deliverResult(items);
        }
    }
}
