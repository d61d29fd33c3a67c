/*
 * Caches one device's music data in memory: list descriptions by id in mSourceCached, lists with
 * their songs in mListCached, the list with id 6 in mCollect, and cover URLs by song id in
 * mCoverCached. Writers pass a serial number, and addMusicSource, addSystemMusicList and
 * addMusicCustomList drop data whose number differs from the one given to setCurrentSerialNumber.
 * Most writes notify one or more of three observer lists, which the loaders in this package use to
 * force a reload. addMusicCustomList reads titles from mSourceCached, so it needs addMusicSource
 * to have stored a description for each id it receives.
 */
package com.drarania.singlemusicbox.data.list;

import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.drarania.singlemusicbox.data.info.MusicInfo;
import com.drarania.singlemusicbox.data.info.MutableMediaMetadata;
import com.drarania.singlemusicbox.utils.LogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MusicListRepository implements MusicListDataSource {
    public static final String TAG = LogHelper.makeLogTag(MusicListRepository.class);
    private List<MusicRepositoryObserver> mObservers = new ArrayList<>();
    private List<MusicCollectObserver> mCollectObservers = new ArrayList<>();
    private List<CustomMusicObserver> mCustomMusicObservers = new ArrayList<>();
    /**
     * Null until a system or custom list arrives; cachedMusicListAvailable tests only this for
     * null.
     */
    Map<Long, MusicListWrap> mListCached;

    Map<Long, MusicList> mSourceCached;
    Map<Long, String> mCoverCached;
    /**
     * Set by addCollect, which addSystemMusicList calls for the list with id 6; isCollect searches
     * it.
     */
    MusicListWrap mCollect;
    private long currentSerialNumber;
    private static MusicListRepository INSTANCE = null;

    private MusicListRepository() {
    }

    /**
     * Creates the shared instance on first call; the private constructor leaves this as the only
     * way to get one.
     */
    public static MusicListRepository getInstance() {
        if (INSTANCE == null)
            INSTANCE = new MusicListRepository();
        return INSTANCE;
    }

    @Override
    @Nullable
    public MusicListWrap getMusicListWrap(long id) {
        return mListCached == null ? null : mListCached.get(id);
    }

    @Override
    public List<MusicListWrap> getMusicListWrapList() {
        // Returns a copy of the cached values, so loaders can hold it while the cache changes.
        return mListCached == null || mListCached.values() == null ? null : new ArrayList<>(mListCached.values());
    }

    @Override
    public boolean isCollect(String musicUrl) {
        boolean isCollectMusic = false;
        if (mCollect == null) {
            return isCollectMusic;
        }
        // With no collect list, or an empty one, no URL counts as collected.
        if (mCollect.getMusicList() == null || mCollect.getMusicList().isEmpty())
            return isCollectMusic;
        for (MusicInfo musicInfo : mCollect.getMusicList()) {
            // TextUtils.equals compares by content and treats two nulls as equal, so a null URL
            // matches a song whose URL is null.
            if (TextUtils.equals(musicInfo.getUrl(), musicUrl)) {
                isCollectMusic = true;
                break;
            }
        }
        return isCollectMusic;
    }

    @Override
    public String getCoverByMusicId(long id) {
        return mCoverCached == null ? null : mCoverCached.get(id);
    }

    @Override
    public void putCover(String coverUrl, long musicId) {
        // Created on the first cover; covers are kept across clearCached, which does not touch
        // this map.
        if (mCoverCached == null) {
            mCoverCached = new ArrayMap<>();
        }
        mCoverCached.put(musicId, coverUrl);
        // Only the custom observers hear of cover changes, so CollectLoader and
        // DirMusicListWrapLoader reload while content observers do not.
        notifyCustomMusicObservers();
    }

    public void addMusicCustomList(long sn, Map<Long, List<MusicInfo>> musicInfoListMap) {
        // Data for a device other than the current one is ignored, as is a null map.
        if (sn != currentSerialNumber || musicInfoListMap == null) {
            return;
        }
        if (mListCached == null) {
            mListCached = new HashMap<>();
        }
        // Rebuilds every list whose key is above 10 while leaving keys 10 and below alone.
        // Example: cache keys 2, 6, 12; source keys 12, 15; input {15: [a, b]}. Key 12 is removed,
        // 12 and 15 come back as empty lists, then 15 is replaced by [a, b], leaving 2, 6, 12
        // (empty) and 15.
        Iterator<Map.Entry<Long, MusicListWrap>> it = mListCached.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long, MusicListWrap> entry = it.next();
            if (entry.getKey() > 10) {
                it.remove();
            }
        }
        //添加空目录列表
        for (Map.Entry<Long, MusicList> entry : mSourceCached.entrySet()) {
            // Every described list above 10 gets an empty wrap, so a list with no songs in the
            // input still appears.
            if (entry.getKey() > 10) {
                MusicListWrap musicListWrap = new MusicListWrap(entry.getValue(), new ArrayList<MusicInfo>());
                mListCached.put(entry.getKey(), musicListWrap);
            }
        }
        for (Map.Entry<Long, List<MusicInfo>> entry : musicInfoListMap.entrySet()) {
            long id = entry.getKey();
            // The title comes from the source description, while this MusicList carries the serial
            // number it was loaded for.
            MusicList musicList = new MusicList(id, getMusicListInfo(id).getTitle(), sn);
            MusicListWrap musicListWrap = new MusicListWrap(musicList, entry.getValue());
            mListCached.put(id, musicListWrap);
        }
        LogHelper.i(TAG, "addMusicCustomList");
        notifyCustomMusicObservers();
        notifyContentObserver();
    }

    public void addMusicSource(long sn, List<MusicList> musicListArray) {
        if (sn != currentSerialNumber) {
            return;
        }
        // An empty or null array leaves the earlier source cache in place rather than clearing it.
        if (musicListArray == null || musicListArray.isEmpty())
            return;
        // The source map is replaced wholesale, so descriptions missing from this array are
        // dropped.
        mSourceCached = new HashMap<>();
        for (MusicList musicList : musicListArray) {
            mSourceCached.put(musicList.getId(), musicList);
        }
        LogHelper.i(TAG, "addMusicSource");
        notifyContentObserver();
    }

    public MusicList getMusicListInfo(long id) {
        return mSourceCached == null ? null : mSourceCached.get(id);
    }

    public void addSystemMusicList(long sn, MusicListWrap wrapList) {
        if (wrapList == null || sn != currentSerialNumber)
            return;
        if (mListCached == null) {
            mListCached = new HashMap<>();
        }
        // A list with the same id replaces the cached one.
        mListCached.put(wrapList.getMusicListInfo().getId(), wrapList);
        if (wrapList.getMusicListInfo().getId() == 6) {
            addCollect(wrapList);
        }
        LogHelper.i(TAG, "addSystemMusicList");
        notifyContentObserver();
    }

    public void addCollect(MusicListWrap wrapList) {
        // Notifies only the collect observers; the content observers are notified by
        // addSystemMusicList after this returns.
        mCollect = wrapList;
        notifyCollectObserver();
    }

    public List<MutableMediaMetadata> searchMusicByKey(String key) {
        List<MutableMediaMetadata> result;
        // With no cache or an empty key the result is Collections.emptyList(), which cannot be
        // added to.
        if (mListCached == null || TextUtils.isEmpty(key)) {
            result = Collections.emptyList();
        } else {
            result = new ArrayList<>();
            for (Map.Entry<Long, MusicListWrap> entry : mListCached.entrySet()) {
                List<MusicInfo> musicList = entry.getValue().getMusicList();
                for (MusicInfo musicInfo : musicList) {
                    // String.contains makes this a case-sensitive substring match; a song in
                    // several lists yields one result per list.
                    if (musicInfo.getDisplayName().contains(key)) {
                        // The list info comes from mSourceCached by the list's key.
                        result.add(new MutableMediaMetadata(getMusicListInfo(entry.getKey()), musicInfo));
                    }
                }
            }
        }
        return result;
    }

    public boolean cachedMusicListAvailable() {
        return mListCached != null;
    }

    public boolean cachedMusicSourceAvailable() {
        return mSourceCached != null;
    }

    public void clearCached() {
        // Maps are emptied, not nulled, so cachedMusicListAvailable and cachedMusicSourceAvailable
        // stay true afterwards; no observer is notified.
        if (mListCached != null)
            mListCached.clear();
        if (mSourceCached != null)
            mSourceCached.clear();
        mCollect = null;
    }

    public void addContentObserver(MusicRepositoryObserver observer) {
        if (!mObservers.contains(observer))
            mObservers.add(observer);
    }

    public void removeContentObserver(MusicRepositoryObserver observer) {
        if (mObservers.contains(observer))
            mObservers.remove(observer);
    }

    public interface MusicRepositoryObserver {
        void onMusicChanged();
    }

    public void addMusicCollectObserver(MusicCollectObserver observer) {
        if (!mCollectObservers.contains(observer))
            mCollectObservers.add(observer);
    }

    public void removeMusicCollectObserver(MusicCollectObserver observer) {
        if (mCollectObservers.contains(observer))
            mCollectObservers.remove(observer);
    }

    public interface MusicCollectObserver {
        void onMusicCollectChanged();
    }

    public void addCustomObserver(CustomMusicObserver observer) {
        if (!mCustomMusicObservers.contains(observer))
            mCustomMusicObservers.add(observer);
    }

    public void removeCustomObserver(CustomMusicObserver observer) {
        if (mCustomMusicObservers.contains(observer))
            mCustomMusicObservers.remove(observer);
    }

    public interface CustomMusicObserver {
        void onCustomMusicChanged();
    }

    private void notifyContentObserver() {
        for (MusicRepositoryObserver observer : mObservers) {
            observer.onMusicChanged();
        }
    }

    private void notifyCollectObserver() {
        for (MusicCollectObserver observer : mCollectObservers) {
            observer.onMusicCollectChanged();
        }
    }

    private void notifyCustomMusicObservers() {
        for (CustomMusicObserver observer : mCustomMusicObservers) {
            observer.onCustomMusicChanged();
        }
    }

    public void setCurrentSerialNumber(long currentSerialNumber) {
        // Unlike the device repository, this notifies no observer; it only decides which later add
        // calls are accepted.
        this.currentSerialNumber = currentSerialNumber;
    }


}
