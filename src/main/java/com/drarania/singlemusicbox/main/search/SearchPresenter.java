/*
 * Drives the search screen through one support LoaderManager slot. Both start and searchMusic
 * register this object as callbacks for SEARCH_QUERY. onCreateLoader hands back the current
 * SearchMusicLoader and turns the loading indicator on, and onLoadFinished turns it off and passes
 * the list to the view. Playing a result is delegated to MusicService.
 */
package com.drarania.singlemusicbox.main.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.drarania.singlemusicbox.data.info.MutableMediaMetadata;
import com.drarania.singlemusicbox.data.list.SearchMusicLoader;
import com.drarania.singlemusicbox.service.MusicService;

import java.util.List;

public class SearchPresenter implements SearchContract.Presenter, LoaderManager.LoaderCallbacks<List<MutableMediaMetadata>> {
    private Context mContext;
    private final SearchContract.View mSearchView;
    private SearchMusicLoader mLoader;
    private final LoaderManager mLoaderManager;
    public static int SEARCH_QUERY = 886;

    public SearchPresenter(@NonNull Context context, @NonNull SearchMusicLoader loader,
                           @NonNull LoaderManager loaderManager, @NonNull SearchContract.View searchView) {
        mContext = context;
        mLoader = loader;
        mLoaderManager = loaderManager;
        mSearchView = searchView;

        searchView.setPresenter(this);
    }

    @Override
    public void start() {
        mLoaderManager.initLoader(SEARCH_QUERY, null, this);
    }

    @Override
    public Loader<List<MutableMediaMetadata>> onCreateLoader(int id, Bundle args) {
        // Only called when no loader is registered for the id, so a repeated start after a
        // finished load does not show the indicator again.
        mSearchView.setLoadingIndicator(true);
        return mLoader;
    }

    @Override
    public void onLoadFinished(Loader<List<MutableMediaMetadata>> loader, List<MutableMediaMetadata> data) {
        mSearchView.setLoadingIndicator(false);
        mSearchView.showMusicList(data);
    }

    @Override
    public void onLoaderReset(Loader<List<MutableMediaMetadata>> loader) {

    }

    @Override
    public void playMusic(MutableMediaMetadata mutableMediaMetadata) {
        // The source is set from the music list id before play is called with the mp3 id.
        MusicService.setSource(mContext, mutableMediaMetadata.musicListInfo.getId());
        MusicService.play(mContext, mutableMediaMetadata.metadata.getMp3Id());
    }

    @Override
    public void searchMusic(String query) {
        // initLoader reuses a loader already registered under the same id without calling
        // onCreateLoader, so the old one is destroyed first; otherwise the new query would never
        // run.
        mLoaderManager.destroyLoader(SEARCH_QUERY);
        // mLoader must be replaced before initLoader, because onCreateLoader returns this field.
        mLoader = new SearchMusicLoader(mContext, query);
        mLoaderManager.initLoader(SEARCH_QUERY, null, this);
    }

}
