/*
 * Loads the wrapped music lists through a LoaderManager, shows them in the view, and finishes the
 * host activity with the chosen list. The constructor binds itself to the view. start() then asks
 * the loader manager for loader 123, which is served by the injected loader. When loading
 * finishes, the result is cached and pushed to the view. A selection is returned as a RESULT_OK
 * intent carrying the original track id together with the list's id and title.
 */
package com.drarania.singlemusicbox.main.musiclist.select;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.drarania.singlemusicbox.data.list.MusicList;
import com.drarania.singlemusicbox.data.list.MusicListWrap;
import com.drarania.singlemusicbox.data.list.MusicListWrapArrayLoader;
import com.drarania.singlemusicbox.service.MusicService;

import java.util.List;

public class ListSelectPresenter implements ListSelectContract.Presenter,
        LoaderManager.LoaderCallbacks<List<MusicListWrap>> {

    /**
     * This id lets initLoader reuse a running loader across restarts instead of calling
     * onCreateLoader again.
     */
    private static final int MUSIC_LIST_WRAP_QUERY = 123;
    public static final String KEY_MUSIC_ID = "KEY_MUSIC_ID";
    public static final String KEY_MUSIC_LIST_ID = "KEY_MUSIC_LIST_ID";
    /**
     * Both this key and KEY_MUSIC_LIST_NAME are filled from getTitle(), so readers get the same
     * value from either.
     */
    public static final String KEY_MUSIC_LIST_TITLE = "KEY_MUSIC_LIST_TITLE";
    public static final String KEY_MUSIC_LIST_NAME = "KEY_MUSIC_LIST_NAME";

    private long mMusicId;
    private Activity mActivity;
    private boolean mFirstLoad;
    private final MusicListWrapArrayLoader mLoader;
    private final LoaderManager mLoaderManager;
    private List<MusicListWrap> mCurrentMusicListWrap;

    private final ListSelectContract.View mMusicListWrapView;

    public ListSelectPresenter(long musicId,
                               @NonNull Activity activity,
                               @NonNull MusicListWrapArrayLoader loader,
                               @NonNull LoaderManager loaderManager,
                               @NonNull ListSelectContract.View musicListWrapView) {
        mMusicId = musicId;
        mActivity = activity;
        mLoader = loader;
        mLoaderManager = loaderManager;
        mMusicListWrapView = musicListWrapView;

        mMusicListWrapView.setPresenter(this);
    }

    @Override
    public void start() {
        // The callbacks are registered here, so load results only arrive after start() has been
        // called.
        mLoaderManager.initLoader(MUSIC_LIST_WRAP_QUERY,null,this);
    }

    @Override
    public Loader<List<MusicListWrap>> onCreateLoader(int id, Bundle args) {
        // Always returns the single loader injected at construction, whatever id is requested.
        return mLoader;
    }

    @Override
    public void onLoadFinished(Loader<List<MusicListWrap>> loader, List<MusicListWrap> data) {
        mCurrentMusicListWrap = data;
        mMusicListWrapView.showMusicListWrapList(data);
    }

    @Override
    public void onLoaderReset(Loader<List<MusicListWrap>> loader) {

    }

    @Override
    public void addNewMusicList(String musicListTitle) {
        // The title is forwarded with a fixed "-1" as the third argument; the new list shows up
        // here only if the loader reloads.
        MusicService.addMusicList(mActivity,musicListTitle,"-1");
    }

    @Override
    public void selectMusicList(MusicList musicList) {
        // Without a list there is nothing to report, so no result is set and the activity is not
        // finished.
        if(musicList != null){
            Intent intent = new Intent();
            intent.putExtra(KEY_MUSIC_ID,mMusicId);
            intent.putExtra(KEY_MUSIC_LIST_ID,musicList.getId());
            intent.putExtra(KEY_MUSIC_LIST_TITLE,musicList.getTitle());
            intent.putExtra(KEY_MUSIC_LIST_NAME,musicList.getTitle());
            mActivity.setResult(Activity.RESULT_OK,intent);
            mActivity.finish();
        }
    }

}
