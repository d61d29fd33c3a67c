/*
 * Drives one list screen through a loader. start initialises the loader under the list id.
 * onLoadFinished pushes the loaded songs, the selection state and the playing URL into the view,
 * then asks it to redraw. Playback and list edits go to MusicService. editMusic shows a bottom
 * sheet whose choice either removes the song from this list or asks the view to pick a target
 * list.
 */
package com.drarania.singlemusicbox.main.musiclist.single.test;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.cocosw.bottomsheet.BottomSheet;
import com.drarania.singlemusicbox.R;
import com.drarania.singlemusicbox.data.info.MusicInfo;
import com.drarania.singlemusicbox.data.select.MusicSelectRepository;
import com.drarania.singlemusicbox.data.status.MusicStatus;
import com.drarania.singlemusicbox.service.MusicService;

import java.util.List;

public class MusicListPresenter implements NewMusicListContract.Presenter, LoaderManager.LoaderCallbacks<MusicListStatusLoader.MusicListState> {

    /**
     * Activity
     */
    @NonNull
    private FragmentActivity mFragmentActivity;


    /**
     * list id
     */
    @Nullable
    private long mMusicListId;

    /**
     * presenter loader
     */
    private final MusicListStatusLoader mLoader;
    private final LoaderManager mLoaderManager;


    private MusicListStatusLoader.MusicListState mMusicListState;

    private List<MusicInfo> mMusicInfos;

    /**
     * view
     */
    private final NewMusicListContract.View mMusicListView;


    private MusicStatus mMusicStatus;

    /**
     * Last select state passed to the view; null until the first load that arrives while the view
     * is visible.
     */
    private MusicSelectRepository.State mSelectState;

    public MusicListPresenter(@NonNull FragmentActivity fragmentActivity, @Nullable long musicListId, @NonNull MusicListStatusLoader loader,
                              @NonNull LoaderManager loaderManager,
                              @NonNull NewMusicListContract.View musicListView) {
        mFragmentActivity = fragmentActivity;
        mMusicListId = musicListId;
        mLoaderManager = loaderManager;
        mLoader = loader;
        mMusicListView = musicListView;

        // Registers itself with the view at construction, so the view needs no separate
        // setPresenter call.
        mMusicListView.setPresenter(this);
    }


    @Override
    public void start() {
        // The loader id is the list id narrowed to int.
        mLoaderManager.initLoader((int) mMusicListId, null, this);
    }

    @Override
    public Loader<MusicListStatusLoader.MusicListState> onCreateLoader(int id, Bundle args) {
        // Always returns the loader given to the constructor, whatever id is requested.
        return mLoader;
    }

    @Override
    public void onLoadFinished(Loader<MusicListStatusLoader.MusicListState> loader, MusicListStatusLoader.MusicListState data) {
        mMusicStatus = data.mMusicStatus;
        mMusicInfos = data.mMusicInfos;

        mMusicListView.showMusicList(data.mMusicInfos);

        // The state is recorded only when the view is visible, so a change that arrives while it
        // is hidden is applied on a later load. For example, a change from NON_SELECT to SELECTING
        // while hidden leaves mSelectState at NON_SELECT, and the next visible load applies it.
        if (mSelectState != data.mSelectState) {
            if (mMusicListView.getVisible()) {
                mSelectState = data.mSelectState;
                mMusicListView.updateSelectState(data.mSelectState);
            }
        }

        if (mMusicStatus != null && mMusicStatus.getMusicInfo() != null) {
            mMusicListView.selectMusicURL(mMusicStatus.getMusicInfo().getUrl());
        }
        // Called last so one redraw covers the new list, mode and playing URL.
        mMusicListView.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<MusicListStatusLoader.MusicListState> loader) {

    }


    public void playById(MusicInfo musicInfo) {
        MusicService.play(mFragmentActivity, musicInfo.getMp3Id());
    }

    public void playSource(long sourceId) {
        MusicService.setSource(mFragmentActivity, sourceId);
    }

    public void playCurrentSource() {
        this.playSource(mMusicListId);
    }

    @Override
    public void editMusic(final MusicInfo musicInfo) {
        int menuRes;
        // List ids below 10 get the system menu; all other ids get the custom one.
        if (mMusicListId < 10) {
            menuRes = R.menu.menu_system_music_more;
        } else {
            menuRes = R.menu.menu_custom_music_more;
        }
        new BottomSheet.Builder(mFragmentActivity).title(musicInfo.getTitle()).sheet(menuRes).listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case R.id.action_remove_from_list:
                        MusicService.removeMusicFromList(mFragmentActivity, String.valueOf(musicInfo.getMp3Id()), String.valueOf(mMusicListId));
                        break;
                    case R.id.action_add_to_list:
                        mMusicListView.addToList(musicInfo.getMp3Id());
                        break;
                }
            }
        }).show();
    }
}
