/*
 * Connects the list-management view to the list data. start registers this presenter with the
 * LoaderManager, onCreateLoader returns the injected loader, and each result goes straight to the
 * view. Add, delete and rename do not update the view directly. They call static MusicService
 * methods with the stored context and pass the list id as a string. The constructor attaches this
 * presenter to the view, so the view can call start later.
 */
package com.drarania.singlemusicbox.main.musiclist.manage;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.drarania.singlemusicbox.data.list.MusicList;
import com.drarania.singlemusicbox.data.list.MusicListRepository;
import com.drarania.singlemusicbox.data.list.MusicListWrap;
import com.drarania.singlemusicbox.data.list.MusicListWrapArrayLoader;
import com.drarania.singlemusicbox.service.MusicService;

import java.util.List;

/**
 * 歌单管理Presenter
 */
public class ListManagePresenter implements ListManageContract.Presenter,
        LoaderManager.LoaderCallbacks<List<MusicListWrap>> {

    /**
     * Id of the single loader this screen registers; initLoader with an existing id reuses that
     * loader.
     */
    private static final int MUSIC_LIST_WRAP_QUERY = 123;

    private final MusicListWrapArrayLoader mLoader;
    private final LoaderManager mLoaderManager;
    private final MusicListRepository mMusicListRepository;
    private final ListManageContract.View mMusicListWrapView;
    private List<MusicListWrap> mCurrentMusicListWrap;
    private Context mContext;
    private boolean mFirstLoad;

    public ListManagePresenter(@NonNull Context context,
                               @NonNull MusicListWrapArrayLoader loader,
                               @NonNull LoaderManager loaderManager,
                               @NonNull MusicListRepository musicListRepository,
                               @NonNull ListManageContract.View musicListWrapView) {
        mContext = context;
        mLoader = loader;
        mLoaderManager = loaderManager;
        mMusicListRepository = musicListRepository;
        mMusicListWrapView = musicListWrapView;
        mMusicListWrapView.setPresenter(this);
    }

    @Override
    public void start() {
        mLoaderManager.initLoader(MUSIC_LIST_WRAP_QUERY, null, this);
    }

    @Override
    public Loader<List<MusicListWrap>> onCreateLoader(int id, Bundle args) {
        // Returns the same injected loader for any id, since only one id is ever requested.
        return mLoader;
    }

    @Override
    public void onLoadFinished(Loader<List<MusicListWrap>> loader,
                               List<MusicListWrap> data) {
        mCurrentMusicListWrap = data;
        // The view ignores null or empty results, so the previous rows stay on screen.
        mMusicListWrapView.showMusicListWrapList(data);
    }

    @Override
    public void onLoaderReset(Loader<List<MusicListWrap>> loader) {
        // Not required
    }

    @Override
    public void setIsEdit(boolean isEdit) {

    }

    @Override
    public void addNewMusicList(String name) {
        // The third argument holds the id, as in removeMusicList and editMusicList; a new list
        // sends the fixed value "-1" there.
        MusicService.addMusicList(mContext, name, "-1");
    }

    @Override
    public void removeMusicList(MusicList playList) {
        // The id is sent as text; for example, list 12 becomes "12". The title is sent with it.
        String id = String.valueOf(playList.getId());
        String  name = playList.getTitle();
        MusicService.removeMusicList(mContext, name, id);
    }

    @Override
    public void editMusicList(long musicListId, String newListName) {
        // Passes the new name first and the id string second, the same order as in remove.
        MusicService.editMusicList(mContext, newListName, String.valueOf(musicListId));
    }
}
